/*
 * Builds descriptions of metadata fields shown in a user interface and writes their values into
 * one image file. create maps a field name to a display group, a control type and parallel lists
 * of group ids and keys, each pair naming one metadata tag the field is stored in. perform walks a
 * list of such fields, takes each field's value (shared by all images, or looked up by image
 * path), and turns every group/key pair into a "-group:key=value" argument. The image path goes
 * last and the whole list is handed to ExternalAPI.executeExifTool, whose status is returned.
 */
package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.api.ExternalAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This class creates the metadata for standard fields of the user interface.
 * </p>
 * 
 * An Exiftool command is composed by one ore more "groups" that are categories such as:
 * EXIF, XMP, IPTC.
 * 
 * Each group contains one or more "key" such as : Title, Keyword 
 */
public class AnnotationField implements Serializable{

	private static final long serialVersionUID = 2995794931067810184L;

	/**
	 * Kind of control the user interface uses to edit the field; create only sets LineText,
	 * AreaText, List, Rating and Date.
	 */
	public static enum Type{LineText, AreaText, List, Rating, Date, GPS, ReadOnly}
	
	/** Control type in the user interface */
	public Type type;	
	
	/** Group Name to be displayed in the user interface */
	public String group;
	
	/** Field Name to be displayed in the user interface */	
	public String fieldname;
	
	/** Keys <br> groupid.size()=key.size() */
	public List<String> key;
	
	/** Group Id for keys <br> groupid.size()=key.size() */
	public List<String> groupid;

	/** isUniqueValue = <b>true</b> if set command has the following syntax : <br>
	 * -group:key=uniqueValue path1 path2 path3 
	 */
	public boolean isUniqueValue;
	
	/** All the value for the field set to the same value */
	public String uniqueValue;

