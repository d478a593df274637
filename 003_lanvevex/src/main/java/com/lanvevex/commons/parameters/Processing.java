/*
 * Represents one named processing step as a string-to-string parameter map, plus an optional icon
 * and label taken from a Qt action. A step whose params hold isAnnotation=true can be turned into
 * AnnotationField objects. createLabelingFromProcessing walks a list of steps and collects, for
 * each such step, the fields built by pairing every fieldN key with its valueN key. The icon is
 * transient, so it is lost when a step is serialized and read back.
 */
package com.lanvevex.commons.parameters;

import com.lanvevex.commons.api.tagging.AnnotationField;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Processing implements Serializable {
	
	private String name;
	private transient QIcon icon;
	private String text;
	private HashMap<String, String> params;
	private int indexParam;
	// for processings around annotation
	private String annotationField;
	private boolean isAnnotation;
	
	/**
	 * Makes a new step with its own copy of the parameter map, so edits to the copy's params leave
	 * the source alone, while the icon object is shared. The source must have non-null params,
	 * since putAll rejects null.
	 */
	public static Processing clone(Processing p) {
		Processing pr = new Processing(p.name, null, p.indexParam);
		pr.text = p.text;
		pr.icon = p.icon;
		pr.params = new HashMap<String, String>();
		pr.params.putAll(p.params);
		pr.annotationField = p.annotationField;
		pr.isAnnotation = p.isAnnotation;
		return pr;
	}
	
	public Processing(String name, QAction action, int indexParam) {
		this.name = name;
		if (null != action) {
			icon = action.icon();
			text = action.text();
		}
		this.indexParam = indexParam;
		this.params = new HashMap<String, String>();
	}
	
	public int getIndexParam() {
		return indexParam;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public QIcon getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}

	public void setIcon(QIcon icon) {
		this.icon = icon;
	}
	
	/**
	 * Reads the flag from the params map, not from the isAnnotation field, and counts only the
	 * exact string "true".
	 */
	public boolean isAnnotation() {
		if (null == params) return false;
		String isAnnotation = params.get("isAnnotation");
		return "true".equals(isAnnotation);
	}

	
	public static List<AnnotationField> createLabelingFromProcessing(List<Processing> ps) {
		List<AnnotationField> ret = new ArrayList<AnnotationField>();
		for (Processing p : ps) {
			if (p.isAnnotation()) {
				for (AnnotationField af : p.annotations()) {
					ret.add(af);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Builds annotation fields from the "fieldN" / "valueN" params pairs
	 * @return the annotation fields that have a unique value
	 */
	private List<AnnotationField> annotations() {
		List<AnnotationField> ret = new ArrayList<AnnotationField>();
		if (null == params) return ret;
		// Example: field2=Author with value2=Draft yields an Author field with unique value Draft,
		// while a fieldN without a non-empty valueN adds nothing. The order follows HashMap
		// iteration and is not defined.
		for (String key : params.keySet()) {
			if (null == key) continue;
			if (key.indexOf("field") == 0) {
				// do we have unique value for this field
				String af = params.get(key);
				String index = key.substring("field".length());
				addAnnotationField(ret, af, params.get("value" + index));
			}
		}
		return ret;
		
	}
	
	private void addAnnotationField(List<AnnotationField> ret, String af, String value) {
		if (null != value && value.length() > 0) {
			AnnotationField annoField = AnnotationField.create(af);
			annoField.uniqueValue = value;
			annoField.isUniqueValue = true;
			ret.add(annoField);
		}
		
	}
}
