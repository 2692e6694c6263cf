/*
 * Translates billing result codes, passed as strings, into readable messages for several in-app
 * billing back ends, with one static method per back end. Each method walks an if/else-if chain
 * that compares the code with String.equals and returns the text of the first branch that matches.
 * A code that no branch lists gets that method's fallback text instead. The methods share no state
 * and never call one another, so they can be called in any order. Because the code is compared as
 * exact text, a null code throws NullPointerException, and a code that differs in case, padding or
 * leading zeros does not match.
 */
package org.cocos2dx.plugin;

/**
 * Holds only static lookup methods and no fields, so no lookup needs an instance or any setup
 * first.
 */
public class ProcessErrorMessage {
	/**
	 * Maps a Google Play Billing result code, given as its decimal text, to the name of a constant
	 * rather than to a sentence. For example, "7" returns
	 * "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED" and "-1005" returns "IABHELPER_USER_CANCELLED".
	 * The non-negative branches cover 0, 1 and 3 through 8, and the negative branches cover the
	 * IABHELPER codes from -1000 to -1008.
	 */
	public static String GetGoogleBillingErrorMessage( String marketcode )
	{
		// The empty initial value is never returned, because every path through the chain,
		// including the final else, assigns a message. The result is therefore never empty or
		// null.
		String errorMessage = "";
		
		// Matching uses exact String.equals on the caller's text, so an int code must first be
		// turned into text such as String.valueOf(7). Inputs like "+1", " 1" or "01" do not match
		// "1" and drop to the fallback. Calling marketcode.equals on a null code throws
		// NullPointerException before any branch is tested.
		if(marketcode.equals("0")) {
			// Success is also returned as text: "0" gives the OK constant's name. A caller that
			// treats every non-empty result as a failure would therefore misreport a successful
			// purchase.
			errorMessage = "BILLING_RESPONSE_RESULT_OK";
		}else if(marketcode.equals("1")) {
			errorMessage = "BILLING_RESPONSE_RESULT_USER_CANCELED";
		}else if(marketcode.equals("3")) {
			errorMessage = "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE";
		}else if(marketcode.equals("4")) {
			errorMessage = "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE";
		} else if(marketcode.equals("5")) {
			errorMessage = "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR";
		}else if(marketcode.equals("6")) {
			errorMessage = "BILLING_RESPONSE_RESULT_ERROR";
		} else if(marketcode.equals("7")) {
			errorMessage = "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED";
		} else if(marketcode.equals("8")) {
			errorMessage = "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED";
		} else if(marketcode.equals("-1000")) {
			errorMessage = "IABHELPER_ERROR_BASE";
		} else if(marketcode.equals("-1001")) {
			errorMessage = "IABHELPER_REMOTE_EXCEPTION";
		} else if(marketcode.equals("-1002")) {
			errorMessage = "IABHELPER_BAD_RESPONSE";
		} else if(marketcode.equals("-1003")) {
			errorMessage = "IABHELPER_VERIFICATION_FAILED";
		} else if(marketcode.equals("-1004")) {
			errorMessage = "IABHELPER_SEND_INTENT_FAILED";
		} else if(marketcode.equals("-1005")) {
			errorMessage = "IABHELPER_USER_CANCELLED";
		} else if(marketcode.equals("-1006")) {
			errorMessage = "IABHELPER_UNKNOWN_PURCHASE_RESPONSE";
		} else if(marketcode.equals("-1007")) {
			errorMessage = "IABHELPER_MISSING_TOKEN";
		} else if(marketcode.equals("-1008")) {
			errorMessage = "IABHELPER_UNKNOWN_ERROR";
		} else {
			errorMessage = "unknown error";
		}

        return errorMessage;
	}
	
