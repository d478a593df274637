/*
 * Holds a conversion's outcome: items converted, size before and after, and the after size as a
 * whole-number percentage of the before size, computed once in the constructor.
 */
package com.lanvevex.converter.conversion;

public class ConvertResult {
	private int nbConverted;
	private long finalSize;
	private int compressionFactor;
	private long sizeBefore;
	
	public ConvertResult(){
	}

	public ConvertResult(long sizeBefore, long finalSize, int nbConverted){
		this.nbConverted = nbConverted;
		this.finalSize = finalSize;
		this.sizeBefore = sizeBefore;
		// Using 100L keeps the product in long; e.g. 1000000 before and 500000 after gives 50, and
		// zero before gives 100 rather than dividing by zero.
		int comp;
		if(sizeBefore == 0){
			comp = 100;
		}else{
			comp = (int)((100L * finalSize)/ sizeBefore);
		}
		this.compressionFactor = comp;
	}
	
	public int getNbConverted(){
		return nbConverted;
	}
	
	public long getFinalSize(){
		return finalSize;
	}
	
	public int getCompressionFactor(){
		return compressionFactor;
	}
	
	public long getSizeBefore(){
		return sizeBefore;
	}
	
	public void setNbConverted(int nbConverted){
		this.nbConverted = nbConverted;
	}
	
	public void setFinalSize(long finalSize){
		this.finalSize = finalSize;
	}
	
	public void setCompressionFactor(int compressionFactor){
		this.compressionFactor = compressionFactor;
	}
	
	public void setSizeBefore(long sizeBefore){
		this.sizeBefore = sizeBefore;
	}
}
