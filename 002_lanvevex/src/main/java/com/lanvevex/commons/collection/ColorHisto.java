/*
 * Builds colour histograms from QImage pixels and measures how far apart two of them are. Each
 * pixel's red, green and blue bytes are each cut to 8 levels, which gives 512 bins. The counts are
 * then divided by the number of pixels. The spatial variant splits the image into four quadrants
 * with 128 coarser bins each. add and divide let callers average several histograms.
 */
package com.lanvevex.commons.collection;

import com.trolltech.qt.gui.QImage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ColorHisto implements Serializable{

	public static final int nbBins=512;
	private Double[] colorHisto = new Double[nbBins];
	private static final long serialVersionUID = 189501206048791678L;

	public ColorHisto(){
		for (int i=0; i<nbBins; i++){
			colorHisto[i]=0.0;
		}
	}

	/**
	 * The array is kept by reference, so add and divide change the caller's array.
	 */
	public ColorHisto(Double[] colorHisto) {
		super();
		this.colorHisto = colorHisto;
	}

	 private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		    in.defaultReadObject();
	 }
	 
	 private void writeObject(ObjectOutputStream out) throws IOException {
		    out.defaultWriteObject();
	}

	public Double[] getColorHisto(){
		return colorHisto;
	}

	/**
	 * 
	 * @param ch1
	 * @param ch2
	 * @return 0 if the same, larger when more different
	 */
	public static double compareHistograms(ColorHisto ch1, ColorHisto ch2){

		Double[] histo1 = ch1.getColorHisto();
		Double[] histo2 = ch2.getColorHisto();
		double kulback = 0;


		// Sums h*ln(h/m) for both histograms, where m is their mean, so identical histograms score
		// 0. For example, h1=0.5 and h2=0 give m=0.25 and add 0.5*ln2, about 0.347. The loop
		// starts at 1, so bin 0 is not counted, and the >0 guards avoid log of zero.
		for (int i=1;i<histo1.length;i++){
			double h1=histo1[i];
			double h2=histo2[i]; 
			double me=(h1+h2)/2;
			if (h1>0) kulback+=histo1[i]*Math.log(histo1[i]/me);
			if (h2>0) kulback+=histo2[i]*Math.log(histo2[i]/me);
		}

		// Dividing by the array length (512 here) scales the sum by the bin count.
		return kulback/histo1.length;

	}
	
	/**
	 * 
	 * @param image2
	 * @return a color histo 8^3
	 * 
	 * cube color RVB, divided in 8^3, and indexed by ((B*8²) + (G*8) + R), each channel quantized to 8 levels
	 */
	public static ColorHisto computeColorHistogram(QImage image2) {

		int widthImage =  image2.width();
		int heightImage = image2.height(); 
		int rouge,vert,bleu; 
		int rgbi;
		int index;

		Double[] ColorH = new Double[nbBins];

		for (int i = 0;i<nbBins;i++)
		{
			ColorH[i] = new Double(0);
		}

		for( int i = 0; i < widthImage; i++ )
		{
			for( int j = 0; j < heightImage; j++ )
			{
				rgbi = image2.pixel(i,j);

				// The factor maps 0..255 onto 0..7 without ever reaching 8: 255 gives 7.9999992,
				// which becomes 7; 32 gives about 1.004, which becomes 1; 31 gives 0. Blue is the
				// low byte of the pixel's RGB value, green the next and red the third.
				bleu  = (int) (( rgbi & 255) * 7.9999992d / 255); 
				vert =  (int) ((( rgbi >> 8) & 255)* 7.9999992d / 255);
				rouge  = (int) ((( rgbi >> 16) & 255) * 7.9999992d / 255); 

				// Red varies fastest and blue slowest: r=7, g=0, b=1 gives 71. The factor
				// nbBins/512 is 1 while nbBins is 512.
				index = (rouge + 8* vert + 8 * 8 * bleu)*nbBins/512;

				ColorH[index] ++;
			}   
		}

		for (int i = 0;i<nbBins;i++)
		{
			// A zero-sized image divides 0 by 0, so every bin becomes NaN.
			ColorH[i] = ColorH[i]/(widthImage*heightImage);
		}
		return new ColorHisto(ColorH);
	}

	public static ColorHisto computeSpatialColorHistogram(QImage image2) {

		// Integer halving drops the last column or row when a side is odd: a width of 101 gives
		// 50, so x covers only 0..99.
		int widthQuad =  image2.width()/2;
		int heightQuad = image2.height()/2;
		int numberQuadrant = 2;
		int binsPerQuadrant = nbBins/(numberQuadrant*numberQuadrant);
		int rouge,vert,bleu; 
		int rgbi;
		int index;
		int quadrant = 0;

		Double[] ColorSQ = new Double[binsPerQuadrant*4];

		for (int i = 0;i<ColorSQ.length;i++)
		{
			ColorSQ[i] = new Double(0);
		}


		//on traite les 4 quadrants
		for (int q = 0; q<numberQuadrant; q++){
			for(int q2 = 0; q2<numberQuadrant;q2++){

				for( int x = 0+q*widthQuad; x < (q+1)*widthQuad; x++ )
				{
					for( int y = 0+q2*heightQuad; y < (q2+1)*heightQuad; y++ )
					{

						rgbi = image2.pixel(x,y);

						bleu  = (int) (( rgbi & 255) * 7.9999992d / 255); 
						vert =  (int) ((( rgbi >> 8) & 255)* 7.9999992d / 255);
						rouge  = (int) ((( rgbi >> 16) & 255) * 7.9999992d / 255); 

						// The 0..511 colour index is scaled to 0..127, merging four neighbouring
						// bins: index 71 gives 9088/512, which is 17. The quadrant offset then
						// adds 128 per block. Quadrants run left-top, left-bottom, right-top,
						// right-bottom, because the outer loop picks the x half.
						index = (rouge + 8* vert + 8 * 8 * bleu)*binsPerQuadrant/512+ quadrant*binsPerQuadrant;



						ColorSQ[index] ++;
					}   
				}
				quadrant++;
			}
		}

		for (int i = 0;i<4*binsPerQuadrant;i++)
		{
			// Each quadrant is divided by its own pixel count, so each 128-bin block sums to 1 and
			// the whole array sums to 4.
			ColorSQ[i] = ColorSQ[i]/(widthQuad*heightQuad);
		}

		return new ColorHisto(ColorSQ);
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<colorHisto.length;i++)
		{
			sb.append(colorHisto[i]);
			// Values are joined with HTML line breaks for display.
			if (i<colorHisto.length-1)sb.append("<br>");
		}
		return sb.toString();
	}

	/**
	 * Works bin by bin over nbBins entries, so the other histogram must have at least 512 values.
	 */
	public void add(ColorHisto chTmp) {
		Double[] otherHisto = chTmp.getColorHisto();

		for (int i = 0;i<nbBins;i++)
		{
			this.colorHisto[i]+=otherHisto[i]; 
		}
	}

	public void divide(Double w) {
		for (int i = 0;i<nbBins;i++)
		{
			this.colorHisto[i]/=w; 
		}
	}
}
