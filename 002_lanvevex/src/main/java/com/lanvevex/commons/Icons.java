/*
 * Central table of image locations for the user interface, each a string with a "classpath:"
 * prefix followed by a resource file name. Most entries are fixed constants. A few static methods
 * build or choose a location at run time. WINDOW_ICON picks a window image from a product
 * identifier, and upgradeBUY and imagePay fill a language placeholder with the current language
 * held by T. The format and device helpers turn an argument into a path. The class only hands out
 * strings, so resolving and loading the images is up to its callers.
 */
package com.lanvevex.commons;

import com.lanvevex.commons.products.ProductInfo;

public class Icons {

	/**
	 * Every location here shares the "classpath:" prefix, and callers that resolve these strings
	 * rely on it. Several constants point at the same file, so editing one string leaves its
	 * look-alikes unchanged. Replacing a shared image file, however, changes every constant that
	 * names it.
	 */
	public static final String LOGO = "classpath:logo.png";
	public static final String BOX = "classpath:box.png";
	public static final String BUTTON = "classpath:button.png";
	public static final String VIDEOBROWSERBACKGROUND = "classpath:videoscreenbackground.png";
	/**
	 * The constant names are short codes, and the flag image chosen for a code is not always the
	 * country spelled by its letters. For example, US uses the uk image, PT the brazil image and
	 * AR the saudiarabia image.
	 */
	public static final String US = "classpath:uk_small.png";
	public static final String FR = "classpath:france_small.png";
	public static final String JP = "classpath:japan_small.png";
	
	public static final String DE = "classpath:germany_small.png";
	public static final String ES = "classpath:spain_small.png";
	public static final String SV = "classpath:sweden_small.png";
	public static final String RU = "classpath:russia_small.png";
	public static final String CN = "classpath:china_small.png";
	public static final String NL = "classpath:netherlands_small.png";
	public static final String PT = "classpath:brazil_small.png";
	public static final String AR = "classpath:saudiarabia_small.png";
	public static final String IT = "classpath:italy_small.png";
	public static final String INPROGRESS = "classpath:roller.gif";
	public static final String CONFIG = "classpath:config.png";
	public static final String UPDATE = "classpath:update.png";
	public static final String ADVANCED = "classpath:query.png";
	/**
	 * BUY and RATE resolve to the same star image.
	 */
	public static final String BUY = "classpath:iconshock/48/star_48.png";

	public static final String CONTENTABW = "classpath:contenta-bw.png";
	public static final String CONTENTA = "classpath:contenta.png";
	public static final String MUSIC_IMAGE = "classpath:music.png";
	/**
	 * FOLDER_IMAGE is the same path as CONTENTA, so folders and that logo look identical.
	 */
	public static final String FOLDER_IMAGE = "classpath:contenta.png";
	public static final String UNKNOWN_IMAGE = "classpath:unknown.png";
	
	public static final String UNDO = "classpath:undo.bmp";
	public static final String REDO = "classpath:redo.bmp";
	public static final String CLOSE = "classpath:close.bmp";
	public static final String FILE_SYSTEM = "classpath:savelocal.bmp";
	public static final String FILETYPE = "classpath:iconshock/48/file_48.png";
	public static final String SAVED_QUERIES = "classpath:iconshock/48/file_search_48.png";
	
	public static final String SEARCHSIMILAR = "classpath:iconshock/48/visual_warnings_48.png";
	public static final String SEARCHSIMILARVISUAL = "classpath:iconshock/48/colors_search_48.png";
	public static final String SEARCHSIMILARMETADATA = "classpath:iconshock/48/draw_pen_search_48.png";
	public static final String CREATE = "classpath:iconshock/48/add_48.png";
	public static final String FOLDER_CREATE = "classpath:iconshock/48/folder_add_48.png";
	public static final String REPORTER_WRITE = "classpath:iconshock/48/reporter_write_48.png";
	
