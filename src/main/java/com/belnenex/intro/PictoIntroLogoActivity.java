/*
 * Shows a full-screen intro sequence and then tells the game it is done. First a Picto logo fades
 * out. If a studio logo resource was passed, that logo fades out next; an agency logo, plus credit
 * text for one agency type, can play at the same time. StartActivity packs the inputs into intent
 * extras, and onCreate reads them back, sizes each view as a fraction of the display and chains
 * the steps through animation listeners. The last listener posts ON_FINISH_PICTO_LOGO to the
 * static game handler taken from Main and calls finish().
 */
package com.belnenex.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils.HANDLER_MSG;
import com.belnenex.Utils.PICTO_AGENCY_TYPE;

public class PictoIntroLogoActivity extends Activity
{
	private ImageView 	m_img_logo;
	private ImageView 	m_agency_img_logo;
	/**
	 * Drawable resource id of the studio logo. Zero, the extra's default, skips the studio step,
	 * so the Picto logo's end finishes the activity directly.
	 */
	private int m_studio_logo_res;
	/**
	 * Holds the int from PICTO_AGENCY_TYPE.get() and decides which agency logo is shown. NOTHING,
	 * also the default, shows none and leaves the Picto logo unshifted.
	 */
	private int m_picto_logo_type;
	/**
	 * Studio logo size as fractions of the display width and height. A missing extra defaults to
	 * 0f, which gives the studio view zero width or height.
	 */
	private float m_studio_logo_w_weight;
	private float m_studio_logo_h_weight;
	private boolean m_is_portrait;
	/**
	 * Picto logo size fractions, set in onCreate from the display's orientation.
	 */
	private float m_logo_w_weight;
	private float m_logo_h_weight;
	private TextView	m_text_version;
	private TextView	m_text_agency;
	/**
	 * Static, filled from Main.MAIN_HANDLER in onCreate and set to null in onDestroy. Both
	 * completion paths send ON_FINISH_PICTO_LOGO through it.
	 */
	private static Handler m_gameHandler = null;
	/**
	 * Receives message 1 when the Picto logo's animation ends, then starts the studio logo step.
	 */
	private Handler m_handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before any content is added, so this comes ahead of
		// addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		m_gameHandler = Main.MAIN_HANDLER;
		
		if(Main.IS_TOP_STATUS_BAR_SHOW == false) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
									  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		m_studio_logo_res = getIntent().getIntExtra("studio_logo", 0);
		m_picto_logo_type = getIntent().getIntExtra("picto_logo_type", 0);
		m_studio_logo_w_weight = getIntent().getFloatExtra("studio_logo_w_weight", 0f); 
		m_studio_logo_h_weight = getIntent().getFloatExtra("studio_logo_h_weight", 0f);
		
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		
		// A display wider than tall counts as landscape; equal sides count as portrait.
		if (display.getWidth() > display.getHeight()) {
			LogUtil.d("PICTO_INTRO", "landscape ");
			m_is_portrait = false;			
			m_logo_w_weight = 0.5312f;
			m_logo_h_weight = 0.1638f;
		} else {
			LogUtil.d("PICTO_INTRO", "portrait ");
			m_is_portrait = true;		
			m_logo_w_weight = 0.7277f;
			m_logo_h_weight = 0.0710f;
		}
		
		// Layout, views and later drawables and animations are looked up by name at run time
		// rather than through generated R constants.
		int layout = getResources().getIdentifier("picto_kocca_intro_logo_with_studio_logo", "layout", getPackageName());
		int txt_version = getResources().getIdentifier("picto_txt_version", "id", getPackageName());
		int img_logo = getResources().getIdentifier("picto_logo_imgview", "id", getPackageName());
		int agency_img_logo = getResources().getIdentifier("picto_kocca_logo_imgview", "id", getPackageName());
		int txt_agency = getResources().getIdentifier("picto_txt_agency", "id", getPackageName());
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View	layout_view = inflater.inflate(layout, null);
	    