	/** map <path, valueToSet> */
	public Map<String, String> multipleValues;
	
	
	/**
	 * Create the field meta data for a field name.
	 * 
	 * @param fieldname name of the field
	 * 
	 * @return the field with its group, control type and group/key pairs
	 */
	public static AnnotationField create(String fieldname) {
		
		AnnotationField f = new AnnotationField();	
		
		// The requested name is stored first; the "Photographer.*" branches then replace it with a
		// shorter display name, while all other branches keep it.
		f.fieldname = fieldname;
		
		// The two lists are filled in step, so index i of groupid and index i of key together name
		// one tag; perform depends on both having the same size.
		List<String> groupid = new ArrayList<String>();
		List<String> key = new ArrayList<String>();
		
		// A name that matches no branch falls through with group and type left null and both lists
		// empty, so perform writes no tag for that field.
		if("Comment".equals(fieldname)){
			f.group = "Comment"; f.type = Type.LineText;
			groupid.add("EXIF"); key.add("User Comment");
			groupid.add("EXIF"); key.add("XP Comment");
			groupid.add("XMP"); key.add("User Comment");
			groupid.add("File"); key.add("Comment");
		}
		else if("Title".equals(fieldname)){
			f.group = "Description"; f.type = Type.LineText; 
			groupid.add("EXIF"); key.add("XP Title");
			groupid.add("IPTC"); key.add("Object Name");
			groupid.add("XMP"); key.add("Title");	
		}
		else if("Description".equals(fieldname)){
			f.group = "Description"; f.type = Type.AreaText; 
			groupid.add("IPTC"); key.add("Caption-Abstract");
			groupid.add("XMP"); key.add("Description");
			groupid.add("EXIF"); key.add("Image Description");
		}
		else if("Keywords".equals(fieldname)){
			f.group = "Advanced Description"; f.type = Type.List; 
			groupid.add("IPTC"); key.add("Keywords");
			groupid.add("XMP"); key.add("Keywords");
		}
		else if("Event".equals(fieldname)){
			f.group = "Advanced Description"; f.type = Type.List; 
			groupid.add("XMP"); key.add("Event");
		}
		else if("People".equals(fieldname)){
			f.group = "Advanced Description"; f.type = Type.List; 
			groupid.add("XMP"); key.add("People");
		}
		else if("Rating".equals(fieldname)){
			f.group = "Description";	f.type = Type.Rating;
			// Rating is written to two tags: the raw value to Rating, and the same value times 25
			// to RatingPercent inside perform.
			groupid.add("XMP"); key.add("Rating");	
			groupid.add("XMP"); key.add("RatingPercent");
		}
		else if("Location".equals(fieldname)){
			f.group = "Location";
			f.type = Type.LineText;
			groupid.add("IPTC"); key.add("Sub-location");
			groupid.add("XMP"); key.add("Location");
		}
		else if("City".equals(fieldname)){
			f.group = "Location";
			f.type = Type.LineText;
			groupid.add("IPTC"); key.add("City");
			groupid.add("XMP"); key.add("City");
		}
		else if("State/Region".equals(fieldname)){
			f.group = "Location";
			f.type = Type.LineText;
			groupid.add("IPTC"); key.add("Province-State");
			groupid.add("XMP"); key.add("State");
		}
		else if("Country".equals(fieldname)){
			f.group = "Location";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Country");
		}
		else if("Photographer.Title".equals(fieldname)){
			// Photographer names carry a prefix to tell them apart from fields such as Title or
			// City; the shown name drops it, and the group tells them apart instead.
			f.fieldname = "Title";
			f.group = "Photographer"; f.type = Type.LineText; 
			groupid.add("IPTC"); key.add("By-line Title");
			groupid.add("XMP"); key.add("Authors Position");
		}
		else if("Photographer.Name".equals(fieldname)){
			f.fieldname = "Name";
			f.group = "Photographer"; f.type = Type.LineText; 
			groupid.add("IPTC"); key.add("By-line");
			groupid.add("XMP"); key.add("Creator");		
			groupid.add("EXIF"); key.add("XP Author");
		}
		else if("Photographer.Email".equals(fieldname)){
			f.fieldname = "Email";
			f.group = "Photographer";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Creator Work Email");
		}
		else if("Photographer.Phone".equals(fieldname)){
			f.fieldname = "Phone";
			f.group = "Photographer";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Creator Work Phone");
		}
		else if("Photographer.Street".equals(fieldname)){
			f.fieldname = "Street Address";
			f.group = "Photographer Address";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Creator Address");
		}
		else if("Photographer.City".equals(fieldname)){
			f.fieldname = "City";
			f.group = "Photographer Address";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Creator City");
		}
		else if("Photographer.State".equals(fieldname)){
			f.fieldname = "State/Region";
			f.group = "Photographer Address";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Creator Region");
		}
		else if("Photographer.ZipCode".equals(fieldname)){
			f.fieldname = "Post/Zip Code";
			f.group = "Photographer Address";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Creator Postal Code");
		}
		else if("Photographer.Country".equals(fieldname)){
			f.fieldname = "Country";
			f.group = "Photographer Address";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Creator Country");
		}
		else if("Photographer.URL".equals(fieldname)){
			f.fieldname = "URL";
			f.group = "Photographer";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Creator Work URL");
		}
		else if ("Date Created".equals(fieldname)) {
			f.group = "Date/Time";
			f.type = Type.Date;					
			groupid.add("XMP"); key.add("Create Date");
			groupid.add("IPTC"); key.add("Date Created");
			groupid.add("EXIF"); key.add("DateTimeOriginal");
		} 
		else if ("Date Modified".equals(fieldname)) {
			f.group = "Date/Time";
			f.type = Type.Date;
			// Date Modified writes a single argument under the AllDates key instead of listing
			// separate date tags.
			groupid.add("XMP"); key.add("AllDates");
		}
		else if("Credit".equals(fieldname)){
			f.group = "Legal";
			f.type = Type.LineText;
			groupid.add("IPTC"); key.add("Credit");
		}
		else if("Usage Terms".equals(fieldname)){
			f.group = "Legal";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Usage Terms");
		}		
		else if("Instructions".equals(fieldname)){
			f.group = "Legal";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Instructions");
		}
		else if("Copyright".equals(fieldname)){
			f.group = "Legal";
			f.type = Type.LineText;
			groupid.add("IPTC"); key.add("Copyright Notice");
			groupid.add("XMP"); key.add("Rights");
			groupid.add("EXIF"); key.add("Copyright");
		}
		else if("Urgency".equals(fieldname)){
			f.group = "Workflow";
			f.type = Type.LineText;
			groupid.add("IPTC"); key.add("Urgency");
		}
		else if("Status".equals(fieldname)){
			f.group = "Workflow";
			f.type = Type.LineText;
			groupid.add("IPTC"); key.add("Edit Status");
			groupid.add("XMP"); key.add("Status");
		}
		else if("Scene".equals(fieldname)){
			f.group = "Category";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Scene");
		}		
		else if("Category".equals(fieldname)){
			f.group = "Category";
			f.type = Type.LineText;
			groupid.add("IPTC"); key.add("Category");
		}
		else if("Intellectual Genre".equals(fieldname)){
			f.group = "Category";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Intellectual Genre");
		}
		else if("Supplemental Categories".equals(fieldname)){
			f.group = "Category";
			f.type = Type.LineText;
			groupid.add("IPTC"); key.add("Supplemental Categories");
		}
		else if("Resolution".equals(fieldname)){
			f.group = "Description";
			f.type = Type.LineText;
			// One resolution value goes to four tags, the X and Y resolution in both the jfif and
			// EXIF groups.
			groupid.add("jfif"); key.add("Xresolution");
			groupid.add("jfif"); key.add("Yresolution");
			groupid.add("EXIF"); key.add("Xresolution");
			groupid.add("EXIF"); key.add("Yresolution");
		}
		else if("CreatorTool".equals(fieldname)){
			f.group = "CreatorTool";
			f.type = Type.LineText;
			groupid.add("XMP"); key.add("Creator Tool");
		}		
		
		f.key = key;
		f.groupid = groupid;		
		
		return f;
		
	}

