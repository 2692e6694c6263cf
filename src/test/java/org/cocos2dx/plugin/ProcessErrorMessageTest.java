/*
 * Checks ProcessErrorMessage's per-market lookups, each of which maps a code string to its text by
 * exact match. Case, spaces and leading zeros all count, so any other string gets that market's
 * fallback. Google and TStore fall back to "unknown error", while Naver, Olleh, Uplus and Picto
 * share one other fallback text.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.*;
import static org.cocos2dx.plugin.ProcessErrorMessage.*;

import org.junit.Test;

public class ProcessErrorMessageTest {
	@Test
	public void perMarketExactKeysAndFallbacks() {
		assertEquals("BILLING_RESPONSE_RESULT_USER_CANCELED", GetGoogleBillingErrorMessage("1"));
		assertEquals("IABHELPER_USER_CANCELLED", GetGoogleBillingErrorMessage("-1005"));
		// The leading space is not trimmed, so " 1" misses the "1" entry.
		assertEquals("unknown error", GetGoogleBillingErrorMessage(" 1"));
		assertEquals("Request success", GetTStoreBillingErrorMessage("0"));
		// "0" and "0000" are separate keys in the same TStore lookup, each with its own text.
		assertEquals("성공", GetTStoreBillingErrorMessage("0000"));
		assertEquals("구매 취소하였습니다.", GetTStoreBillingErrorMessage("9100"));
		assertEquals("아이템 구매 내역이 없습니다", GetTStoreBillingErrorMessage("AI01"));
		assertEquals("정의되지 않은 요청입니다.", GetTStoreBillingErrorMessage("1001"));
		// Lower case "ai01" does not match "AI01".
		assertEquals("unknown error", GetTStoreBillingErrorMessage("ai01"));
		assertEquals("판매 중인 상품이 아닙니다.", GetNaverBillingErrorMessage("1001"));
		assertEquals("결제 취소", GetNaverBillingErrorMessage("RES005"));
		assertEquals("알수 없는 에러", GetNaverBillingErrorMessage("RES5"));
		assertEquals("구매 내역 없음", GetOllehBillingErrorMessage("A016"));
		assertEquals("알수 없는 에러", GetOllehBillingErrorMessage("a016"));
		assertEquals("상품이 존재하지 않습니다. ", GetUplusBillingErrorMessage("9"));
		// "09" is not the same key as "9"; leading zeros are not stripped.
		assertEquals("알수 없는 에러", GetUplusBillingErrorMessage("09"));
		assertEquals("마켓에 상품이 등록되지 않았음", GetPictoBillingErrorMessage("-10"));
		assertEquals("상품 코드 검색에 실패했다", GetPictoBillingErrorMessage("-1"));
		assertEquals("결제 서버의 오류", GetPictoBillingErrorMessage("-2"));
		assertEquals("성공", GetPictoBillingErrorMessage("0"));
		// Picto codes are negative or zero; positive "1" has no entry.
		assertEquals("알수 없는 에러", GetPictoBillingErrorMessage("1"));
	}
}
