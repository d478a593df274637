/*
 * Mutable holder grouping three public double values, without any methods or checks.
 */
package com.lanvevex.commons.segmentation;

public class Energies
{
    public  double eTotal;
    public  double eHyp;
    public  double eDat;
}
