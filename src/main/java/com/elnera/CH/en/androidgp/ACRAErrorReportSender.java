/*
 * Declares an empty class with no fields or methods.
 */
package com.elnera.CH.en.androidgp;

public class ACRAErrorReportSender
{
}
