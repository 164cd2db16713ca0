/*
 * String names of sign-in methods, plus a check that treats three of them as single sign-on.
 */
package com.valvilor.src.utils;

public class AuthenticationMethodType {
	public static final String LDAP_AUTHENTICATION_METHOD = "LdapAuthentication";
	public static final String SHIBBOLETH_AUTHENTICATION_METHOD = "ShibbolethAuthentication";
	public static final String ADFS_EMAIL_AUTHENTICATION_METHOD = "AdfsAuthentication";
	public static final String PUBLIC_EMAIL_AUTHENTICATION_METHOD = "PublicEmailAuthentication";
	public static final String DOMAIN_LOCKDOWN_AUTHENTICATION_METHOD = "DomainLockdownAuthentication";

	public static boolean isSSOType(String ssoType) {
		// Case-insensitive match against the LDAP, Shibboleth and ADFS names; the public email and
		// domain lockdown names return false. A null argument throws.
		return ssoType.equalsIgnoreCase(LDAP_AUTHENTICATION_METHOD)
				|| ssoType.equalsIgnoreCase(SHIBBOLETH_AUTHENTICATION_METHOD)
				|| ssoType.equalsIgnoreCase(ADFS_EMAIL_AUTHENTICATION_METHOD);
	}
}
