/*
 * Declares a processing type that reuses ParamsNoParams and adds no members.
 */
package com.lanvevex.converter.conversion.page.processings;

public class ParamsHalftone extends ParamsNoParams {
}
