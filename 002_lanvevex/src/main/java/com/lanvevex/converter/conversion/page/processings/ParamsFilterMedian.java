/*
 * Inherits everything from ParamsNoParams and declares no fields or methods of its own.
 */
package com.lanvevex.converter.conversion.page.processings;

public class ParamsFilterMedian extends ParamsNoParams {

}
