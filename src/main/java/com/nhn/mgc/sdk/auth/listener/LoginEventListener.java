/*
 * Login listener type: inherits the activity's success, error and cancel callbacks unchanged.
 */
package com.nhn.mgc.sdk.auth.listener;

public interface LoginEventListener extends NMobileGameActivityEventListener {
}
