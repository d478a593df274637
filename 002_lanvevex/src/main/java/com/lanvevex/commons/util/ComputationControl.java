/*
 * Process-wide set of boolean flags, reached through getInstance, that lets separate parts of the
 * program share started, stopped, overwrite-all, definitive and estimation-paused state. Every
 * flag starts false and changes only through its setter; the class never resets them itself.
 */
package com.lanvevex.commons.util;

public class ComputationControl{
	private static ComputationControl control = null;
	private boolean bConvertionStarted = false;
	private boolean bConversionStopped = false;
	private boolean isOverwriteYesToAll = false;
	private boolean definitive = false;
	private boolean isOverwriteNoToAll = false;
	private boolean isEstimationPaused = false;
	
	public static ComputationControl getInstance(){
		// The instance is created on the first call and returned by every later one.
		if (control==null) control = new ComputationControl();
		return control;
	}
	public boolean isStarted(){
		return bConvertionStarted;
	}
	
	public void setStarted(boolean started){
		this.bConvertionStarted = started;
	}
	
	public boolean isStopped(){
		return bConversionStopped;
	}
	
	public void setStopped(boolean stopped){
		this.bConversionStopped = stopped;
	}
	
	public boolean isOverwriteYesToAll(){
		return isOverwriteYesToAll;
	}
	
	/**
	 * Yes-to-all and no-to-all are separate fields: setting one leaves the other unchanged, so
	 * both can be true.
	 */
	public void setOverwriteYesToAll(boolean yesToAll){
		this.isOverwriteYesToAll = yesToAll;
	}
	public boolean isDefinitive(){
		return definitive;
	}
	
	public void setDefinitive(boolean def){
		this.definitive = def;
	}
	public boolean isOverwriteNoToAll(){
		return isOverwriteNoToAll;
	}
	
	public void setOverwriteNoToAll(boolean noToAll){
		this.isOverwriteNoToAll = noToAll;
	}
	public void setEstimationPaused(boolean estimationPaused){
		this.isEstimationPaused = estimationPaused;
	}

	public boolean isEstimationPaused() {
		return isEstimationPaused;
	}

}
