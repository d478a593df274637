package com.lanvevex.commons.api;

import com.restfb.FacebookClient;
import com.restfb.types.Album;

/**
 * A signed-in Facebook client and the album the photos go to: either an
 * existing album, or the name of a new album to create.
 */
public class FacebookAlbumClient {

    public FacebookClient client;

    public boolean doCreateNewAlbum;

    public String albumName;

    public Album album;

    public FacebookAlbumClient(FacebookClient client) {
        this.client = client;
    }
}
