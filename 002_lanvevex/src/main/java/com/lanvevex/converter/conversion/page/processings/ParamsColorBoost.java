/*
 * Colour boost parameters: declares nothing beyond what ParamsNoParams holds.
 */
package com.lanvevex.converter.conversion.page.processings;

public class ParamsColorBoost extends ParamsNoParams {
}
