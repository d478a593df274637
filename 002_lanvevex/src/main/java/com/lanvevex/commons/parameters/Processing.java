/*
 * Describes one step of a processing chain: a name, an index, the icon and text taken from a
 * QAction, and a string-to-string parameter map. The icon is transient, so it is not serialized
 * and has to be set again through setIcon after deserialization. The static
 * createLabelingFromProcessing walks a chain and visits each step whose params hold isAnnotation
 * equal to "true". It turns that step's paired fieldN and valueN entries into unique-value
 * AnnotationField objects.
 */
package com.lanvevex.commons.parameters;

import com.lanvevex.commons.api.tagging.AnnotationField;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class Processing implements Serializable {

	private int indexParam;
	private transient QIcon icon;
	private String text;
	private String name;
	private HashMap<String, String> params;
	private String annotationField;
	private boolean isAnnotation;


	public Processing(String name, QAction action, int indexParam) {
		this.name = name;
		// A null action leaves icon and text null.
		if (action != null) {
			this.icon = action.icon();
			this.text = action.text();
		}
		this.indexParam = indexParam;
		params = new HashMap<String, String>();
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
	 * Returns true if the processing contains annotation fields
	 *
	 * @return true if the processing contains annotation fields
	 */
	public boolean isAnnotation() {
		// Only the exact string "true" under the isAnnotation key counts, so a missing key, "TRUE"
		// or "yes" all give false.
		if (params == null)
			return false;
		return "true".equals(params.get("isAnnotation"));
	}

	/**
	 * Creates the annotation fields from the processing chain
	 *
	 * @param processings
	 * @return the annotation fields
	 */
	public static List<AnnotationField> createLabelingFromProcessing(List<Processing> processings) {
		List<AnnotationField> fields = new ArrayList<AnnotationField>();
		// Results are appended step by step in list order, and a null list would throw on
		// iteration.
		for (Processing processing : processings) {
			if (processing.isAnnotation())
				for (AnnotationField field : processing.annotations())
					fields.add(field);
		}
		return fields;
	}

	/**
	 * Creates the annotation fields
	 *
	 * @return the annotation fields
	 */
	private List<AnnotationField> annotations() {
		List<AnnotationField> fields = new ArrayList<AnnotationField>();
		if (params == null)
			return fields;
		// HashMap key order is unspecified, so fields from one step come back in no guaranteed
		// order.
		Set<String> keys = params.keySet();
		for (String key : keys) {
			if (key == null)
				continue;
			// Only keys that begin with "field" are used; for example, key field3 names the
			// annotation, and its value is looked up under value3.
			int x = key.indexOf("field");
			if (x != 0)
				continue;
			String name = params.get(key);
			// substring(5) strips the five-letter prefix, so a bare "field" key gives an empty
			// index and pairs with the key "value".
			String index = key.substring(5);
			String value = params.get("value" + index);

			addAnnotationField(fields, name, value);

		}
		return fields;
	}

	/**
	 * Adds the unique value
	 *
	 * @param fields
	 * @param name
	 * @param value
	 */
	private void addAnnotationField(List<AnnotationField> fields, String name, String value) {
		// Null or empty values are skipped, so a named field without a value produces no
		// annotation.
		if (value != null && value.length() > 0) {
			AnnotationField field = AnnotationField.create(name);
			field.uniqueValue = value;
			field.isUniqueValue = true;
			fields.add(field);
		}
	}
}
