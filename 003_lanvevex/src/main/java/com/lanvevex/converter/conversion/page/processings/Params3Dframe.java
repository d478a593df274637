/*
 * Reuses ParamsNoParams unchanged, adding no fields or methods of its own.
 */
package com.lanvevex.converter.conversion.page.processings;

public class Params3Dframe extends ParamsNoParams {
}
