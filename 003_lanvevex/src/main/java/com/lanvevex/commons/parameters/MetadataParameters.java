/*
 * Groups metadata edits into named string maps and turns them into a list of Processing steps, one
 * per map that has content. asProcessings checks each map in a fixed order: legal, location,
 * description, advdescription, photographer, photographerAddress, date/time, workflow. It skips
 * any map that is null or empty, so an object with every map empty yields an empty list.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MetadataParameters implements Serializable {

	private static final long serialVersionUID = -5045128924230569879L;
	
	public HashMap<String, String> legalParams = null;
	public HashMap<String, String> locationParams = null;
	public HashMap<String, String> descriptionParams = null;	
	public HashMap<String, String> advdescriptionParams = null;	
	public HashMap<String, String> photographerParams = null;	
	public HashMap<String, String> photographerAddressParams = null;	
	public HashMap<String, String> dateTimeParams = null;	
	public boolean doDates;
	public HashMap<String, String> workflowParams = null;	

	/**
	 * Each step gets index 0 and no action, so it has no icon or text. setParams stores the map
	 * itself rather than a copy, so later changes to one of these maps show through in the
	 * returned steps.
	 */
	public List<Processing> asProcessings() {
		List<Processing> ps = new ArrayList<Processing>();
		if (null != legalParams && !legalParams.isEmpty()) {
			Processing p = new Processing("legal", null, 0);
			p.setParams(legalParams);
			ps.add(p);
		}
		if (null != locationParams && !locationParams.isEmpty()) {
			Processing p = new Processing("location", null, 0);
			p.setParams(locationParams);
			ps.add(p);
		}
		if (null != descriptionParams && !descriptionParams.isEmpty()) {
			Processing p = new Processing("description", null, 0);
			p.setParams(descriptionParams);
			ps.add(p);
		}
		if (null != advdescriptionParams && !advdescriptionParams.isEmpty()) {
			Processing p = new Processing("advdescription", null, 0);
			p.setParams(advdescriptionParams);
			ps.add(p);
		}
		if (null != photographerParams && !photographerParams.isEmpty()) {
			Processing p = new Processing("photographer", null, 0);
			p.setParams(photographerParams);
			ps.add(p);
		}
		if (null != photographerAddressParams && !photographerAddressParams.isEmpty()) {
			Processing p = new Processing("photographerAddress", null, 0);
			p.setParams(photographerAddressParams);
			ps.add(p);
		}
		// Date/time values are emitted only when doDates is set; otherwise a filled dateTimeParams
		// map is left out.
		if (doDates && null != dateTimeParams && !dateTimeParams.isEmpty()) {
			Processing p = new Processing("dateTimeParams", null, 0);
			p.setParams(dateTimeParams);
			ps.add(p);
		}
		if (null != workflowParams && !workflowParams.isEmpty()) {
			Processing p = new Processing("workflow", null, 0);
			p.setParams(workflowParams);
			ps.add(p);
		}
		return ps;
	}
	
}
