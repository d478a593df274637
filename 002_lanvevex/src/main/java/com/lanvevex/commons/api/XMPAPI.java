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

public class XMPAPI {

	/**
	 * Empty xmp template
	 */
	private final static String XMP_EMPTY_TEMPLATE = "<?xpacket begin='\uFEFF' id='W5M0MpCehiHzreSzNTczkc9d'?>\n"+
	"<x:xmpmeta xmlns:x='adobe:ns:meta/' x:xmptk='Image::ExifTool 6.97'>\n"+
	"<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>\n\n"+
	" <rdf:Description rdf:about='' xmlns:Iptc4xmpCore='http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/'>\n</rdf:Description>"+
	" <rdf:Description rdf:about=''  xmlns:xmp='http://ns.adobe.com/xap/1.0/'>\n </rdf:Description>\n</rdf:RDF>\n</x:xmpmeta>\n<?xpacket end='w'?>";



	private final static String strEmptyXmpTagContainer = "<rdf:Description rdf:about=''\nxmlns:xmp='http://ns.adobe.com/xap/1.0/'>\n</rdf:Description>";
	private final static String strBeginningXmpTags = "xmlns:xmp='http://ns.adobe.com/xap/1.0/'";
	private final static String strEmptyIptc4xmpcoreContainer = "<rdf:Description rdf:about=''\n"+
	" \t  xmlns:Iptc4xmpCore='http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/'>\n"+
	"\t\t </rdf:Description>";
	private final static String strBeginningIptc4xmpcoreTags = "xmlns:Iptc4xmpCore='http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/'";
	private final static String strEmptyDcTagContainer = "\t <rdf:Description rdf:about=''\n"+
	"\t\t  xmlns:dc='http://purl.org/dc/elements/1.1/'>\n"+
	"\t\t </rdf:Description>";
	private final static String strBeginningDcTags = "xmlns:dc='http://purl.org/dc/elements/1.1/'";

	/**
	 * AnnotationContainer
	 *
	 */
	enum AnnotationContainer{ xmp, dc, Iptc4xmpcore };	




	/**
	 * If the file with the xml does not exist, execute exiftool on it to write all the metadata in this xml-file
	 * @param mediaFile
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void writeToExternXmp( String mediaFile ) throws FileNotFoundException, IOException
	{
		String strPathToXmp = FileUtil.getXmp(mediaFile);


		// if only the directory for this xml-file does not exist, create it
		String strPathTo = FileUtil.getPath(strPathToXmp);
		File fDir = new File( strPathTo );
		if( !fDir.exists() ){

			fDir.mkdir();
		}
		File f = new File( strPathToXmp );
		// An existing xmp file is never re-extracted, so earlier edits made through this class are
		// kept.
		if( !f.exists()){	// if the file does not exists, we need to extract the metadata

			// if the XMPfile does not exist, use the command line to extract the metadata
			String strCommand = " \"" + mediaFile + "\" -o \"" + strPathToXmp + "\" -all>xmp:all";
			int nReturnValue = ExternalAPI.executeExifTool(strCommand);

			// The template already holds the xmp namespace declaration, so
			// ensureExistenceContainer adds no xmp container to it.
			if( nReturnValue !=0 ){ // if it fails => write an empty xmp metadata file
				TextUtil.saveTextFile(XMP_EMPTY_TEMPLATE, strPathToXmp);
			}
		}
	}





	/**
	 * Adds an empty container of the desired kind before </rdf:RDF> if it does not exist yet
	 * @param xmlDoc
	 * @param desiredContainer
	 * @return
	 */
	private static String ensureExistenceContainer( String xmlDoc, AnnotationContainer desiredContainer ){

		// check if at least one of the docs is here
		if( AnnotationContainer.xmp.equals(desiredContainer) ){
			// Detection matches the exact single-quoted namespace declaration. A document
			// declaring it with double quotes gets a second, empty container.
			int nInserted = xmlDoc.indexOf(strBeginningXmpTags);
			if( nInserted==-1 ){
				// If there is no </rdf:RDF>, nothing is inserted and the document is returned as
				// it was.
				xmlDoc = xmlDoc.replaceFirst("</rdf:RDF>", strEmptyXmpTagContainer+"\n</rdf:RDF>");
			}
		}else if( AnnotationContainer.dc.equals(desiredContainer) ){
			int nInserted = xmlDoc.indexOf(strBeginningDcTags);
			if( nInserted==-1 ){
				xmlDoc = xmlDoc.replaceFirst("</rdf:RDF>", strEmptyDcTagContainer+"\n</rdf:RDF>");
			}
		}else if( AnnotationContainer.Iptc4xmpcore.equals(desiredContainer) ){
			int nInserted = xmlDoc.indexOf(strBeginningIptc4xmpcoreTags);
			if( nInserted==-1 ){
				xmlDoc = xmlDoc.replaceFirst("</rdf:RDF>", strEmptyIptc4xmpcoreContainer+"\n</rdf:RDF>");
			}
		}
		return xmlDoc;
	}