	public static final String PHOTOGRAPHER = "classpath:iconshock/48/photographer_48.png";
	public static final String IMAGE_SIZE = "classpath:iconshock/48/image_size_48.png";
	public static final String FOTO_ALBUM = "classpath:iconshock/48/foto_album_48.png";
	
	public static final String FLIP_HORIZONTAL = "classpath:iconshock/48/flip_horizontal_48.png";
	public static final String FLIP_VERTICAL = "classpath:iconshock/48/flip_vertical_48.png";
	public static final String CROP = "classpath:iconshock/48/crop_48.png";
	public static final String CONTRAST = "classpath:iconshock/48/contrast_48.png";
	public static final String COLORMIXER = "classpath:iconshock/48/color_mixer_48.png";
	public static final String COLORBW = "classpath:iconshock/48/colors_bw_48.png";
	public static final String COLORSEPIA = "classpath:iconshock/48/colors_sepia_48.png";
	public static final String BLUR = "classpath:iconshock/48/blur_48.png";
	public static final String BRIGHT = "classpath:iconshock/48/bright_48.png";
	public static final String CAPTURE = "classpath:iconshock/48/capture_48.png";
	public static final String COLOR = "classpath:iconshock/48/colors_48.png";
	
	public static final String ACTUALSIZE = "classpath:iconshock/48/windows_window_reload_48.png";
	public static final String BESTFIT = "classpath:iconshock/48/windows_window_zoom_48.png";
	public static final String ZOOM = "classpath:iconshock/48/zoom_48.png";
	public static final String ZOOMIN = "classpath:iconshock/48/zoom_in_48.png";
	public static final String ZOOMOUT = "classpath:iconshock/48/zoom_out_48.png";
	/**
	 * SHELLOPEN names the same file as FILETYPE.
	 */
	public static final String SHELLOPEN = "classpath:iconshock/48/file_48.png";
	public static final String SHELLEDIT = "classpath:iconshock/48/script_editor_48.png";
	
	/**
	 * SCREENSHOT reuses the CAPTURE image.
	 */
	public static final String SCREENSHOT = "classpath:iconshock/48/capture_48.png";
	public static final String FILESIZE = "classpath:iconshock/48/database_48.png";
	public static final String SHOWDIALOG = "classpath:iconshock/48/progress_bar_48.png";
	public static final String EXIT = "classpath:iconshock/48/document_close_48.png";
	public static final String SELECTALL = "classpath:iconshock/48/document_add_48.png";
	public static final String SHOWTIMELINE = "classpath:iconshock/48/calendar_48.png";
	public static final String FEEDBACK = "classpath:iconshock/48/buddy_48.png";
	public static final String SUMMARY = "classpath:iconshock/48/photo_gallery_48.png";
	public static final String SHOWANNOTATION = "classpath:iconshock/48/handwrite_message_48.png";
	public static final String SHOWTABLE = "classpath:iconshock/48/profile_48.png";
	public static final String SHOWTHUMBS = "classpath:iconshock/48/thumbnail_48.png";
	public static final String RENAME = "classpath:iconshock/48/document_save_48.png";
	public static final String DELETE = "classpath:iconshock/48/trash_48.png";
	public static final String PAYMENT = "classpath:iconshock/48/unlock_48.png";
	public static final String CHECKUPDATE = "classpath:iconshock/48/hand_reload_48.png";
	public static final String KEYWORD = "classpath:iconshock/48/notepad_write_48.png";
	public static final String FRIENDS = "classpath:iconshock/48/group_48.png";
	public static final String RATE = "classpath:iconshock/48/star_48.png";
	
	public static final String TIME = "classpath:iconshock/48/clock_48.png";
	public static final String MUSIC = "classpath:iconshock/48/music_48.png";
	public static final String PHOTO = "classpath:iconshock/48/photo_camera_48.png";
	public static final String VIDEO = "classpath:iconshock/48/video_48.png";
	
