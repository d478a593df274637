package com.lanvevex.converter.email;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.parameters.EmailParameters;
import com.lanvevex.commons.util.ErrorUtil;
import com.lanvevex.converter.Main;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;
import org.jdesktop.jdic.desktop.Message;

/**
 * Dialog that lists the files to send; email() hands them to the default mail client through JDIC
 * Desktop.mail, either as they are or zipped, in one message or split by the size limit.
 */
public class MailTool extends QDialog {

	private static final String PHOTOS = "photos";
	private static final Logger logger = Logger.getLogger(MailTool.class);		
	private List<String> lpaths;
	private EmailParameters emailParameters;
	private QPushButton butClose;
	private QComboBox cmbAttachments;
	

	private static String AD_CONTENTA = "";

	public MailTool(List<String> lpaths, EmailParameters emailParameters) {
		String template = "Your attachments were automatically prepared by NAME.\nURL";
		this.lpaths = lpaths;
		this.emailParameters = emailParameters;
		
		butClose = new QPushButton("&Close");
		butClose.setIcon(new QIcon("classpath:close.png"));

		QLabel lblInfo = new QLabel();
		lblInfo.setText("Mail your pictures");

		cmbAttachments = new QComboBox();
		cmbAttachments.addItems(lpaths);

		// buttons at the bottom
		QHBoxLayout buttonLayout = new QHBoxLayout();
		buttonLayout.addStretch();
		buttonLayout.addWidget(butClose);

		// creates the main layout
		QGridLayout gridLayout = new QGridLayout();
		
		gridLayout.addWidget(new QLabel("Attachments:"), 0,0,1,1);
		gridLayout.addWidget(cmbAttachments, 0, 1, 1,1);
		gridLayout.addLayout(buttonLayout, 1, 0, 1, 2);
		
		setLayout(gridLayout);
		butClose.clicked.connect(this, "close()");

		// replaceAll reads its arguments as regex pattern and replacement, so '$' or '\' in the
		// name or URL are interpreted, not copied.
		String text = template.replaceAll("NAME", Main.info.name());
		text = text.replaceAll("URL", Main.info.url());
		// This static body is overwritten by every new MailTool. It starts with five blank lines,
		// followed by the filled-in template.
		AD_CONTENTA = "\n\n\n\n\n" + text;

		setWindowTitle(Main.info.name());
		setWindowIcon(new QIcon(Icons.WINDOW_ICON(Main.info.tinyurl)));
		setWindowModality(Qt.WindowModality.WindowModal);
	}

	// hands the given files over to the default mail client
	public static void mailIt(List<String> list,
			EmailParameters emailParameters) {
		new MailTool(list, emailParameters).email();
	}

	private void zip(List<String> files, String dest) {
		byte[] buf = new byte[1024];

		try {
			String zipfilename = dest;
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
					zipfilename));

			Iterator<String> itfiles = files.iterator();
			while (itfiles.hasNext()) {
				String filename = itfiles.next();
				FileInputStream in = new FileInputStream(filename);

				// The entry name is the path string exactly as passed in.
				out.putNextEntry(new ZipEntry(filename));

				int len = 0;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}