	/**
	 * Maps a result code from a second store's billing library and server to a Korean or English
	 * message. The codes form families that share a leading digit: small negatives for request
	 * failures on the device, 1000s for missing or malformed request parameters, 2000s for
	 * subscriber and device status, and 3000s for purchase rules and limits. The 4000s and 5000s
	 * cover failures reported through linked payment systems, the 9000s cover encrypted data and
	 * receipts, and two-letter prefixes cover item and subscription checks. The families are only
	 * groupings of literal branches; nothing parses the digits.
	 */
	public static String GetTStoreBillingErrorMessage( String marketcode )
	{
		String errorMessage = "";
		
		// "0" and "0000" are separate keys under String.equals, and both report success here. The
		// caller must pass the code exactly as received, because trimming or zero-padding it
		// changes which branch fires.
		if(marketcode.equals("0")) {
			errorMessage = "Request success";
		}else if(marketcode.equals("-1")) {
			errorMessage = "Request failed : Internal error";
		}else if(marketcode.equals("-2")) {
			errorMessage = "Request failed : Please add IapWeb activity in AndroidManifest.xml";
		}else if(marketcode.equals("-3")) {
			errorMessage = "Request failed : Please add meta-data in Androidmanifest.xml\u00a0";
		}else if(marketcode.equals("-4")) {
			errorMessage = "Request failed : Network is unavailable please configure the network first\u00a0";
		} else if(marketcode.equals("-5")) {
			errorMessage = "Request failed : Validation error";
		}else if(marketcode.equals("-6")) {
			errorMessage = "Request failed : Please check essential permissions in AndroidManifest.xml";
		} else if(marketcode.equals("-100")) {
			errorMessage = "Webview 관련 에러";
		} else if(marketcode.equals("-101")) {
			errorMessage = "User has requested the cancellation of the operation";
		} else if(marketcode.equals("0000")) {
			errorMessage = "성공";
		} else if(marketcode.equals("1000")) {
			errorMessage = "필수 파라미터가 부족합니다.";
		} else if(marketcode.equals("1001")) {
			errorMessage = "정의되지 않은 요청입니다.";
		} else if(marketcode.equals("1002")) {
			errorMessage = "필수 파라미터 APPID 없습니다.";
		} else if(marketcode.equals("1003")) {
			errorMessage = "필수 파라미터 PRODUCTID 없습니다.";
		} else if(marketcode.equals("1004")) {
			errorMessage = "필수 파라미터 API_VERSION 없습니다.";
		} else if(marketcode.equals("1005")) {
			errorMessage = "필수 파라미터 IDENTIFIER 없습니다.";
		} else if(marketcode.equals("1006")) {
			errorMessage = "필수 파라미터 MDN 없습니다.";
		} else if(marketcode.equals("1007")) {
			errorMessage = "필수 파라미터 CARRIER 없습니다.";
		} else if(marketcode.equals("1008")) {
			errorMessage = "필수 파라미터 NETWORK_TYPE 없습니다.";
		} else if(marketcode.equals("1009")) {
			errorMessage = "필수 파라미터 UACD 없습니다.";
		} else if(marketcode.equals("1010")) {
			errorMessage = "필수 파라미터 IMEI 없습니다.";
		} else if(marketcode.equals("1011")) {
			errorMessage = "필수 파라미터 PARAM ACTION 없습니다.";
		} else if(marketcode.equals("1012")) {
			errorMessage = "필수 파라미터 MODEL 없음";
		} else if(marketcode.equals("1013")) {
			errorMessage = "Filter req_date의 길이가 유효하지 않습니다.";
		} else if(marketcode.equals("1014")) {
			errorMessage = "Filter req_date 데이터가 유효하지 않습니다.";
		} else if(marketcode.equals("1015")) {
			errorMessage = "Filter product_price의 길이가 유효하지 않습니다.";
		} else if(marketcode.equals("1016")) {
			errorMessage = "Filter product_price 데이터가 유효하지 않습니다.";
		} else if(marketcode.equals("1017")) {
			errorMessage = "요청 JSON 포맷이 유효하지 않습니다.";
		} else if(marketcode.equals("1027")) {
			errorMessage = "필수 파라미터 T-멤버쉽 카드 번호가 없습니다.";
		} else if(marketcode.equals("1028")) {
			errorMessage = "유효하지 않은 MDN 입니다.";
		} else if(marketcode.equals("1029")) {
			errorMessage = "유효하지 않은 MONTH 입니다.";
		} else if(marketcode.equals("2001")) {
			errorMessage = "고객님은 SK Telecom 회원이 아닙니다. 가입 후 이용해 주세요.";
		} else if(marketcode.equals("2002")) {
			errorMessage = "선불이동전화(PPS)를 사용하시는 고객님은 정보이용료 결제가 불가능합니다.\u00a0";
		} else if(marketcode.equals("2003")) {
			errorMessage = "고객님은 단말정지 상태입니다.\u00a0";
		} else if(marketcode.equals("2004")) {
			errorMessage = "고객님은 T-Store 회원이 아닙니다. 가입 후 이용해주세요.\u00a0";
		} else if(marketcode.equals("2005")) {
			errorMessage = "개인정보수집에 동의하지 않으셨습니다.\u00a0";
		} else if(marketcode.equals("2006")) {
			errorMessage = "개발자 POC에 등록된 테스트 단말이 아닙니다. 등록 후 이용해 주세요.\u00a0";
		} else if(marketcode.equals("2007")) {
			errorMessage = "개인정보수집 동의 여부를 저장하였습니다.\u00a0";
		} else if(marketcode.equals("2008")) {
			errorMessage = "개인정보수집 동의에 실패했습니다. 관리자에게 문의해 주세요.\u00a0";
		} else if(marketcode.equals("2009")) {
			errorMessage = "이미 개인정보수집을 동의하였습니다.\u00a0";
		} else if(marketcode.equals("2010")) {
			errorMessage = "T-Store 회원인증이 실패했습니다.\u00a0";
		} else if(marketcode.equals("2011")) {
			errorMessage = "해당 상품은 19세미만 이용 불가 상품입니다.\u00a0";
		} else if(marketcode.equals("2012")) {
			errorMessage = "실명인증 후 이용가능합니다.\u00a0";
		} else if(marketcode.equals("2013")) {
			errorMessage = "법정대리인 동의 후 이용 가능합니다.\u00a0";
		} else if(marketcode.equals("2014")) {
			errorMessage = "지원이 불가능한 단말입니다.\u00a0";
		} else if(marketcode.equals("2100")) {
			errorMessage = "이미 서비스에 등록한 고객입니다.\u00a0";
		} else if(marketcode.equals("2101")) {
			errorMessage = "가가입 상태인 고객입니다.\u00a0";
		} else if(marketcode.equals("2102")) {
			errorMessage = "등록할 수 없는 단말입니다.\u00a0";
		} else if(marketcode.equals("2013")) {
			errorMessage = "구매 불가능한 회선 상태 입니다.\u00a0";
		} else if(marketcode.equals("2016")) {
			errorMessage = "SKT 고객 인증에 실패했습니다.\u00a0";
		} else if(marketcode.equals("2107")) {
			errorMessage = "티스토어 회원가입이 실패했습니다. 관리자에게 문의하세요.\u00a0";
		} else if(marketcode.equals("3001")) {
			errorMessage = "아이템 구매 내역이 없습니다";
		} else if(marketcode.equals("3002")) {
			errorMessage = "조회된 상품이 없습니다.\u00a0";
		} else if(marketcode.equals("3003")) {
			errorMessage = "상품 구매 이력이 없습니다.\u00a0";
		} else if(marketcode.equals("3101")) {
			errorMessage = "현재 부분유료화 버전으로는 구매를 할 수 없습니다. 버전 업그레이드 후 이용해 주세요.\u00a0";
		} else if(marketcode.equals("3102")) {
			errorMessage = "고객님은 구매차단 상태입니다.\u00a0";
		} else if(marketcode.equals("3103")) {
			errorMessage = "고객님의 단말 정보가 유효하지 않습니다.(IMEI 불일치)\u00a0";
		} else if(marketcode.equals("3104")) {
			errorMessage = "고객님의 단말 정보가 유효하지 않습니다.(SIM 불일치)\u00a0";
		} else if(marketcode.equals("3105")) {
			errorMessage = "ICAS 회원 정보 조회에 실패했습니다.\u00a0";
		} else if(marketcode.equals("3106")) {
			errorMessage = "고객님의 단말 정보가 유효하지 않습니다.(UACD 불일치)";
		} else if(marketcode.equals("3107")) {
			errorMessage = "티스토어 회원상태 조회 도중에 오류가 발생했 습니다. 잠시 후 다시 시도해 주세요.\u00a0";
		} else if(marketcode.equals("3108")) {
			errorMessage = "해당 상품은 판매 중인 상품이 아니므로 결제가 불가합니다.\u00a0";
		} else if(marketcode.equals("3109")) {
			errorMessage = "판매상태 조회 도중에 오류가 발생했습니다. 잠시 후 다시 시도해 주세요.\u00a0";
		} else if(marketcode.equals("3110")) {
			errorMessage = "부분유료화를 지원하지 않는 단말입니다.\u00a0";
		} else if(marketcode.equals("3111")) {
			errorMessage = "고객님은 현재 영구 건당상품을 이용중에 있습 니다. 사용기간 만료 후 다시 구매해 주세요.\u00a0";
		} else if(marketcode.equals("3112")) {
			errorMessage = "고객님은 현재 기간상품을 이용중에 있습니다. 사용기간 만료 후 다시 구매해 주세요.\u00a0";
		} else if(marketcode.equals("3113")) {
			errorMessage = "고객님은 정식판 전환상품 구매내역이 존재합니다.\u00a0";
		} else if(marketcode.equals("3114")) {
			errorMessage = "정식판 구매여부 조회 도중에 오류가 발생했습 니다. 잠시 후 다시 시도해 주세요.";
		} else if(marketcode.equals("3115")) {
			errorMessage = "본 월별 자동결제 상품은 SKT 자사 고객님만 이용 가능한 상품입니다.\u00a0";
		} else if(marketcode.equals("3116")) {
			errorMessage = "동일한 어플에서 두개 이상의 월별 자동결제 상품을 구매하실 수 없습니다.\u00a0";
		} else if(marketcode.equals("3117")) {
			errorMessage = "고객님은 현재 자동결제 상품을 이용 중에 있습니다. 사용기간 만료 후 다시 구매해 주세요.\u00a0";
		} else if(marketcode.equals("3118")) {
			errorMessage = "본 상품은 고객님께서 해지하신 상품으로 재구매는 해지 당월 기준으로 익월부터 가능합니다.";
		} else if(marketcode.equals("3119")) {
			errorMessage = "상품당 이용 한도금액인 50만원이 초과되었습니다. 다음달에 이용해 주세요.\u00a0";
		} else if(marketcode.equals("3120")) {
			errorMessage = "어플 당 월간 이용 한도금액인 50만원이 초과되었습니다. 다음달에 이용해 주세요.\u00a0";
		} else if(marketcode.equals("3121")) {
			errorMessage = "월간 이용 한도금액인 50만원이 초과되었습니다. 다음달에 이용해 주세요.\u00a0";
		} else if(marketcode.equals("3122")) {
			errorMessage = "요금제에 따른 이용 한도가 초과되었습니다. 자세한 문의는 고객센터로 문의주시기 바랍니다.\u00a0";
		} else if(marketcode.equals("3123")) {
			errorMessage = "해당 상품은 검증중입니다.\u00a0";
		} else if(marketcode.equals("3124")) {
			errorMessage = "상품미설정으로 테스트가 불가능합니다.\u00a0";
		} else if(marketcode.equals("3125")) {
			errorMessage = "고객님께서 이용 중이신 월별 자동결제 상품 서비스 기간이 만료 예정임을 알립니다. 이용해 주셔서 감사합니다.\u00a0";
		} else if(marketcode.equals("3126")) {
			errorMessage = "시험폰은 결제가 불가능합니다.\u00a0";
		} else if(marketcode.equals("3127")) {
			errorMessage = "구매하신 월별 자동결제 상품이 해지 완료 되었습니다.";
		} else if(marketcode.equals("3132")) {
			errorMessage = "휴대폰 결제가 불가합니다. T store의 다른 결제수단을 이용해 주십시오.\u00a0";
		} else if(marketcode.equals("3133")) {
			errorMessage = "휴대폰 결제가 불가합니다. 자세한 내용은 MVNO 고객센터(114)로 문의하시기 바랍니다.\u00a0";
		} else if(marketcode.equals("3201")) {
			errorMessage = "후불 결제 금액이 유효하지 않습니다.\u00a0";
		} else if(marketcode.equals("3202")) {
			errorMessage = "유효하지 않은 결제입니다. 다시 시도해주세요.\u00a0";
		} else if(marketcode.equals("3203")) {
			errorMessage = "개인고객 외에는 월별 자동결제 상품을 구매할 수 없습니다.\u00a0";
		} else if(marketcode.equals("3204")) {
			errorMessage = "T-CASH 결제 금액이 유효하지 않습니다.\u00a0";
		} else if(marketcode.equals("3205")) {
			errorMessage = "도토리 결제 금액이 유효하지 않습니다.\u00a0";
		} else if(marketcode.equals("3206")) {
			errorMessage = "OK캐쉬백 결제 금액이 유효하지 않습니다.\u00a0";
		} else if(marketcode.equals("3207")) {
			errorMessage = "컬쳐랜드 결제 금액이 유효하지 않습니다.\u00a0";
		} else if(marketcode.equals("3208")) {
			errorMessage = "컬쳐랜드 결제 금액이 유효하지 않습니다.\u00a0";
		} else if(marketcode.equals("3209")) {
			errorMessage = "페이핀 금액이 유효하지 않습니다.\u00a0";
		} else if(marketcode.equals("3210")) {
			errorMessage = "거래TID가 존재하지 않습니다. 결제를 새로 시도해주세요.\u00a0";
		} else if(marketcode.equals("3211")) {
			errorMessage = "이미 완료된 거래입니다.\u00a0";
		} else if(marketcode.equals("4100")) {
			errorMessage = "UAPS 연결 결과 실패입니다.\u00a0";
		} else if(marketcode.equals("4199")) {
			errorMessage = "UAPS 연결이 실패했습니다.\u00a0";
		} else if(marketcode.equals("4200")) {
			errorMessage = "IDP 연동 결과 실패입니다.\u00a0";
		} else if(marketcode.equals("4299")) {
			errorMessage = "IDP 연결이 실패했습니다.\u00a0";
		} else if(marketcode.equals("4300")) {
			errorMessage = "T-Store 연동 결과 실패입니다. 관리자에게 문의 하세요.\u00a0";
		} else if(marketcode.equals("4301")) {
			// From here on, most messages start with a bracketed source tag, and each linked
			// system uses its own tag. A caller that wants the bare message has to strip the tag
			// from the returned text itself.
			errorMessage = "[T-STORE]캐쉬취소 실패하였습니다.\u00a0";
		} else if(marketcode.equals("4302")) {
			errorMessage = "[T-STORE]캐쉬사용이력이 없습니다.\u00a0";
		} else if(marketcode.equals("4303")) {
			errorMessage = "[T-STORE]이미 취소되었습니다.";
		} else if(marketcode.equals("4304")) {
			errorMessage = "[T-STORE]취소 요청 포인트 오류입니다.\u00a0";
		} else if(marketcode.equals("4305")) {
			errorMessage = "[T-STORE]인증실패(인증코드오류) 하였습니다.\u00a0";
		} else if(marketcode.equals("4306")) {
			errorMessage = "[T-STORE]잔액이 부족합니다.\u00a0";
		} else if(marketcode.equals("4307")) {
			errorMessage = "[T-STORE]캐시 차감 실패하였습니다.\u00a0";
		} else if(marketcode.equals("4308")) {
			errorMessage = "[T-STORE]고객님의 SK텔레콤 통신과금서비스 이용동의 조회가 불가합니다.";
		} else if(marketcode.equals("4309")) {
			errorMessage = "[T-STORE]고객님의 SK텔레콤 통신과금서비스 이용동의 가입이 불가합니다.";
		} else if(marketcode.equals("4310")) {
			errorMessage = "CMS연동이 실패하였습니다.\u00a0";
		} else if(marketcode.equals("4398")) {
			errorMessage = "[T-STORE] 연결 중 타임아웃이 발생하였습니다.\u00a0";
		} else if(marketcode.equals("4399")) {
			errorMessage = "[T-STORE]T-STORE 연결이 실패하였습니다.\u00a0";
		} else if(marketcode.equals("4499")) {
			errorMessage = "ICAS 연동 결과 실패입니다.\u00a0";
		} else if(marketcode.equals("4500")) {
			errorMessage = "[다날] 다날 연동 결과 실패입니다.\u00a0";
	      }else if(marketcode.equals("4501")) {
			errorMessage = "[다날] 이동통신사, 휴대폰번호, 주민등록번호를 다시 정확히 입력하여 주십시오.";
		}else if(marketcode.equals("4502")) {
			errorMessage = "[다날] 주민등록 번호가 일치하지 않습니다. 휴대폰 가입자 주민등록번호인지 확인하십시오.\u00a0";
	      }else if(marketcode.equals("4503")) {
	          errorMessage = "[다날] 사용정지 등록된 휴대폰번호 입니다.\u00a0";
		}else if(marketcode.equals("4504")) {
			errorMessage = "[다날] 해지된 휴대폰번호 입니다.\u00a0";
		}else if(marketcode.equals("4505")) {
			errorMessage = "[다날] 법인용 휴대폰은 이용하실 수 없습니다.\u00a0";
		}else if(marketcode.equals("4506")) {
			errorMessage = "[다날] 통신요금 미납으로 이용하실 수 없습니다.\u00a0";
		}else if(marketcode.equals("4507")) {
			// This message contains a literal {xxxxx} placeholder. The method performs no
			// substitution, so the text reaches the caller with the braces intact.
			errorMessage = "[다날] 결제 금액이 초과 되었습니다. 귀하의 사용 가능 금액은 :{xxxxx}원입니다. (사용금액을 확인 해 주십시오).\u00a0";
		}else if(marketcode.equals("4508")) {
			errorMessage = "[다날] 이동통신사에 일시 사용정지가 등록된 휴 대폰번호 입니다.\u00a0";
	      }else if(marketcode.equals("4509")) {
			errorMessage = "[다날] 이동통신사에 소액결제차단을 요청하신 번호입니다. 해당 이동통신사로 문의하십시오.\u00a0";
		}else if(marketcode.equals("4510")) {
			errorMessage = "[다날] 1회 결제 금액 한도를 초과하였습니다. [다날고객센터 1566-3355]\u00a0";
		}else if(marketcode.equals("4511")) {
			errorMessage = "[다날] 미성년자(만20세미만)는 이용하실 수 없 습니다.(단, 19세이상 20세미만 고객은 법적보호 자 동의하에 이용가능합니다)\u00a0";
		}else if(marketcode.equals("4512")) {
			errorMessage = "[다날] 선불요금제 이용 휴대폰은 이용하실 수 없습니다.\u00a0";
	      }else if(marketcode.equals("4513")) {
          errorMessage = "[다날] 가입이후 60일 미경과. 이용한도: 1만원/ 월.\u00a0";
	     }else if(marketcode.equals("4514")) {
			errorMessage = "[다날] 불법복제가 가능한 단말기로, 통신사에서 본인확인 후 이용가능합니다. 이동통신사로 문의 하여 주시기 바랍니다.\u00a0";
		}else if(marketcode.equals("4515")) {
			errorMessage = "[다날] 본 사이트에서는 휴대폰 결제를 사용하실 수 없는 고객입니다. 문의, 다날 고객센터 1566- 3355.\u00a0";
	      }else if(marketcode.equals("4516")) {
	          errorMessage = "[다날] 가입이후 180일 미경과.\u00a0";
		}else if(marketcode.equals("4517")) {
			errorMessage = "[다날] 고객님의 요청에 의해 소액결제차단상태 입니다. 차단해지는 해당 통신사로 문의해 주시기 바랍니다.\u00a0";
		}else if(marketcode.equals("4518")) {
			errorMessage = "[다날] 이번달 휴대폰결제 한도가 초과되었습니 다. 고객센터(1566-3355)로 문의하십시오.";
		}else if(marketcode.equals("4519")) {
			errorMessage = "[다날] 가입(명의자변경)이후 3일 미경과 가입자 는 소액결제가 불가합니다.";
		}else if(marketcode.equals("4520")) {
			errorMessage = "[다날] 자동결제 차단을 요청하신 휴대폰번호입 니다. 이동통신사로 문의하여 주십시오.";
		}else if(marketcode.equals("4521")) {
			errorMessage = "[다날] 이번달 휴대폰결제 한도가 초과되었습니 다. 고객센터(1566-3355)로 문의하십시오.";
		}else if(marketcode.equals("4522")) {
			errorMessage = "[다날] 이동통신사 정책에 의하여 자동결제를 이용하실 수 없습니다.";
		}else if(marketcode.equals("4523")) {
			errorMessage = "[다날] 이동통신사 정책에 의하여 소액결제를 이 용하실 수 없습니다.";
		}else if(marketcode.equals("4524")) {
			errorMessage = "[다날] 입력하신 휴대폰번호의 가입자 주민등록 번호를 다시 입력하여 주십시오.";
		}else if(marketcode.equals("4525")) {
			errorMessage = "[다날] 당월 한도 초과로 결제 할 수 없습니다. [다날고객센터 1566-3355]\u00a0";
	      }else if(marketcode.equals("4526")) {
	          errorMessage = "[다날] 인증 오류: 승인 번호가 올바르지 않습니다. 문자 메세지를 다시 확인 해 주십시오.\u00a0";
		}else if(marketcode.equals("4527")) {
			errorMessage = "[다날] 나이 제한 오류 : 미성년 가입자들은 다날 소액결제 서비스를 이용하실 수 없습니다.\u00a0";
		}else if(marketcode.equals("4596")) {
			errorMessage = "[다날] 인증정보와 결제정보가 일치하지 않습니다. 다시 확인해주세요.\u00a0";
		}else if(marketcode.equals("4597")) {
			errorMessage = "[다날] 환불이 실패했습니다. 관리자에게 문의하세요.\u00a0";
		}else if(marketcode.equals("4598")) {
			errorMessage = "[다날] 승인번호가 올바르지 않습니다. 다시 확 인해주세요.";
		}else if(marketcode.equals("4599")) {
			errorMessage = "[다날] 다날 연결이 실패하였습니다.";
	      }else if(marketcode.equals("4600")) {
	          errorMessage = "[컬쳐랜드] 컬쳐랜드 연동 결과 실패입니다.";
		}else if(marketcode.equals("4601")) {
			errorMessage = "[컬쳐랜드] 로그인 제한된 아이디로, 이용할 수 없습니다. 문의:1577-2111";
		}else if(marketcode.equals("4602")) {
			errorMessage = "[컬쳐랜드] 로그인이 제한된 IP입니다. 다른 컴퓨 터로 이용해 주세요. 문의: 1577-2111";
		}else if(marketcode.equals("4603")) {
			errorMessage = "[컬쳐랜드] 해당 IP에서 다수의 로그인 실패로 이용할 수 없습니다. 문의: 1577-5211";
		}else if(marketcode.equals("4604")) {
			errorMessage = "[컬쳐랜드] 해당 컴퓨터에서 다수의 로그인이 있 어 이용할 수 없습니다. 문의: 1577-2111";
		}else if(marketcode.equals("4605")) {
			errorMessage = "[컬쳐랜드] 여러 개의 컬쳐랜드 ID 사용으로, 이 용이 제한되었습니다. 문의: 1577-2111\u00a0";
		}else if(marketcode.equals("4606")) {
			errorMessage = "[컬쳐랜드] ID 또는 비밀번호를 잘못 입력하셨습니다. 컬쳐랜드에서 확인하여 주시기 바랍니다.";
		}else if(marketcode.equals("4607")) {
			errorMessage = "[컬쳐랜드] 컬쳐캐쉬가 컬쳐랜드 안심금고에 보 4607 관되어 있습니다. 안심금고에서 컬쳐캐쉬를 찾아 이용해 주세요.";
		}else if(marketcode.equals("4608")) {
			errorMessage = "[컬쳐랜드] 로그인에 실패하셨습니다. 잠시 후 다시 이용해 주세요. 고객센터 : 1577-2111";
		}else if(marketcode.equals("4609")) {
			errorMessage = "[컬쳐랜드] 지정된 IP가 아닙니다. 컬쳐랜드 보안 4609 센터에서 지정한 IP를 확인하여 주시기 바랍니다.";
		}else if(marketcode.equals("4610")) {
			errorMessage = "[컬쳐랜드] 로그인에 실패하였습니다. 다시 한 번 로그인 해 주세요.";
		}else if(marketcode.equals("4611")) {
			errorMessage = "[컬쳐랜드] 결제 인증번호가 없습니다. 컬쳐랜드 에서 결제 인증번호 생성 후 결제를 진행하여 주시기 바랍니다.";
		}else if(marketcode.equals("4612")) {
			errorMessage = "[컬쳐랜드] 컬쳐랜드 로그인에 실패하습니다. 인 증수단을 확인한 뒤, 이용해 주시기 바랍니다.";
		}else if(marketcode.equals("4613")) {
			errorMessage = "[컬쳐랜드] 등록되지 않은 상품권 번호입니다. 올바른 상품권 번호를 입력해 주세요. [문의: 1577-2111]";
	      }else if(marketcode.equals("4614")) {
			errorMessage = "[컬쳐랜드] 이미 사용된 상품권입니다. 컬쳐랜드 홈페이지에서 사용여부를 확인해 주세요. [문의: 1577-2111]";
	      }else if(marketcode.equals("4615")) {
			errorMessage = "[컬쳐랜드] 상품권 등록 실패 횟수를 초과하였습 니다. 컬쳐랜드 고객센터(1577-2111)로 문의해 주세요.";
	      }else if(marketcode.equals("4616")) {
	          errorMessage = "[컬쳐랜드] 1일 문화상품권 사용한도를 초과하였 습니다. 내일 다시 사용하여 주시기 바랍니다.";
		}else if(marketcode.equals("4617")) {
			errorMessage = "[컬쳐랜드] 보유하고 있는 컬쳐캐쉬 잔액이 부족 합니다. 컬쳐캐쉬 충전 후 이용해 주세요.";
		}else if(marketcode.equals("4618")) {
			errorMessage = "[컬쳐랜드] 고객님 정보가 올바르지 않습니다. 다시 로그인 하신 후 결제를 진행하여 주시기 바랍니다.";
		}else if(marketcode.equals("4619")) {
			errorMessage = "[컬쳐랜드] 결제 금액이 부족합니다. 컬쳐랜드 컬쳐캐쉬 충전 후 사용하여 주시기 바랍니다.";
		}else if(marketcode.equals("4620")) {
			errorMessage = "[컬쳐랜드] 컬쳐랜드 홈페이지에서 본인인증 후 사용하여 주시기 바랍니다.";
		}else if(marketcode.equals("4621")) {
			errorMessage = "[컬쳐랜드] 입력하신 결제 인증번호가 올바르지 않습니다. 다시 확인 후 결제를 진행하여 주시기 바랍니다.";
		}else if(marketcode.equals("4622")) {
			errorMessage = "[컬쳐랜드] 회원정보가 올바르지 않습니다. 다시 로그인 하신 후 결제를 진행하여 주시기 바랍니다.";
		}else if(marketcode.equals("4623")) {
			errorMessage = "[컬쳐랜드] 휴대폰 번호가 올바르지 않습니다. 컬쳐랜드 홈페이지에서 휴대폰 번호를 확인하여 주시기 바랍니다.";
		}else if(marketcode.equals("4624")) {
			errorMessage = "[컬쳐랜드] 결제 인증번호가 없습니다. 컬쳐랜드 에서 결제 인증번호 생성 후 결제를 진행하여 주시기 바랍니다.";
	      }else if(marketcode.equals("4698")) {
	          errorMessage = "[컬쳐랜드] 연결 중 타임아웃이 발생했습니다.\u00a0";
	      }else if(marketcode.equals("4699")) {
			errorMessage = "[컬쳐랜드] 컬쳐랜드 연결이 실패했습니다.";
	      }else if(marketcode.equals("4700")) {
			errorMessage = "[OK캐쉬백] OK캐쉬백 연동 결과 실패입니다.";
		}else if(marketcode.equals("4701")) {
			errorMessage = "[OK캐쉬백] 전환요청포인트가 등록되지 않았습니다.";
		}else if(marketcode.equals("4702")) {
			errorMessage = "[OK캐쉬백] 전환포인트가 등록되지 않았습니다.";
		}else if(marketcode.equals("4703")) {
			errorMessage = "[OK캐쉬백] 회원 전환한도가 초과되었습니다.";
		}else if(marketcode.equals("4704")) {
			errorMessage = "[OK캐쉬백] 가맹점 전환한도가 초과되었습니다.";
		}else if(marketcode.equals("4705")) {
			errorMessage = "[OK캐쉬백] 서비스대상카드가 아닙니다.";
		}else if(marketcode.equals("4706")) {
			errorMessage = "[OK캐쉬백] 회원포인트가 존재하지 않습니다.";
		}else if(marketcode.equals("4707")) {
			errorMessage = "[OK캐쉬백] 할인가능금액이 초과되었습니다.";
		}else if(marketcode.equals("4708")) {
			errorMessage = "[OK캐쉬백] 일일 최대 실패횟수를 초과하였습니다.";
		}else if(marketcode.equals("4709")) {
			errorMessage = "[OK캐쉬백] 사용가능한 쿠폰이 아닙니다.";
		}else if(marketcode.equals("4710")) {
			errorMessage = "[OK캐쉬백] 월한도 초과입니다.\u00a0";
		}else if(marketcode.equals("4711")) {
			errorMessage = "[OK캐쉬백] 사용한도횟수가 초과하였습니다.";
		}else if(marketcode.equals("4712")) {
			errorMessage = "[OK캐쉬백] 사용한도포인트가 초과하였습니다.";
		}else if(marketcode.equals("4713")) {
			errorMessage = "[OK캐쉬백] 회원한도기준이 등록되지 않았습니다.";
		}else if(marketcode.equals("4714")) {
			errorMessage = "[OK캐쉬백] 차감제한횟수 초과입니다.";
		}else if(marketcode.equals("4715")) {
			errorMessage = "[OK캐쉬백] 탈퇴확정회원입니다.\u00a0";
		}else if(marketcode.equals("4716")) {
			errorMessage = "[OK캐쉬백] 회원상태가 정상이 아닙니다.";
		}else if(marketcode.equals("4717")) {
			errorMessage = "[OK캐쉬백] 탈회회원입니다.";
		}else if(marketcode.equals("4718")) {
			errorMessage = "[OK캐쉬백] 매출금액이 500,000원 이상이면 처 리할 수 없습니다.";
		}else if(marketcode.equals("4719")) {
			errorMessage = "[OK캐쉬백] 매출금액 한도 이상으로 처리할 수 없습니다.";
		}else if(marketcode.equals("4720")) {
			errorMessage = "[OK캐쉬백] 할인회원이 아닙니다.";
		}else if(marketcode.equals("4721")) {
			errorMessage = "[OK캐쉬백] 할인대상이 아닙니다.";
		}else if(marketcode.equals("4722")) {
			errorMessage = "[OK캐쉬백] 비밀번호 3회 이상 오류입니다.";
		}else if(marketcode.equals("4723")) {
			errorMessage = "[OK캐쉬백] 비밀번호가 일치하지 않습니다.\u00a0";
		}else if(marketcode.equals("4724")) {
			errorMessage = "[OK캐쉬백] 가용포인트가 5,000점 미만이면 사용할 수 없습니다.";
		}else if(marketcode.equals("4725")) {
			errorMessage = "[OK캐쉬백] 가용포인트가 50,000점 미만이면 현금환급할 수 없습니다.";
		}else if(marketcode.equals("4726")) {
			errorMessage = "[OK캐쉬백] 비밀번호가 생일이면 포인트를 사용 할 수 없습니다.";
		}else if(marketcode.equals("4727")) {
			errorMessage = "[OK캐쉬백] 포인트가 부족하여 사용할 수 없습니다.";
		}else if(marketcode.equals("4728")) {
			errorMessage = "[OK캐쉬백] 사용유효기간이 지난 카드이므로 사 용할수 없습니다.";
		}else if(marketcode.equals("4729")) {
			errorMessage = "[OK캐쉬백] 사용처 제한 가맹점이므로 사용할 수 없습니다.";
		}else if(marketcode.equals("4730")) {
			errorMessage = "[OK캐쉬백] 비밀번호/인증번호 오류";
		}else if(marketcode.equals("4731")) {
			errorMessage = "[OK캐쉬백] 비밀번호 오류 10회 누적입니다.";
		}else if(marketcode.equals("4732")) {
			errorMessage = "[OK캐쉬백] 사용승인 전이므로 사용할 수 없습니다.";
		}else if(marketcode.equals("4733")) {
			errorMessage = "[OK캐쉬백] 구매금액을 초과하여 처리할 수 없습니다.";
		}else if(marketcode.equals("4734")) {
			errorMessage = "[OK캐쉬백] 비밀번호 유형 미입력 오류입니다.";
		}else if(marketcode.equals("4735")) {
			errorMessage = "[OK캐쉬백] 비밀번호와 생월일이 일치합니다.";
		}else if(marketcode.equals("4736")) {
			errorMessage = "[OK캐쉬백] 온라인 비밀번호 자리수 오류입니다.";
		}else if(marketcode.equals("4737")) {
			errorMessage = "[OK캐쉬백] 연속된 숫자 4자리 오류입니다.";
		}else if(marketcode.equals("4738")) {
			errorMessage = "[OK캐쉬백] 온라인 비밀번호가 일치하지 않습니다.";
		}else if(marketcode.equals("4739")) {
			errorMessage = "[OK캐쉬백] 온라인 비밀번호가 존재하지 않습니다.";
	      }else if(marketcode.equals("4794")) {
	          errorMessage = "OK캐쉬백 연결 중 타임아웃이 발생했습니다.\u00a0";
	      }else if(marketcode.equals("4795")) {
			errorMessage = "[OK캐쉬백] 해당 카드는 사용불가능한 카드 입니다.";
		}else if(marketcode.equals("4796")) {
			errorMessage = "[OK캐쉬백] 변경 등록을 할수 없는 카드 입니다.";
		}else if(marketcode.equals("4797")) {
			errorMessage = "[OK캐쉬백] 삭제할 수 없는 카드 입니다.";
		}else if(marketcode.equals("4798")) {
			errorMessage = "[OK캐쉬백] 등록할 수 없는 카드 입니다.";
		}else if(marketcode.equals("4799")) {
			errorMessage = "[OK캐쉬백] OK캐쉬백 연결이 실패했습니다.";
		}else if(marketcode.equals("4800")) {
			errorMessage = "[도토리] 도토리 연동 결과 실패입니다.";
		}else if(marketcode.equals("4801")) {
			errorMessage = "[도토리] 회원 정보 오류가 발생하였습니다. 회 원 가입상태를 확인해 보시기 바랍니다.";
	     }else if(marketcode.equals("4802")) {
	          errorMessage = "[도토리] 사용 가능한 도토리 금액이 부족 합니다.";
	       }else if(marketcode.equals("4803")) {
	          errorMessage = "[도토리] 도토리 결제 한도 허용범위를 초과하였습니다.";
	       }else if(marketcode.equals("4804")) {
        errorMessage = "[도토리] 지불 금액이 예약 금액보다 더 큽니다. 다시 결제 하시기 바랍니다.";
	    }else if(marketcode.equals("4805")) {
         errorMessage = "[도토리] 지불 금액이 마이너스 상태 입니다.";
	     }else if(marketcode.equals("4806")) {
     errorMessage = "[도토리] 허용된 IP주소가 아닙니다. 웹사이트에 서 IP허용 유무를 확인하시기 바랍니다.";
	     }else if(marketcode.equals("4807")) {
	         errorMessage = "[도토리] 이미 예약된 TID 입니다. 관리자에게 문의 하시기 바랍니다.";
	     }else if(marketcode.equals("4808")) {
    errorMessage = "[도토리] 해외 IP차단 등록된 서비스 ID 입니다. 관리자에게 문의 하시기 바랍니다.";
	     }else if(marketcode.equals("4809")) {
	         errorMessage = "[도토리] 휴대폰이 도용 의심됩니다. 관리자에게 문의 하시기 바랍니다.";
	     }else if(marketcode.equals("4810")) {
	         errorMessage = "[도토리] 도토리 선물 도용이 의심됩니다. 관리 자에게 문의 하시기 바랍니다.";
	     }else if(marketcode.equals("4897")) {
	         errorMessage = "[도토리] 도토리 서버 연결 중 타임아웃이 발생했습니다.\u00a0";
	     }else if(marketcode.equals("4898")) {
          errorMessage = "[도토리] SMS 발송이 실패했습니다. 관리자에게 문의하세요.";
	     }else if(marketcode.equals("4899")) {
          errorMessage = "[도토리] 도토리 연결이 실패했습니다.";
	      }else if(marketcode.equals("4900")) {
	          errorMessage = "ECG 연동 결과 실패입니다.\u00a0";
	      }else if(marketcode.equals("4999")) {
	          errorMessage = "ECG 연결이 실패했습니다.\u00a0";
	      }else if(marketcode.equals("5000")) {
	          errorMessage = "[티머니] 티머니 연동 결과 실패입니다.\u00a0";
	      }else if(marketcode.equals("5001")) {
		          errorMessage = "[티머니] 단말에 삽입되어 있는 USIM칩은 모바일 티머니를 사용할 수 없는 USIM 입니다.\u00a0";
	       }else if(marketcode.equals("5002")) {
		          errorMessage = "[티머니] 지속적으로 티머니 잔액이 조회 안 될 시 모바일티머니 서비스를 통해 확인 해주시기 바랍니다.";
	       }else if(marketcode.equals("5003")) {
		          errorMessage = "[티머니] 네트워크 장애 등으로 인해 결제에 실 패하였습니다. 다시 한번 결제 진행을 부탁 드립니다.";
	       }else if(marketcode.equals("5004")) {
		          errorMessage = "[티머니] 설치된 모바일 티머니 버전이 낮아 결 제를 하실 수 없습니다. 모바일 티머니 App을 업그레이드 해주세요.";
	       }else if(marketcode.equals("5005")) {
		          errorMessage = "[티머니] 사용하시려는 모바일 티머니 금액이 부 족합니다. 다시 한번 조회 후 결제해주세요.";
	       }else if(marketcode.equals("5006")) {
		          errorMessage = "[티머니] 거래내역이 존재하지 않습니다.";
	      }else if(marketcode.equals("5007")) {
		          errorMessage = "[티머니] 결제 실패하였습니다.";
	      }else if(marketcode.equals("5098")) {
		          errorMessage = "[티머니] 연결중 타임아웃이 발생했습니다.\u00a0";
		      }else if(marketcode.equals("5099")) {
		          errorMessage = "[티머니] 티머니 연결이 실패했습니다.";
	      }else if(marketcode.equals("5199")) {
	          errorMessage = "OCG 연결이 실패했습니다.\u00a0";
	      }else if(marketcode.equals("5200")) {
		          errorMessage = "페이핀 결제가 실패하였습니다.\u00a0";
        }else if(marketcode.equals("5300")) {
            errorMessage = "T 멤버십 포인트가 조회되지 않습니다. 114 고객센터로 문의 바랍니다.\u00a0";
	    }else if(marketcode.equals("5301")) {
            errorMessage = "T 멤버십 카드 유효기간이 초과되었습니다. 114 고객센터로 문의 바랍니다.";
	    }else if(marketcode.equals("5302")) {
            errorMessage = "T 멤버십 포인트 한도가 추가되어 사용하실 수 없습니다.\u00a0";
	    }else if(marketcode.equals("5303")) {
            errorMessage = "T 멤버십 포인트 사용 횟수가 초과되어 사용하실 수 없습니다.\u00a0";
	    }else if(marketcode.equals("5304")) {
            errorMessage = "입력하신 생년월일 및 성별이 멤버십 가입 회원의 정보와 일치하지 않습니다.\u00a0";
	    }else if(marketcode.equals("5397")) {
            errorMessage = "T 멤버쉽 연결 중 타임아웃이 발생하였습니다.\u00a0";
	    }else if(marketcode.equals("5398")) {
            errorMessage = "T 멤버쉽 결제 금액이 유효하지 않습니다.\u00a0";
	    }else if(marketcode.equals("5401")) {
            errorMessage = "이니시스 사용자 인증이 실패하였습니다.\u00a0";
	    }else if(marketcode.equals("5402")) {
            errorMessage = "이니시스 결제 정보 저장이 실패하였습니다.";
	    }else if(marketcode.equals("5403")) {
            errorMessage = "ISP 빌링키 발급이 실패하였습니다.\u00a0";
	    }else if(marketcode.equals("5404")) {
            errorMessage = "카드결제 TID가 유효하지 않습니다.\u00a0";
	    }else if(marketcode.equals("5405")) {
            errorMessage = "신용카드 결제 금액이 유효하지 않습니다.\u00a0";
	    }else if(marketcode.equals("5406")) {
            errorMessage = "신용카드 결제가 실패하였습니다.\u00a0";
	    }else if(marketcode.equals("5407")) {
            errorMessage = "이니시스 연동이 실패하였습니다.\u00a0";
	    }else if(marketcode.equals("9000")) {
            errorMessage = "암호화 데이터가 올바르지 않습니다.";
	    }else if(marketcode.equals("9001")) {
            errorMessage = "긴급 공지입니다. ";
	    }else if(marketcode.equals("9100")) {
            errorMessage = "구매 취소하였습니다.";
	    }else if(marketcode.equals("9113")) {
            errorMessage = "전자 영수증 데이터가 유효하지 않습니다.\u00a0";
	    }else if(marketcode.equals("9114")) {
            errorMessage = "전자영수증 데이터 생성이 실패했습니다.\u00a0";
	    }else if(marketcode.equals("9115")) {
            errorMessage = "영수증 데이터 원문 생성 실패\u00a0";
	    }else if(marketcode.equals("9116")) {
            errorMessage = "구매된 상품 정보와 일치하지 않는 영수증입니다.\u00a0";
	    }else if(marketcode.equals("AI00")) {
	      errorMessage = "아이템 인증에 성공하였습니다.";
	    }else if(marketcode.equals("AI01")) {
	      errorMessage = "아이템 구매 내역이 없습니다";
	    }else if(marketcode.equals("AI02")) {
	      errorMessage = "사용 기간이 만료되었습니다. 계속 이용을 원하시는 경우 재구매가 필요합니다.";
	    }else if(marketcode.equals("AI03")) {
	      errorMessage = "상품 미설정으로 테스트가 불가능합니다.";
	    }else if(marketcode.equals("MW00")) {
	      errorMessage = "월별 자동결제 상품 해지가 정상처리 되었습니다.";
	    }else if(marketcode.equals("MW01")) {
	      errorMessage = "자동결제 부가 서비스 해지에 실패했습니다.";
	    }else if(marketcode.equals("MW02")) {
	      errorMessage = "월별 자동결제 구매내역 해지에 실패했습니다.";
	    }else if(marketcode.equals("MW03")) {
	      errorMessage = "월별 자동결제 구매내역 해지정보 전송에 실패했습니다.";
	    }else if(marketcode.equals("MW04")) {
	      errorMessage = "이미 해지 처리가 됐습니다.";
	    }else if(marketcode.equals("MW05")) {
	      errorMessage = "자동결제 서비스 구매내역이 없습니다.";
	    }else if(marketcode.equals("MW06")) {
	      errorMessage = "환불처리가 실패했습니다. 관리자에게 문의하세요.";
	    }else if(marketcode.equals("MW07")) {
	      errorMessage = "이미 환불처리 된 상품입니다.\u00a0";
	    }else if(marketcode.equals("IU00")) {
	      errorMessage = "아이템 차감이 성공하였습니다.";
	    }else if(marketcode.equals("IU01")) {
	      errorMessage = "상품의 잔여개수가 0개입니다.";
	    }else if(marketcode.equals("IU02")) {
	      errorMessage = "아이템 구매내역이 없습니다.";
	    }else if(marketcode.equals("PH00")) {
	      errorMessage = "아이템 인증에 성공하였습니다.";
	    }else if(marketcode.equals("PH01")) {
	      errorMessage = "아이템 구매 내역이 없습니다.";
	    }else if(marketcode.equals("PH02")) {
	      errorMessage = "사용 기간이 만료되었습니다. 계속 이용을 원하시는 경우 재 구매가 필요합니다.";
	    }else if(marketcode.equals("PH03")) {
	      errorMessage = "상품 미설정으로 테스트가 불가능합니다.";
	    }else if(marketcode.equals("CS00")) {
	      errorMessage = "월별 자동결제 상품 해지가 정상처리 되었습니다.";
	    }else if(marketcode.equals("CS01")) {
	      errorMessage = "자동결제 부가 서비스 해지에 실패했습니다.";
	    }else if(marketcode.equals("CS02")) {
	      errorMessage = "월별 자동결제 구매내역 해지에 실패했습니다.";
	    }else if(marketcode.equals("CS03")) {
	      errorMessage = "월별 자동결제 구매내역 해지정보 전송에 실패했습니다.";
	    }else if(marketcode.equals("CS04")) {
	      errorMessage = "이미 해지 처리가 됐습니다.";
	    }else if(marketcode.equals("CS05")) {
	      errorMessage = "자동결제 서비스 구매내역이 없습니다.";
	    }else if(marketcode.equals("CS06")) {
	      errorMessage = "환불처리가 실패했습니다. 관리자에게 문의하세요.";
	    }else if(marketcode.equals("CS07")) {
	      errorMessage = "이미 환불처리 된 상품입니다.";
	    }else if(marketcode.equals("SP00")) {
	      errorMessage = "아이템 차감 요청에 성공하였습니다.";
	    }else if(marketcode.equals("SP01")) {
	      errorMessage = "상품의 잔여개수가 0개입니다.";
	    }else if(marketcode.equals("SP02")) {
	      errorMessage = "아이템 구매내역이 없습니다.";
	    } else {
			errorMessage = "unknown error";
		}
		
        return errorMessage;
	}
	
