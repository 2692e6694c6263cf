package com.belnenex.billing.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.belnenex.LogUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Forwards Amazon PurchasingService callbacks to an AmazonInAppChargeResult.
 * setAmazonInAppChargeResult must be called before any response arrives, because the failure and
 * receipt paths call it directly.
 */
public class AmazonPurchasingListener implements PurchasingListener {
	private static final String TAG = "AmazonPurchasingListener";
	private AmazonInAppChargeResult m_amazonInAppChargeResult;
	private Activity m_activity;

	// Is Amazon-IAP sandbox mode enabled?
	private boolean m_SandboxMode = false;

	// Product Sku that we're currently retrieving data for.
	private String m_curSku = null;
	
	//Callback Interface
	public interface AmazonInAppChargeResult{
		/**
		 * returncode is 0 for a delivered consumable receipt and -1 for a canceled one.
		 */
		public void InAppChargeResult(int returncode,String SKU, String receiptID, String UserID);
		public void ErrorMsg(String msg);
	};
	
	// Public constructor
	public AmazonPurchasingListener(Activity activity) {
		m_activity = activity;
	}
	
	// Set Amazon-IAP callback interface
	public void setAmazonInAppChargeResult(AmazonInAppChargeResult amazonInAppChargeResult){
		m_amazonInAppChargeResult = amazonInAppChargeResult;
	}
	
