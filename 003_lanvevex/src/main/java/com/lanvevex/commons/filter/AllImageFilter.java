/*
 * Accepts a file name when any one of seven format filters accepts it, and builds one combined
 * extension list from the filters' static lists. Each filter is created once per instance and
 * reused on every call to accept. The directory argument is passed through to each filter
 * unchanged.
 */
package com.lanvevex.commons.filter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllImageFilter implements FilenameFilter {
	
	private final FreeImageFilter 	imagef 		= new FreeImageFilter();
	private final RawImageFilter	rawimagef	= new RawImageFilter();
	private final SVGFilter			svgf		= new SVGFilter();
	private final PSFilter			psf			= new PSFilter();
	private final PDFFilter			pdff		= new PDFFilter();
	private final JPEG2000Filter	jp2f		= new JPEG2000Filter();
	private final QRPFilter			qrpf		= new QRPFilter();
	
	public boolean accept(File dir, String name) {
		
		// All seven filters are asked before their results are combined, so every call runs each
		// check even when an earlier one already matched.
		boolean imagef_r 	= this.imagef.accept(dir, name);
		boolean rawimagef_r	= this.rawimagef.accept(dir, name);
		boolean svgf_r		= this.svgf.accept(dir, name);
		boolean psf_r		= this.psf.accept(dir, name);
		boolean pdff_r		= this.pdff.accept(dir, name);
		boolean jp2f_r		= this.jp2f.accept(dir, name);
		boolean qrpf_r		= this.qrpf.accept(dir, name);
				
	    if (imagef_r || rawimagef_r || svgf_r || psf_r || pdff_r || jp2f_r || qrpf_r){
	    	return true;
	    }else{
	    	return false;
	    }
	}
	
	public static String[] getExtensions() {
		// The arrays are appended in the order FreeImage, raw, SVG, PS, PDF, JPEG2000. Entries are
		// not deduplicated, so a name found in two lists appears twice.
		List<String> list = new ArrayList<String>();
		//from freeimagefilter
		String[] list1 = FreeImageFilter.getExtensions();
		list.addAll(Arrays.asList(list1));
		//from rawimagefilter
		String[] list2 = RawImageFilter.getExtensions();
		list.addAll(Arrays.asList(list2));
		//from svgfilter
		String[] list3 = SVGFilter.getExtensions();
		list.addAll(Arrays.asList(list3));
		//from psfilter
		String[] list4 = PSFilter.getExtensions();
		list.addAll(Arrays.asList(list4));
		//from pdffilter
		String[] list5 = PDFFilter.getExtensions();
		list.addAll(Arrays.asList(list5));
		//from jpeg2000filter
		String[] list6 = JPEG2000Filter.getExtensions();
		list.addAll(Arrays.asList(list6));
		//send back
		String[] out = list.toArray(new String[0]);
		
		return out;
	}
	
}
