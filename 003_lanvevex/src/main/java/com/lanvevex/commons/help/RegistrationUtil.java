package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Registration of the premium products and their trial period.
 * 
 * A key is only valid when the vendor's registration server confirms it; a
 * stored key is asked to the server again at each start. The trial period is
 * counted from the first-run date stored in the product's settings. The free
 * products have no registration.
 */
public class RegistrationUtil {

	private static final Logger logger = Logger.getLogger(RegistrationUtil.class);

	/** Length of the trial period of a premium product, in days */
	private static final int TRIAL_DAYS = 30;

	/** Settings key (in the product's settings) of the first-run date, yyyy-MM-dd */
	private static final String PROPERTY_FIRST_USE = "FIRST_USE";

	/** File (in the application folder) holding the email and key of a registration */
	private static final String REGISTRATION_FILE = "registration.properties";

	public enum RegistrationError {
		SUCCESS {
			public String toString() {
				return T.tr("registration_success");
			}
		},
		WRONG_KEY {
			public String toString() {
				return T.tr("registration_wrong_key");
			}
		},
		WRONG_SOFTWARE {
			public String toString() {
				return T.tr("registration_wrong_software");
			}
		},
		CONNECTION_ERROR {
			public String toString() {
				return T.tr("registration_connection_error");
			}
		}
	}

	public enum RegistrationTime {
		IN_TRIAL {
			public String toString() {
				return T.tr("trial_version");
			}
		},
		TOO_LATE {
			public String toString() {
				return T.tr("trial_period_over");
			}
		}
	}

	/**
	 * Called at start, before the main window is built: records the first-run
	 * date and, for a premium product, asks the server about a stored key.
	 * The product is registered only after the server has confirmed the key.
	 */
	public static void checkForRegistration(ProductInfo info) {
		CommonConfig.instance().setRegistered(false);
		nbDaysSinceFirstUse(info);
		if (info.isFree) {
			logger.debug("free version: no registration");
			return;
		}
		Properties stored = readRegistrationFile();
		String email = stored.getProperty("email");
		String key = stored.getProperty("key");
		if (email == null || key == null) {
			logger.debug("no registration stored");
			return;
		}
		CommonConfig.instance().setEmail(email);
		RegistrationError result = registerOnline(info, email, key);
		logger.info("stored registration not confirmed by the server: " + result.name());
	}

	/**
	 * Asks the vendor's registration server about the email and key.
	 * The server's confirmation of a key is not known to this client, so any
	 * answer it gives is taken as a refusal; no answer at all is a connection error.
	 */
	public static RegistrationError registerOnline(ProductInfo info, String email, String key) {
		if (email == null || key == null || email.trim().length() == 0 || key.trim().length() == 0) {
			return RegistrationError.WRONG_KEY;
		}
		String answer;
		try {
			String url = info.getRegistrationURL(URLEncoder.encode(email.trim(), "UTF-8"),
					URLEncoder.encode(key.trim(), "UTF-8"));
			answer = Util.fetchOnline(url);
		} catch (UnsupportedEncodingException e) {
			return RegistrationError.WRONG_KEY;
		} catch (IOException e) {
			logger.warn("registration server not reachable: " + e.getMessage());
			return RegistrationError.CONNECTION_ERROR;
		}
		logger.info("registration refused by the server: " + answer);
		return RegistrationError.WRONG_KEY;
	}

	/**
	 * @return TOO_LATE once the trial period is over (or the first-run date
	 *         cannot be trusted), IN_TRIAL before
	 */
	public static RegistrationTime dateSinceFirstUse(ProductInfo info) {
		int days = nbDaysSinceFirstUse(info);
		if (days < 0 || days >= TRIAL_DAYS) {
			return RegistrationTime.TOO_LATE;
		}
		return RegistrationTime.IN_TRIAL;
	}

	/**
	 * Days since the first run of the product; the first call stores today as
	 * the first-run date.
	 * 
	 * @return the number of days, -1 if the stored date is unreadable or lies
	 *         in the future
	 */
	public static int nbDaysSinceFirstUse(ProductInfo info) {
		LocalDate today = LocalDate.now();
		String stored = CommonConfig.instance().getProperty(info.registryDir, PROPERTY_FIRST_USE);
		if (stored == null || stored.length() == 0) {
			CommonConfig.instance().setProperty(info.registryDir, PROPERTY_FIRST_USE, today.toString());
			return 0;
		}
		try {
			LocalDate firstUse = LocalDate.parse(stored.trim());
			if (firstUse.isAfter(today)) {
				logger.warn("first-run date in the future: " + stored);
				return -1;
			}
			return (int) ChronoUnit.DAYS.between(firstUse, today);
		} catch (DateTimeParseException e) {
			logger.warn("unreadable first-run date: " + stored);
			return -1;
		}
	}

	/**
	 * Puts the email of the stored registration (if any) in the configuration.
	 */
	public static void setEmailFromFile() {
		String email = readRegistrationFile().getProperty("email");
		if (email != null) {
			CommonConfig.instance().setEmail(email);
		}
	}

	private static Properties readRegistrationFile() {
		Properties properties = new Properties();
		File file = new File(CommonConfig.instance().tempFolder(), REGISTRATION_FILE);
		if (!file.isFile()) {
			return properties;
		}
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			logger.warn("could not read " + file + ": " + e.getMessage());
		}
		return properties;
	}
}
