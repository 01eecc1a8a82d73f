package com.dalraria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that autoUpgrade (version order) and the orchestrator lookup (http for an IP, https for a name) rest on. */
public class ToolUtilTest {
	@Test
	public void comparesVersionsNumberByNumber() {
		assertEquals(-1, ToolUtil.compareVersion("5.6.18", "5.10.0"));
		assertEquals(1, ToolUtil.compareVersion("5.6.18", "5.6.2"));
		assertEquals(0, ToolUtil.compareVersion("5.6", "5.6.0"));
	}

	@Test
	public void tellsAnIpv4AddressFromAHostName() {
		assertTrue(ToolUtil.isIPAddress("127.0.0.1"));
		assertTrue(ToolUtil.isIPAddress("10.1.2.3:8443"));
		assertFalse(ToolUtil.isIPAddress("orch.example.com"));
		assertFalse(ToolUtil.isIPAddress("256.1.1.1"));
	}
}
