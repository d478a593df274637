package com.lanvevex.commons;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import org.apache.log4j.Logger;

/**
 * Keeps one running instance per product: the first instance holds a lock on
 * a file in the user's home folder (the temp folder if the home is not
 * writable) until it exits.
 */
public class JustOneLock {

	private static final Logger logger = Logger.getLogger(JustOneLock.class);

	private final String appName;
	private File file;
	private FileChannel channel;
	private FileLock lock;

	public JustOneLock(String appName) {
		this.appName = appName;
	}

	/**
	 * Takes the lock if it is free.
	 * 
	 * @return true if another instance already holds it
	 */
	public boolean isAppActive() {
		file = lockFile();
		try {
			channel = new RandomAccessFile(file, "rw").getChannel();
			try {
				lock = channel.tryLock();
			} catch (OverlappingFileLockException e) {
				// already held inside this JVM
				lock = null;
			}
			if (lock == null) {
				closeLock();
				return true;
			}
			Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
				@Override
				public void run() {
					closeLock();
					if (!file.delete()) {
						logger.debug("could not delete " + file);
					}
				}
			}));
			return false;
		} catch (IOException e) {
			// the lock cannot be taken at all: do not stop the program for it
			logger.warn("could not lock " + file + ": " + e.getMessage());
			closeLock();
			return false;
		}
	}

	private File lockFile() {
		String name = "." + appName + ".lock";
		File home = new File(System.getProperty("user.home", "."));
		if (home.isDirectory() && home.canWrite()) {
			return new File(home, name);
		}
		return new File(System.getProperty("java.io.tmpdir"), name);
	}

	private void closeLock() {
		try {
			if (lock != null) {
				lock.release();
				lock = null;
			}
			if (channel != null) {
				channel.close();
				channel = null;
			}
		} catch (IOException e) {
			logger.debug("could not release " + file + ": " + e.getMessage());
		}
	}
}
