/*
 * A serializable holder with two boolean switches, doTagging and doEraseIfEmpty, and a list of
 * AnnotationField entries; it has no behaviour of its own.
 */
package com.lanvevex.commons.parameters;

import com.lanvevex.commons.api.tagging.AnnotationField;

import java.io.Serializable;
import java.util.List;

public class TaggingParameters  implements Serializable{
	private static final long serialVersionUID = -6358796211015479030L;
	
	public boolean doTagging;
	public List<AnnotationField> lFields;
	public boolean doEraseIfEmpty;
}