	// onCreate(): [Activity], registering PurchasingListener
	public void Init(){
        LogUtil.d(TAG, "onCreate: registering PurchasingListener");
        // Registration uses the application context and has to come before any purchase or data
        // request, or the responses have no listener to reach.
        PurchasingService.registerListener(m_activity.getApplicationContext(), this);
        m_SandboxMode = PurchasingService.IS_SANDBOX_MODE;
        LogUtil.d(TAG, "IS_SANDBOX_MODE:" + m_SandboxMode);  
    }
	// 상품 구매
	// itemCode: [Amazon-IAP] Amazon Store에 등록된 SKU
	public void BuyItem(String itemCode){
		// Remembered so Update() can fetch its product data. It is cleared only after a
		// non-canceled consumable receipt has been reported.
		m_curSku = itemCode;
		PurchasingService.purchase(itemCode);
	}
	// 구매 완료
	public void Fulfillment(String receiptId){
		// 아마존 빌링 시스템의 구매 완료 시그널([Amazon-IAP] with receiptId) 
        LogUtil.d(TAG, "Purchase Complete Fulfillment() Call!!");
        // Tells Amazon the receipt is FULFILLED. Pass the receiptId that was handed to
        // InAppChargeResult.
        PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);

	}
	// Lifecycle: Start
	public void Start(){
		LogUtil.d(TAG, "onStart()");
	}	
	// Lifecycle: Update
	public void Update(){
		LogUtil.d(TAG, "onResume: call getUserData");
        // User data is requested on every call; product data only while a purchase SKU is pending.
        PurchasingService.getUserData();
        // Request product data for the pending SKU, if any
        if (m_curSku != null) {
            LogUtil.d(TAG, "onStart: call getProductData for skus: " + m_curSku);
            final Set<String> skus = new HashSet<String>();
            skus.add(m_curSku);
            PurchasingService.getProductData(skus);
        }
	}	

	/**
     * Reports a canceled purchase to the callback as a failure.
     */
    private void revokeConsumablePurchase(Receipt receipt, UserData userData) {
        LogUtil.d(TAG, "revokeConsumablePurchase()");
        // 아마존 구매 실패 에러 시그널 함수
        m_amazonInAppChargeResult.InAppChargeResult(-1, receipt.getSku(), receipt.getReceiptId(), userData.getUserId());
    }
    /**
     * Reports a valid purchase to the callback as a success.
     */
    private boolean verifyReceiptFromYourService(Receipt receipt, UserData userData) {
        LogUtil.d(TAG, "verifyReceiptFromYourService()");
        // 아마존 구매 성공 신호 전달
        m_amazonInAppChargeResult.InAppChargeResult(0, receipt.getSku(), receipt.getReceiptId(), userData.getUserId());
        return true;
    }

    /**
     * Handles a receipt from onPurchaseResponse and onPurchaseUpdatesResponse.
     * Only consumable products are processed.
     */
    public void handleReceipt(Receipt receipt, UserData userData) {
        // Only consumable receipts are reported. All other product types fall to default and are
        // dropped without any callback.
        switch(receipt.getProductType()) {
            case CONSUMABLE:
                // Any Throwable here, including one from the callback, is only logged. If it is
                // thrown during the success report, m_curSku stays set.
                try {
                    // Amazon-IAP를 통해 Amazon에 의해서 검증된 영수증
                    if (receipt.isCanceled()) {
                        revokeConsumablePurchase(receipt, userData);
                    } else {
                        verifyReceiptFromYourService(receipt, userData);
                        m_curSku = null;
                    }
                } catch (Throwable e) {
                    LogUtil.d(TAG, "onPurchaseUpdatesResponse: "
                            + "Purchase cannot be completed, please retry");
                }
                break;
        	default:
        		break;
        }
    }
    /**
     * 아마존 콜백 함수
     * OnUserDataResponse():
     * [Amazon-IAP]님의 계정 정보가 필요 시 사용
     */
    @Override
    public void onUserDataResponse(UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        

        // SUCCESSFUL keeps nothing from the response; only failures reach ErrorMsg.
        switch (status) {
            case SUCCESSFUL:
                break;

            case FAILED:
            case NOT_SUPPORTED:
            	LogUtil.d(TAG, "onUserDataResponse failed, status code is " + status);
            	m_amazonInAppChargeResult.ErrorMsg("onUserDataResponse: FAILED or NOT_SUPPORTED");
                break;
        }
    }
    /**
     * 아마존 콜백 함수
     * onProductDataResponse()
     * Amazon App Store로부터 필요한 상품 정보 요청 시 사용
     */
    @Override
    public void onProductDataResponse(final ProductDataResponse productDataResponse) {
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        LogUtil.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
            	LogUtil.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
                final Set<String> unavailableSkus = productDataResponse.getUnavailableSkus();
                LogUtil.d(TAG, "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");
                for(String sku:productDataResponse.getUnavailableSkus())
                	LogUtil.v(TAG, "Unavailable SKU:" + sku);

                final Map<String, Product> products = productDataResponse.getProductData();
                // Product data is only logged; nothing is stored or passed to the callback.
                for (final String key : products.keySet()) {
                    final Product product = products.get(key);
                    LogUtil.v(TAG, String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
                            product.getTitle(),
                            product.getProductType(),
                            product.getSku(),
                            product.getPrice(),
                            product.getDescription()));

                }
                break;

            case FAILED:
            case NOT_SUPPORTED:
            	LogUtil.d(TAG, "onProductDataResponse: failed, should retry request");
            	m_amazonInAppChargeResult.ErrorMsg("onProductDataResponse: FAILED or NOT_SUPPORTED");
                break;
        	default:
        		break;
        }
        
    }
    /**
     *  아마존 구매 업데이트 완료 시그널
     *이전에 구매한 적이있는 유요한 영수증 데이터를 리스트로 가져옵니다; e.g. 일반 상품, 구독, 및 갱신된 구독
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
            	LogUtil.d(TAG, "response.getReceipts().size() = " + response.getReceipts().size());
                for (final Receipt receipt : response.getReceipts()) {
                    handleReceipt(receipt, response.getUserData());
                }
                // More receipts remain. false continues from the previous position rather than
                // restarting, and the next batch arrives in another call to this method.
                if (response.hasMore()) {
                	LogUtil.d(TAG, "Initiating Another Purchase Updates with offset: "
                            + response.toString());
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
            		LogUtil.d(TAG, "onProductDataResponse: failed, should retry request");
            		m_amazonInAppChargeResult.ErrorMsg("onPurchaseUpdatesResponse: FAILED or NOT_SUPPORTED");
                break;
        }
    }
    /**
     * 아마존 콜백 함수
     * onPurchaseResponse(): 
     * [Amazon-IAP] 결제 로직 결과([Amazon-IAP] Fulfillment 전 오류 처리 로직)
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        purchaseResponse.getRequestId().toString();
        purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();

        // Only SUCCESSFUL hands a receipt to handleReceipt. The listed failure statuses go to
        // ErrorMsg, and any status not listed is ignored.
        switch (status) {
            case SUCCESSFUL:
                // [Amazon-IAP] 가져온 영수증 및 사용자 데이터 활용 
                // 성공한 구매일 경우 handleReceipt 콜백 수행
                final Receipt receipt = purchaseResponse.getReceipt();
                handleReceipt(receipt, purchaseResponse.getUserData());
                break;
            case FAILED:
            case NOT_SUPPORTED:
            	LogUtil.d(TAG, "onPurchaseResponse: failed!!!");
            	m_amazonInAppChargeResult.ErrorMsg("onPurchaseResponse: FAILED or NOT_SUPPORTED");
                break;
            // 없는 상품 코드 호출 시 발생
            case INVALID_SKU:
            	LogUtil.d(TAG, "onPurchaseResponse: invalid SKU! SKU = "
                        + purchaseResponse.getReceipt().getSku());
            	m_amazonInAppChargeResult.ErrorMsg("onPurchaseResponse: INVALID_SKU (" + purchaseResponse.getReceipt().getSku() + ")");
                break;
            // Not expected for a consumable, but still passed to ErrorMsg so the caller learns the
            // purchase did not go through.
            case ALREADY_PURCHASED:
            	LogUtil.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
            	m_amazonInAppChargeResult.ErrorMsg("onPurchaseResponse: ALREADY_PURCHASED");
                break;
        	default:
        		break;
        }
    }
	
}
