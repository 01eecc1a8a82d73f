package com.dalraria.enums;

/** The step of the sign-in that answered: the orchestrator lookup for the customer, or the account's authentication. */
public enum AuthStep {
	CUSTOMERID, USER
}
