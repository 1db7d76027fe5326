/*
 * Global music and sound switches, shared through static fields.
 */
package com.melvitix;

public final class Settings {
	public static boolean musicEnabled;
	public static boolean soundEnabled;
}
