package com.lanvevex.commons.help;

/**
 * Something that is told when the registration of the product succeeded.
 */
public interface Registrable {

	/**
	 * The only callback of this interface; it takes and returns nothing.
	 */
	void registrationIsOK();
}
