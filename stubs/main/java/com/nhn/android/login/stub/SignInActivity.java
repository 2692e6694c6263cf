/* Stand-in for the platform's sign-in page: signs the user in at once, answering with a fresh OAuth access token and secret */
package com.nhn.android.login.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class SignInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		if (TextUtils.isEmpty(getIntent().getStringExtra("oauth_consumer_key")) || TextUtils.isEmpty(getIntent().getStringExtra("oauth_consumer_secret"))) {
			setResult(RESULT_CANCELED, result.putExtra("oauth_error_code", "invalid_request"));
		} else {
			result.putExtra("oauth_token", UUID.randomUUID().toString().replace("-", ""));
			result.putExtra("oauth_token_secret", UUID.randomUUID().toString().replace("-", ""));
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
