package com.elnera.CH.en.androidgp;

public final class BuildConfig
{
	public final static boolean DEBUG = false;
}
