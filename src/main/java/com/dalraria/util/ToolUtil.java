package com.dalraria.util;

import java.util.regex.Pattern;

public class ToolUtil {
	private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
	private static final Pattern IPV4 = Pattern.compile("(" + OCTET + "\\.){3}" + OCTET + "(:\\d{1,5})?");

	/** True for an IPv4 address, with or without ":port"; false for a host name. */
	public static boolean isIPAddress(String address) {
		return IPV4.matcher(address).matches();
	}

	/** -1, 0 or 1 as dotted version a is older than, the same as or newer than b, number by number. */
	public static int compareVersion(String a, String b) {
		String[] partsA = a.split("\\.");
		String[] partsB = b.split("\\.");
		for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
			int x = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
			int y = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