	/**
	 * Divide a container into three areas : document preceeding the container,
	 * container itself and the documents (the code itself!) following the container
	 * @param xmlDoc
	 * @param desiredContainer
	 * @return
	 */
	private static List<String> divideContainer( String xmlDoc, AnnotationContainer desiredContainer){

		// some tags do not exist, so we want to enforce their existence
		xmlDoc = ensureExistenceContainer(xmlDoc, desiredContainer);

		List<String> vSeg = new ArrayList<String>();
		int nPosStartTagContainer = -1;
		int nPosEndTagContainer = -1;

		if( AnnotationContainer.xmp.equals(desiredContainer) ){
			nPosStartTagContainer = xmlDoc.indexOf(strBeginningXmpTags);
		}else if( AnnotationContainer.dc.equals(desiredContainer) ){
			nPosStartTagContainer = xmlDoc.indexOf(strBeginningDcTags);
		}else if( AnnotationContainer.Iptc4xmpcore.equals(desiredContainer) ){
			nPosStartTagContainer = xmlDoc.indexOf(strBeginningIptc4xmpcoreTags);
		}

		// the container content starts after the end of its opening tag
		nPosStartTagContainer = xmlDoc.indexOf(">", nPosStartTagContainer)+1;		
		// the position considered is at the tail of the end tag
		nPosEndTagContainer = xmlDoc.indexOf("</rdf:Description>",nPosStartTagContainer)+"</rdf:Description>".length();


		// Segment 0 ends just after the '>' of the opening tag. Segment 1 runs up to and including
		// its closing </rdf:Description>, which updateTag needs for its replaceFirst. Joining the
		// three gives back the whole document.
		vSeg.add(xmlDoc.substring(0,nPosStartTagContainer)); // adding the beginning		
		vSeg.add(xmlDoc.substring(nPosStartTagContainer,nPosEndTagContainer));
		vSeg.add(xmlDoc.substring(nPosEndTagContainer)); // adding the ending ->-> the end of the doc

		return vSeg;

	}







	/**
	 * Update or setup a tag with a string value in a  tagXml
	 * @param tagName
	 * @param strTagValue
	 */
	private static String updateTag( String xmlDoc, String tagName, String strTagValue, AnnotationContainer desiredContainer ){

		// divide the xmlDoc in three segments : 
		List<String> vXmlParts = divideContainer(xmlDoc,desiredContainer);

		// just do the work in the second container
		String strContainer = vXmlParts.get(1);

		if( AnnotationContainer.xmp.equals(desiredContainer) ){
			String strStartTag = "<xmp:"+tagName+">";
			String strEndTag = "</xmp:"+tagName+">";
			String strEntireTag = strStartTag + escapeXml(strTagValue) + strEndTag;			

			int nPosStartTag = strContainer.indexOf(strStartTag);

			// Only the first occurrence is removed. If the start tag exists without its end tag,
			// the old text stays and a second tag is still appended below.
			if( nPosStartTag>=0 ){ // the tag value is defined....					
				int nPosEndTag = strContainer.indexOf(strEndTag);
				if( nPosEndTag>=0 ){
					// the ending tag has been found : it is then efficient to go on (otherwise, stay and do nothing)
					String strEnd = strContainer.substring(nPosEndTag+strEndTag.length()+1); // remove the the old tag
					String strBegin = strContainer.substring(0,nPosStartTag);
					strContainer = strBegin + strEnd;
				}
			}
			// The tag is always re-added as the last child of the container, so updating moves it
			// to the end. quoteReplacement keeps a '$' or '\' in the value from being read as a
			// group reference.
			strContainer = strContainer.replaceFirst("</rdf:Description>", Matcher.quoteReplacement(strEntireTag+"\n"+"</rdf:Description>"));
		}else if( AnnotationContainer.dc.equals(desiredContainer) ){
			// to complete if we found some tag exploitable

		}else if( AnnotationContainer.Iptc4xmpcore.equals(desiredContainer) ){
			// to complete if we found some tag exploitable
		}

		// and put it back
		vXmlParts.set(1, strContainer);

		// and return it
		xmlDoc = vXmlParts.get(0).toString() + vXmlParts.get(1).toString() + vXmlParts.get(2).toString();
		return xmlDoc;
	}





	/**
	 * Updates the rating of a media
	 * @param mediaFile
	 * @param nRating
	 */
	public static boolean updateRating( String mediaFile, int nRating ){
		// get the metafile if it exists
		String xmlFilename = FileUtil.getXmp(mediaFile);

		try {
			// write known metadata
			writeToExternXmp(mediaFile);

			// now in the case that the rating already exists, we need to change it with the new value
			// thank you exiftool. <xmp:Rating>5</xmp:Rating>

			// read the xmlDoc
			String xmlDoc = TextUtil.readTextFile(xmlFilename);

			// update the tag xmp-Rating
			xmlDoc = updateTag(xmlDoc, "Rating", nRating+"", AnnotationContainer.xmp);

			// save the xmp
			TextUtil.saveTextFile(xmlDoc, xmlFilename);
			return true;

		} catch (FileNotFoundException e) {
			// Any IO failure while extracting, reading or saving ends here. The text after "return
			// code=" is the exception message.
			error("FileNotFoundException to use exiftool on "+xmlFilename+" ; return code="+e.getMessage());
			return false;
		} catch (IOException e) {
			error("IOException to use exiftool on "+xmlFilename+" ; return code="+e.getMessage());
			return false;
		}


	}






