/*
 * Package-private holder for a title and two Long values, before and after.
 */
package com.lanvevex.commons.util;

public class BenchmarkResult {	
	
	Long before;
	Long after;
	String title;	

}
