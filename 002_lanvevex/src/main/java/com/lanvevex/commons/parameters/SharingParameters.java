/*
 * Serializable sharing settings holding an enable flag, a username, a password and an album
 * identifier as public fields.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

/**
 * The parameters for sharing picture
 *
 */
public class SharingParameters implements Serializable {

	private static final long serialVersionUID = -2417267069466397007L;

	public boolean doSharing;
	public String username;
	public String password;
	public String albumId;

}
