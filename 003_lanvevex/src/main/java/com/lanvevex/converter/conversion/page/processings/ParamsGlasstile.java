/*
 * Takes no settings; everything comes from ParamsNoParams without additions.
 */
package com.lanvevex.converter.conversion.page.processings;

public class ParamsGlasstile extends ParamsNoParams {
}
