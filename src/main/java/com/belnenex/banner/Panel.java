/*
 * Collapsible banner panel. After inflation it finds its content and handle views by resource
 * name, and a tap on the handle toggles the content. setOpen posts its work to the view's message
 * queue, so other threads may call it, and slides the content in from the edge set by
 * setBannerPosition.
 */
package com.belnenex.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.belnenex.LogUtil;

public class Panel extends LinearLayout {
	private static final String TAG = "BANNER";
	View mContent;
	/**
	 * Read only when a slide starts, so setBannerPosition affects the next opening.
	 */
	private boolean m_is_top = true;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = findViewById(getResources().getIdentifier("picto_banner_panelContent", "id", getContext().getPackageName()));
		// the handle opens or closes the content
		findViewById(getResources().getIdentifier("picto_banner_panelHandle", "id", getContext().getPackageName())).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(mContent.getVisibility() != VISIBLE);
			}
		});
	}

	public void setBannerPosition(boolean top) {
		m_is_top = top;
	}

	/** Shows (sliding in from the banner's edge) or hides the content; safe from any thread. */
	public void setOpen(final boolean open) {
		post(new Runnable() {
			@Override
			public void run() {
				// Does nothing when no content view was found or the content is already in the
				// requested state; closing hides it at once without animation.
				if (mContent == null || (mContent.getVisibility() == VISIBLE) == open) return;
				LogUtil.d(TAG, "panel open = " + open);
				mContent.setVisibility(open ? VISIBLE : GONE);
				if (open) {
					// Starts one content height above (top, -1) or below (1) and moves to 0 over
					// 300 ms.
					TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, m_is_top ? -1 : 1, Animation.RELATIVE_TO_SELF, 0);
					slide.setDuration(300);
					mContent.startAnimation(slide);
				}
			}
		});
	}
}
