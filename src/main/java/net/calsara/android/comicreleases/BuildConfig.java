package net.calsara.android.comicreleases;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
