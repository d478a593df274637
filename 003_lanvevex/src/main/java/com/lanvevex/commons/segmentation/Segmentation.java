/*
 * Splits a sequence of inter-sample dissimilarities into contiguous groups of sample indices and
 * builds a hierarchy of ever coarser segmentations, each scored by a minimum message length (MML)
 * total. initialSegmentation cuts the sequence where a dissimilarity is flagged as large.
 * createFromSimilarityProfile then calls mergeClusters again and again; each call joins the
 * adjacent pair of groups whose merge gives the lowest total, and every level is recorded in a
 * SegmentationTree until one group remains. A group's cost comes from the dissimilarities touching
 * its members, or a fixed prior when it has one member. The group lists are changed in place, so
 * every recorded level is a deep copy.
 */
package com.lanvevex.commons.segmentation;

import com.lanvevex.commons.collection.Doc;
import com.lanvevex.commons.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Segmentation {
  /**
   * Cost charged for a one-member group in place of an MML estimate: -5 ln 0.5 = 5 ln 2, about
   * 3.47.
   */
  private static final double PRIOR_TOO_SMALL_GROUP = -5 * Math.log(0.5);
  
  /**
   * Creates a SegmentationTree by repeatedly merging neighbouring groups.
   * 
   * @param dissSeq
   *          The sequence of inter-sample distances.
   */
  public static SegmentationTree createFromSimilarityProfile(Double[] dissSeq) {
    List<List<Integer>> groups = initialSegmentation(dissSeq);
    SegmentationTree segTree = new SegmentationTree();
    double globalMML = computeMML(groups, dissSeq);
    List<List<Integer>> clonedGroups = cloneGroups(groups);
    // The first level is stored as a copy because groups is merged in place below.
    segTree.addSegmentation(clonedGroups, globalMML);
    // Holds one total per merge step, so mmls[k] is the total after k+1 merges; the initial total
    // is not included.
    Double[] mmls = new Double[segTree.getMaxNumberOfGroups() - 1];
    int count_mml = 0;
    while (true) {
      boolean mergeFinished = mergeClusters(groups, dissSeq);
      globalMML = computeMML(groups, dissSeq);
      mmls[count_mml] = globalMML;
      count_mml++;
      segTree.addSegmentation(cloneGroups(groups), globalMML);
      // The level that reached a single group has already been recorded when the loop stops.
      if (mergeFinished)
        break;
    }
    // The value passed on is an index into mmls, not a group count taken from the groups
    // themselves.
    int opt_number_groups = findFirstMinFromEnd(mmls);
    segTree.setOptimalNumberGroups(opt_number_groups);
    System.out.println("Optimal clustering at number groups: "
        + opt_number_groups);
    return segTree;
  }

  /**
   * Scans from the last index down to index 1, keeping a strictly smaller value. On ties the later
   * index wins: for [9,5,7,5] it returns 3. It returns -1 when the array has fewer than two
   * entries.
   */
  private static int findFirstMinFromEnd(Double[] mmls) {
    double tmp = Double.MAX_VALUE;
    int loc = -1;
    for (int i = mmls.length - 1; i > 0; --i) {
      if (mmls[i] < tmp) {
        tmp = mmls[i];
        loc = i;
      }
    }
    return loc;
  }

  /**
   * Copies the outer list and every inner list, so later merges on either side leave the other
   * unchanged.
   */
  private static List<List<Integer>> cloneGroups(List<List<Integer>> groups) {
    List<List<Integer>> clonedGroups = new ArrayList<List<Integer>>();
    for (List<Integer> list : groups) {
      final List<Integer> clonedList = new ArrayList<Integer>();
      clonedList.addAll(list);
      clonedGroups.add(clonedList);
    }
    return clonedGroups;
  }

  /**
   * Performs the merging of the locally optimal MML. Returns true if the last
   * hierarchy is reached, e.g. all files are in one cluster
   * 
   * @param groups
   *          the current groups, merged in place
   * @param dissSeq
   *          the sequence of inter-sample distances
   * @return true if only one group is left
   */
  public static boolean mergeClusters_old(List<List<Integer>> groups,
      Double[] dissSeq) {
    // Tries every adjacent merge with a full computeMML on a copied list, where mergeClusters
    // reuses cached per-group costs; both paths add up the same totals.
    if (groups.size() == 1)
      return true; // we reached the end
    int mergeLocation = findBestMerge(groups, dissSeq);
    mergeGroups(groups, mergeLocation);
    if (groups.size() == 1)
      return true; // we reached the end
    return false;
  }

  /**
   * Returns the last index of the left group in the cheapest adjacent pair, which is the form
   * mergeGroups expects. Candidate i-1 in mmls stands for merging groups i-1 and i.
   */
  protected static int findBestMerge(List<List<Integer>> groups,
      Double[] dissSeq) {
    final int s = groups.size();
    System.out.println(groups.size());
    Double[] mmls = new Double[s - 1];
    for (int i = 1; i < s; i++) {
      List<List<Integer>> merged = prepareMerge(groups, i);
      double mmlValue = computeMML(merged, dissSeq);
      mmls[i - 1] = mmlValue;
    }
    int minLoc = Util.findmin(mmls);
    List<Integer> minGroup = groups.get(minLoc);
    return minGroup.get(minGroup.size() - 1);
  }

  /**
   * Works on a copy. remove(Object) matches by equality, which finds the right group because
   * groups hold disjoint indices.
   */
  private static List<List<Integer>> prepareMerge(List<List<Integer>> groups,
      int i) {
    List<List<Integer>> merged = cloneGroups(groups);
    List<Integer> list1 = merged.get(i);
    List<Integer> list2 = merged.get(i - 1);
    merged.remove(list1);
    list2.addAll(list1);
    return merged;
  }

  /**
   * Performs the merging of the locally optimal MML. Returns true if the last
   * hierarchy is reached, e.g. all files are in one cluster
   * 
   * @param groups
   *          the current groups, merged in place
   * @param dissSeq
   *          the sequence of inter-sample distances
   * @return true if only one group is left
   */
  public static boolean mergeClusters(List<List<Integer>> groups,
      Double[] dissSeq) {
    if (groups.size() == 1)
      return true; // we reached the end

    // first compute best merge location
    final int s = groups.size();
    // Entry k is the total after joining groups k and k+1.
    Double[] tentativeMergeMMLs = new Double[s - 1];
    // Cost of each group on its own, computed once and reused for every candidate.
    Double[] tentativeSplitMMLs = new Double[s];

    // compute mml to individual groups
    for (int i = 0; i < s; i++) {
      double mml = calculateMML(groups.get(i), dissSeq);
      tentativeSplitMMLs[i] = mml;
    }

    // A single copy is edited for each candidate and restored afterwards, so no full copy is made
    // per candidate.
    List<List<Integer>> tentativeMerged = cloneGroups(groups);
    for (int i = 1; i < s; i++) {
      long curr = System.currentTimeMillis();
      List<Integer> list1 = tentativeMerged.get(i);
      List<Integer> list2 = tentativeMerged.get(i - 1);

      // Keeps the left group's contents, because addAll below grows that list in place.
      final List<Integer> list2copy = new ArrayList<Integer>();
      list2copy.addAll(list2);
      tentativeMerged.remove(i);
      list2.addAll(list1);
      double mergeMML = 0;

      // The total is every untouched group's cached cost plus the cost of the joined pair; indices
      // i-1 and i are skipped.
      for (int j = 0; j < i - 1; j++)
        mergeMML += tentativeSplitMMLs[j];
      mergeMML += calculateMML(list2, dissSeq);
      for (int j = i + 1; j < s; j++)
        mergeMML += tentativeSplitMMLs[j];
      tentativeMergeMMLs[i - 1] = mergeMML;
      // Restores the order: list1 goes back at i, the grown left list is dropped, and the saved
      // copy is put at i-1.
      tentativeMerged.add(i, list1);
      tentativeMerged.remove(i - 1);
      tentativeMerged.add(i - 1, list2copy); // revert to old value
    }
    // we now know the best merge, let's do it

    final int minLoc = Util.findmin(tentativeMergeMMLs);
    if (minLoc == -1)
      System.out.println("no min found");
    List<Integer> minGroup = groups.get(minLoc);
    // Passing the left group's last index makes mergeGroups append the group that holds the next
    // index.
    mergeGroups(groups, minGroup.get(minGroup.size() - 1));

    if (groups.size() == 1)
      return true; // we reached the end
    return false;
  }

  /**
   * Collects the dissimilarities touching the group's members. Every member except the last
   * contributes its own entry. A group that does not start at 0 also takes the entry just before
   * it. Group [3,4,5] uses dissSeq[2..4], while [0,1,2] uses only dissSeq[0..1].
   */
  private static double calculateMML(List<Integer> group, Double[] dissSeq) {
    final int s = group.size();
    if (s > 1) {
      Double[] groupDiffs;
      if (group.get(0) == 0) {
        groupDiffs = new Double[s - 1];
        for (int i = 0; i < s - 1; i++)
          groupDiffs[i] = dissSeq[group.get(i)];
      } else {
        groupDiffs = new Double[s];
        groupDiffs[0] = dissSeq[group.get(0) - 1];
        for (int i = 1; i < s; i++)
          groupDiffs[i] = dissSeq[group.get(i - 1)];
      }
      double mmlValueSingle = MML.computeFast(groupDiffs);
      return mmlValueSingle;
    }
    return (PRIOR_TOO_SMALL_GROUP);
  }

  /**
   * Prints one line per group with its running number and its indices.
   */
  public static void displayGroups(List<List<Integer>> groups) {
    int count = 0;
    for (List<Integer> list : groups) {
      System.out.print("Group " + count + " - ");
      count++;
      for (int i : list) {
        System.out.print(" " + i);
      }
      System.out.println();
    }
  }

  /**
   * Finds the group that holds mergeLoc+1, removes it and appends its indices to the group that
   * holds mergeLoc. For groups [0,1,2],[3,4],[5] and mergeLoc 4, the result is [0,1,2],[3,4,5].
   */
  protected static void mergeGroups(List<List<Integer>> groups, int mergeLoc) {
    List<Integer> toMerge = null;
    for (List<Integer> list : groups) {
      // mergeLoc points to the last element of the first list
      if (list.contains(mergeLoc + 1)) {
        // ensure that we are not merging elements that are inside the same
        // group
        toMerge = list;
        int loc = groups.indexOf(toMerge);
        // If both indices already share a group, nothing changes.
        if (toMerge.contains(mergeLoc))
          break;

        groups.remove(list);
        // we need to add it to previous
        for (List<Integer> list2 : groups) {
          if (list2.contains(mergeLoc)) {
            list2.addAll(list);
            break;
          }
        }
        break;
      }
    }
  }

  /**
   * Adds up dissSeq at each index of the group.
   */
  private static Double sum(List<Integer> group, Double[] dissSeq) {
    Double sum = 0d;
    for (int v : group) {
      sum += dissSeq[v];
    }
    return sum;
  }

  /**
   * Creates an initial segmentation by locating the large diff_seq 
   * 
   * @param dissSeq
   *          The dissimilarities between samples.
   * @return a list of groups (i.e. list of lists)
   */
  protected static List<List<Integer>> initialSegmentation(Double[] dissSeq) {
    boolean[] largeDiss;
    int sampleSize = dissSeq.length;
    // Long sequences mark local peaks that stand out from their neighbours by a factor. The factor
    // is stricter above 3600 samples. Shorter ones mark every value above a quarter of the mean.
    if (sampleSize > 3600) {
      largeDiss = createInitialForLongFilms(dissSeq, sampleSize, 1.3);
    } else if (sampleSize > 5 * 60) {
      largeDiss = createInitialForLongFilms(dissSeq, sampleSize, 1.1);
    } else {
      largeDiss = createInitialForShortFilms(dissSeq, sampleSize,
          Util.mean(dissSeq) * 0.25);
    }

    List<List<Integer>> groups = new ArrayList<List<Integer>>();
    List<Integer> group = new ArrayList<Integer>();
    int i;
    for (i = 0; i < dissSeq.length; i++) {
      // A flagged index closes a group that runs from just after the previous flagged index up to
      // and including it.
      if (largeDiss[i]) { // we found a large diss_seq
        int lastDiss = findPreviousLargeDiss(i, largeDiss);
        // Two flagged indices in a row give a one-member group.
        if (lastDiss == i - 1) {
          group = new ArrayList<Integer>();
          group.add(i);
          groups.add(group);
          continue;
        }
        group = new ArrayList<Integer>();
        for (int j = lastDiss + 1; j < i; j++) {
          group.add(j);
        }
        group.add(i);
        groups.add(group);
      } else {
        // With no flagged index ahead, the rest of the sequence becomes one group and the loop
        // ends.
        int largeLoc = findNextLargeDiss(i, largeDiss);
        if (largeLoc == -1) {
          group = new ArrayList<Integer>();
          for (; i < dissSeq.length; i++) {
            group.add(i);
          }
          groups.add(group);
          break;
        }
      }
    }
    // add a final group holding only the last index
    group = new ArrayList<Integer>();
    // Here i equals dissSeq.length, so the groups cover indices 0 to length, one more than there
    // are dissimilarities. For length 5 with only index 2 flagged, the groups are
    // [0,1,2],[3,4],[5].
    group.add(i);
    groups.add(group);
    return groups;
  }

  private static boolean[] createInitialForLongFilms(Double[] dissSeq,
      int sampleSize, double factor) {
    boolean[] largeDiss = new boolean[sampleSize];

    final int windowSize = 3;
    Double[] window = new Double[windowSize];
    // Positions within two of either end are never marked.
    for (int i = 2; i < sampleSize - 2; i++) {
      for (int k = -1; k <= 1; k++) {
        window[k + 1] = dissSeq[i + k];
      }
      Double maxVal = Util.max(window);
      Double meanDeltas = Util.mean(window);

      // Marks i when it is the maximum of its three-value window (within 1e-5) and exceeds factor
      // times the window mean. For 1,4,1 the mean is 2, and 4 > 2×1.3, so i is marked.
      if (1E-5 > Math.abs(dissSeq[i] - maxVal)
          && dissSeq[i] > meanDeltas * factor) {
        largeDiss[i] = true;
      }
    }
    return largeDiss;
  }

  private static boolean[] createInitialForShortFilms(Double[] dissSeq,
      int sampleSize, double treshold) {
    boolean[] largeDiss = new boolean[sampleSize];
    for (int i = 0; i < sampleSize; i++) {
      if (dissSeq[i] > treshold) {
        largeDiss[i] = true;
      }
    }
    return largeDiss;
  }

  /**
   * Returns -1 when no earlier index is flagged, which makes the caller's group start at 0.
   */
  private static int findPreviousLargeDiss(int index, boolean[] largeDiss) {
    if (index == 0)
      return -1;
    for (int i = index - 1; i >= 0; i--) {
      if (largeDiss[i])
        return i;
    }
    return -1;
  }

  /**
   * 
   * @param index
   * @param largeDiss
   * @return index where a large diff_seq was found or -1 if there is no larger
   *         diff after index
   */
  private static int findNextLargeDiss(int index, boolean[] largeDiss) {
    // The last index can have nothing after it.
    if (index >= largeDiss.length - 1)
      return -1;
    for (int i = index + 1; i < largeDiss.length; i++) {
      if (largeDiss[i])
        return i;
    }
    return -1;
  }

  /**
   * Same total as the two-argument form, but it fills a buffer the caller passes in. For groups
   * that do not start at 0, the buffer needs room for the group size plus one entry, which takes
   * the null end marker.
   */
  public static double computeMML(List<List<Integer>> groups,
      Double[] dissSeq, Double[] groupDiffs) {
    double mmlValue = 0;
    for (List<Integer> groupWrapper : groups) {
      final int s = groupWrapper.size();
      if (s > 1) {
        int i;
        if (groupWrapper.get(0) == 0) {
          for (i = 0; i < s - 1; i++)
            groupDiffs[i] = dissSeq[groupWrapper.get(i)];
        } else {
          groupDiffs[0] = dissSeq[groupWrapper.get(0) - 1];
          for (i = 1; i < s; i++)
            groupDiffs[i] = dissSeq[groupWrapper.get(i - 1)];
        }
        // terminate the values of this group in the reused buffer
        groupDiffs[i] = null;
        double mmlValueSingle = MML.computeFast(groupDiffs);
        mmlValue += mmlValueSingle;
      } else {
        mmlValue += PRIOR_TOO_SMALL_GROUP;
      }
    }
    return mmlValue;
  }

  /**
   * Total cost of a segmentation: the sum over its groups of the calculateMML value, with the
   * prior for one-member groups.
   */
  public static double computeMML(List<List<Integer>> groups, Double[] dissSeq) {
    double mmlValue = 0;
    for (List<Integer> groupWrapper : groups) {
      final int s = groupWrapper.size();
      if (s > 1) {
        Double[] groupDiffs;
        if (groupWrapper.get(0) == 0) {
          groupDiffs = new Double[s - 1];
          for (int i = 0; i < s - 1; i++)
            groupDiffs[i] = dissSeq[groupWrapper.get(i)];
        } else {
          groupDiffs = new Double[s];
          groupDiffs[0] = dissSeq[groupWrapper.get(0) - 1];
          for (int i = 1; i < s; i++)
            groupDiffs[i] = dissSeq[groupWrapper.get(i - 1)];
        }
        double mmlValueSingle = MML.computeFast(groupDiffs);
        mmlValue += mmlValueSingle;
      } else {
        mmlValue += PRIOR_TOO_SMALL_GROUP;
      }
    }
    return mmlValue;
  }

  /**
   * Lists a fixed directory and returns at once when it has no entries.
   */
  public static void main(String[] args) {
    final String base = "C:\\VideoBrowserCache\\vids\\D\\Video\\Shakira videoanthology 1995-2009\\Shakira - La Tortura (ft. Alejandro Sanz).avi.dir";
    String[] files = (new File(base)).list();
    if (files.length <= 0)
      return;
    int count = 0;
    List<Doc> docs = new ArrayList<Doc>();
    for (String fn : files) {
      Doc doc = Doc.create(base + "/" + fn, true, false);
      // Gives consecutive files consecutive one-unit time spans: 0–1, 1–2, and so on.
      doc.setTimestamps(count, count + 1);
      docs.add(doc);
      count += 1;
    }
    Util.toc("setTimestamps");
    Util.tic();
  }

  /**
   * Builds a synthetic sequence cut into camprofile.length equal shots. Each value is Gaussian,
   * with mean camprofile[shot] and scale indel[shot]. The shot advances after the index reaches
   * its boundary, so for length 10 and 2 shots, indices 0–5 use shot 0 and 6–9 use shot 1.
   */
  private static Double[] prepareColSim(int length, Double[] camprofile,
      Double[] indel) {
    Double[] target = new Double[length];
    Random random = new Random();
    int currentShot = 0;
    for (int i = 0; i < length; i++) {
      target[i] = random.nextGaussian() * indel[currentShot] + camprofile[currentShot];
      if (i > 0 && i >= (currentShot + 1) * length / camprofile.length) {
        currentShot++;
      }
    }

    return target;
  }
}
