/*
 * Lets a listener object travel inside an Intent while staying in one process. Each new bridge
 * takes the next id and files the listener under it. A bridge rebuilt from a parcel holds only
 * that id and looks the listener up again through getEventListener.
 */
package com.nhn.mgc.sdk.auth.listener;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries a listener to NMobileGameActivity inside this process: the listener stays in a static map and only its
 * id is parcelled.
 */
public class NMobileGameActivityEventListenerBridge implements Parcelable {
	/**
	 * Synchronized, because bridges can be created and read on different threads.
	 */
	private static final Map<Integer, NMobileGameActivityEventListener> LISTENERS = Collections.synchronizedMap(new HashMap<Integer, NMobileGameActivityEventListener>());
	/**
	 * Only read and changed inside the synchronized block, so no two bridges share an id.
	 */
	private static int nextId = 0;
	private final int mId;

	public NMobileGameActivityEventListenerBridge(NMobileGameActivityEventListener eventListener) {
		synchronized (LISTENERS) {
			// Ids start at 1 and grow by one per bridge; the increment and the put happen under
			// one lock, so each id maps to the listener created with it.
			mId = ++nextId;
			LISTENERS.put(mId, eventListener);
		}
	}

	/**
	 * Used only by CREATOR; it reads back the single int that writeToParcel wrote.
	 */
	private NMobileGameActivityEventListenerBridge(Parcel in) {
		mId = in.readInt();
	}

	public NMobileGameActivityEventListener getEventListener() {
		// Null when this process never registered the id, for example a parcel read in another
		// process, since the map itself is never parcelled.
		return LISTENERS.get(mId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
	}

	public static final Parcelable.Creator<NMobileGameActivityEventListenerBridge> CREATOR = new Parcelable.Creator<NMobileGameActivityEventListenerBridge>() {
		@Override
		public NMobileGameActivityEventListenerBridge createFromParcel(Parcel in) {
			return new NMobileGameActivityEventListenerBridge(in);
		}

		@Override
		public NMobileGameActivityEventListenerBridge[] newArray(int size) {
			return new NMobileGameActivityEventListenerBridge[size];
		}
	};
}
