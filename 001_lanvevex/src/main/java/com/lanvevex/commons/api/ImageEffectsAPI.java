/*
 * Static helpers that apply visual effects to Qt Jambi QImages and to image files on disk:
 * mirrored and reflected copies with alpha gradient fades, black body colour conversion, in-place
 * file rotation, and a list-driven effect pipeline. doAll walks a list of Processing steps;
 * watermark, crop, flip and rotate are applied in Java at once in list order, while every other
 * step name is turned into an " -effect" argument and all of these run later in one external call
 * through temporary files. So all Java steps happen before any external effect, whatever their
 * place in the list. Watermark and crop coordinates are divided by a scale factor that compares
 * the file on disk with the current image, cached in a static map shared by all callers.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.parameters.Processing;
import com.lanvevex.commons.ui.TextPlacementWidget;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLinearGradient;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPolygonF;
import com.trolltech.qt.gui.QTextOption;
import com.trolltech.qt.gui.QTransform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * The Class ImageEffectsAPI.
 */
public class ImageEffectsAPI {

	/**
	 * Maps a path, or a path plus "_s=WxH" when reducing, to the width ratio computed in
	 * getScaleFactor; entries are only put here, never removed within this class, and the map is a
	 * plain static HashMap shared by every caller.
	 */
	private static HashMap<String, Float> hmCacheScaleFactor = new HashMap<String, Float>();

	/**
	 * MirrorOverX turns the image upside down (vertical flip) and MirrorOverY swaps left and
	 * right, as passed to QImage.mirrored in mirrorImage.
	 */
	public static enum MirrorStyle {
		NoMirror, MirrorOverX, MirrorOverY,
	};

	/**
	 * Names the direction in which mirrorImage fades the copy out; the fade length is
	 * fractionHeight of the height (Down/Up) or width (Right/Left).
	 */
	public static enum FadeStyle {
		NoFade, FadeDown, FadeRight, FadeUp, FadeLeft,
	};

	/**
	 * Preprocess.
	 */
	public static QImage preprocess(QImage qImage, ConvertParams cp) {
		// Null passes through as null; otherwise the same object comes back with no change.
		if (qImage == null)
			return null;
		return qImage;
	}

	/**
	 * Reflect image.
	 */
	public static QImage reflectImage(QImage image, double fractionHeight) {
		MirrorStyle mirrorStyle = MirrorStyle.MirrorOverX;
		FadeStyle fadeStyle = FadeStyle.FadeDown;
		// The reflection is an upside-down copy whose alpha fades from the top edge down over
		// fractionHeight of its height.
		QImage reflection = mirrorImage(image, mirrorStyle, fadeStyle,
				fractionHeight);
		int width = image.width();
		int height = image.height();
		// Example: a 200 px high image with fractionHeight 0.5 gives a 300 px result; the
		// reflection is drawn from y=200, so only its top 100 rows, the faded part nearest the
		// original's bottom edge, show.
		int reflectionHeight = (int) (height * (1 + fractionHeight));
		QImage result = new QImage(width, reflectionHeight,
				QImage.Format.Format_ARGB32_Premultiplied);
		QPainter painter = new QPainter(result);
		// The white fill is the backdrop the partly transparent reflection blends onto; without it
		// the faded rows would stay transparent.
		painter.fillRect(0, 0, result.width(), result.height(),
				new QBrush(QColor.white));
		painter.drawImage(new QPoint(0, 0), image);
		painter.drawImage(new QPoint(0, height), reflection);
		painter.end();
		return result;
	}

