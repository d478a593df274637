/*
 * Serializable holder for color settings that declares no fields of its own.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class ColorParameters implements Serializable {

	private static final long serialVersionUID = -8395277393728860729L;

}
