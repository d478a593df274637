/*
 * Serializable switch for running processing, plus a mutable list of Processing steps that starts
 * empty.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProcessingParameters implements Serializable {

	public boolean doProcessing;
	public List<Processing> lProcessings = new ArrayList<Processing>();

}
