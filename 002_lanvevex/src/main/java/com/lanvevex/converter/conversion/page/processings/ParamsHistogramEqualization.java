/*
 * Reuses ParamsNoParams unchanged, with an empty body and no members of its own.
 */
package com.lanvevex.converter.conversion.page.processings;

public class ParamsHistogramEqualization  extends ParamsNoParams {

}
