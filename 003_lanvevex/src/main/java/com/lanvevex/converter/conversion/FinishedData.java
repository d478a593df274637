/*
 * Groups what a finished conversion produced: image paths, optional PDF and slideshow paths,
 * parameters, the ConvertResult and errors, with each output kind readable as a list.
 */
package com.lanvevex.converter.conversion;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.error.ConvertError;

import java.util.ArrayList;
import java.util.List;

public class FinishedData {

	List<String> listImages;
	String pathPDF;
	String pathSlideshow;
	ConvertParameters parameters;
	ConvertResult result;
	List<ConvertError> errors; 



	/**
	 * Fills fixed values: two images, one PDF, one slideshow, sizes 1000000 to 500000 over 8 items
	 * (factor 50) and one CANNOT_OVERWRITE error, with parameters left null.
	 */
	public static FinishedData getSample(){
		FinishedData data = new FinishedData();		
		
		data.listImages = new ArrayList<>();
		data.listImages.add("C:\\Users\\Sam\\Desktop\\samplephoto.jpg");
		data.listImages.add("C:\\Users\\Sam\\Desktop\\bild.JPG");
		
		data.pathPDF = "C:\\Users\\Sam\\Desktop\\album.pdf";
		data.pathSlideshow = "C:\\Users\\Sam\\Desktop\\slideshow.avi";
		
		data.result = new ConvertResult((long) 1000000, (long)500000, 8);
		
		data.errors = new ArrayList<>();
		data.errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_OVERWRITE, "C:\\error.png"));
		return data;
	}

	/**
	 * Created lazily and kept, so callers share one list that is never null.
	 */
	public List<String> getListImages (){
		if(listImages == null){
			listImages = new ArrayList<String>();
		}
		return listImages;
	}
	
	/**
	 * Builds a new list on each call, empty when no path is set.
	 */
	public List<String> getSlideshow(){
		ArrayList<String> list = new ArrayList<String>();
		if(pathSlideshow != null){
			list.add(pathSlideshow);
		}
		return list;
	}
	public List<String> getPDF(){
		ArrayList<String> list = new ArrayList<String>();
		if(pathPDF != null){
			list.add(pathPDF);
		}
		return list;
	}
}