		addContentView(layout_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// Makes the window background transparent so only the inflated layout's own drawing shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		m_img_logo 	= (ImageView)layout_view.findViewById(img_logo);
		m_agency_img_logo = (ImageView)layout_view.findViewById(agency_img_logo);
		m_text_version	= (TextView)layout_view.findViewById(txt_version);
		m_text_agency	= (TextView)layout_view.findViewById(txt_agency);
		
		// Null when the caller passed no billing version; then only the common module version is
		// appended.
		String BillingModuleVersion = getIntent().getStringExtra("BillingModuleVersion");

		// Appends to the text the layout already holds, so the version line follows whatever the
		// layout defines.
		m_text_version.setText(m_text_version.getText()+"\nCommon Module v"+ Main.GetSDKVer(Main.IS_DEBUG_MODE));		
		if (BillingModuleVersion != null) {		
			m_text_version.setText(m_text_version.getText()+" / Billing Module v"+BillingModuleVersion);
		}
		
		// Shows the studio logo once the Picto logo has faded out
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Waits 200 ms after the Picto logo's animation ends before putting the studio
				// logo in place.
				m_handler.postDelayed( new Runnable() {
					public void run() {
						// Resolves the same id as m_img_logo, so the studio logo reuses the view
						// the Picto logo just vacated.
						int studio_logo_imgview = getResources().getIdentifier("picto_logo_imgview", "id", getPackageName());
						ImageView img_studio_logo 	= (ImageView)layout_view.findViewById(studio_logo_imgview);
						img_studio_logo.setBackgroundResource(m_studio_logo_res);
						Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
				
						int width = display.getWidth();
						int	height = display.getHeight();
						
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)img_studio_logo.getLayoutParams();
				
						// Sized from the display at run time. For example, a 1280x720 display with
						// weights 0.5 and 0.25 gives 640x180.
						params.width = (int)(width * m_studio_logo_w_weight);
						params.height = (int)(height * m_studio_logo_h_weight);
						
						img_studio_logo.setLayoutParams(params);
						
						startAnimation(img_studio_logo, 0, new Animation.AnimationListener() {
				
							@Override
							public void onAnimationEnd(Animation animation) {
								img_studio_logo.setVisibility(View.GONE);
								Message msg = Message.obtain(m_gameHandler, HANDLER_MSG.ON_FINISH_PICTO_LOGO.get());
								m_gameHandler.sendMessage(msg);
								// Last step when a studio logo exists: the game is notified first,
								// then the activity closes.
								finish();
								LogUtil.d("PICTO_INTRO", "onAnimationEnd");
							}
				
							@Override
							public void onAnimationRepeat(Animation animation) {
								LogUtil.d("PICTO_INTRO", "onAnimationRepeat");
							}
				
							@Override
							public void onAnimationStart(Animation animation) {
								img_studio_logo.setVisibility(View.VISIBLE);
								LogUtil.d("PICTO_INTRO", "onAnimationStart");
							}
						});   					
					}
				}, 200 );
			}
		};

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_img_logo.getLayoutParams();

		int width = display.getWidth();
		int	height = display.getHeight();

		// In landscape with an agency logo, lifts the Picto logo by a sixth of the height to make
		// room. With a height of 720 that is a top margin of -120. The agency animation's end
		// listener sets it back to 0.
		if( !m_is_portrait && (m_picto_logo_type != PICTO_AGENCY_TYPE.NOTHING.get()) ) {
			params.topMargin = -height/6;
		}
		
		// Casts truncate toward zero. Landscape 1280x720 gives 1280*0.5312 = 679.9, so 679, and
		// 720*0.1638 = 117.9, so 117. Portrait 720x1280 gives 523 by 90.
		params.width = (int)(width * m_logo_w_weight);
		params.height = (int)(height * m_logo_h_weight);	
		
		m_img_logo.setLayoutParams(params);		
		
	    // With a studio logo, the end of the Picto animation hands off to m_handler instead of
	    // finishing.
	    if( m_studio_logo_res != 0 ) {    						
			startAnimation(m_img_logo, 100, new Animation.AnimationListener() {
	
				@Override
				public void onAnimationEnd(Animation animation) {
					m_img_logo.setVisibility(View.GONE);
					Message msg = Message.obtain(m_handler, 1);
					m_handler.sendMessage(msg);
					LogUtil.d("PICTO_INTRO", "onAnimationEnd");
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
					LogUtil.d("PICTO_INTRO", "onAnimationRepeat");
				}
	
				@Override
				public void onAnimationStart(Animation animation) {
					m_img_logo.setVisibility(View.VISIBLE);				
					LogUtil.d("PICTO_INTRO", "onAnimationStart");
				}
			});
	    }
	    else {
			// With no studio logo, the end of the Picto animation is the end of the intro.
			startAnimation(m_img_logo, 100, new Animation.AnimationListener() {
				
				@Override
				public void onAnimationEnd(Animation animation) {
					m_img_logo.setVisibility(View.GONE);
					Message msg = Message.obtain(m_gameHandler, HANDLER_MSG.ON_FINISH_PICTO_LOGO.get());
					m_gameHandler.sendMessage(msg);
					finish();
					LogUtil.d("PICTO_INTRO", "onAnimationEnd");
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
					LogUtil.d("PICTO_INTRO", "onAnimationRepeat");
				}
	
				@Override
				public void onAnimationStart(Animation animation) {
					m_img_logo.setVisibility(View.VISIBLE);				
					LogUtil.d("PICTO_INTRO", "onAnimationStart");
				}
			});  	    	
	    }
		
	    // Skipped when the layout has no agency image view or the type is NOTHING. A type not
	    // matched by the branches below still gets the fade animation, but with no image set here.
	    if (( m_agency_img_logo != null ) && (m_picto_logo_type != PICTO_AGENCY_TYPE.NOTHING.get()) ) {		    
	    	// Both KOCCA types share sizing; only the English variant swaps the drawable name.
	    	if ((m_picto_logo_type == PICTO_AGENCY_TYPE.PICTO_KOCCA_LOGO.get()) || (m_picto_logo_type == PICTO_AGENCY_TYPE.PICTO_KOCCA_EN_LOGO.get())) {
	    		
				int img_res = getResources().getIdentifier("picto_kocca_logo", "drawable", getPackageName());
	    		if (m_picto_logo_type == PICTO_AGENCY_TYPE.PICTO_KOCCA_EN_LOGO.get()) {
	    			img_res = getResources().getIdentifier("picto_kocca_logo_en", "drawable", getPackageName());
	    		}
				m_agency_img_logo.setBackgroundResource(img_res);

				LinearLayout.LayoutParams agency_params = (LinearLayout.LayoutParams)m_agency_img_logo.getLayoutParams();

				if (m_is_portrait) {
					// The 1.5 factor is a double, so the product is computed in double before
					// truncation. In portrait 720x1280 this gives 311 by 322, with a top margin of
					// 640.
					agency_params.width = (int)(width * 0.288f * 1.5);
					agency_params.height = (int)(height * 0.168f * 1.5);
					agency_params.topMargin = height/2;
				} else {
					agency_params.width = (int)(width * 0.152f *1.5);
					agency_params.height = (int)(height * 0.240f *1.5);
					agency_params.topMargin = height/2;
				}

			    m_agency_img_logo.setLayoutParams(agency_params);

	    	} else if (m_picto_logo_type == PICTO_AGENCY_TYPE.PICTO_GDCA_LOGO.get())  {

				int img_res = getResources().getIdentifier("picto_gdca_logo", "drawable", getPackageName());
				m_agency_img_logo.setBackgroundResource(img_res);

				LinearLayout.LayoutParams agency_params = (LinearLayout.LayoutParams)m_agency_img_logo.getLayoutParams();

				if (m_is_portrait) {
					agency_params.width = (int)(width * 0.320f * 1.5);
					agency_params.height = (int)(height * 0.082f * 1.5);
					agency_params.topMargin = height/2;
				} else {
					agency_params.width = (int)(width * 0.200f *1.5);
					agency_params.height = (int)(height * 0.154f *1.5);
					agency_params.topMargin = height/2;					
				}

			    m_agency_img_logo.setLayoutParams(agency_params);
	    		
	    	} else if (m_picto_logo_type == PICTO_AGENCY_TYPE.PICTO_SBA_LOGO.get()) {	    		
				int img_res = getResources().getIdentifier("picto_sba_logo", "drawable", getPackageName());
				m_agency_img_logo.setBackgroundResource(img_res);

				LinearLayout.LayoutParams agency_params = (LinearLayout.LayoutParams)m_agency_img_logo.getLayoutParams();

				if (m_is_portrait) {
					// This type alone has no 1.5 factor; its fractions are applied as given.
					agency_params.width = (int)(width * 0.520f);
					agency_params.height = (int)(height * 0.180f);
					agency_params.topMargin = height/2;
				} else {
					agency_params.width = (int)(width * 0.400f);
					agency_params.height = (int)(height * 0.254f);
					agency_params.topMargin = height/2;
				}

			    m_agency_img_logo.setLayoutParams(agency_params);
	    	} else if (m_picto_logo_type == PICTO_AGENCY_TYPE.PICTO_GDCA_KTMEDIA_LOGO.get())  {
	    		getResources().getIdentifier("picto_gdca_ktmedia_logo", "drawable", getPackageName());
	    		// Only this agency type shows the credit text; it is hidden when its own animation
	    		// ends.
	    		m_text_agency.setText("본 게임은 (재)경기콘텐츠진흥원과 KT media hub의 동반성장제작지원사업의 지원을 받아 제작된 작품입니다.");
				
				int img_res = getResources().getIdentifier("picto_gdca_ktmedia_logo", "drawable", getPackageName());

				startAnimation(m_text_agency, 100, new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						m_text_agency.setVisibility(View.GONE);
						LogUtil.d("PICTO_INTRO", "onAnimationEnd");
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						LogUtil.d("PICTO_INTRO", "onAnimationRepeat");
					}

					@Override
					public void onAnimationStart(Animation animation) {
						LogUtil.d("PICTO_INTRO", "onAnimationStart");
					}
				});
	    		
	    		
				m_agency_img_logo.setBackgroundResource(img_res);

				LinearLayout.LayoutParams agency_params = (LinearLayout.LayoutParams)m_agency_img_logo.getLayoutParams();

				if (m_is_portrait) {
					agency_params.width = (int)(width * 0.320f * 1.5);
					agency_params.height = (int)(height * 0.082f * 1.5);
					agency_params.topMargin = height/2;
				} else {
					// In landscape this type uses a 1.2 factor, while the other GDCA branch uses
					// 1.5.
					agency_params.width = (int)(width * 0.200f * 1.2);
					agency_params.height = (int)(height * 0.154f * 1.2);
					agency_params.topMargin = height/2;					
				}

			    m_agency_img_logo.setLayoutParams(agency_params);
	    	}

			startAnimation(m_agency_img_logo, 100, new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hides the agency logo and sets the Picto logo's top margin back to 0, so
					// that logo recentres if it is still on screen.
					m_agency_img_logo.setVisibility(View.GONE);

					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_img_logo.getLayoutParams();
					params.topMargin = 0;

					m_img_logo.setLayoutParams(params);

					LogUtil.d("PICTO_INTRO", "onAnimationEnd");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					LogUtil.d("PICTO_INTRO", "onAnimationRepeat");
				}

				@Override
				public void onAnimationStart(Animation animation) {
					LogUtil.d("PICTO_INTRO", "onAnimationStart");
				}
			});  	

		}
		
		setContentView(layout_view);
	}
	
	/**
	 * Loads the animations named picto_fadein_with_spin and picto_fadeout. The set that runs holds
	 * only the fade-out, which starts after a fixed 500 ms offset. The listener gets the set's
	 * start, repeat and end callbacks, and every step of the sequence is driven from those end
	 * callbacks.
	 */
	private void startAnimation(View view, int startOffset, Animation.AnimationListener listener) {
		LogUtil.d("PICTO_INTRO", "startAnimation");
		
		int fadein = getResources().getIdentifier("picto_fadein_with_spin", "anim", getPackageName());	
		int fadeout = getResources().getIdentifier("picto_fadeout", "anim", getPackageName());	
		
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this, fadein);
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, fadeout);
		
		fadeInAnimation.setStartOffset(startOffset);
		fadeOutAnimation.setStartOffset(500);
		        		
		// false means each child animation keeps its own interpolator rather than sharing the
		// set's.
		AnimationSet animationset = new AnimationSet(false);
		animationset.addAnimation(fadeOutAnimation);
		animationset.setAnimationListener(listener);
				        		
		view.startAnimation(animationset);
	}
	
	/**
	 * Returns false without calling the superclass, so key presses skip Activity's default key
	 * handling while the intro plays.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	    		
		return false;
	}

	/**
	 * Static entry point for the game. AgencyType must be non-null, since only its get() value is
	 * stored. The context starts the activity directly.
	 */
	public static void StartActivity( Context context, String BillingModuleVersion, int logo, float studio_logo_w_weight, float studio_logo_h_weight, PICTO_AGENCY_TYPE AgencyType ){
		Intent i = new Intent(context, PictoIntroLogoActivity.class);
		i.putExtra("BillingModuleVersion", BillingModuleVersion);
		i.putExtra("studio_logo", logo);
		i.putExtra("studio_logo_w_weight", studio_logo_w_weight);
		i.putExtra("studio_logo_h_weight", studio_logo_h_weight);
		i.putExtra("picto_logo_type", AgencyType.get());
		context.startActivity(i);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference so the handler is not held after this activity is destroyed.
		m_gameHandler = null;
		super.onDestroy();
	}
}
