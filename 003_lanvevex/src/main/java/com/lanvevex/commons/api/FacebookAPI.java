package com.lanvevex.commons.api;

import com.lanvevex.commons.util.QUtil;
import com.lanvevex.commons.util.Util;
import com.restfb.DefaultFacebookClient;
import com.restfb.FacebookClient;
import com.restfb.exception.FacebookException;
import com.restfb.types.Album;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Sign-in to Facebook (restfb, Graph API) for uploading photos.
 */
public class FacebookAPI {

    private static final String LOGIN_URL = "https://www.facebook.com/dialog/oauth?client_id=YOUR_APP_ID"
            + "&redirect_uri=https://www.facebook.com/connect/login_success.html"
            + "&scope=user_photos,publish_stream&response_type=token";

    /**
     * Opens the Facebook login page, asks for the access token it gives and
     * for the album to upload to.
     *
     * @return the client and the chosen album, or null when the user cancels
     * @throws FacebookException when Facebook cannot be reached or refuses the token
     */
    public static FacebookAlbumClient initFacebookForPhotos() throws FacebookException {
        Util.openLink(LOGIN_URL);
        String token = QUtil.getText(null, "Facebook", "Log in to Facebook in your browser, then paste here the access token it gives:");
        if (token == null || token.trim().length() == 0) {
            return null;
        }

        FacebookClient client = new DefaultFacebookClient(token.trim());
        List<Album> albums = client.fetchConnection("me/albums", Album.class).getData();

        String defaultName = "Photos " + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String name = QUtil.getText(null, "Facebook", "Album to upload the photos to (an existing album or a new one):", defaultName);
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        name = name.trim();

        FacebookAlbumClient albumClient = new FacebookAlbumClient(client);
        for (Album album : albums) {
            if (name.equals(album.getName())) {
                albumClient.album = album;
                albumClient.doCreateNewAlbum = false;
                return albumClient;
            }
        }
        albumClient.doCreateNewAlbum = true;
        albumClient.albumName = name;
        return albumClient;
    }
}
