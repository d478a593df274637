/*
 * Maintains XMP sidecar files next to media files by plain text splicing rather than XML parsing.
 * writeToExternXmp makes sure a sidecar exists, from exiftool's export or from an empty template.
 * Each update method then reads the sidecar, rewrites one tag through updateTag and saves it. That
 * order matters, because updateTag expects an rdf:RDF block to splice into. divideContainer adds
 * the requested rdf:Description block if needed and splits the text into three parts; only the
 * middle one is changed. Only the xmp container has its tags edited; the dc and Iptc4xmpCore
 * branches leave the middle part as it is.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

public class XMPAPI
{
	/**
	 * Fallback sidecar content written when exiftool cannot export, already holding an
	 * Iptc4xmpCore block and an xmp block.
	 */
	private static final String XMP_EMPTY_TEMPLATE = 
		"<?xpacket begin='\ufeff' id='W5M0MpCehiHzreSzNTczkc9d'?>\n" +
		"<x:xmpmeta xmlns:x='adobe:ns:meta/' x:xmptk='Image::ExifTool 6.97'>\n" +
		"<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>\n" +
		"\n" +
		" <rdf:Description rdf:about='' xmlns:Iptc4xmpCore='http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/'>\n" +
		"</rdf:Description>" +
		" <rdf:Description rdf:about=''  xmlns:xmp='http://ns.adobe.com/xap/1.0/'>\n" +
		" </rdf:Description>\n" +
		"</rdf:RDF>\n" +
		"</x:xmpmeta>\n" +
		"<?xpacket end='w'?>";
		
	/**
	 * Empty blocks are inserted before the first </rdf:RDF>. The matching namespace declarations
	 * serve as markers, both to detect a block and to find where it starts.
	 */
	private static final String strEmptyXmpTagContainer = 
		"<rdf:Description rdf:about=''\n" +
		"xmlns:xmp='http://ns.adobe.com/xap/1.0/'>\n" +
		"</rdf:Description>";
	private static final String strBeginningXmpTags = 
		"xmlns:xmp='http://ns.adobe.com/xap/1.0/'";
	private static final String strEmptyIptc4xmpcoreContainer =
		"<rdf:Description rdf:about=''\n \t " +
		" xmlns:Iptc4xmpCore='http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/'>\n\t\t " +
		"</rdf:Description>";
	private static final String strBeginningIptc4xmpcoreTags = 
		"xmlns:Iptc4xmpCore='http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/'";
	private static final String strEmptyDcTagContainer =
		"\t <rdf:Description rdf:about=''\n\t\t " +
		" xmlns:dc='http://purl.org/dc/elements/1.1/'>\n\t\t " +
		"</rdf:Description>";
	private static final String strBeginningDcTags = 
		"xmlns:dc='http://purl.org/dc/elements/1.1/'";
	
	/**
	 * Creates external xmp file (sidecar) if does not exists yet.
	 * 
	 * @param absPath
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public static void writeToExternXmp(String absPath) throws FileNotFoundException, IOException
	{
		int ret;
		String xmp = FileUtil.getXmp(absPath);
		String path = FileUtil.getPath(xmp);
		File parentPath = new File(path);
		if (!parentPath.exists())
			parentPath.mkdir();
		if (!(new File(xmp)).exists())
		{
			// write xmp
			ret = ExternalAPI.executeExifTool("\"" + absPath + "\" -o \"" + xmp + "\" -all>xmp:all");
			if (ret == 0)
				return;
			
			TextUtil.saveTextFile(
					XMP_EMPTY_TEMPLATE, 
					xmp);
		}
	}
		
	/**
	 * Appends the empty block for the container just before the first </rdf:RDF> when its
	 * namespace marker is absent; otherwise the text is returned as is.
	 */
	private static String ensureExistenceContainer(String xmpText, AnnotationContainer container)
	{
		String r;
		if (AnnotationContainer.xmp.equals(container))
		{
			if (xmpText.indexOf(strBeginningXmpTags) == -1)
			{
				r = strEmptyXmpTagContainer + "\n</rdf:RDF>";
				xmpText = xmpText.replaceFirst("</rdf:RDF>", r);
			}
		}
		else if (AnnotationContainer.dc.equals(container))
		{
			if (xmpText.indexOf(strBeginningDcTags) == -1)
			{
				r = strEmptyDcTagContainer + "\n</rdf:RDF>";
				xmpText = xmpText.replaceFirst("</rdf:RDF>", r);
			}
		}
		else if (AnnotationContainer.Iptc4xmpcore.equals(container))
		{
			if (xmpText.indexOf(strBeginningIptc4xmpcoreTags) == -1)
			{
				r = strEmptyIptc4xmpcoreContainer + "\n</rdf:RDF>";
				xmpText = xmpText.replaceFirst("</rdf:RDF>", r);
			}
		}
		return xmpText;
	}

	/**
	 * First ensures existence. Begins with index, so number of elements = 3.
	 *  
	 * @param xmpText
	 * @param container
	 * @return
	 */
	private static List<String> divideContainer(String xmpText, AnnotationContainer container)
	{
		// ensure existence
		xmpText = ensureExistenceContainer(xmpText, container);
		
		// divide
		int start = -1, end = -1;
		int tagStart, tagEndStart;
		List<String> result = new ArrayList<String>();
		
		if (AnnotationContainer.xmp.equals(container))
			start = xmpText.indexOf(strBeginningXmpTags);
		else if (AnnotationContainer.dc.equals(container))
			start = xmpText.indexOf(strBeginningDcTags);
		else if (AnnotationContainer.Iptc4xmpcore.equals(container))
			start = xmpText.indexOf(strBeginningIptc4xmpcoreTags);
		
		tagStart = xmpText.indexOf(">", start);
		tagStart = tagStart + 1;
		tagEndStart = xmpText.indexOf("</rdf:Description>", tagStart);
		end = tagEndStart + "</rdf:Description>".length();
		
		result.add(xmpText.substring(0, tagStart)); // part 0
		result.add(xmpText.substring(tagStart, end)); // part 1
		result.add(xmpText.substring(end)); // part 2
		
		return result;
	}
	
	
	/**
	 * Updates a tag. Only the xmp container is handled.
	 * 
	 * @param xmpText
	 * @param tag
	 * @param value
	 * @param container 
	 * @return
	 */
	private static String updateTag(String xmpText, String tag, String value, AnnotationContainer container)
	{
		List<String> containerCouple = divideContainer(xmpText, container);
		String containerValue = containerCouple.get(1);
		
		String strBeg, strEnd, strBoth;
		
		if (AnnotationContainer.xmp.equals(container))
		{ 

			strBeg = "<xmp:" + tag + ">";
			strEnd = "</xmp:" + tag + ">";
			strBoth = strBeg + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + strEnd;
				
			// remove an existing tag before appending the new one
			int idx = containerValue.indexOf(strBeg);
			if (idx >= 0)
			{
				int idxf = containerValue.indexOf(strEnd);
				if (idxf >= 0)
				{
					String part2 = containerValue.substring(idxf + strEnd.length() + 1);
					String part1 = containerValue.substring(0, idx);
					containerValue = part1 + part2;
				}

			}
			containerValue = containerValue.replaceFirst(
					"</rdf:Description>", Matcher.quoteReplacement(strBoth + "\n</rdf:Description>")
			);
		}
		else if (AnnotationContainer.dc.equals(container))
		{
		}
		else if (AnnotationContainer.Iptc4xmpcore.equals(container))
		{
			
		}
			
		containerCouple.set(1, containerValue);
		
		return containerCouple.get(0) + containerCouple.get(1) + containerCouple.get(2);
	}
	
	
	/**
	 * Stores the rating as its decimal text in xmp:Rating; returns false when reading or writing
	 * the sidecar fails.
	 */
	public static boolean updateRating(String absPath, int value)
	{
		String xmpPath = FileUtil.getXmp(absPath);
		try
		{
			writeToExternXmp(absPath);
			String xmpText = TextUtil.readTextFile(xmpPath);
			xmpText = updateTag(xmpText, "Rating", value + "", AnnotationContainer.xmp);
			TextUtil.saveTextFile(xmpText, xmpPath);
			return true;
		} catch (FileNotFoundException e)
		{
			error("FileNotFoundException to use exiftool on " + xmpPath + " ; return code=" + e.getMessage());
			return false;
		} catch (IOException e)
		{
			error("IOException to use exiftool on " + xmpPath + " ; return code=" + e.getMessage());
			return false;
		}
	}	
	
		
	public static boolean updateVideos(String xmpPath, HashMap<String, String> fields)
	{		
		return false;
	}
	
	public static boolean updatePhotos(String xmpPath, HashMap<String, String> fields)
	{		
		return false;
	}
	
	/**
	 * The keyword string is stored whole in xmp:Label.
	 */
	public static boolean updateKeywords(String absPath, String newKeywords)
	{		
		String xmpPath = FileUtil.getXmp(absPath);
		try
		{
			writeToExternXmp(absPath);
			String xmpText = TextUtil.readTextFile(xmpPath);
			xmpText = updateTag(xmpText, "Label", newKeywords, AnnotationContainer.xmp);
			TextUtil.saveTextFile(xmpText, xmpPath);
			return true;
		} catch (FileNotFoundException e)
		{
			error("FileNotFoundException to use exiftool on " + xmpPath + " ; return code=" + e.getMessage());
			return false;
		} catch (IOException e)
		{
			error("IOException to use exiftool on " + xmpPath + " ; return code=" + e.getMessage());
			return false;
		}
	}

	/**
	 * The date is reshaped by convertDate before being stored in xmp:CreateDate.
	 */
	public static boolean updateTime(String absPath, String dateTaken)
	{		
		String xmpPath = FileUtil.getXmp(absPath);
		try
		{
			writeToExternXmp(absPath);
			String xmpText = TextUtil.readTextFile(xmpPath);
			xmpText = updateTag(xmpText, "CreateDate", convertDate(dateTaken), AnnotationContainer.xmp);
			TextUtil.saveTextFile(xmpText, xmpPath);
			return true;
		} catch (FileNotFoundException e)
		{
			error("FileNotFoundException to use exiftool on " + xmpPath + " ; return code=" + e.getMessage());
			return false;
		} catch (IOException e)
		{
			error("IOException to use exiftool on " + xmpPath + " ; return code=" + e.getMessage());
			return false;
		}
	}
			
	private static String convertDate(String date)
	{
		// inserts '-' before positions 4 and 6, puts 'T' at position 8 and appends 'Z'
		char strnew[] = new char[date.length() + 3];
		char str[] = date.toCharArray();
		int j = 0;
		for (int i = 0; i < str.length; i++, j++)
		{
			if (i == 4)
			{
				strnew[j] = '-';
				j++;
			}
			else if (i == 6)
			{
				strnew[j] = '-';
				j++;
			}
			strnew[j] = str[i];
			if (i == 8)
				strnew[j] = 'T';
		}
		strnew[j] = 'Z';
		return new String(strnew, 0, j + 1);
	}
	
	/**
	 * Errors go only to standard output; callers report failure through their boolean result.
	 */
	protected static void error(String msg)
	{
		System.out.println(msg);
	}
		
	/**
	 * Selects which rdf:Description block to work on; each constant pairs with one namespace
	 * marker and one empty-block string above.
	 */
	enum AnnotationContainer
	{
		xmp,
		dc,
		Iptc4xmpcore
	}
	
}
