/*
 * Estimates the total output size of a batch conversion by converting a sample of the inputs to
 * temporary files and measuring the results. The input sizes are first grouped with a
 * one-dimensional k-means, and one path per cluster is moved to the front. perform then handles
 * the paths in that order. After each path it rebuilds the total from measured size changes, and
 * uses per-cluster averages for the paths not yet measured. perform blocks while suspended and
 * checks volatile flags, so another thread can poll estimatedSize, percentDone or
 * estimatedSizeString and call suspend, resume or stop.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.AudioAPI;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ConvertParams;
import com.lanvevex.commons.api.ExportAPI;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.lanvevex.converter.error.ConvertError;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.gui.QFontMetrics;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPrinter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ConvertSizeEstimator {
	private static final Logger logger = Logger.getLogger(ConvertSizeEstimator.class);

	private ConvertParameters params;
	/**
	 * lpaths and initSizes are parallel: initSizes.get(i) is the input size of lpaths.get(i), and
	 * sortByCentroids reorders both together with clusters.
	 */
	private List<String> lpaths;
	/**
	 * Starts at initSize and is replaced by a freshly rebuilt total after each processed path.
	 */
	private long estimatedSize;
	private volatile boolean isStopped = false;
	private volatile boolean isSuspended = false;
	private volatile boolean hasFinished = false;
	/**
	 * Number of paths handled so far; since spaths is consumed from the front in lpaths order, it
	 * is also the index in initSizes of the current path.
	 */
	private int counter;
	/**
	 * Total input size of all paths, the baseline that every rebuilt estimate starts from.
	 */
	private long initSize;
	private ArrayList<Long> initSizes;

	private int[] clusters; // cluster index of each path
	/**
	 * Path indexes chosen by cluster_kmean, one slot per cluster, used to pick which paths are
	 * measured first.
	 */
	private int[] centroids;
	private ConvertAPI.ErrorCode errorcode;
	private String errorpath;
	private ArrayList<ConvertError> lErrors;
	private int nbPaths;

	/**
	 * The lists are copied, so later reordering does not touch the caller's lists; sizes must hold
	 * one entry per path, in the same order. A null paths leaves lpaths null, and perform then
	 * returns at once.
	 */
	public ConvertSizeEstimator(List<String> paths, ConvertParameters params, long size, ArrayList<Long> sizes, boolean isSuspended) {
		logger.debug("ConvertSizeEstimator init");
		if (paths == null)
			return;
		logger.debug("ConvertSizeEstimator init2");
		this.lpaths = new ArrayList<String>();
		this.lpaths.addAll(paths);
		this.params = params;
		this.initSize = size;
		this.estimatedSize = size;
		this.initSizes = new ArrayList<Long>();
		this.initSizes.addAll(sizes);
		lErrors = new ArrayList<ConvertError>();
		nbPaths = paths.size();
		this.isSuspended = isSuspended;
	}

	public void perform() {
		logger.debug("ConvertSizeEstimator perform");
		String tempFolder = CommonConfig.instance().tempFolder();
		if (lpaths == null) {
			return;
		}
		logger.debug("ConvertSizeEstimator perform2");
		estimatedSize = initSize;
		// With neither conversion nor a PDF album requested, the input total is itself the answer.
		if (!params.basicParams.doConvert && !params.pdfParams.doPDFAlbum) {
			hasFinished = true;
			return;
		}
		// The cluster count grows logarithmically: up to 15 files form one cluster, and 40 files
		// give (int)(3 * ln 40) = (int)11.07 = 11 clusters.
		int nb = 1;
		if (initSizes.size() > 15)
			nb = (int) (3.0 * Math.log(initSizes.size()));
		centroids = new int[nb];
		if (isStopped) {
			hasFinished = true;
			return;
		}
		clusters = cluster_kmean(initSizes.toArray(new Long[0]), nb, centroids);
		if (isStopped) {
			hasFinished = true;
			return;
		}
		List<String> spaths = new ArrayList<String>();
		spaths.addAll(lpaths);
		// Representatives come first, so every cluster gets a measured size early and the running
		// estimate covers all groups soon.
		sortByCentroids(spaths);
		counter = 0;
		List<String> processed = new ArrayList<String>();
		List<Long> newSizes = new ArrayList<Long>();
		List<Long> initSizes2 = new ArrayList<Long>();
		// processed, initSizes2 and newSizes are parallel: entry k holds a path, its input size
		// and its measured output size.
		while (spaths.size() > 0) {
			try {
				// Polls every 250 ms instead of waiting for a notify; stop clears isSuspended, so
				// this loop exits within one poll. An interrupt is ignored, and the flags are
				// re-checked.
				if (isSuspended)
					synchronized (this) {
						while (isSuspended)
							wait(250);
					}
			} catch (InterruptedException e) {
			}
			if (isStopped) {
				break;
			}
			String path = spaths.get(0);
			spaths.remove(0);
			long initPathSize = initSizes.get(counter);

			long estimatedFileSize = 0;
			File fTemp = new File(tempFolder);
			// The temp folder is checked on every round; if it cannot be created, the error is
			// recorded and perform returns without setting hasFinished.
			if (!(fTemp.exists() || fTemp.mkdirs())) {
				fail(ConvertAPI.ErrorCode.COULD_NOT_CREATE_TEMP, tempFolder);
				return;
			}
			if (Main.isContentaAudioConverter() && AudioAPI.isAudio(path)) {
				if (params.basicParams.doConvert) {
					String outputFilename = buildTempFileName(tempFolder, params.basicParams.format, path);
					StringBuilder cOutput = new StringBuilder();
					ConvertAPI.ErrorCode expc = AudioAPI.convert(path, outputFilename, ParametersUtil.buildConvertParams(params), cOutput);
					// A failed conversion counts the input size as the output size, so this path
					// leaves the estimate unchanged while counter still advances the progress.
					if (expc != ConvertAPI.ErrorCode.OK) {
						showErrorMessage(cOutput);
						fail(expc, path);
						processed.add(path);
						initSizes2.add(initPathSize);
						newSizes.add(initPathSize);
						counter++;
						continue;
					}
					estimatedFileSize = new File(outputFilename).length();
					boolean ok = FileUtil.deleteFile(outputFilename);
					if (!ok)
						System.out.println("ConvertSizeEstimator.perform(): problem delete " + outputFilename);
				}
			}
			else if (Main.isContentaVideoConverter() && VideoAPI.isVideo(path)) {
				if (params.basicParams.doConvert) {
					String outputFilename = buildTempFileName(tempFolder, params.basicParams.format, path);
					StringBuilder cOutput = new StringBuilder();
					ConvertAPI.ErrorCode expc = VideoAPI.convert(path, outputFilename, ParametersUtil.buildConvertParams(params), cOutput);
					if (expc != ConvertAPI.ErrorCode.OK) {
						showErrorMessage(cOutput);
						fail(expc, path);
						processed.add(path);
						initSizes2.add(initPathSize);
						newSizes.add(initPathSize);
						counter++;
						continue;
					}
					estimatedFileSize = new File(outputFilename).length();
					boolean ok = FileUtil.deleteFile(outputFilename);
					if (!ok)
						System.out.println("ConvertSizeEstimator.perform(): problem delete " + outputFilename);
				}
			} else {
				if (params.basicParams.doConvert) {
					
					String outputFilename = buildTempFileName(tempFolder, params.basicParams.format, path);
					ConvertParams cparams = ParametersUtil.buildConvertParams(params);
					ConvertAPI.ErrorCode expc = null;
					int nbPages = 1;
					// PostScript is converted for one page only, so nbPages stays 1.
					if (ImageAPI.isPS(path)) {
						expc = ConvertAPI.convertOnePagePS(path, outputFilename, cparams);
					} else {
						if (ImageAPI.isPotentiallyMultipage(path))
							nbPages = ExternalAPI.executeMultiPageCount(path);
						File f = new File(path);
						// A JPEG2000 file over 5e6 bytes is sampled by tile: a 4000x3000 image
						// gives n = 4000/1500 + 1 = 3, so nbPages = 9, and only the 1500x1500 tile
						// at (750,750) is converted.
						if (ImageAPI.isJPEG2000(path) && (f.length() > 5e6)) {
							// large JPEG2000: convert one 1500x1500 tile and scale by the number of tiles
							String temp = ImageAPI.generateTempFilename("jpg");
							QRect res = ExternalAPI.executeMrsidSize(path, temp);
							if (res != null) {
								FileUtil.deleteFile(temp);
								int n = 0;
								if (res.width() > res.height())
									n = res.width() / (int) (1500) + 1;
								else
									n = res.height() / (int) (1500) + 1;
								nbPages = n * n;
								QRect rect = new QRect((int) (750), (int) (750), (int) (1500), (int) (1500));
								ExternalAPI.executeMrsidLimited(path, temp, rect);
								expc = ConvertAPI.convert(temp, outputFilename, cparams);
							} else
								expc = ConvertAPI.ErrorCode.NOT_LOADABLE_INPUT;
						} else
							expc = ConvertAPI.convert(path, outputFilename, cparams);
					}
					if (expc != ConvertAPI.ErrorCode.OK) {
						fail(expc, path);
						processed.add(path);
						initSizes2.add(initPathSize);
						newSizes.add(initPathSize);
						counter++;
						continue;
					}
					// The measured output is multiplied by the page count, so a 12-page input
					// measuring 200 KB counts as 2,400 KB.
					estimatedFileSize = nbPages * new File(outputFilename).length();
					boolean ok = FileUtil.deleteFile(outputFilename);
					if (!ok)
						System.out.println("ConvertSizeEstimator.perform(): problem delete " + outputFilename);
				}
				// The PDF album size is added on top of any converted size, measured by laying out
				// the image on a one-image page.
				if (params.pdfParams.doPDFAlbum) {
					String outputPDFName = buildTempFileName(tempFolder, params.pdfParams.format, path);
					convertToPDF(path, outputPDFName);
					estimatedFileSize += new File(outputPDFName).length();
					// When isColorOrImage is false, the background file is also rendered into the
					// same temporary PDF and its size is added; the printer named bogus.pdf only
					// supplies the page width and height.
					if (!params.pdfbackgroundParams.isColorOrImage) {
						int fit = params.pdfbackgroundParams.modeBackground;
						String bgfile = params.pdfbackgroundParams.backgroundFilename;
						QPrinter printer = ExportAPI.preparePrinterForMultipage(params.layoutParams, "bogus.pdf", Main.info.isSandis);
						QRect box = new QRect(0, 0, printer.width(), printer.height());
						QImage bg = ImageAPI.loadImageWithNullReturn(bgfile, new ConvertParams());
						if (bg != null) {
							ImageAPI.createBackground(printer.width(), printer.height(), bg, fit, box);
							convertToPDF(bgfile, outputPDFName);
							estimatedFileSize += new File(outputPDFName).length();
						}
					}
					boolean ok = FileUtil.deleteFile(outputPDFName);
					if (!ok)
						System.out.println("ConvertSizeEstimator.perform(): problem delete " + outputPDFName);
				}
			}
			if (!params.basicParams.doConvert && !params.pdfParams.doPDFAlbum) {
				File f = new File(path);
				estimatedFileSize = f.length();
			}

			processed.add(path);
			initSizes2.add(initPathSize);
			newSizes.add(estimatedFileSize);

			// The total is rebuilt from scratch each round. Example: initSize 10 MB, with A (4 MB)
			// and B (6 MB) in one cluster. A measures 2 MB, giving 10 - 2 = 8 MB. B takes the
			// cluster average of 2 MB, giving 8 + 2 - 6 = 4 MB.
			long nsize = initSize;
			int i = 0;
			for (String fpath : lpaths) {
				int cl = clusters[i];
				int index = processed.indexOf(fpath);
				if (index >= 0) {
					nsize += (newSizes.get(index) - initSizes2.get(index));
				} else {
					long t = estimateFromCluster(cl, clusters, lpaths, processed, newSizes);
					// A zero average means no processed path shares this cluster, so the path
					// keeps its input size.
					if (t != 0) {
						long tcl = initSizes.get(i);
						nsize = nsize + t - tcl;
					}
				}
				i++;
			}
			estimatedSize = nsize;
			counter++;
		}
		hasFinished = true;

	}

	private void showErrorMessage(StringBuilder cOutput) {
		System.out.println(cOutput.toString());
	}

	/**
	 * Produces the temp folder plus "temp", the input's name without extension, a dot and the
	 * format. Inputs sharing a name share a temp file, which is deleted after measuring.
	 */
	private String buildTempFileName(String tempFolder, String format, String path) {
		String fEx = FileUtil.getNameNoExtension(path) + ".";
		String string = fEx + format;
		return tempFolder + "/temp" + string;
	}

	/**
	 * Synchronized. Lays out one image in the first layout rectangle of a page printed to pdfName,
	 * and painter.end finishes the file so its length can be read. An image that fails to load
	 * still yields an empty page.
	 */
	private synchronized void convertToPDF(String path, String pdfName) {
		QPrinter pp = ExportAPI.preparePrinterForMultipage(params.layoutParams, pdfName, Main.isSandis);
		QPainter painter = new QPainter(pp);
		QFontMetrics fm = new QFontMetrics(painter.font());
		int ch = fm.height();
		List<QRect> rects = params.layoutParams.getRectanglesPaged(pp.pageRect().width(), pp.pageRect().height(), 1, params.layoutParams.nbImagesPerPage, ch, params.layoutParams.spacebetweencolumns);
		QImage img = ImageAPI.loadImageWithNullReturn(path, new ConvertParams());
		if (img != null) {
			QImage realImg = ImageAPI.fitInRect(img, rects.get(0));
			painter.drawImage(rects.get(0), realImg);
		}
		painter.end();
	}

	/**
	 * Each distinct centroid index moves its path to the front of spaths, lpaths, initSizes and
	 * clusters in step. The arraycopy shifts clusters[0..i-1] right by one to mirror List.remove
	 * plus add(0). Indexes apply to positions as they are at each move.
	 */
	private void sortByCentroids(List<String> spaths) {
		List<Integer> tmp = new ArrayList<Integer>();
		for (int i : centroids) {
			if (!tmp.contains(i)) {
				tmp.add(i);

				String p = spaths.get(i);
				spaths.remove(i);
				spaths.add(0, p);

				lpaths.remove(i);
				lpaths.add(0, p);

				long soi = initSizes.get(i);
				initSizes.remove(i);
				initSizes.add(0, soi);

				int ci = clusters[i];
				System.arraycopy(clusters, 0, clusters, 1, i);
				clusters[0] = ci;
			}
		}
	}

	/**
	 * Returns the integer mean of the measured sizes of processed paths in the given cluster, or 0
	 * if there are none; measured sizes 300 and 500 give 400. Every processed path must be found
	 * in lpaths.
	 */
	private long estimateFromCluster(int cluster, int[] clusters, List<String> lpaths, List<String> paths, List<Long> sizes) {
		long estimated = 0;
		int count = 0;
		int i = 0;
		for (String path : paths) {
			int index = lpaths.indexOf(path);
			if (clusters[index] == cluster) {
				estimated += sizes.get(i);
				count++;
			}
			i++;
		}
		if (count != 0)
			estimated /= count;
		return estimated;
	}

	/**
	 * Centroids start evenly spaced: min 100, max 1000 and 3 clusters give 100, 400 and 700. Each
	 * pass assigns every value to the nearest centroid, with the lower index winning ties. The
	 * loop stops when no assignment changes; otherwise each centroid moves to the integer mean of
	 * its members, and an empty cluster keeps its previous centroid.
	 */
	private int[] cluster_kmean(Long[] array, int nbCluster, int[] objs) {
		// array           :   real values
		// nbCluster       :   nb of clusters
		// objs            :   vector to store the objet index which define the centroids

		int nbVal=array.length, i;
		int[] clusters = new int[nbVal];
		long[] centroids;
		centroids = new long[nbCluster];
		long min = Util.min(array), max = Util.max(array);
		for (i = 0; i < nbCluster; i++) {
			centroids[i] = (long)(min + i * (max - min) / nbCluster);
		}

		int ind = 0;
		boolean fin = false;
		int[] lastClusters = new int[nbVal];
		int k, indMin;
		long diff, diffMin;
		while (!fin) {
			for (i = 0; i < nbVal; i++) {
				lastClusters[i] = clusters[i];
			}
			for (i = 0; i < nbVal; i++) {
				diffMin = (long) Long.MAX_VALUE;
				for (ind = 0; ind < nbCluster; ind++) {
					diff = Math.abs(array[i]-centroids[ind]);
					if (diff < diffMin) {
						if (ind != clusters[i]) {
							clusters[i]=ind;
						}
						diffMin = diff;
						// objs[ind] ends as the last value index for which centroid ind was the
						// running best during the scan, which is not necessarily its nearest
						// member.
						objs[ind]=i;
					}
				}
			}
			fin = true;
			for (i = 0; i < lastClusters.length; i++) {
				if (lastClusters[i] != clusters[i]) {
					fin = false;
					break;
				}
			}
			if (fin) {
				// no evolution, end of the process
				break;
			}
			// estimate mean
			for (k = 0; k < nbCluster; k++) {
				long xs = 0;
				int nb = 0;
				for (i = 0; i < clusters.length; i++) {
					if (clusters[i] == k) {
						xs += array[i];
						nb++;
					}
				}
				if (nb != 0) {
					xs /= nb;
					centroids[k] = xs;
				}
			}
		}
		return clusters;
	}
	/**
	 * Keeps only the latest code and path in the fields, while the list accumulates every error.
	 */
	protected void fail(ConvertAPI.ErrorCode errorcode, String path) {
		this.errorcode = errorcode;
		this.errorpath = path;
		lErrors.add(new ConvertError(errorcode, path));
	}
	public long estimatedSize(){
		return estimatedSize;
	}

	/**
	 * Integer percentage: 3 of 8 paths give 37; zero paths give 0.
	 */
	public int percentDone() {
		int p = 0;
		if (nbPaths > 0) {
			p = (100 * counter) / nbPaths;
		}
		return p;
	}

	/**
	 * hasFinished is checked before isStopped, and a stopped loop still sets hasFinished on exit,
	 * so "Stopped:" shows only until perform returns.
	 */
	public String estimatedSizeString() {
		String s= "Error occured: not possible to estimate";
		if (estimatedSize >= 0) {
			if (hasFinished) {
				s = FileUtil.getSizeString(estimatedSize);
			} else if (isStopped) {
				s =  "Stopped: "+FileUtil.getSizeString(estimatedSize);
			} else {
				int p = (100 * counter) / lpaths.size();
				s = "Estimating " + p + "% finished: " + FileUtil.getSizeString(estimatedSize);
			}
		}
		return s;
	}


	/**
	 * Clearing isSuspended wakes a suspended loop. A conversion already running is not
	 * interrupted, so the stop takes effect before the next path.
	 */
	public void stop() {
		isSuspended = false;
		isStopped = true;
	}

	public void resume() {
		isSuspended = false;
	}
	public void suspend() {
		isSuspended = true;
	}

	public ConvertAPI.ErrorCode getErrorcode() {
		return errorcode;
	}


	public String getErrorpath() {
		return errorpath;
	}

	/**
	 * Returns the live list, which perform keeps appending to.
	 */
	public ArrayList<ConvertError> getErrors() {
		return lErrors;
	}

}
