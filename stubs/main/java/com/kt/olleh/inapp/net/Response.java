/* Stand-in for the KT olleh in-app API answer base: what OnResultAPI carries */
package com.kt.olleh.inapp.net;

public abstract class Response {
}