	/**
	 * Returns the status from ExternalAPI.executeExifTool; a field with isUniqueValue false must
	 * have an entry for imgPath in multipleValues, because its value is trimmed with no null
	 * check.
	 */
	public static int perform(List<AnnotationField> fields, String imgPath, boolean tagEvenIfNull) {
		
		List<String> args = new ArrayList<String>();
		
		// This flag is always the first argument, ahead of every tag argument and the image path.
		args.add("-overwrite_original");
				
		for(AnnotationField field : fields){
			
			// Uses groupid's size for both lists, so key must hold at least as many entries as
			// groupid.
			for(int i=0; i < field.groupid.size(); i++){
				
				String groupid = field.groupid.get(i).trim();
				// Spaces are removed so a display key becomes a tag name, e.g. "User Comment"
				// becomes "UserComment" and "Creator Work Email" becomes "CreatorWorkEmail".
				String key = field.key.get(i).trim().replaceAll(" ", "");
				
				String value;

				// A shared value applies to every image; otherwise the value is taken from the
				// per-path map for this image.
				if(field.isUniqueValue) {
					value = field.uniqueValue;
				}
				else {
					value = field.multipleValues.get(imgPath);
				}
				
				value = value.trim();				

				// An empty value after trimming is skipped unless tagEvenIfNull is set, in which
				// case "-group:key=" is still added with nothing after the equals sign.
				if(value.length()<=0 && !tagEvenIfNull)
					continue;

				if("RatingPercent".equals(key)){
					// The rating is scaled to a percentage, e.g. "3" becomes 75 and "4" becomes
					// 100; a value that is not an integer makes Integer.valueOf throw
					// NumberFormatException.
					int v = 25 * Integer.valueOf(value);					
					value="" + v;
				}		
				if("DateCreated".equals(key)){
					// Only the first ten characters of the created date are written; a value
					// shorter than ten characters makes substring throw
					// StringIndexOutOfBoundsException.
					value = value.substring(0, 10);
				}

				args.add("-"  + groupid + ":" + key + "=" + value);
			}			
		}
		
		// The image path is added after all tag arguments, so every argument built above applies
		// to this one file.
		args.add(imgPath);

		int status = ExternalAPI.executeExifTool(args);
		
		return status;
	}

	public static AnnotationField creatorTool() {
		return null;
	}
	
}