	/**
	 * Update the metadata of videos
	 * @param mediaFile
	 * @param hash video metadata
	 * @return
	 */
	public static boolean updateVideos( String mediaFile, HashMap<String,String> hash ){
		return false;
	}



	/**
	 * Update the metadata of the photos
	 * @param mediaFile
	 * @param hash photo metadata
	 * @return
	 */
	public static boolean updatePhotos( String mediaFile, HashMap<String,String> hash ){
		return false;
	}




	/**
	 * Updates the keywords /labels metadata of a video, audio, photo to keywords
	 * @param mediaFile
	 * @param keywords
	 */
	public static boolean updateKeywords( String mediaFile, String keywords ){
		// get the metafile if it exists
		String xmlFilename = FileUtil.getXmp(mediaFile);

		try {
			// write known metadata
			writeToExternXmp(mediaFile);

			// now in the case that the label already exists, we need to change it with the new value

			// read the xmlDoc
			String xmlDoc = TextUtil.readTextFile(xmlFilename);

			// update the tag xmp-Label
			xmlDoc = updateTag(xmlDoc, "Label", keywords, AnnotationContainer.xmp);

			// save the xmp
			TextUtil.saveTextFile(xmlDoc, xmlFilename);
			return true;

		} catch (FileNotFoundException e) {
			error("FileNotFoundException to use exiftool on "+xmlFilename+" ; return code="+e.getMessage());
			return false;
		} catch (IOException e) {
			error("IOException to use exiftool on "+xmlFilename+" ; return code="+e.getMessage());
			return false;
		}

	}



	/**
	 * Updates the creation date metadata of a media
	 * @param mediaFile
	 * @param sDate
	 * @return
	 */
	public static boolean updateTime( String mediaFile, String sDate ){
		// get the metafile if it exists
		String xmlFilename = FileUtil.getXmp(mediaFile);

		try {
			// write known metadata
			writeToExternXmp(mediaFile);

			// now in the case that the date already exists, we need to change it with the new value

			sDate = convertDate(sDate);

			// read the xmlDoc
			String xmlDoc = TextUtil.readTextFile(xmlFilename);

			// update the tag xmp-date
			xmlDoc = updateTag(xmlDoc, "CreateDate", sDate, AnnotationContainer.xmp);

			// save the xmp
			TextUtil.saveTextFile(xmlDoc, xmlFilename);
			return true;

		} catch (FileNotFoundException e) {
			error("FileNotFoundException to use exiftool on "+xmlFilename+" ; return code="+e.getMessage());
			return false;
		} catch (IOException e) {
			error("IOException to use exiftool on "+xmlFilename+" ; return code="+e.getMessage());
			return false;
		}


	}




	/**
	 * Convert date from default representation (number) to a date understandable by the xml standard
	 * @param strDate
	 * @return
	 */
	private static String convertDate(String strDate) {

		// inserts '-' before the 5th and 7th characters, replaces the 9th by 'T' and appends 'Z'
		char chTable[] = new char[strDate.length() + 3];
		// Worked example: "20120304_123456" (15 chars) becomes "2012-03-04T123456Z" (18 chars, the
		// full array). The character at index 8 is overwritten, not kept. An empty input gives
		// "Z".
		int nPosDestTable = 0;
		char chTableSrc[]  =  strDate.toCharArray();
		for( int nSrcPosTab=0; nSrcPosTab<chTableSrc.length; nSrcPosTab++){
			
			if( nSrcPosTab==4){
				chTable[nPosDestTable++]='-';
			}
			else if( nSrcPosTab==6){
				chTable[nPosDestTable++]='-';
			}
			chTable[nPosDestTable]=chTableSrc[nSrcPosTab];
			if( nSrcPosTab==8 ){
				chTable[nPosDestTable]='T';
			}
			nPosDestTable++;
		}
		chTable[nPosDestTable]='Z';

		// One slot is left unused per dash not written. A 5-character input uses 7 of its 8 slots.
		return new String(chTable, 0, nPosDestTable+1);
	}





	/**
	 * Escape the markup characters of a text value
	 * @param strValue
	 * @return
	 */
	private static String escapeXml(String strValue) {
		// '&' must be replaced first, or the '&' of the entities added later would be escaped
		// again.
		return strValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}



	/**
	 * Display an error
	 * @param sMesg
	 */
	protected static void error( String sMesg ){
		// Errors go to standard output, not standard error.
		System.out.println(sMesg);
	}









}