	/**
	 * Maps a result code from a third store's billing flow to a Korean message. Most codes have
	 * six characters and group by their three-letter prefix. The ERV, ERS and ERA codes describe
	 * failures, and each of these families ends with a 099 or 999 entry for an unidentified error.
	 */
	public static String GetNaverBillingErrorMessage( String marketcode )
	{
		String errorMessage = "";
		
		if(marketcode.equals("ERV010")) {
			errorMessage = "판매 중인 상품이 아닙니다.";
		}else if(marketcode.equals("ERV020")) {
			errorMessage = "결제 처리 중 내부 서버 오류가 발생하였습니다.";
		}else if(marketcode.equals("ERV030")) {
			errorMessage = "개발사 소유의 앱이 아닙니다.";
		} else if(marketcode.equals("ERV040")) {
			errorMessage = "주문정보 제공 동의가 필요합니다.";
		}else if(marketcode.equals("ERV050")) {
			errorMessage = "요청한 결제 내역에 대한 접근 권한이 없습니다.";
		}else if(marketcode.equals("ERV090")) {
			errorMessage = "사용자 인증 정보가 필요합니다.";
		}else if(marketcode.equals("ERV099")) {
			errorMessage = "알 수 없는 오류가 발생하였습니다.";
		}else if(marketcode.equals("ERS001")) {
			errorMessage = "결제 준비가 되어 있지 않습니다.";
		} else if(marketcode.equals("ERS002")) {
			errorMessage = "파라미터 정보가 유효하지 않습니다.";
		}else if(marketcode.equals("ERS003")) {
			errorMessage = "결과값이 유효하지 않습니다.";
		}else if(marketcode.equals("ERS008")) {
			errorMessage = "앱스토어 앱과 통신중 오류가 발생하였습니다.";
		} else if(marketcode.equals("ERS009")) {
			errorMessage = "다른 결제가 진행 중입니다.";
		}else if(marketcode.equals("ERS999")) {
			errorMessage = "알 수 없는 오류가 발생하였습니다.";
		}else if(marketcode.equals("ERA001")) {
			errorMessage = "지원하지 않는 API 입니다.";
		}else if(marketcode.equals("ERA002")) {
			errorMessage = "API 처리 중 오류가 발생하였습니다.";
		}else if(marketcode.equals("ERA005")) {
			errorMessage = "간편결제 비밀번호 입력이 틀렸습니다(4 회 남음).";
		}else if(marketcode.equals("ERA006")) {
			errorMessage = "네트워크 오류가 발생하였습니다.";
		}else if(marketcode.equals("ERA999")) {
			errorMessage = "알 수 없는 오류가 발생하였습니다.";
		}else if(marketcode.equals("REQ001")) {
			errorMessage = "결제 일련번호 발급 요청";
		}else if(marketcode.equals("REQ002")) {
			errorMessage = "상품 정보 조회 요청";
		}else if(marketcode.equals("REQ004")) {
			errorMessage = "결제 요청";
		}else if(marketcode.equals("REQ005")) {
			errorMessage = "결제 내역 확인 요청";
		}else if(marketcode.equals("REQ999")) {
			errorMessage = "알 수 없는 요청";
		}else if(marketcode.equals("RES001")) {
			errorMessage = "결제 일련번호";
		}else if(marketcode.equals("RES002")) {
			errorMessage = "상품 정보 조회 결과";
		}else if(marketcode.equals("RES004")) {
			errorMessage = "결제 성공";
		}else if(marketcode.equals("RES005")) {
			errorMessage = "결제 취소";
		}else if(marketcode.equals("RES006")) {
			errorMessage = "결제 내역";
		}else if(marketcode.equals("RES007")) {
			errorMessage = "결제창 정보";
		}else if(marketcode.equals("RES009")) {
			errorMessage = "오류 발생";
		}else if(marketcode.equals("RES999")) {
			errorMessage = "알 수 없는 결과";
		}else if(marketcode.equals("1001")) {
			errorMessage = "판매 중인 상품이 아닙니다.";
		} else if(marketcode.equals("1002")) {
			errorMessage = "존재하지 않는 상품입니다.";
		}else if(marketcode.equals("3001")) {
			errorMessage = "개발사 소유의 앱이 아닙니다.";
		}else if(marketcode.equals("3002")) {
			errorMessage = "존재하지 않는 앱입니다.";
		}else {
			errorMessage = "알수 없는 에러";
		}
        return errorMessage;
	}
	
