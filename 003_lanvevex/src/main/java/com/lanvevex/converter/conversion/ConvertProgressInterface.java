package com.lanvevex.converter.conversion;

import com.lanvevex.commons.help.Registrable;

/**
 * The dialog that follows a conversion, as seen by the pages it shows.
 */
public interface ConvertProgressInterface extends Registrable {

	/** Stops what is left of the conversion and closes the dialog. */
	void closeMe();

	ConvertWidget getParent();

	/** Starts the same conversion again. */
	void restartJob();
}
