/*
 * Turns a String or Boolean that may be null into a primitive boolean, using a fixed default when
 * the input is null.
 */
package com.microchip.util;

public class Booleans {
	
	public static boolean trueIfNull(String str) {
		if (str == null) return true;
		// Non-null text is true only for "true" in any letter case, so "yes" gives false.
		return Boolean.parseBoolean(str);
	}

	public static boolean falseIfNull(String str) {
		if (str == null) return false;
		return Boolean.parseBoolean(str);
	}

	public static boolean trueIfNull(Boolean flag) {
		return nullSafe(flag, true);
	}

	public static boolean falseIfNull(Boolean flag) {
		return nullSafe(flag, false);
	}

	public static boolean nullSafe(Boolean flag, boolean emptyDefault) {
		// Unboxing happens only after the null check.
		return (flag == null) ? emptyDefault : flag;
	}
}
