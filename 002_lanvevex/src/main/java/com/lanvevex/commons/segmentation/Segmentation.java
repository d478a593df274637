/*
 * Splits a sequence of dissimilarity values into contiguous groups of indices and chooses how many
 * groups to keep using a minimum-message-length score. createFromSimilarityProfile first cuts the
 * sequence at large values via initialSegmentation. It then repeatedly merges the adjacent pair
 * whose union gives the lowest total score (mergeClusters, which relies on mergeGroups), storing
 * every intermediate grouping in a SegmentationTree until one group is left. Each group is scored
 * by MML.computeFast on a window of values shifted one position back from the group's indices, and
 * a singleton gets a fixed penalty. Group lists are changed in place, so stored snapshots are deep
 * copies.
 */
package com.lanvevex.commons.segmentation;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.collection.Doc;
import com.lanvevex.commons.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Segmentation
{
    /**
     * Score for a singleton group, 5·ln 2 (about 3.47), the same value MML.computeFast returns for
     * input of length one or less.
     */
    private static final double PRIOR_TOO_SMALL_GROUP = -5 * Math.log(.5);

    /**
     * Lists the files of a fixed directory and wraps each as a Doc with consecutive timestamps
     * (0..1, 1..2, ...), then reports timing through Util.toc and Util.tic; no segmentation is run
     * here.
     */
    public static void main(String[] args)
    {
		CommonConfig.instance().setTempFolder("C:\\VideoBrowserCache");
		String is = "C:\\VideoBrowserCache\\vids\\D\\Video\\Shakira videoanthology 1995-2009\\Shakira - La Tortura (ft. Alejandro Sanz).avi.dir";
		String [] files = (new File(is)).list();
		if(files.length>0)
		{
			int fc = 0;
			List<Doc> docs = new ArrayList<Doc>();
			for(String frameInfo: files)
			{
				Doc doc = Doc.create(is+"/"+frameInfo,true,false);
				doc.setTimestamps(fc, fc+1);
				docs.add(doc);
				fc++;
			}

			Util.toc("setTimestamps");
			Util.tic();
		}
    }

    /**
     * Tree entry 0 is the initial grouping, and each loop pass adds one grouping with one group
     * fewer. The loop stops once mergeClusters reports that one group is left. filledPart[k] holds
     * the score after k+1 merges and has one slot per merge.
     */
    public static SegmentationTree createFromSimilarityProfile(Double[] arr)
    {
        //init
        List<List<Integer>> groups = initialSegmentation(arr);
        SegmentationTree st = new SegmentationTree();
        double mml = computeMML(groups, arr);
        st.addSegmentation(cloneGroups(groups), mml);
        Double[] filledPart=new Double[st.getMaxNumberOfGroups()-1];
        int i=0;
        boolean merged;
        do
        {
            merged = mergeClusters(groups,arr);
            mml = computeMML(groups, arr);
            filledPart[i++]=mml;
            st.addSegmentation(cloneGroups(groups), mml);
        }
        while (!merged);
        // The result is an index into filledPart, and it is what the tree stores as its optimal
        // position.
        int optimal=findFirstMinFromEnd(filledPart);
        st.setOptimalNumberGroups(optimal);
        System.out.println("Optimal clustering at number groups: "+optimal);
        return st;
    }

    /**
     * Scans from the last entry down to index 1 with a strict comparison, so among equal minima
     * the highest index wins; for example [5,3,4,3] gives 3. Returns -1 when there are fewer than
     * two entries.
     */
    private static int findFirstMinFromEnd(Double[] filledPart)
    {
        int min=-1; double minval=Double.MAX_VALUE;
        for(int i=filledPart.length-1;i>0;i--)
        {
            if(filledPart[i]<minval)
            {
                minval=filledPart[i];
                min=i;
            }
        }
        return min;
    }


    /**
     * Copies both the outer and inner lists, so later merges on the originals cannot alter stored
     * snapshots; the Integer elements are shared, which is harmless because they are immutable.
     */
    private static List<List<Integer>> cloneGroups(List<List<Integer>> groups)
    {
        List<List<Integer>> clonedGroup = new ArrayList<List<Integer>>();
        for(List<Integer> g : groups)
        {
            List<Integer> lii = new ArrayList<Integer>();
            lii.addAll(g);
            clonedGroup.add(lii);
        }
        return clonedGroup;
    }

    // called after each merge
    public static boolean mergeClusters_old(List<List<Integer>> groups, Double[] arr)
    {
        if (groups.size() == 1) return true;

        mergeGroups(groups, findBestMerge(groups, arr));

        if (groups.size() == 1) return true;

        return false;
    }

    /**
     * For each adjacent pair (i-1, i) it scores a merged copy with computeMML, then returns the
     * last index of the left group of the cheapest pair, which is the anchor mergeGroups expects.
     */
    protected static int findBestMerge(List<List<Integer>> groups, Double[] arr)
    {
        int nGroups = groups.size();
        System.out.println(groups.size());
        Double[] err = new Double[nGroups - 1];
        for (int i = 1; i < nGroups; i++)
        {
            List<List<Integer>> g_merged = prepareMerge(groups, i);
            err[i - 1] = computeMML(g_merged, arr);
        }
        int argm = Util.findmin(err);
        List<Integer> gMin = groups.get(argm);
        return gMin.get(gMin.size() - 1);
    }

    /**
     * Returns a copy in which group mergeGroup is appended to group mergeGroup-1 and then removed,
     * leaving the input untouched; mergeGroup must be at least 1.
     */
    private static List<List<Integer>> prepareMerge(List<List<Integer>> groups, int mergeGroup)
    {
        List<List<Integer>> clonedGroups = cloneGroups(groups);
        List<Integer> mergeWith = clonedGroups.get(mergeGroup);
        List<Integer> mergedWithThis = clonedGroups.get(mergeGroup - 1);
        clonedGroups.remove(mergeWith);
        mergedWithThis.addAll(mergeWith);
        return clonedGroups;
    }

    /**
     * Makes the same choice as findBestMerge with less work. Each group's score is computed once
     * into m, so a candidate's total is the unchanged scores around the pair plus one fresh score
     * for the union. Example with four groups and i=2: m[0] + score(g1∪g2) + m[3].
     */
    public static boolean mergeClusters(List<List<Integer>> groups, Double[] arr)
    {
        if (groups.size() == 1) return true;

        int nGroups = groups.size();
        Double[] err = new Double[nGroups - 1];
        Double[] m = new Double[nGroups];
        for (int i = 0; i < nGroups; i++)
        {
            m[i] = calculateMML(groups.get(i), arr);
        }

        List<List<Integer>> clonedGroups = cloneGroups(groups);
        for (int i = 1; i < nGroups; i++)
        {
            long stime = System.currentTimeMillis();
            List<Integer> mergeWith = clonedGroups.get(i);
            List<Integer> mergedIntoThis = clonedGroups.get(i - 1);
            // Each candidate merge is applied to clonedGroups and then undone, so every candidate
            // sees the original layout; addAll changes mergedIntoThis, which is why its contents
            // are saved in bckp.
            List<Integer> bckp = new ArrayList<Integer>();
            bckp.addAll(mergedIntoThis);
            clonedGroups.remove(i);
            mergedIntoThis.addAll(mergeWith);
            double mml = 0;
            for (int j = 0; j < i - 1; j++) mml += m[j];
            mml += calculateMML(mergedIntoThis, arr);
            for (int j = i + 1; j < nGroups; j++) mml += m[j];
            err[i - 1] = mml;
            // restore the cloned groups for the next candidate
            clonedGroups.add(i, mergeWith);
            // Reinserting mergeWith at i shifts the changed list to i-1, where it is replaced by
            // the unmodified backup.
            clonedGroups.remove(i - 1);
            clonedGroups.add(i - 1, bckp);
        }
        // argm selects the pair (argm, argm+1). Merging around the last index of group argm makes
        // mergeGroups move group argm+1, which starts one index later, into group argm.
        int argm = Util.findmin(err);
        if (argm == -1) System.out.println("no min found");
        List<Integer> gMin = groups.get(argm);

        mergeGroups(groups, gMin.get(gMin.size() - 1));
        if (groups.size() == 1) return true;

        return false;
    }

    /**
     * Reads values from arr one position before the group's indices, from start-1 up to just
     * before the group's last index. Example: group [5,6,7] uses arr[4], arr[5], arr[6]; group
     * [0,1,2] has no predecessor and uses only arr[0], arr[1]. This assumes each group is a run of
     * consecutive ascending indices.
     */
    private static double calculateMML(List<Integer> group, Double[] arr)
    {
        int gSize = group.size();
        if (gSize > 1)
        {
            Double[] darr;
            if (group.get(0) == 0)
            {
                darr = new Double[gSize - 1];
                for (int i = 0; i < gSize - 1; i++)
                {
                    darr[i] = arr[group.get(i)];
                }
            }
            else
            {
                darr = new Double[gSize];
                darr[0] = arr[group.get(0) - 1];
                for (int i = 1; i < gSize; i++)
                {
                    darr[i] = arr[group.get(i - 1)];
                }
            }
            return MML.computeFast(darr);
        }
        else return PRIOR_TOO_SMALL_GROUP;
    }

    public static void displayGroups(List<List<Integer>> groups)
    {
        int i = 0;
        for (List<Integer> g : groups)
        {
            System.out.print("Group " + i + " - ");
            for (int f : g)
            {
                System.out.print(" " + f);
            }
            System.out.println();
            i++;
        }
    }

    /**
     * Finds the group holding mergeAround+1 and, if it does not also hold mergeAround, removes it
     * and appends its indices to the group that does. Example: [[0,1,2],[3,4],[5]] with 2 gives
     * [[0,1,2,3,4],[5]]. Nothing changes if no group holds mergeAround+1 or both indices are
     * already together.
     */
    protected static void mergeGroups(List<List<Integer>> groups, int mergeAround)
    {
        List<Integer> mergedGroup = null;
        for (List<Integer> g : groups)
        {
            if (g.contains(mergeAround + 1))
            {
                mergedGroup = g;
                break;
            }
        }
        if (mergedGroup != null)
        {
            int mergeGroupId = groups.indexOf(mergedGroup);
            if (!mergedGroup.contains(mergeAround))
            {
                groups.remove(mergedGroup);
                for (List<Integer> g : groups)
                {
                    if (g.contains(mergeAround))
                    {
                        g.addAll(mergedGroup);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sums the entries of in at each listed index; an empty list gives 0.0.
     */
    private static Double sum(List<Integer> iarr, Double[] in)
    {
        Double loc = 0.0;
        for (Integer il : iarr)
        {
            loc += in[il];
        }
        return loc;
    }

    /**
     * Flags large values, then closes a group at each flag. With 8 values flagged at 2 and 5, the
     * groups are [0,1,2], [3,4,5], then [6,7] once no flag remains, and a final [8]. Group indices
     * therefore run from 0 to darr.length.
     */
    protected static List<List<Integer>> initialSegmentation(Double[] darr)
    {
        //calculates the initial segmentation
        boolean[] flag_large_diss;

        int arrSize = darr.length;

        // Above 3600 values, a local maximum is flagged when it exceeds 1.3 times its three-value
        // window mean; above 300 the factor is 1.1. Shorter input flags every value above a
        // quarter of the overall mean.
        if(arrSize > 3600) {
            flag_large_diss = createInitialForLongFilms(darr, arrSize, 1.3);
        } else if (arrSize > 300){
            flag_large_diss = createInitialForLongFilms(darr, arrSize, 1.1);
        } else {
            flag_large_diss = createInitialForShortFilms(darr, arrSize, 0.25* Util.mean(darr));
        }

        List<List<Integer>> initial_scene_list = new ArrayList<List<Integer>>();

        List<Integer> l = new ArrayList<Integer>();
        int i;
        for (i = 0; i < darr.length; i++)
        {

            if (flag_large_diss[i])
            {
                int prev_large_diss = find_previous_large_diss(i, flag_large_diss);

                // A flag forms a group by itself when the previous flag is right before it, which
                // includes i = 0 because the -1 returned for no earlier flag equals i-1.
                if (prev_large_diss == i - 1)
                {
                    l = new ArrayList<Integer>();
                    l.add(i);
                    initial_scene_list.add(l);
                }
                else
                {
                    l = new ArrayList<Integer>();
                    for (int z = prev_large_diss + 1; z < i; z++) l.add(z);
                    l.add(i);
                    initial_scene_list.add(l);
                }
            }
            else
            {
                int next_large_diss = find_next_large_diss(i, flag_large_diss);
                // No flag follows, so the remaining indices form one group; the inner loop leaves
                // i at darr.length before the break.
                if (next_large_diss == -1) // insert the remaining values to a final set.
                {
                    l = new ArrayList<Integer>();
                    for (; i < darr.length; i++)
                    {
                        l.add(i);
                    }
                    initial_scene_list.add(l);
                    break;
                }
            }
        }
        {   // handle the last cluster
            // In both exit paths i equals darr.length here, so this adds the singleton
            // [darr.length]; group scoring stops before a group's last index, so this index is
            // never read from arr.
            l = new ArrayList<Integer>();
            l.add(i);
            initial_scene_list.add(l);
        }
        return initial_scene_list;
    }

    /**
     * Only indices 2 to arrSize-3 are tested, so the first two and last two positions stay
     * unflagged. Example: window 0.2, 0.5, 0.2 has mean 0.3, so with factor 1.1 the bound is 0.33
     * and the middle 0.5 is flagged.
     */
    private static boolean[] createInitialForLongFilms(Double[] darr, int arrSize, double factor) {
        boolean[] flag_large_diss = new boolean[arrSize];
        // True values will indicate a large dissimilarity value.
        Double[] mx_window = new Double[3];

        for (int i = 2; i < arrSize - 2; i++)
        {
            for (int m = -1; m <= 1; m++)
            {          //calculate neighbours for max and mean finding
                mx_window[m + 1] = darr[i + m];
            }
            Double mx = Util.max(mx_window);
            Double mean = Util.mean(mx_window);
            if (0.00001 > Math.abs(darr[i] - mx))
            {
                // if point is local max
                if (darr[i] > factor * mean) flag_large_diss[i] = true;
            }
        }
        return flag_large_diss;
    }


    /**
     * The parameter named mean is used directly as the threshold; the caller passes a quarter of
     * the mean, for example 0.1 for a mean of 0.4.
     */
    private static boolean[] createInitialForShortFilms(Double[] darr, int arrSize, double mean) {
        boolean[] flag_large_diss = new boolean[arrSize];
        // True values will indicate a large dissimilarity value.

        for (int i = 0; i < arrSize; i++) {
            if (darr[i] > mean) {
                flag_large_diss[i] = true;
            }
        }
        return flag_large_diss;
    }

    /**
     * Returns the nearest flagged index below index, or -1 if there is none.
     */
    private static int find_previous_large_diss(int index, boolean[] flag_large_diss)
    {
        int prev_large_diss = -1;
        if (index == 0) return prev_large_diss;
        for (int i = index - 1; i >= 0; i--)
        {
            if (flag_large_diss[i])
            {
                prev_large_diss = i;
                break;
            }
        }
        return prev_large_diss;
    }

    /**
     * Returns the nearest flagged index above index, or -1 if there is none or index is the last
     * position.
     */
    private static int find_next_large_diss(int index, boolean[] flag_large_diss)
    {
        int next_large_diss = -1;
        if (index >= flag_large_diss.length - 1) return next_large_diss;
        for (int i = index + 1; i < flag_large_diss.length; i++)
        {
            if (flag_large_diss[i])
            {
                next_large_diss = i;
                break;
            }
        }
        return next_large_diss;
    }

    /**
     * Scores like the two-argument overload but writes each window into the caller's buffer and
     * ends it with null, which MML.computeFast treats as the end of valid data. The buffer must
     * hold a group's values plus that terminator, which is gSize+1 entries for groups not starting
     * at 0.
     */
    public static double computeMML(List<List<Integer>> groups, Double[] arr, Double[] in)
    {
        double mml = 0.0;
        for (List<Integer> g : groups)
        {
            int gSize = g.size();
            if (gSize > 1)
            {
                int i = 0;
                if (g.get(i) == 0)
                {
                    for (i = 0; i < gSize - 1; i++)
                    {
                        in[i] = arr[g.get(i)];
                    }
                }
                else
                {
                    in[i] = arr[g.get(0) - 1];
                    for (i = 1; i < gSize; i++)
                    {
                        in[i] = arr[g.get(i - 1)];
                    }
                }
                // terminate the valid part of the reused buffer
                in[i] = null;
                mml += MML.computeFast(in);
            }
            else
            {
                mml += PRIOR_TOO_SMALL_GROUP;
            }
        }
        return mml;
    }

    /**
     * Sums the per-group score used by calculateMML, with a new array for each group. A group
     * [0,1] yields a one-value window, which MML.computeFast scores the same as a singleton.
     */
    public static double computeMML(List<List<Integer>> groups, Double[] arr)
    {
        double mml = 0.0;
        for (List<Integer> g : groups)
        {
            Double[] darr;
            int gSize = g.size();
            if (gSize > 1)
            {
                int i = 0;
                if (g.get(i) == 0)
                {
                    darr = new Double[gSize - 1];
                    for (i = 0; i < gSize - 1; i++)
                    {
                        darr[i] = arr[g.get(i)];
                    }
                }
                else
                {
                    darr = new Double[gSize];
                    darr[0] = arr[g.get(0) - 1];
                    for (i = 1; i < gSize; i++)
                    {
                        darr[i] = arr[g.get(i - 1)];
                    }
                }
                mml += MML.computeFast(darr);
            }
            else
            {
                mml += PRIOR_TOO_SMALL_GROUP;
            }
        }
        return mml;
    }


    /**
     * Draws tot Gaussian samples in consecutive blocks, one block per entry of means and stds. pos
     * advances after sample i once i reaches (pos+1)*tot/means.length in integer arithmetic; with
     * tot 10 and two blocks, samples 0-5 use the first pair and 6-9 the second.
     */
    private static Double[] prepareColSim(int tot, Double[] means, Double[] stds)
    {
        Random r = new Random();
        Double[] data = new Double[tot];
        int pos = 0;
        for(int i=0;i<tot;i++)
        {
            data[i] = r.nextGaussian()*stds[pos]+means[pos];
            if(i>0 && i >= (pos+1)*tot/means.length) pos++;
        }

        return data;
    }
}
