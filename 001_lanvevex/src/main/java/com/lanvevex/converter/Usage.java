/*
 * Gathers conversion settings and source-image details and sends them as two form posts to
 * statistics endpoints. The constructor copies flags from ConvertParameters and the source list.
 * post() then, on a new thread, sends the usage fields, reads the image and camera metadata of the
 * first source through PhotoTaggingAPI, and sends those fields. The metadata fields stay null
 * until loadMetadataFromFilename runs, so getPostObjectContentUserGenerated has to be called after
 * it.
 */
package com.lanvevex.converter;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.ClientHttpRequest;
import com.lanvevex.commons.api.tagging.PhotoTaggingAPI;
import com.lanvevex.commons.help.RegistrationUtil;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Usage {
	private static final String POST_USAGE = "http://stats.converter-app.example/usage.php";
	private static final String POST_METADATA = "http://stats.converter-app.example/insert_metadata.php";
	
	/**
	 * Evaluated at field initialisation from Main.info, before the constructor body runs.
	 */
	public int days_spent = RegistrationUtil.nbDaysSinceFirstUse(Main.info);
	public boolean facebook;
	public boolean twitter;
	public boolean online;
	public String output;
	public boolean rename;
	public boolean subfolder;
	public boolean reduce;
	public boolean effect;
	public boolean annotation;
	public boolean pdfalbum;
	public boolean haspaid;
	private String input;
	private int nbimages;
	private String tinyurl;
	
	private String mime;
	private String bitpersample;
	private String height;
	private String width;
	private String model;
	private String make;
	private String pixelformat;
	private String filename;
	
	/**
	 * Returns alternating name and value entries in the form ClientHttpRequest.post receives them.
	 * Every value is made a string with + "", so a null field is sent as the text "null" and a
	 * false flag as "false".
	 */
	public Object[] getPostObject() {
		Object[] args = new Object[] {
				"action", "create",
				"days_spent", days_spent + "",
				"facebook", facebook + "", 
				"twitter", twitter + "", 
				"online", online + "", 
				"output", output + "", 
				"rename", rename + "", 
				"subfolder", subfolder + "", 
				"reduce", reduce + "", 
				"effect", effect + "", 
				"annotation", annotation + "", 
				"pdfalbum", pdfalbum + "", 
				"haspaid", haspaid + "", 
				"nbimages", nbimages + "",
				"input", input + "",
				"tinyurl", tinyurl + "",
		};
		return args;
	}
	
	/**
	 * Uses the same name/value layout as getPostObject. The image fields here hold null until
	 * loadMetadataFromFilename has filled them.
	 */
	public Object[] getPostObjectContentUserGenerated() {
		Object[] args = new Object[] {
				"secret", "SECRET_PLACEHOLDER",				
				"make", make + "", 
				"model", model + "", 
				"input", input + "", 
				"output", output + "", 
				"width", width + "", 
				"height", height + "", 
				"bitpersample", bitpersample + "", 
				"mime", mime + "", 
				"pixelformat", pixelformat + "", 
				"number", nbimages+"",
		};
		return args;
	}

	public Usage(final ConvertParameters p, final List<String> sources, boolean facebook, boolean twitter, boolean online) {		
		this.facebook = facebook;
		this.twitter = twitter;
		this.online = online;
		this.output = p.basicParams.format;
		this.rename = p.renameParams.doRename;
		this.subfolder = p.subfoldersParams.doSubfolders;
		this.reduce = p.basicParams.doReduce;
		// True when at least one processing is listed; a null list counts as none.
		this.effect = p.processingParams.lProcessings != null && p.processingParams.lProcessings.size() > 0;
		this.annotation = p.processingParams.lProcessings != null && p.processingParams.lProcessings.size() > 0;
		this.pdfalbum = p.pdfParams.doPDFAlbum;
		this.haspaid = CommonConfig.instance().isRegistered();
		this.tinyurl = Main.info.tinyurl;
		// With sources given, the list size becomes nbimages and the first entry decides input and
		// filename. With null sources, nbimages stays 0 and both stay null.
		if (sources != null) {
			nbimages = sources.size();
			this.input = FileUtil.getExtension(sources.get(0));
			this.filename = sources.get(0);
		}
		// Upper-cased only after the null check, so for example "jpg" is sent as "JPG".
		if (output != null) output = output.toUpperCase();
		if (input != null) input = input.toUpperCase();
	}
	
	/**
	 * Reads the whole response line by line and joins the lines with no separator. An IOException
	 * stops reading and returns what was read so far. Callers discard the text, so its use here is
	 * to consume the response.
	 */
	private static String readInput(InputStream is){
		BufferedReader reader=new BufferedReader(new InputStreamReader(is));
		String line="";
		StringBuffer bufferHolder = new StringBuffer();
		while(line!=null){
			try{
				line=reader.readLine();
				if(line!=null){
					bufferHolder.append(line);
				}
			} catch(IOException ioe){
				ioe.printStackTrace();
				break;
			}            
		}
		return bufferHolder.toString();
	}
	
	// Sends the usage statistics, then the metadata of the first source image, in a background thread
	public void post() {
		// Runs on its own thread so the caller does not wait. Any Throwable, including a failed
		// first post, ends run silently and skips the metadata post.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Object[] args = getPostObject();

					URL url = new URL(POST_USAGE);
					InputStream is = ClientHttpRequest.post(url, args);
					readInput(is);

					// Must come before getPostObjectContentUserGenerated, which reads the fields
					// this call fills.
					loadMetadataFromFilename(filename);
					Object[] args2 = getPostObjectContentUserGenerated();

					URL url2 = new URL(POST_METADATA);
					InputStream is2 = ClientHttpRequest.post(url2, args2);
					readInput(is2);

				} catch (Throwable t) {
				}
			}
		}).start();
	}
	/**
	 * Reads tags for a one-file list, then copies seven image properties from the map entry keyed
	 * by that same filename.
	 */
	protected void loadMetadataFromFilename(String filename) {
		List<String> files = new ArrayList<String>();
		files.add(filename);
		Map<String, MetadataMap> metadatas = PhotoTaggingAPI.readTag(files);
		
		this.mime = metadatas.get(filename).getImageMime();
		this.bitpersample = metadatas.get(filename).getImageBps();
		this.height = metadatas.get(filename).getImageHeight();
		this.width = metadatas.get(filename).getImageWidth();
		this.model = metadatas.get(filename).getImageCameraModel();
		this.make = metadatas.get(filename).getImageCameraMake();
		this.pixelformat = metadatas.get(filename).getImagePixelFormat();
	}

}
