package com.lanvevex.commons.ui.commonpages;

/**
 * Common interface of the pages
 */
public interface Page {
    /**
     * Returns the help message of the page
     * @return the help message
     */
    String helpMessage();
}