	public static QImage mirrorImage(QImage image, MirrorStyle mirrorStyle,
			FadeStyle fadeStyle, double fractionHeight) {
		// Copying into ARGB32 premultiplied first gives the result an alpha channel, which the
		// DestinationIn fade below needs to act on.
		QImage result = new QImage(image.width(), image.height(),
				QImage.Format.Format_ARGB32_Premultiplied);
		QPainter painter = new QPainter(result);
		painter.drawImage(0, 0, image);
		painter.end();
		if (mirrorStyle != MirrorStyle.NoMirror) {
			result = result.mirrored(mirrorStyle == MirrorStyle.MirrorOverY,
					mirrorStyle == MirrorStyle.MirrorOverX);
		}

		if (fadeStyle != FadeStyle.NoFade) {
			QPointF start = new QPointF();
			QPointF end = new QPointF();
			// Fade length in pixels; e.g. height 200 and fraction 0.5 give height2 = 100, so
			// FadeDown runs from y=0 to y=100.
			int width2 = (int) (result.width() * fractionHeight);
			int height2 = (int) (result.height() * fractionHeight);
			if (fadeStyle == FadeStyle.FadeDown) {
				end.setY(height2);
			} else if (fadeStyle == FadeStyle.FadeUp) {
				start.setY(height2);
			} else if (fadeStyle == FadeStyle.FadeRight) {
				end.setX(width2);
			} else if (fadeStyle == FadeStyle.FadeLeft) {
				start.setX(width2);
			}
			QLinearGradient gradient = new QLinearGradient(start, end);
			// The strongest point keeps only 100 of 255 alpha, about 39 percent, and the gradient
			// end and everything past it are fully transparent.
			gradient.setColorAt(0, new QColor(0, 0, 0, 100));
			gradient.setColorAt(1, QColor.transparent);
			QPainter painter2 = new QPainter(result);
			// DestinationIn keeps the image colours and multiplies their alpha by the gradient's
			// alpha; beyond the gradient ends the end colours are repeated.
			painter2.setCompositionMode(QPainter.CompositionMode.CompositionMode_DestinationIn);
			painter2.fillRect(0, 0, result.width(), result.height(),
					new QBrush(gradient));
			painter2.end();
		}
		return result;
	}

	/**
	 * Builds a perspective floor reflection filling the space below where the image would sit
	 * inside size; note that rectForImage shrinks size in place to three quarters before the
	 * reflection is sized. Example: size 400x400 and a 800x400 image give size 300x300 and an
	 * image rect at y=75 of 300x150, so the reflection is 300x75.
	 */
	private QImage createReflection(QImage inputImage, QSize size) {
		if (inputImage == null)
			return null;
		// Rect for the image
		QRect imageRect = rectForImage(inputImage, size);

		// Create an image for the reflection
		QImage reflectionImage = new QImage(size.width(),
				size.height() - imageRect.height() - imageRect.y(),
				QImage.Format.Format_ARGB32_Premultiplied);
		// Zero fill makes every pixel transparent, so if mapping fails below the reflection stays
		// empty.
		reflectionImage.fill(0);
		double width = reflectionImage.width();
		double height = reflectionImage.height();

		QPainter painter = new QPainter(reflectionImage);
		painter.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform);
		painter.setRenderHint(QPainter.RenderHint.Antialiasing);

		// Save the painter state
		painter.save();

		// put together the mirror polygons
		QPolygonF srcPolygon = new QPolygonF();
		srcPolygon.add(0, 0);
		srcPolygon.add(0, inputImage.height());
		srcPolygon.add(inputImage.width(), inputImage.height());
		srcPolygon.add(inputImage.width(), 0);

		QPolygonF dstPolygon = new QPolygonF();
		// The source's top corners map to the bottom corners of the full width and its bottom
		// corners to a centred span at the top, so the image appears flipped and widening away
		// from it; imageRect.width() / 2 is integer division.
		dstPolygon.add(0, height);
		dstPolygon.add(width / 2 - imageRect.width() / 2, 0);
		dstPolygon.add(width / 2 + imageRect.width() / 2, 0);
		dstPolygon.add(width, height);

