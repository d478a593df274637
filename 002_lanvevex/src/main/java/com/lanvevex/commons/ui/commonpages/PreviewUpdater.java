/*
 * Callback contract through which a tag chooser refreshes its page's preview and edits the page's
 * pattern.
 */
package com.lanvevex.commons.ui.commonpages;

public interface PreviewUpdater {
    void updatePreview();
    void insertTag(String tag);
    void removeTag(String tag);
}
