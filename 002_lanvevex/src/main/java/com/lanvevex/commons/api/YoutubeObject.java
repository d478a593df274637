/*
 * Holds one video's details in public fields with no logic; callers fill in the title, summary,
 * keywords and thumbnail and media lists after construction.
 */
package com.lanvevex.commons.api;

import java.util.List;

public class YoutubeObject
{
    public String title;
    public String code;
    public String mediaURL;
    public String summary;
    public List<String> keywords;
    
    public List<String> listThumbURL;
    public List<Double> listThumbTimeIndex;
    
    public List<String> listMediaURL;
    public List<String> listMediaType;
    public List<Double> listMediaDuration;
    
    /**
     * Sets only the code, so every list and other field stays null until assigned.
     */
    public YoutubeObject(String codeArg ){
    	this.code = codeArg;
    }
}
