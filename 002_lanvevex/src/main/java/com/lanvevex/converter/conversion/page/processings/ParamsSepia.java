/*
 * Sepia uses ParamsNoParams as is, adding no fields or methods.
 */
package com.lanvevex.converter.conversion.page.processings;

public class ParamsSepia extends ParamsNoParams
{
}
