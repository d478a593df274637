/*
 * Assigns each user to variant A or B of one experiment and reports installs, sales, shares and
 * conversion starts to a remote tracker. All state is static: abVersion comes from set() or from
 * CommonConfig.readProperties, and while it is null every reporting call returns without sending.
 */
package com.lanvevex.commons;

import com.lanvevex.commons.util.Util;

import java.security.SecureRandom;
import java.util.Random;

public class ABTesting {
	public static int abExperience = 5;
	public static String abVersion;
	public static boolean abExperienceStarted = true;

	/**
	 * Track installs experiment
	 * 
	 * @param String
	 *            language
	 */
	public static void installs(final String language) {
		if (ABTesting.abVersion == null)
			return;
		// The variant letter is appended to the field name, e.g. abExperience 5 and version "B"
		// give id=5&field=installsB&language=...
		getServer("id=" + abExperience + "&field=installs" + abVersion + "&language=" + language);
	}

	/**
	 * Track sales experiment
	 * 
	 * @param String
	 *            language
	 * @param String
	 *            key
	 */
	public static void sales(final String language, final String key) {
		if (ABTesting.abVersion == null)
			return;
		getServer("id=" + abExperience + "&field=sales" + abVersion + "&language=" + language + "&key=" + key);
	}

	/**
	 * Track shares experiment
	 */
	public static void shares(final String language, final String key) {
		if (ABTesting.abVersion == null)
			return;
		getServer("id=" + abExperience + "&field=shares" + abVersion + "&language=" + language + "&key=" + key);
	}

	/**
	 * Track conversion starts experiment
	 */
	public static void starts(final String language, final String key) {
		if (ABTesting.abVersion == null)
			return;
		getServer("id=" + abExperience + "&field=starts" + abVersion + "&language=" + language + "&key=" + key);
	}

	/**
	 * @return true when experiment id runs and this user has its B version
	 */
	public static boolean experience(final int id) {
		// Calling equals on the literal makes a null version return false, e.g. experience(5) is
		// true only for abExperience 5 and version "B".
		return abExperience == id && "B".equals(ABTesting.abVersion);
	}

	/**
	 * Each report runs on its own new thread, so callers never wait on the network; any Throwable
	 * from the fetch is dropped.
	 */
	private static void getServer(final String params) {
		if (abExperienceStarted) {

			Runnable o = new Runnable() {
				@Override
				public void run() {
					try {
						Util.fetchOnline("http://www.abtracker.example/abpost.php?" + params);
					} catch (Throwable t) {
					}
					;
				}
			};
			Thread t = new Thread(o);
			t.start();
		}
	}

	public static void set() {
		Random randomGenerator = new SecureRandom();
		for (int idx = 1; idx <= 4; ++idx) {
			randomGenerator.nextDouble();
		}
		// The fifth draw decides the variant: 0.5 or less gives "A", otherwise "B".
		double rand = randomGenerator.nextDouble();
		if (rand <= 0.5)
			ABTesting.abVersion = "A";
		else
			ABTesting.abVersion = "B";
	}
}
