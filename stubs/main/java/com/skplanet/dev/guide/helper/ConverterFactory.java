/* Stand-in for the SK planet guide's converter: plugin JSON to a Response (null when not JSON) */
package com.skplanet.dev.guide.helper;

import com.skplanet.dev.guide.pdu.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ConverterFactory {
	public static class Converter {
		public Response fromJson(String json) {
			try {
				JSONObject result = new JSONObject(json).getJSONObject("result");
				Response response = new Response();
				response.result.code = result.getString("code");
				response.result.message = result.optString("message", null);
				response.result.txid = result.optString("txid", null);
				response.result.receipt = result.optString("receipt", null);
				response.result.count = result.optInt("count");
				response.result.product = new ArrayList<Response.Product>();
				JSONArray products = result.optJSONArray("product");
				for (int i = 0; products != null && i < products.length(); i++) {
					Response.Product product = new Response.Product();
					product.id = products.getJSONObject(i).getString("id");
					product.status.code = products.getJSONObject(i).getJSONObject("status").getString("code");
					response.result.product.add(product);
				}
				return response;
			} catch (JSONException e) {
				return null;
			}
		}
	}

	private static final Converter s_converter = new Converter();

	public static Converter getConverter() {
		return s_converter;
	}
}