				out.closeEntry();
				in.close();
			}

			out.close();
		} catch (IOException e) {
			error(e);
		}
	}

	public void email() {
	
		// Close stays disabled while sending. The dialog is closed only by error(List), which runs
		// when some file was skipped.
		butClose.setEnabled(false);
		
		//We freeze the list like it was before the user maybe sends and leaves the dialog
		final List<String> filenames = new ArrayList<String>();
		// This copy keeps the background work independent of later changes to lpaths.
		filenames.addAll(lpaths);
		
		//Background
		new Thread(new Runnable() {
			public void run() {
				emailThreaded(filenames);
			}
		}).start();;

	
	}
	
	
	/**
	 * Each group becomes one mail message. Zipped groups hold a single archive name.
	 */
	private void emailThreaded(List<String> filenames) {
	
		List<String> errors = new ArrayList<String>();
		
		List<List<String>> groups;
		//We have to do our own attachments
		if (emailParameters.doZip) {
			groups = doZip(filenames, emailParameters.doMultipleMessages,
					emailParameters.maxSizeMessage);
		}
		else {
			//DO standard mail client attachments
			 groups = doAttachments(filenames, emailParameters.doMultipleMessages, emailParameters.maxSizeMessage, errors);
			 
		}
			
		// Skipped files are reported before the messages are handed to the mail client.
		if (errors.size() > 0)
			error(errors);
		for (List<String> attachments : groups) {
			
			// Each message gets its own copy of its group's list.
			final List<String> xxattachments = new ArrayList<String>();
			xxattachments.addAll(attachments); 
				new Thread(new Runnable() {
					
					public void run() {
						Message message = new Message();
						message.setBody(AD_CONTENTA);
					
						try {
							message.setAttachments(xxattachments);

							Desktop.mail(message);

						} catch (UnsupportedOperationException e) {
							error(e);
						} catch (DesktopException e) {
							error(e);
						} catch (IOException e) {
							error(e);
						}

					}
				}).run();
		}

	}
	

	
	private void error(final Exception e) {

		// Errors while calling client
		final String str_Error_while_calling_client = T.tr("Error_while_calling_client");
		// Qt widgets must be used from the GUI thread, so the warning is posted there from the
		// background thread.
		QApplication.invokeLater(new Runnable() {
			public void run() {
			ErrorUtil.warning(logger, str_Error_while_calling_client,  e.getMessage());

			}
		});


	}
	
	
	
	private void error(final  List<String> lErrors) {
		
		//Errors while calling client
		final String str_Error_while_calling_client            =  T.tr("Error_while_calling_client");
		
		//The following file(s) could not be attached (too big):
		final String str_following_files_could                 =  T.tr("str_following_files_could");

		//The following file could not be attached (too big):
		final String str_following_files_could_one                 =  T.tr("str_following_files_could_one");
		
		
		QApplication.invokeLater(new Runnable() {
			public void run() {
				
				if (lErrors.size() > 1) {
					
					ErrorUtil.warning(logger, str_Error_while_calling_client,
							 str_following_files_could+" \n" + lErrors.toString());
					
				}
				else if (lErrors.size() > 0) {
					
					ErrorUtil.warning(logger, str_Error_while_calling_client,
							 str_following_files_could_one+" \n" + lErrors.toString());
					
				}

				close();
			}
		});
	}
	
	
	private List<List<String>> doAttachments(List<String> attachments, boolean favorNumberOfMessages, int maxSizeMessage, List<String> lErrors) {
		List<List<String>> lFinal = new ArrayList<List<String>>();
		
		// If we want FEW messages possible (favor least number of messages)
		if (!favorNumberOfMessages) {
			// This makes one group holding all files, with no size check and nothing reported.
			lFinal.add(attachments);
		}

		// If we want NUMEROUS messages possible, each one within the size limit
		else {

			// initialize state variables
			List<String> currentList = new ArrayList<String>();
			List<String> errors = new ArrayList<String>();
			long size = 0L;

			// loop through all files to include
			Iterator<String> it = attachments.iterator();
			while (it.hasNext()) {
				String filetoattach = it.next();

				// a file bigger than the limit can't be attached at all
				long sizeOfFile = (new File(filetoattach)).length(); 
				// The 1000000L literal makes the product a long, so a large limit in megabytes
				// does not overflow int. For example, a limit of 5 gives 5,000,000 bytes.
				if (sizeOfFile > maxSizeMessage * 1000000L) {

					// report the file
					lErrors.add(filetoattach);					

					// next item to attach
					continue;			
				}
				else {
					size += sizeOfFile;	
				}

				
				// If size limit is reached
				if (size > maxSizeMessage * 1000000L) {

					// limit reached, store current list
					List<String> realCopy = new ArrayList<String>();
					realCopy.addAll(currentList);
					lFinal.add(realCopy);

					// reset to create next list, which starts with the current file
					currentList = new ArrayList<String>();
					size = sizeOfFile;
				}

				// put currently captured file in a list
				currentList.add(filetoattach);
			}

			// retain all pending files to process and store them
			List<String> realCopy = new ArrayList<String>();
			realCopy.addAll(currentList);
			lFinal.add(realCopy);
		}


		return lFinal;
	}

	// Zips the attachments, into one archive or into several ones
	// within the size limit, one archive per message
	private List<List<String>> doZip(List<String> attachments, boolean favorNumberOfMessages, int parameterMaxFileSize) {
		List<List<String>> lFinal = new ArrayList<List<String>>();
		
		// If we want FEW messages possible (favor least number of messages)
		if (!favorNumberOfMessages) {
			// The archive is written under a relative name, so it lands in the working directory
			// and replaces any earlier one of that name.
			zip(attachments, PHOTOS + ".zip");
			List<String> realCopy = new ArrayList<String>();
			realCopy.add(PHOTOS + ".zip");
			lFinal.add(realCopy);
		}

		// If we want NUMEROUS messages possible, each one within the size limit
		else {

			// initialize state variables
			List<String> currentList = new ArrayList<String>();
			int fileNo = 1;
			long size = 0L;

			// loop through all files to include
			Iterator<String> it = attachments.iterator();
			while (it.hasNext()) {
				String filetoattach = it.next();

				// add original file size to the total
				long sizeOfFile = ((File) new File(filetoattach)).length();
				// Grouping uses the original file sizes, not the compressed size of each archive.
				size += sizeOfFile;

				// If size limit is reached
				if (size > parameterMaxFileSize * 1000000L) {

					// limit reached, store current list
					
					zip(currentList, PHOTOS + fileNo + ".zip");
					List<String> realCopy = new ArrayList<String>();
					realCopy.add(PHOTOS + fileNo + ".zip");
					lFinal.add(realCopy);
					// next archive
					fileNo++;

					// reset to create next list, which starts with the current file
					currentList = new ArrayList<String>();
					size = sizeOfFile;
				}

				// put currently captured file in a list
				currentList.add(filetoattach);
			}

			// retain all pending files to process and store them
			zip(currentList, PHOTOS + fileNo + ".zip");
			List<String> realCopy = new ArrayList<String>();
			realCopy.add(PHOTOS + fileNo + ".zip");
			lFinal.add(realCopy);
		}

	
		
		return lFinal;

	}


}