	/**
	 * Maps a fourth store's result code, a letter followed by three digits, to a Korean message.
	 * The letter picks a family: A for processing, server and authentication failures, B for sale
	 * and purchase limits, C for usage limits, D for download limits, E for key and file lookups,
	 * and F for security-number setup.
	 */
	public static String GetOllehBillingErrorMessage(String marketcode) {
		String errorMessage = "";
		// Within each family the listed numbers run without gaps (A from 000, the others from
		// 001). The next number in a family, such as "B012", has no branch and falls through to
		// the fallback.
		if(marketcode.equals("A000")) {
			errorMessage = "내부 처리 에러";
		} else if(marketcode.equals("A001")) {
			errorMessage = "응답 메시지 생성 중 에러";
		} else if(marketcode.equals("A002")) {
			// Unlike its neighbours, this branch returns an English constant-style text, so the
			// result is not always Korean.
			errorMessage = "SERVER_BUSY";
		} else if(marketcode.equals("A003")) {
			errorMessage = "파라미터 체크 중 오류 발생";
		} else if(marketcode.equals("A004")) {
			errorMessage = "암호화 URI 디코딩 에러";
		} else if(marketcode.equals("A005")) {
			errorMessage = "사용자 인증 처리 실패";
		} else if(marketcode.equals("A006")) {
			errorMessage = "재 처리 파라미터 오류";
		} else if(marketcode.equals("A007")) {
			// Several messages in this family end in a bracketed placeholder that names an
			// upstream error message. The text is returned exactly as written, and no upstream
			// message is inserted.
			errorMessage = "과금처리 실패[khub 에러 메시지]";
		} else if(marketcode.equals("A008")) {
			errorMessage = "존재 하지 않는 디지털 아이템";
		} else if(marketcode.equals("A009")) {
			errorMessage = "구매 취소 처리 실패[khub 에러 메시지]";
		} else if(marketcode.equals("A010")) {
			errorMessage = "사용자 ID 확인 실패";
		} else if(marketcode.equals("A011")) {
			errorMessage = "SoIP 사용자는 잔액 조회를 할 수 없습니다.";
		} else if(marketcode.equals("A012")) {
			errorMessage = "잔액 코인 조회 실패[khub 에러 메시지]";
		} else if(marketcode.equals("A013")) {
			errorMessage = "khub 접속 실패[khub 에러 메시지]";
		} else if(marketcode.equals("A014")) {
			errorMessage = "seq_key 사용 만료 새로운 키 요청 필요";
		} else if(marketcode.equals("A015")) {
			errorMessage = "서버 요청 응답 시간 초과";
		} else if(marketcode.equals("A016")) {
			errorMessage = "구매 내역 없음";
		} else if(marketcode.equals("A017")) {
			errorMessage = "SDP 접속 실패";
		} else if(marketcode.equals("B001")) {
			errorMessage = "개별 판매 개수 초과";
		} else if(marketcode.equals("B002")) {
			errorMessage = "총 판매 개수 초과";
		} else if(marketcode.equals("B003")) {
			errorMessage = "중복구매 개수 초과";
		} else if(marketcode.equals("B004")) {
			errorMessage = "중복구매 불가 디지털 아이템";
		} else if(marketcode.equals("B005")) {
			errorMessage = "과금 처리 되지 않은 아이템";
		} else if(marketcode.equals("B006")) {
			errorMessage = "이미 구매 처리 취소된 아이템";
		} else if(marketcode.equals("B007")) {
			errorMessage = "구매 상한 금액 초과";
		} else if(marketcode.equals("B008")) {
			errorMessage = "판매 중지된 디지털 아이템";
		} else if(marketcode.equals("B009")) {
			errorMessage = "일별 상한 금액 초과";
		} else if(marketcode.equals("B010")) {
			errorMessage = "월별 상한 금액 초과";
		} else if(marketcode.equals("B011")) {
			errorMessage = "보안번호가 틀렸습니다. 다시 입력해 주십시오";
		} else if(marketcode.equals("C001")) {
			errorMessage = "사용 제한 횟수 초과";
		} else if(marketcode.equals("C002")) {
			errorMessage = "사용 제한 기간 초과";
		} else if(marketcode.equals("D001")) {
			errorMessage = "다운로드 제한 횟수 초과";
		} else if(marketcode.equals("D002")) {
			errorMessage = "다운로드 제한 기간 초과";
		} else if(marketcode.equals("E001")) {
			errorMessage = "등록되지 않는 SEQUENCE_KEY";
		} else if(marketcode.equals("E002")) {
			errorMessage = "존재 하지 않는 파일";
		} else if(marketcode.equals("F001")) {
			errorMessage = "보안번호 설정에 실패하였습니다.";
		} else {
			return "알수 없는 에러";
		}
		return errorMessage;
	}
	
