package com.lanvevex.commons.api;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.util.QUtil;
import com.lanvevex.commons.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter through twitter4j: OAuth sign-in (PIN flow, the access token kept
 * for the next time), status update and the link to the user's page.
 */
public class TwitterAPI {

    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

    /**
     * @return a Twitter client signed in for the user
     * @throws TwitterException when Twitter cannot be reached, refuses the PIN or the user cancels
     * @throws IOException when the kept access token cannot be read or written
     */
    public static Twitter authenticate() throws TwitterException, IOException {
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);

        File tokenFile = new File(CommonConfig.instance().tempFolder(), "twitter.properties");
        if (tokenFile.exists()) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(tokenFile)) {
                props.load(in);
            }
            String token = props.getProperty("token");
            String secret = props.getProperty("secret");
            if (token != null && secret != null) {
                twitter.setOAuthAccessToken(new AccessToken(token, secret));
                return twitter;
            }
        }

        RequestToken requestToken = twitter.getOAuthRequestToken();
        Util.openLink(requestToken.getAuthorizationURL());
        String pin = QUtil.getText(null, "Twitter", "Authorize the application in your browser, then enter the PIN it shows:");
        if (pin == null || pin.trim().length() == 0) {
            throw new TwitterException("Twitter authorization canceled");
        }
        AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, pin.trim());

        Properties props = new Properties();
        props.setProperty("token", accessToken.getToken());
        props.setProperty("secret", accessToken.getTokenSecret());
        try (OutputStream out = new FileOutputStream(tokenFile)) {
            props.store(out, "twitter");
        }
        return twitter;
    }

    public static void sendMessage(Twitter twitter, String message) throws TwitterException {
        twitter.updateStatus(message);
    }

    public static String getTwitterLink(Twitter twitter) throws TwitterException {
        return "http://twitter.com/" + twitter.getScreenName();
    }
}
