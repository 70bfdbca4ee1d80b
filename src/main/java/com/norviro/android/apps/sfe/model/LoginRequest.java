package com.norviro.android.apps.sfe.model;

/**
 * Body of the login request, sent as JSON {"userName":..,"password":..}.
 */
public class LoginRequest {

	private String userName;

	private String password;

	public LoginRequest(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}
}
