package com.dalraria.enums;

/** Codes for failures that happen before the server answers; no HTTP status, 0 or -1 takes these values. */
public enum AuthStatus {
	TIMEOUT(-2), JSONERROR(-3), CLASSCASTERROR(-4);

	private final int value;

	AuthStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