		// Map the image onto that mirror polygon
		try {
			// A failure to build or use the mapping is ignored and leaves the transparent fill.
			painter.setTransform(QTransform.quadToQuad(srcPolygon, dstPolygon));
			painter.drawImage(srcPolygon.boundingRect(), inputImage);
		} catch (IllegalArgumentException e) {
		}

		// Restoring drops the quad transform so the fade gradient is painted in plain reflection
		// coordinates.
		painter.restore();

		// Create the fade out gradient
		QLinearGradient lg = new QLinearGradient(0, 0, 0,
				reflectionImage.height());
		// Alpha is held at 0.4 down to 10 percent of the height, then falls to fully transparent
		// at 60 percent; rows below that are cleared entirely by DestinationIn.
		lg.setColorAt(0.1, QColor.fromRgbF(0, 0, 0, 0.4));
		lg.setColorAt(0.6, QColor.transparent);

		// Fade out a bit
		painter.setCompositionMode(QPainter.CompositionMode.CompositionMode_DestinationIn);

		// draw the fade on top.
		painter.fillRect(reflectionImage.rect(), new QBrush(lg));

		painter.end();

		return reflectionImage;
	}

	/**
	 * itemSize is changed in place (both sides become three quarters, in integer arithmetic) and
	 * the caller's object sees this; the image size is fitted inside it keeping aspect ratio and
	 * centred.
	 */
	private QRect rectForImage(QImage inputImage, QSize itemSize) {
		QSize imageSize = inputImage.size();
		itemSize.setHeight(itemSize.height() * 3 / 4);
		itemSize.setWidth(itemSize.width() * 3 / 4);
		imageSize.scale(itemSize, Qt.AspectRatioMode.KeepAspectRatio);
		QRect imageRect = new QRect((itemSize.width() / 2)
				- (imageSize.width() / 2), (itemSize.height() / 2)
				- (imageSize.height() / 2), imageSize.width(),
				imageSize.height());
		return imageRect;
	}

	/**
	 * Converts a black body temperature to RGB factors relative to green.
	 * 
	 * @param t
	 *        the t
	 * 
	 * @return the double[]
	 */
	public static double[] Temperature_to_RGB(final double t) {
		/*
		 * Lookup table. XYZ_to_RGB[0]: for X, [1]: for Y, [2]: for Z
		 * [0][0],[1][0],[2][0]: for r, [0][1],[1][1],[2][1]: for g,
		 * [0][2],[1][2],[2][2]: for b
		 */
		final double[][] XYZ_to_RGB = {
				{ 3.24071, -0.969258, 0.0556352 },
				{ -1.53726, 1.87599, -0.203996 },
				{ -0.498571, 0.0415557, 1.05707 },
		};
		double rgb[] = new double[3];

		// Chromaticity coordinates (x, y)
		double cc[] = new double[2];

		// Chromaticity x is a cubic in 1/t with a different set of coefficients for t up to 4000,
		// up to 7000, and above 7000 kelvin.
		if (t <= 4000) {
			cc[0] = 2.7475e8 / (t * t * t) - 0.98598e6 / (t * t) + 1.17444e3
					/ t + 0.145986;
		} else if (t <= 7000) {
			cc[0] = -4.6070e9 / (t * t * t) + 2.9678e6 / (t * t) + 0.09911e3
					/ t + 0.244063;
		} else {
			cc[0] = -2.0064e9 / (t * t * t) + 1.9018e6 / (t * t) + 0.24748e3
					/ t + 0.237040;
		}
		// y is derived from x by a fixed quadratic.
		cc[1] = -3.000 * cc[0] * cc[0] + 2.870 * cc[0] - 0.275;

		// Chromaticity coordinates (x, y, z)
		double cc3[] = new double[3];
		// Normalises to Y = 1: X = x / y and Z = (1 - x - y) / y.
		cc3[0] = cc[0] / cc[1];
		cc3[1] = 1;
		cc3[2] = (1 - cc[0] - cc[1]) / cc[1];

		// RGB
		double max_rgb = 0;
		// The table is indexed [input XYZ][output channel], so rgb[j] sums cc3[i] times column j.
		for (int j = 0; j < 3; ++j) {
			for (int i = 0; i < 3; ++i) {
				rgb[j] += cc3[i] * XYZ_to_RGB[i][j];
			}
		}
		double green = rgb[1];
		for (int i = 0; i < 3; ++i) {
			// Each entry becomes green divided by that channel, rounded to three decimals, so
			// rgb[1] comes out as 1.0 and a channel stronger than green gets a factor below 1.
			rgb[i] = Math.round(1000 * green / rgb[i]) / 1000.0;
		}

		return rgb;
	}

	/**
	 * Takes an RGB color and returns the closest Black Body temperature and
	 * tint.
	 */
	private static double[] RGB_to_Temperature(final double[] rgb) {
		// Bisects between 2000 and 12000 kelvin until the interval is at most 10 wide, which takes
		// ten evaluations of Temperature_to_RGB.
		double high = 12000, low = 2000, mid;
		double[] test = new double[3];
		double[] r = new double[2];

		mid = (high + low) / 2;
		while ((high - low) > 10) {
			// r[0] keeps the last midpoint actually tested, not the midpoint recomputed after the
			// loop.
			r[0] = mid;
			test = Temperature_to_RGB(mid);
			// Because the factors are green over channel, test[2] / test[0] equals the test
			// colour's red over blue.
			if ((test[2] / test[0]) > (rgb[2] / rgb[0])) {
				high = mid;
			} else {
				low = mid;
			}
			mid = (high + low) / 2;
		}
		// r[1] is the tested colour's second-to-first ratio divided by the input's, computed from
		// the final test.
		r[1] = (test[1] / test[0]) / (rgb[1] / rgb[0]);
		return r;
	}

	/**
	 * Rotate left.
	 * 
	 * @param path
	 *        the path
	 */
	public static void rotateLeft(String path) {
		// JPEG files are rotated by an external command given "-rotate 270" and a temporary output
		// file, instead of decoding and re-saving through Qt.
		if (path.toLowerCase().endsWith(".jpg")
				|| path.toLowerCase().endsWith(".jpeg")) {
			String newFile = ImageAPI.generateTempFilename("jpg");
			ExternalAPI.executeJpegtrans(" -rotate 270 -outfile \"" + newFile
					+ "\" \"" + path + "\"");
			File f = new File(newFile);
			// The original is replaced only when the command produced a non-empty file; otherwise
			// the file on disk stays untouched and nothing is reported.
			if (f.exists() && f.length() > 0) {
				try {
					// The original is first moved aside to path.bak, so if moving the new file in
					// throws, the original survives under that name.
					FileUtil.moveFile(path, path + ".bak");
					FileUtil.moveFile(newFile, path);
					boolean deleted = FileUtil.deleteFile(path + ".bak");
					if (!deleted) {
						System.out.println("rotateLeft: problem delete " + path
								+ ".bak");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			QImage image = ImageAPI.loadImage(path, false);
			QTransform transform = new QTransform();
			// A -90 degree rotation in Qt's y-down coordinates turns the image counter-clockwise;
			// the result is written back over the same path.
			transform.rotate(-90);
			image = image.transformed(transform);
			image.save(path);
		}
	}

	/**
	 * Rotate right.
	 * 
	 * @param path
	 *        the path
	 */
	public static void rotateRight(String path) {
		if (path.toLowerCase().endsWith(".jpg")
				|| path.toLowerCase().endsWith(".jpeg")) {
			// Same replace-via-backup flow as rotateLeft, with 90 for the external command and +90
			// in the Qt branch, turning the image clockwise.
			String newFile = ImageAPI.generateTempFilename("jpg");
			ExternalAPI.executeJpegtrans(" -rotate 90 -outfile \"" + newFile
					+ "\" \"" + path + "\"");
			File f = new File(newFile);
			if (f.exists() && f.length() > 0) {
				try {
					FileUtil.moveFile(path, path + ".bak");
					FileUtil.moveFile(newFile, path);
					boolean deleted = FileUtil.deleteFile(path + ".bak");
					if (!deleted) {
						System.out.println("rotateLeft: problem delete " + path
								+ ".bak");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			QImage image = ImageAPI.loadImage(path, false);
			QTransform transform = new QTransform();
			transform.rotate(90);
			image = image.transformed(transform);
			image.save(path);
		}
	}

	/**
	 * Scale image.
	 * 
	 * @param qImage
	 *        the q image
	 * @param width
	 *        the maximum width
	 * @param height
	 *        the maximum height
	 * 
	 * @return the q image
	 */
	protected static QImage rescale(QImage qImage, int width, int height) {
		// Only shrinks, never enlarges, and a non-positive width or height turns scaling off; e.g.
		// 4000x3000 with limits 1000x1000 becomes 1000x750.
		if ((qImage.width() > width || qImage.height() > height) && width > 0
				&& height > 0) {
			qImage = qImage.scaled(new QSize(width, height),
					Qt.AspectRatioMode.KeepAspectRatio,
					Qt.TransformationMode.SmoothTransformation);
		}
		return qImage;
	}

	/**
	 * interface that does the effects processing
	 * 
	 * @param qImage
	 *        the q image
	 * 
	 * @return the q image
	 */
	public static QImage doAll(QImage qImage, List<Processing> processingList,
			String path, BasicParameters bp) {
		// Null image, null list or empty list returns the input object unchanged.
		if (qImage == null
				|| (processingList == null || processingList.size() == 0)) {
			return qImage;
		}

		StringBuffer fcProcessingParams = new StringBuffer();

		for (Processing processing : processingList) {
			if ("watermark".equals(processing.getName())) {
				float scaleFactor = -1.0f;
				if (bp != null) {
					// With no BasicParameters the factor stays -1, which watermark and crop read
					// as "use coordinates as given".
					scaleFactor = getScaleFactor(path, qImage, bp);
				}
				qImage = watermark(qImage, processing.getParams(), scaleFactor);
			} else if ("crop".equals(processing.getName())) {
				float scaleFactor = -1.0f;
				if (bp != null) {
					scaleFactor = getScaleFactor(path, qImage, bp);
				}
				qImage = crop(qImage, processing.getParams(), scaleFactor);
			} else if ("flip".equals(processing.getName())) {
				qImage = flip(qImage, processing.getParams());
			} else if ("rotate".equals(processing.getName())) {
				qImage = rotate(qImage, processing.getParams());
			} else {
				// all to fast cpp imgeproc
				createParameters(fcProcessingParams, processing);
			}
		}

		// All collected external effects run in one call; whether the file at path has alpha
		// decides PNG or BMP temporary files.
		return doProcessing(qImage, fcProcessingParams.toString(),
				ImageAPI.hasAlphaChannel(path));
	}

	//use hmCacheScaleFactor map to improve watermarking effect speed
	private static float getScaleFactor(String path, QImage qImage,
			BasicParameters bp) {
		if (qImage == null || qImage.isNull())
			return -1.0F;

		String key = path;
		if ((bp != null) && (bp.doReduce))
			key = path + "_s=" + bp.width + "x" + bp.height;

		// On a miss the file is loaded again from disk to learn its full (or reduced) width.
		if (hmCacheScaleFactor.get(key) == null) {

			QImage qi = ImageAPI.loadImageWithNullReturn(path,
					new ConvertParams());
			// A failed load returns -1 without caching, so a later call tries again.
			if ((qi == null) || (qi.isNull()))
				return -1.0F;

			if ((bp != null) && (bp.doReduce)) {
				int width = bp.width, height = bp.height;
				if (!bp.doReduce) {
					width = -1;
					height = -1;
				}
				qi = rescale(qi, width, height);
			}
			// Example: a 4000 px wide file shown as a 1000 px image gives 4.0, which later divides
			// stored coordinates.
			float scalef = ((float) qi.width()) / ((float) qImage.width());
			hmCacheScaleFactor.put(key, new Float(scalef));
		}
		float ret = hmCacheScaleFactor.get(key).floatValue();
		return ret;
	}

	/**
	 * Matches names exactly and case-sensitively; a null list counts as not present.
	 */
	public static boolean isAlreadyInProcessingList(String processingName,
			List<Processing> processingList) {
		if (processingList == null)
			return false;
		for (Processing processing : processingList) {
			if (processingName.equals(processing.getName()))
				return true;
		}
		return false;
	}

	public static void createParameters(StringBuffer fcProcessingParams,
			Processing processing) {
		// Each known name appends " -effect <op> <args>", with multiple arguments joined by
		// colons, to the shared buffer.
		String first = " -effect ";
		if ("blackwhite".equals(processing.getName())) {
			first = first
					+ ("bw " + (String) processing.getParams().get("r") + ":"
							+ (String) processing.getParams().get("g") + ":"
							+ (String) processing.getParams().get("b"));
		} else if ("sepia".equals(processing.getName())) {
			first = first + ("sepia 20");
		} else if ("colorbrightnesscontrast".equals(processing.getName())) {
			// These values are parsed, so a missing or non-numeric brightness, contrast or gamma
			// throws NumberFormatException out through doAll.
			int brightness = Integer.valueOf(processing.getParams().get(
					"brightness"));
			int contrast = Integer.valueOf(processing.getParams()
					.get("contrast"));
			double gamma = Double.valueOf(processing.getParams().get("gamma"));
			boolean invert = "true".equals(processing.getParams().get("invert"));
			// Example: brightness 10, contrast -5, gamma "1" and invert absent give "colors
			// 10:-5:1.0:false".
			String parameter = brightness + ":" + contrast + ":" + gamma + ":"
					+ invert;
			first = first + ("colors " + parameter);
		} else if ("histogramequalization".equals(processing.getName())) {
			first = first + ("equalize null");
		} else if ("blur".equals(processing.getName())) {
			first = first + ("blur " + processing.getParams().get("window"));
		} else if ("sharpen".equals(processing.getName())) {
			first = first
					+ ("sharpen " + processing.getParams().get("window"));
		} else if ("median".equals(processing.getName())) {
			first = first + ("median " + processing.getParams().get("window"));
		} else if ("saturationequalization".equals(processing.getName())) {
			first = first + ("saturationequalize null");
		} else if ("refocus".equals(processing.getName())) {
			// Only the window comes from the parameters; the four trailing refocus values are
			// fixed.
			first = first
					+ ("refocus " + processing.getParams().get("window") + ":1.0:0.0:0.5:0.01");
		} else if ("colortemp".equals(processing.getName())) {
			first = first
					+ ("colortemp " + processing.getParams().get("temperature"));
		}
		// An unknown name leaves only the prefix, so nothing is appended.
		if (first.length() > " -effect ".length()) {
			fcProcessingParams.append(first);
		}
	}

	/**
	 * Do processing.
	 * 
	 * @param qImage
	 *        the q image
	 * @param fcProcessingParams
	 *        the effect parameters for the external tool
	 * 
	 * @return the q image
	 */
	private static QImage doProcessing(QImage qImage,
			String fcProcessingParams, boolean PNG) {
		// An empty parameter string means no external effect was requested, so no temporary files
		// are made.
		if (qImage == null || "".equals(fcProcessingParams)) {
			return qImage;
		}
		// temporary files
		String source = "", dest = "";
		// PNG keeps the alpha channel through the round trip; BMP is used otherwise.
		if (PNG) {
			source = ImageAPI.generateTempFilename("png");
			dest = ImageAPI.generateTempFilename("png");
		} else {
			source = ImageAPI.generateTempFilename("bmp");
			dest = ImageAPI.generateTempFilename("bmp");
		}
		// If the image cannot be written, the original is returned without running the tool.
		if (!qImage.save(source))
			return qImage;

		ExternalAPI.executeFastcEffect(source, dest, fcProcessingParams);
		File f = new File(dest);
		if (f.exists()) {
			QImage newQImage = new QImage(dest);
			// On success the input image is disposed, so callers must use only the returned image;
			// every failure path returns the input still usable.
			if ((newQImage != null) && (!newQImage.isNull())
					&& (newQImage.width() > 0)) {
				FileUtil.deleteFile(source);
				FileUtil.deleteFile(dest);
				qImage.dispose();
				return newQImage;
			} else {
				FileUtil.deleteFile(source);
				FileUtil.deleteFile(dest);
				return qImage;
			}
		} else {
			FileUtil.deleteFile(source);
			FileUtil.deleteFile(dest);
			return qImage;
		}
	}

	public static QImage watermark(QImage qi, HashMap<String, String> hm,
			float scaleFactor) {
		// Only the exact string "true" selects text; anything else draws an image file.
		boolean isText = "true".equals(hm.get("textorimage"));
		String imagefile = hm.get("imagefile"), text = hm.get("text");
		String transparency = hm.get("transparency");
		String placement = (String) hm.get("placement");
		String r = (String) hm.get("color_r");
		String g = (String) hm.get("color_g");
		String b = (String) hm.get("color_b");
		int ir = 0;
		int ig = 0;
		int ib = 0;
		int iPlacement = 0;
		int itrasnparency = 0;
		try {
			// Transparency is a percentage turned into alpha; e.g. 30 gives 255 * 70 / 100 = 178.
			// Parsing stops at the first bad value, so a bad transparency also leaves the colour
			// black and placement 0.
			itrasnparency = 255 * (100 - Integer.valueOf(transparency)) / 100;
			ir = Integer.valueOf(r);
			ig = Integer.valueOf(g);
			ib = Integer.valueOf(b);
			iPlacement = Integer.valueOf(placement);
		} catch (NumberFormatException e) {
		}

		// Painting goes straight onto qi, so the caller's image is changed and the same object is
		// returned.
		QPainter painter = new QPainter(qi);
		String fontString = (String) hm.get("font");
		QFont font = new QFont();
		font.fromString(fontString);
		// Font size scales with the image; e.g. 12 points on an image whose longer side is 2000 px
		// becomes 120 points.
		font.setPointSize((font.pointSize() * Math.max(qi.width(), qi.height()) / 200));
		QColor color = new QColor(ir, ig, ib, itrasnparency);
		QTextOption options = new QTextOption();
		options.setAlignment(TextPlacementWidget
				.convertValueToAligment(iPlacement));
		painter.setPen(color);
		painter.setFont(font);
		if (isText) {
			QRectF rectangle = new QRectF(0.0, 0.0, qi.width(), qi.height());
			painter.drawText(rectangle, text, options);

		} else {
			QImage fake = ImageAPI.loadImageWithNullReturn(imagefile,
					new ConvertParams());
			if (fake != null) {
				int txtWidth = fake.width(), txtHeight = fake.height();
				// A factor of -1 keeps the logo's own size; otherwise its width is divided by it,
				// e.g. 400 px with factor 4 becomes 100 px.
				if (scaleFactor != -1.0) {
					fake = fake.scaledToWidth((int) (txtWidth / scaleFactor),
							Qt.TransformationMode.SmoothTransformation);
					txtWidth = fake.width();
					txtHeight = fake.height();
				}

				// A grey image whose level equals the alpha value is set as the logo's alpha
				// channel, giving every logo pixel the same alpha and replacing any it had.
				QImage image = new QImage(txtWidth, txtHeight,
						QImage.Format.Format_ARGB32_Premultiplied);
				QPainter thePainter = new QPainter(image);
				thePainter.fillRect(image.rect(), new QColor(itrasnparency,
						itrasnparency, itrasnparency, itrasnparency));
				thePainter.end();
				fake.setAlphaChannel(image);
				QPoint point = new QPoint();
				// Example: a 1000 px high image and a 100 px logo give y = 0 for top, 900 for
				// bottom and 450 otherwise; x follows the same rule with widths.
				if (options.alignment().isSet(Qt.AlignmentFlag.AlignTop)) {
					point.setY(0);
				} else if (options.alignment()
						.isSet(Qt.AlignmentFlag.AlignBottom)) {
					point.setY(qi.height() - txtHeight);
				} else {
					point.setY((qi.height() - txtHeight) / 2);
				}
				if (options.alignment().isSet(Qt.AlignmentFlag.AlignLeft)) {
					point.setX(0);
				} else if (options.alignment().isSet(
						Qt.AlignmentFlag.AlignRight)) {
					point.setX(qi.width() - txtWidth);
				} else {
					point.setX((qi.width() - txtWidth) / 2);
				}

				painter.setCompositionMode(QPainter.CompositionMode.CompositionMode_SourceOver);
				painter.drawImage(point, fake);
			}
		}
		painter.end();
		return qi;
	}

	private static QImage crop(QImage qi, HashMap<String, String> hm,
			float scaleFactor) {
		try {
			// A missing or non-numeric x, y, w or h throws NumberFormatException, which is caught
			// so the original image comes back uncropped.
			int x = Integer.valueOf(hm.get("x"));
			int y = Integer.valueOf(hm.get("y"));
			int width = Integer.valueOf(hm.get("w"));
			int height = Integer.valueOf(hm.get("h"));
			if (scaleFactor != -1.0) {
				// Example: factor 4 turns x = 800 into 200; division results are truncated toward
				// zero.
				x = (int) (x / scaleFactor);
				y = (int) (y / scaleFactor);
				width = (int) (width / scaleFactor);
				height = (int) (height / scaleFactor);
			}
			QImage out = new QImage(new QSize(width, height),
					QImage.Format.Format_ARGB32_Premultiplied);
			QPainter p = new QPainter(out);
			// The white fill shows wherever the requested rectangle extends past the source image.
			p.fillRect(new QRect(0, 0, width, height), QColor.white);
			p.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform, true);
			p.setRenderHint(QPainter.RenderHint.TextAntialiasing, true);
			p.setRenderHint(QPainter.RenderHint.HighQualityAntialiasing, true);
			p.setRenderHint(QPainter.RenderHint.Antialiasing, true);
			p.drawImage(out.rect(), qi, new QRect(x, y, width, height));
			p.end();
			// The source is disposed after copying, so only the returned image stays valid.
			qi.dispose();
			return out;
		} catch (NumberFormatException e) {

		}
		return qi;
	}

	private static QImage flip(QImage qi, HashMap<String, String> hm) {
		// A missing key counts as false; with both false an unflipped copy is returned.
		return qi.mirrored("true".equals(hm.get("horizontal")),
				"true".equals(hm.get("vertical")));
	}

	private static QImage rotate(QImage qi, HashMap<String, String> hm) {
		// A null map, missing angle or non-numeric angle returns the input unchanged.
		if (hm != null && hm.get("angle") != null) {
			try {
				double angle = Double.valueOf(hm.get("angle"));
				QTransform transform = new QTransform();
				transform.rotate(angle);
				// The result is sized to the rotated bounding box, so angles that are not
				// multiples of 90 give a larger image than the input.
				qi = qi.transformed(transform, Qt.TransformationMode.SmoothTransformation);

				return qi;
			} catch (NumberFormatException e) {

			}
		}

		return qi;
	}

}
