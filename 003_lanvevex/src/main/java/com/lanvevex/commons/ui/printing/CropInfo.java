/*
 * Holds the crop result: an alignment code plus an aspect ratio split into X and Y.
 */
package com.lanvevex.commons.ui.printing;

public class CropInfo {
    public int alignment;
    public int X;
    public int Y;
}