	/**
	 * Maps a fifth store's numeric error code, given as its decimal text, to a Korean message. The
	 * listed codes run from "1" to "27" with gaps: 13, 14, 19, 21, 22 and 25 are absent and return
	 * the fallback.
	 */
	public static String GetUplusBillingErrorMessage(String marketcode) {
		//marketcode는 errorCode이다
		String errorMessage = "";
		
		// The match is exact here too, so "01" or "1 " do not match "1". Many messages in this
		// method end in an ordinary trailing space that is part of the returned string.
		if(marketcode.equals("1")) {
			errorMessage = "미 등록된 서버 IP입니다. ";
		}else if(marketcode.equals("2")) {
			errorMessage = "고객님은 LGU+ 회원이 아닙니다. 사용이 불가합니다";
		}else if(marketcode.equals("3")) {
			errorMessage = "고객님은 단말정지 상태입니다. ";
		}else if(marketcode.equals("4")) {
			errorMessage = "고객님은 선불가입자 입니다. ";
		}else if(marketcode.equals("5")) {
			errorMessage = "해당 상품은 판매가 종료되었습니다 ";
		}else if(marketcode.equals("6")) {
			// This message and the next two embed a \n line break, so the text spans two lines
			// wherever it is shown.
			errorMessage = "월간 이용 한도금액인 20만원이 초과되었습니다. \n다음달에 이용해 주세요. ";
		}else if(marketcode.equals("7")) {
			errorMessage = "상품당 이용 한도금액인 20만원이 초과되었습니다.\n다음달에 이용해 주세요.";
		}else if(marketcode.equals("8")) {
			errorMessage = "요금제에 따른 이용 한도가 초과되었습니다. \n자세한 문의는 고객센터로 문의 주시기 바랍니다. ";
		}else if(marketcode.equals("9")) {
			errorMessage = "상품이 존재하지 않습니다. ";
		}else if(marketcode.equals("10")) {
			errorMessage = "상품의 잔여개수가 0개 입니다.";
		}else if(marketcode.equals("11")) {
			// The maintenance window is written into the text itself. The message is the same
			// whatever the time of the call, because nothing here checks the clock.
			errorMessage = "시스템 점검 중입니다. (점검시간 02:00~06:00 ) ";
		}else if(marketcode.equals("12")) {
			errorMessage = "테스트폰이 아닌데 검증 상품 구매가능 여부를 요청 할 경우 ";
		}else if(marketcode.equals("15")) {
			errorMessage = "이미 구매한 상품입니다. ";
		}else if(marketcode.equals("16")) {
			errorMessage = "판매자 싸이트 접속 실패입니다. 판매자에게 문의하세요. 판매자 연락처는 상품 상세정보를 확인하세요 ";
		}else if(marketcode.equals("17")) {
			errorMessage = "만료일이 경과하였습니다. ";
		}else if(marketcode.equals("18")) {
			errorMessage = "해당 단말에서는 정식판 상품을 사용할 수 없습니다. ";
		}else if(marketcode.equals("20")) {
			errorMessage = "잘못된 메시지 형식입니다. ";
		}else if(marketcode.equals("23")) {
			errorMessage = "테스트 상품의 상태값이 미설정되어 있습니다. ";
		}else if(marketcode.equals("24")) {
			errorMessage = "요청하신 상품은 소멸성 아이템 상품이 아닙니다.";
		}else if(marketcode.equals("26")) {
			errorMessage = "해당 국번은 차단대상입니다. ";
		}else if(marketcode.equals("27")) {
			errorMessage = "해당 상품은 구매가 불가능합니다. ";
		} else {
			return "알수 없는 에러";
		}
		return errorMessage;
	}
	
	/**
	 * Maps a sixth billing back end's small set of result codes, "-10", "-1", "-2" and "0", to
	 * Korean text, where "0" means success. The parameter has a different name from the other
	 * methods but is used the same way, including the NullPointerException on null.
	 */
	public static String GetPictoBillingErrorMessage(String pictocode)
	{
		String errorMessage = "";
		
		// Because equals compares whole strings, "-10" and "-1" are separate keys, and the order
		// in which they are tested does not matter. "-100" matches neither and falls to the
		// fallback.
		if(pictocode.equals("-10")) {
			errorMessage = "마켓에 상품이 등록되지 않았음";
		}else if(pictocode.equals("-1")) {
			errorMessage = "상품 코드 검색에 실패했다";
		}else if(pictocode.equals("-2")) {
			errorMessage = "결제 서버의 오류";
		}else if(pictocode.equals("0")) {
			errorMessage = "성공";
		} else {
			errorMessage = "알수 없는 에러";
		}
		
        return errorMessage;
	}
}
