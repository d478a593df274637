/*
 * Sets up and fills the application's Qt SQL database, with table names shared as constants.
 * Subclasses supply table creation, database opening and the in-memory generic metadata table. The
 * shared helper loads tags from one file per group id into the tagspergroup table, and fatal
 * database errors are reported with both the database and driver messages.
 */
package com.lanvevex.commons.datamodel;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.metadata.AbstractMetadata;
import com.lanvevex.commons.util.ErrorUtil;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.TextUtil;
import com.trolltech.qt.core.QCoreApplication;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.sql.QSqlDatabase;
import com.trolltech.qt.sql.QSqlError;
import com.trolltech.qt.sql.QSqlQuery;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public abstract class DataModel {
	
	private static final Logger logger = Logger.getLogger(DataModel.class);
	public static final String END_OF_LINE = "\n";
	public static final String SAVEDSEARCHES="savedsearches";
	public static final String FOLDERS="folders";
	public static final String TAGSPERGROUP="tagspergroup";
	public static final String GENERICMETADATAS="genericmetadatas";
	public static final String DOCUMENTS="documents";
	
	protected abstract boolean initTables(QSqlDatabase db, QSqlQuery query);
	
	public abstract boolean createInMemoryGenericmetadatasTable(QSqlDatabase db);
	public abstract boolean removeInMemoryGenericmetadatasTable(QSqlDatabase db);
	public abstract QSqlDatabase initDatabase(String path, boolean defaultConnection);
	
	
	// Reads one tag file per group id from the install dir, deletes it and inserts its tags
	protected static void populateTagsPerGroup(QSqlQuery query){
		String sGroupId;
		String sTags;
		String queryString = "";
		// A single space is the only delimiter passed to the tokenizer.
		final char[] array = { ' ' };
		final String[] arrGroupIds=AbstractMetadata.getArrGroupIds();
		for (String sGroupId2 : arrGroupIds) {
			// Lets Qt handle pending events between files so a long import does not block the
			// event loop.
			QCoreApplication.processEvents();

			sGroupId = sGroupId2;
			String saveFullFileName2 = CommonConfig.instance().getInstallDir() +
			QDir.separator() + sGroupId;

			try {
				String text=TextUtil.readTextFile(saveFullFileName2);
				// Each file is deleted right after it is read, so a later call finds no file for
				// that group and only logs the exception.
				if (!FileUtil.deleteFile(saveFullFileName2)) {
					System.out.println("ConvertSizeEstimator.perform(): problem delete " + saveFullFileName2);
				}
				final String lineSeparator = System.getProperty("line.separator");
				// The first line is dropped; if the text has no line separator, the whole text is
				// kept and tokenized.
				final int endOfFirstLine = text.indexOf(lineSeparator);
				if (endOfFirstLine >= 0) {
					text=text.substring(endOfFirstLine + lineSeparator.length());
				}
				final String[] split = TextUtil.tokenize(text,array);

				for (String element : split) {
					sTags = element.trim();
					// Tokens that trim to empty, and an empty group id, add no row.
					if ((sGroupId.length() > 0) && (sTags.length() > 0)) {
								
						queryString = "INSERT INTO tagspergroup (groupid,tag) VALUES (?,?)";
						query.prepare(queryString);
						
						query.addBindValue(sGroupId);
						query.addBindValue(sTags);
						query.exec();
						
					}
				}
			} catch (FileNotFoundException e) {
				System.out.println(e.getMessage());
				logger.error(e);
			} catch (IOException e) {
				System.out.println(e.getMessage());
				logger.error(e);
			}
		}

			
	}
	
		protected static void fatalError(String msg, QSqlError error){
			// Database text and driver text are joined with a newline into one detail string.
			ErrorUtil.fatalError(logger, msg,(error.databaseText() + "\n" + error.driverText()));
			
		}
	
}
