/*
 * Checks a file name by passing it, with null as the first argument, to the accept method of one
 * shared EbookFilter instance.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.filter.EbookFilter;

import org.apache.log4j.Logger;

public class EbookAPI {
    private final static Logger logger = Logger.getLogger(EbookAPI.class);
    private final static EbookFilter ebook_pif = new EbookFilter();

    public static boolean isEbook(String pFileName) {
		return ebook_pif.accept(null, pFileName);
    }

}
