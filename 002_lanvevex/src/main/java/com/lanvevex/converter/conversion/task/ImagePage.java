/*
 * Carries one page's paths, result names and deletion flag between preparation and conversion.
 */
package com.lanvevex.converter.conversion.task;

public class ImagePage {

    public String ok;
    public String converted;
    public String in;
    public String out;
    public int page;
    public boolean toDelete;
    
}
