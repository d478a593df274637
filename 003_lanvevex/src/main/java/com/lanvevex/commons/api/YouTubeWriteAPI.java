package com.lanvevex.commons.api;

import com.google.gdata.client.youtube.YouTubeService;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.data.media.mediarss.MediaCategory;
import com.google.gdata.data.media.mediarss.MediaDescription;
import com.google.gdata.data.media.mediarss.MediaKeywords;
import com.google.gdata.data.media.mediarss.MediaTitle;
import com.google.gdata.data.youtube.VideoEntry;
import com.google.gdata.data.youtube.YouTubeMediaGroup;
import com.google.gdata.data.youtube.YouTubeNamespace;
import com.google.gdata.util.ServiceException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * Upload of a video to YouTube through the GData YouTube client.
 */
public class YouTubeWriteAPI {

    private static final String UPLOAD_URL = "http://uploads.gdata.youtube.com/feeds/api/users/default/uploads";

    /** The category labels shown to the user and the YouTube category terms they stand for. */
    private static final String[][] CATEGORIES = {
            { "Autos & Vehicles", "Autos" },
            { "Comedy", "Comedy" },
            { "Education", "Education" },
            { "Entertainment", "Entertainment" },
            { "Film & Animation", "Film" },
            { "Gaming", "Games" },
            { "Howto & Style", "Howto" },
            { "Music", "Music" },
            { "News & Politics", "News" },
            { "Nonprofits & Activism", "Nonprofit" },
            { "People & Blogs", "People" },
            { "Pets & Animals", "Animals" },
            { "Science & Technology", "Tech" },
            { "Sports", "Sports" },
            { "Travel & Events", "Travel" } };

    /**
     * Uploads the video with the signed-in service.
     *
     * @param category the category label chosen by the user
     * @return "OK" when YouTube took the video, otherwise the error YouTube gave
     * @throws IOException when YouTube cannot be reached or the file cannot be read
     */
    public static String uploadVideo(YouTubeService service, String path, String mimetype, String title,
            String description, List<String> keywords, String category, boolean isPrivate) throws IOException {
        VideoEntry entry = new VideoEntry();
        YouTubeMediaGroup group = entry.getOrCreateMediaGroup();

        group.setTitle(new MediaTitle());
        group.getTitle().setPlainTextContent(title);
        group.setDescription(new MediaDescription());
        group.getDescription().setPlainTextContent(description);
        group.setKeywords(new MediaKeywords());
        group.getKeywords().addKeywords(keywords);
        group.addCategory(new MediaCategory(YouTubeNamespace.CATEGORY_SCHEME, categoryTerm(category)));
        group.setPrivate(isPrivate);

        entry.setMediaSource(new MediaFileSource(new File(path), mimetype));

        try {
            service.insert(new URL(UPLOAD_URL), entry);
            return "OK";
        } catch (ServiceException e) {
            e.printStackTrace();
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    private static String categoryTerm(String label) {
        for (String[] c : CATEGORIES) {
            if (c[0].equals(label)) {
                return c[1];
            }
        }
        return "People";
    }
}
