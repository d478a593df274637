/*
 * Mutable holder of a conversion's outcome: a converted count, the size before, the final size and
 * an int compression factor, each stored and read through plain setters and getters, with no
 * checks and no link between them.
 */
package com.lanvevex.converter.conversion;

/**
 * This simple class containes the result of a conversion
 */
public class ConvertResult {
	private int nbConverted;
	private long finalSize;
	/**
	 * Nothing here computes this from sizeBefore and finalSize, so whoever sets the sizes must
	 * also set this to match.
	 */
	private int compressionFactor;
	private long sizeBefore;
	
	
	
	
	public int getNbConverted() {
		return nbConverted;
	}
	public void setNbConverted(int nbOks) {
		this.nbConverted = nbOks;
	}
	public long getFinalSize() {
		return finalSize;
	}
	public void setFinalSize(long finalSize) {
		this.finalSize = finalSize;
	}
	public int getCompressionFactor() {
		return compressionFactor;
	}
	public void setCompressionFactor(int i) {
		this.compressionFactor = i;
	}
	public void setSizeBefore(long sizeBefore) {
		this.sizeBefore = sizeBefore;
	}
	public long getSizeBefore() {
		return sizeBefore;
	}
	
	
}