	public static final String SEARCH = "classpath:iconshock/48/binoculares_48.png";
	public static final String FULLSCREEN = "classpath:iconshock/48/computer_48.png";
	public static final String PLAY = "classpath:iconshock/48/play_48.png";
	public static final String STOP = "classpath:iconshock/48/stop_48.png";
	public static final String BACK = "classpath:iconshock/48/back_48.png";
	public static final String FORWARD = "classpath:iconshock/48/next_48.png";
	public static final String UP = "classpath:iconshock/48/up_48.png";
	public static final String DOWN = "classpath:iconshock/48/down_48.png";
	/**
	 * CLOCK and TIME name the same clock file.
	 */
	public static final String CLOCK = "classpath:iconshock/48/clock_48.png";
	
	public static final String MUTE = "classpath:mute.png";
	public static final String VOLUME = "classpath:volume.png";

	public static final String FILTER = "classpath:iconshock/48/spam_filtering_down_48.png";
	public static final String CONFIGURE = "classpath:iconshock/48/gear_48.png";
	public static final String MAIL = "classpath:iconshock/48/web_mail_48.png";
	
	public static final String CUT = "classpath:iconshock/48/scissors_48.png";
	public static final String COPY = "classpath:iconshock/48/copy_48.png";
	public static final String PASTE = "classpath:iconshock/48/paste_48.png";
	public static final String HELP = "classpath:iconshock/48/help_48.png";
	public static final String TRANSFORM="classpath:iconshock/48/paint_48.png";
	public static final String ROTATELEFT="classpath:iconshock/48/rotate_90_cc_48.png";
	public static final String ROTATERIGHT="classpath:iconshock/48/rotate_90_c_48.png";
	public static final String LIBRARYZOOM="classpath:iconshock/48/library_zoom_48.png";
	public static final String SHOWFILMSTRIP="classpath:iconshock/48/scene_48.png";
	public static final String CANCEL="classpath:iconshock/48/cancel_48.png";
	
	public static final String SAVE="classpath:iconshock/48/save_48.png";
	
	/**
	 * The sort entries share only a handful of images. SORTFILENAMES, SORTSIMILARITIES and ORDERBY
	 * use the down image, and the two date sorts use the clock image. File types, sizes and
	 * directories use the info image, so these buttons differ only where their files differ.
	 */
	public static final String SORTFILENAMES="classpath:iconshock/48/table_footer_down_48.png";
	public static final String SORTFAVORITES="classpath:iconshock/48/table_footer_fav_48.png";
	public static final String SORTCREATIONDATES="classpath:iconshock/48/table_footer_clock_48.png";
	public static final String SORTMODIFYDATES="classpath:iconshock/48/table_footer_clock_48.png";
	public static final String SORTFILETYPES="classpath:iconshock/48/table_footer_info_48.png";
	public static final String SORTFILESIZES="classpath:iconshock/48/table_footer_info_48.png";
	public static final String SORTDIRECTORIES="classpath:iconshock/48/table_footer_info_48.png";
	public static final String SORTSIMILARITIES="classpath:iconshock/48/table_footer_down_48.png";
	public static final String UNSORTED="classpath:iconshock/48/table_footer_48.png";
	public static final String ORDERBY="classpath:iconshock/48/table_footer_down_48.png";
		
	public static final String RESIZE_THUMBS="classpath:iconshock/48/views_48.png";
	public static final String GPS="classpath:iconshock/48/world_48.png";
	public static final String AUTHOR="classpath:iconshock/48/admin_48.png";
	
	/**
	 * Video player controls come from single files at the resource root, not from the 48-pixel set
	 * used by most entries above.
	 */
	public static final String	REWIND="classpath:rewind.png";
	public static final String	PLAYVIDEO="classpath:play.png";
	public static final String	PAUSEVIDEO="classpath:pause.png";
	public static final String	STOPVIDEO="classpath:stop.png";
	public static String	FAST_FORWARD="classpath:fforward.png";

