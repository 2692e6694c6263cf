/* Stand-in for the SK planet guide's plugin answer: result code, payment ids, owned products */
package com.skplanet.dev.guide.pdu;

import java.util.List;

public class Response {
	public static class Status {
		public String code;
	}

	public static class Product {
		public String id;
		public final Status status = new Status();
	}

	public static class Result {
		public String code, message, txid, receipt;
		public int count;
		public List<Product> product;
	}

	public final Result result = new Result();
}
