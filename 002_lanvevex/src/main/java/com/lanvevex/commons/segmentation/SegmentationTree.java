/*
 * Stores groupings in the order they are added, each with its score, plus an index marked as
 * optimal. addSegmentation keeps lindexes and mmls aligned as parallel lists. Lookups select a
 * grouping either by where the scores stop falling or by group count.
 */
package com.lanvevex.commons.segmentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SegmentationTree implements Serializable
{
    List<List<List<Integer>>> lindexes = new ArrayList<List<List<Integer>>>();
    List<Double> mmls = new ArrayList<Double>();
    private int optimalNumGroups;

    public void addSegmentation(List<List<Integer>> gr, double mml)
    {
        lindexes.add(gr);
        mmls.add(mml);
    }

    /**
     * With at 0, returns the first grouping whose next score is not lower, or else the last one.
     * Otherwise it returns the first stored grouping with at most at groups, or null if there is
     * none.
     */
    public List<List<Integer>> getSegmentation(int at)
    {
        if (at == 0)
        {
            for (int i = 0; i < mmls.size() - 1; i++)
            {
                double d = mmls.get(i + 1) - mmls.get(i);
                if (d >= 0) return lindexes.get(i);
            }
            if (!lindexes.isEmpty()) return lindexes.get(lindexes.size() - 1);
        }
        else
        {
            for (List<List<Integer>> lil : lindexes)
            {
                if (lil.size() <= at)
                {
                    return lil;
                }
            }
        }
        return null;
    }

    /**
     * Returns the group count of the first stored grouping, so the tree must not be empty.
     */
    public int getMaxNumberOfGroups()
    {
        return lindexes.get(0).size();
    }

    public List<List<Integer>> getOptimalGroup()
    {
        return lindexes.get(optimalNumGroups);
    }

    public int getOptimalNumberOfGroups()
    {
        return optimalNumGroups;
    }

    public void setOptimalNumberGroups(int optimalNumberGroups)
    {
        this.optimalNumGroups = optimalNumberGroups;
    }
}
