/*
 * Takes no settings; inherits all of ParamsNoParams without adding anything.
 */
package com.lanvevex.converter.conversion.page.processings;

public class ParamsFillgrid extends ParamsNoParams {
}
