/*
 * Builds a description of one metadata field and turns a list of such fields into one argument
 * list for ExternalAPI.executeExifTool, run against a single file. create fills in the group, the
 * type and the paired group-id and tag-key lists from a fixed set of field names. The caller then
 * supplies the value, either uniqueValue with isUniqueValue true or a per-file entry in
 * multipleValues, before passing the fields to perform. perform walks groupid and key by the same
 * index, so the two lists must stay the same length.
 */
package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.api.ExternalAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnnotationField implements Serializable {

	public String fieldname;
	public String group;
	public Type type;
	/**
	 * Parallel to key: entry i names the group for tag entry i, and create always appends to both
	 * lists in pairs.
	 */
	public List<String> groupid;
	public List<String> key;
	/**
	 * Selects the value source in perform: uniqueValue for every file, otherwise the entry in
	 * multipleValues for the file path.
	 */
	public boolean isUniqueValue;
	public String uniqueValue;
	/**
	 * Keyed by file path; it needs an entry for each path given to perform, because the looked-up
	 * value is trimmed without a null check.
	 */
	public Map<String, String> multipleValues;

	private static final long serialVersionUID = 2995794931067810184L;

	public enum Type {
		LineText, AreaText, List, Rating, Date, GPS, ReadOnly;
	}

	/**
	 * Matches fieldname exactly and case-sensitively; an unmatched name leaves group and type null
	 * and both lists empty, so perform emits nothing for it. For example, "Title" yields the pairs
	 * EXIF/XP Title, IPTC/Object Name and XMP/Title.
	 */
	public static AnnotationField create(String fieldname) {
		AnnotationField field = new AnnotationField();
		field.fieldname = fieldname;
		List<String> groupid = new ArrayList<String>();
		List<String> key = new ArrayList<String>();

		if ("Comment".equals(fieldname)) {
			field.group = "Comment";
			field.type = Type.LineText;
			groupid.add("EXIF");
			key.add("User Comment");
			groupid.add("EXIF");
			key.add("XP Comment");
			groupid.add("XMP");
			key.add("User Comment");
			groupid.add("File");
			key.add("Comment");

		} else if ("Title".equals(fieldname)) {
			field.group = "Description";
			field.type = Type.LineText;
			groupid.add("EXIF");
			key.add("XP Title");
			groupid.add("IPTC");
			key.add("Object Name");
			groupid.add("XMP");
			key.add("Title");
		} else if ("Description".equals(fieldname)) {
			field.group = "Description";
			field.type = Type.AreaText;
			groupid.add("IPTC");
			key.add("Caption-Abstract");
			groupid.add("XMP");
			key.add("Description");
			groupid.add("EXIF");
			key.add("Image Description");
		} else if ("Keywords".equals(fieldname)) {
			field.group = "Advanced Description";
			field.type = Type.List;
			groupid.add("IPTC");
			key.add("Keywords");
			groupid.add("XMP");
			key.add("Subject");

		} else if ("Event".equals(fieldname)) {
			field.group = "Advanced Description";
			field.type = Type.List;
			groupid.add("XMP");
			key.add("Event");
		} else if ("People".equals(fieldname)) {
			field.group = "Advanced Description";
			field.type = Type.List;
			groupid.add("XMP");
			key.add("People");

		} else if ("Rating".equals(fieldname)) {
			// One rating value feeds both tags; perform scales the value only for the
			// RatingPercent key.
			field.group = "Description";
			field.type = Type.Rating;
			groupid.add("XMP");
			key.add("Rating");
			groupid.add("XMP");
			key.add("RatingPercent");

		} else if ("Location".equals(fieldname)) {
			field.group = "Location";
			field.type = Type.LineText;
			groupid.add("IPTC");
			key.add("Sub-location");
			groupid.add("XMP");
			key.add("Location");

		} else if ("City".equals(fieldname)) {
			field.group = "Location";
			field.type = Type.LineText;
			groupid.add("IPTC");
			key.add("City");
			groupid.add("XMP");
			key.add("City");
		} else if ("State/Region".equals(fieldname)) {
			field.group = "Location";
			field.type = Type.LineText;
			groupid.add("IPTC");
			key.add("Province-State");
			groupid.add("XMP");
			key.add("State");
		}
		else if ("Country".equals(fieldname)) {
			field.group = "Location";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Country");
		}
		else if ("Photographer.Title".equals(fieldname)) {
			// The dotted Photographer names are replaced by a short label, so after create the
			// fieldname no longer equals the argument, e.g. "Photographer.Title" becomes "Title"
			// in group Photographer.
			field.fieldname = "Title";
			field.group = "Photographer";
			field.type = Type.LineText;
			groupid.add("IPTC");
			key.add("By-line Title");
			groupid.add("XMP");
			key.add("Authors Position");
		} else if ("Photographer.Name".equals(fieldname)) {
			field.fieldname = "Name";
			field.group = "Photographer";
			field.type = Type.LineText;
			groupid.add("IPTC");
			key.add("By-line");
			groupid.add("XMP");
			key.add("Creator");
			groupid.add("EXIF");
			key.add("XP Author");
		}
		else if ("Photographer.Email".equals(fieldname)) {
			field.fieldname = "Email";
			field.group = "Photographer";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Creator Work Email");
		} else if ("Photographer.Phone".equals(fieldname)) {
			field.fieldname = "Phone";
			field.group = "Photographer";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Creator Work Phone");
		}
		else if ("Photographer.Street".equals(fieldname)) {
			field.fieldname = "Street Address";
			field.group = "Photographer Address";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Creator Address");
		} else if ("Photographer.City".equals(fieldname)) {
			field.fieldname = "City";
			field.group = "Photographer Address";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Creator City");
		} else if ("Photographer.State".equals(fieldname)) {
			field.fieldname = "State/Region";
			field.group = "Photographer Address";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Creator Region");
		} else if ("Photographer.ZipCode".equals(fieldname)) {
			field.fieldname = "Post/Zip Code";
			field.group = "Photographer Address";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Creator Postal Code");
		} else if ("Photographer.Country".equals(fieldname)) {
			field.fieldname = "Country";
			field.group = "Photographer Address";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Creator Country");
		}
		else if ("Photographer.URL".equals(fieldname)) {
			field.fieldname = "URL";
			field.group = "Photographer";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Creator Work URL");
		}
		else if ("Date Created".equals(fieldname)) {
			field.group = "Date/Time";
			field.type = Type.Date;
			groupid.add("XMP");
			key.add("Create Date");
			groupid.add("IPTC");
			key.add("Date Created");
			groupid.add("EXIF");
			key.add("Date/Time Original");
		} else if ("Date Modified".equals(fieldname)) {
			field.group = "Date/Time";
			field.type = Type.Date;
			groupid.add("XMP");
			key.add("Date/Time Modified");
		} else if ("Credit".equals(fieldname)) {
			field.group = "Legal";
			field.type = Type.LineText;
			groupid.add("IPTC");
			key.add("Credit");
		} else if ("Usage Terms".equals(fieldname)) {
			field.group = "Legal";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Usage Terms");
		} else if ("Instructions".equals(fieldname)) {
			field.group = "Legal";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Instructions");
		} else if ("Copyright".equals(fieldname)) {
			field.group = "Legal";
			field.type = Type.LineText;
			groupid.add("IPTC");
			key.add("Copyright Notice");
			groupid.add("XMP");
			key.add("Rights");
			groupid.add("EXIF");
			key.add("Copyright");
		} else if ("Urgency".equals(fieldname)) {
			field.group = "Workflow";
			field.type = Type.LineText;
			groupid.add("IPTC");
			key.add("Urgency");
		} else if ("Status".equals(fieldname)) {
			field.group = "Workflow";
			field.type = Type.LineText;
			groupid.add("IPTC");
			key.add("Edit Status");
			groupid.add("XMP");
			key.add("Status");
		} else if ("Scene".equals(fieldname)) {
			field.group = "Category";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Scene");
		} else if ("Category".equals(fieldname)) {
			field.group = "Category";
			field.type = Type.LineText;
			groupid.add("IPTC");
			key.add("Category");
		} else if ("Intellectual Genre".equals(fieldname)) {
			field.group = "Category";
			field.type = Type.LineText;
			groupid.add("XMP");
			key.add("Intellectual Genre");
		} else if ("Supplemental Categories".equals(fieldname)) {
			field.group = "Category";
			field.type = Type.LineText;
			groupid.add("IPTC");
			key.add("Supplemental Categories");

		}
		else if ("Resolution".equals(fieldname)) {
			field.group = "Description";
			field.type = Type.LineText;
			// The same value goes to the X and Y resolution tags in both the jfif and EXIF groups,
			// four assignments in all.
			groupid.add("jfif");
			key.add("Xresolution");
			groupid.add("jfif");
			key.add("Yresolution");
			groupid.add("EXIF");
			key.add("Xresolution");
			groupid.add("EXIF");
			key.add("Yresolution");
		}
		// The lists are assigned even when empty, so perform's loop runs zero times rather than
		// meeting a null list.
		field.key = key;
		field.groupid = groupid;
		return field;
	}

	/**
	 * Collects every assignment for every field into one command for the single file filepath and
	 * returns the int from ExternalAPI.executeExifTool unchanged. writeBlank decides whether empty
	 * values are still emitted as empty assignments.
	 */
	public static int perform(List<AnnotationField> fields, String filepath, boolean writeBlank) {
		List<String> cmd = new ArrayList<String>();
		// The option is added first, so it precedes all tag assignments and the trailing file
		// path.
		cmd.add("-overwrite_original");
		for (AnnotationField field : fields) {
			for (int i = 0; i < field.groupid.size(); i++) {
				String groupId = field.groupid.get(i).trim();
				// Spaces are stripped from the key but not from the group id, e.g. "XP Comment"
				// becomes "XPComment".
				String key = field.key.get(i).trim().replaceAll(" ", "");
				// The value does not depend on i, so every pair of a field receives the same
				// value.
				String value = (field.isUniqueValue) ? field.uniqueValue : field.multipleValues.get(filepath);
				value = value.trim();
				// Equivalent to a non-empty value or writeBlank being true.
				if (value.length() > 0 || (value.length() == 0 && writeBlank)) {
					if ("RatingPercent".equals(key)) {
						// The value must parse as an integer, so a blank value written because
						// writeBlank is true makes Integer.valueOf throw NumberFormatException
						// here. For example, a rating of 3 becomes 75 and 4 becomes 100.
						int n = Integer.valueOf(value);
						n *= 25;
						value = "" + n;
					}
					// Produces arguments such as "-XMP:Rating=4" or "-EXIF:XPTitle=Sunset".
					cmd.add("-" + groupId + ":" + key + "=" + value);
				}
			}
		}
		// The file path goes last, after every option and assignment.
		cmd.add(filepath);
		return ExternalAPI.executeExifTool(cmd);
	}

}
