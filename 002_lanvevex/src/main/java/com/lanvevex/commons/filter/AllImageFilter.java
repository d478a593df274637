/*
 * Joins six image-related filters into one. A name is accepted when any of them accepts it, and
 * the extension list is their lists concatenated in the same order.
 */
package com.lanvevex.commons.filter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllImageFilter implements FilenameFilter {

	private final FreeImageFilter imagef = new FreeImageFilter();
    private final RawImageFilter rawimagef = new RawImageFilter();
    private final SVGFilter svgf = new SVGFilter();
    private final PSFilter psf = new PSFilter();
    private final PDFFilter pdff = new PDFFilter();
    private final JPEG2000Filter jp2f = new JPEG2000Filter();

    public boolean accept(File dir, String name) {
        
        // The check stops at the first filter that matches, so later filters are not consulted for
        // names the plain image filter already takes.
        return imagef.accept(dir, name)
        		||rawimagef.accept(dir, name)
        		||svgf.accept(dir, name)
        		||psf.accept(dir, name)
        		||pdff.accept(dir, name)
        		||jp2f.accept(dir, name)
        		;
    }

	public static String[] getExtensions() {

		// The extensions are gathered into a new list, so a fresh array is returned, and
		// duplicates across filters are not removed.
		List<String> res = new ArrayList<>();
		res.addAll(Arrays.asList(FreeImageFilter.getExtensions()));
		res.addAll(Arrays.asList(RawImageFilter.getExtensions()));
		res.addAll(Arrays.asList(SVGFilter.getExtensions()));
		res.addAll(Arrays.asList(PSFilter.getExtensions()));
		res.addAll(Arrays.asList(PDFFilter.getExtensions()));
		res.addAll(Arrays.asList(JPEG2000Filter.getExtensions()));
		return res.toArray(new String[0]);
	}
}