	/**
	 * PREVIOUS and NEXT repeat the BACK and FORWARD paths.
	 */
	public static final String PREVIOUS="classpath:iconshock/48/back_48.png";
	public static final String NEXT="classpath:iconshock/48/next_48.png";
	public static final String OK="classpath:iconshock/48/ok_48.png";
	public static final String BOOK_ZOOM="classpath:iconshock/48/book_zoom_48.png";
	public static final String PDF = "classpath:pdf.png";
	public static final String MAGICWARD="classpath:iconshock/48/magic_ward_48.png";

	/**
	 * These two paths still hold the literal placeholder, so using them directly gives a location
	 * that contains "%%%LANGUAGE%%%". upgradeBUY and imagePay return the filled-in form.
	 */
	public static final String UPGRADE_BUY="classpath:%%%LANGUAGE%%%/buy-upgrade.png";
	public static final String IMAGE_PAY="classpath:%%%LANGUAGE%%%/buy.png";

	public static final String FIRST_STEP = "classpath:firststep.png";
	public static final String BUY_INFO = "classpath:buyinfo.png";

	public static final String YOUTUBE = "classpath:youtube.png";
	public static final String FACEBOOK = "classpath:facebook.png";
	public static final String TWITTER = "classpath:twitter.png";

	public static final String FACEBOOKSMALL = "classpath:facebook_small.png";
	public static final String TWITTERSMALL = "classpath:twitter_small.png";


	/**
	 * Tests run in a fixed order and the first match wins. The exact product string is checked
	 * first, then the video converter test, then the audio converter test. A product that
	 * satisfies both ProductInfo tests therefore gets the video image. Anything unmatched falls
	 * through to the generic computer image.
	 */
	public static final String WINDOW_ICON(final String product){
		// The literal goes on the left of equals, so a null product skips this branch instead of
		// throwing here.
		if("contenta-videobrowser.com".equals(product)){
			return "classpath:iconshock/48/scene_48.png";
		}
		if(ProductInfo.isContentaVideoConverter(product)){
			return "classpath:iconshock/48/video_48.png";
		}
		if(ProductInfo.isContentaAudioConverter(product)){
			return "classpath:iconshock/48/music_48.png";
		}
		return "classpath:iconshock/48/mypc_48.png";
	}

	/**
	 * Replaces the placeholder with T's current language code at call time. With language "en" the
	 * result is "classpath:en/buy-upgrade.png". The path therefore follows whatever
	 * T.loadProperties last set, including a code whose files failed to load.
	 */
	public static String upgradeBUY(){
		return Icons.UPGRADE_BUY.replaceAll("%%%LANGUAGE%%%", T.currentLanguage());
	}

	/**
	 * Same substitution as upgradeBUY, giving "classpath:en/buy.png" when the language is "en".
	 */
	public static String imagePay(){
		return Icons.IMAGE_PAY.replaceAll("%%%LANGUAGE%%%", T.currentLanguage());
	}


	/**
	 * Builds a root-level path straight from the device name, so "phone" becomes
	 * "classpath:phone.png". No check is made, and a null name yields "classpath:null.png" through
	 * string concatenation.
	 */
	public static String getDevice(final String device){
		return "classpath:" + device + ".png";
	}

	/**
	 * The extension is ignored, and every format gets the same generic file image.
	 */
	public static String getFormat(final String extension){
		return "classpath:file_48.png";
	}

	/**
	 * Every audio extension maps to the one music image, with the argument unused.
	 */
	public static String getAudioFormat(final String extension){
		return "classpath:iconshock/48/music_48.png";
	}

	/**
	 * Every video extension maps to the one video image, with the argument unused.
	 */
	public static String getVideoFormat(final String extension){
		return "classpath:iconshock/48/video_48.png";
	}
}
