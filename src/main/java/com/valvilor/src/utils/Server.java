/*
 * Holds the constant server host names, the app identifier and the authentication redirect URLs
 * used for the integration; HOST_NAME always equals the default host.
 */
package com.valvilor.src.utils;

/**
 * Server, defines the configuration used for the integration
 *
 */
public class Server {
	/** Default server **/
	public static final String HOST_NAME_DEFAULT = "us.server.example/v18";
	/**
	 * Aliases the default, so code using HOST_NAME follows any change to HOST_NAME_DEFAULT.
	 */
	public static final String HOST_NAME = HOST_NAME_DEFAULT;
	public static final String HOST_NAME_AUSTRALIA = "au.server.example/v18";
	public static final String HOST_NAME_CANADIAN = "ca.server.example/v18";
	public static final String SCHOOL_BRANDED_APP_IDENTIFIER_ID = "YOUR_APP_IDENTIFIER_ID";
	public static final String AUTHENTICATION_SHIBBOLETH_REDIRECT_URL =
		"https://server.example/saml/acs";

	public static final String AUTHENTICATION_ADFS_REDIRECT_URL =
			"https://server.example/auth/wsfed/callback";
}
