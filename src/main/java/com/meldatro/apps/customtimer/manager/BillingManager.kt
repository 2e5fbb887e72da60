/*
 * Every public call builds a new BillingClient, starts its connection, and runs its action only
 * when setup answers OK; a failed setup drops the action without notice. Purchases reach
 * savePurchases on two paths: the query in restore and the listener callback after a purchase
 * flow. Each time, the remove_ads preference is rewritten from the list given, so it can turn
 * false as well as true. Product details are fetched anew per call and passed on either as
 * ProductDetailsData or straight into the purchase flow.
 */
package com.meldatro.apps.customtimer.manager

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.meldatro.apps.customtimer.data.ProductDetailsData
import common.utils.SettingsPrefs

/**
 * Sells the removal of ads through Google Play Billing. The remove_ads preference follows the
 * purchases the store has on record, and nothing else sets it.
 */
object BillingManager : PurchasesUpdatedListener {
    private const val REMOVE_ADS = "remove_ads"

    /**
     * Connects to the store and sets remove_ads from the purchases it has on record.
     */
    fun initialize(activity: Activity) = restore(activity)

    fun restore(context: Context) = connect(context) { client ->
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        client.queryPurchasesAsync(params) { _, purchases -> savePurchases(purchases) }
    }

    fun queryProduct(context: Context, onProduct: (ProductDetailsData) -> Unit) = connect(context) { client ->
        queryRemoveAds(client) { details -> onProduct(toProductDetailsData(details)) }
    }

    /**
     * Starts the store's purchase flow; its outcome arrives in onPurchasesUpdated.
     */
    fun buy(activity: Activity) = connect(activity) { client ->
        queryRemoveAds(client) { details ->
            val product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()
            client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product)).build())
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Other codes, such as a user cancel, leave the preference as it was; an OK with a null
        // list saves false.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) savePurchases(purchases.orEmpty())
    }

    private fun savePurchases(purchases: List<Purchase>) {
        // Example: a purchase that lists remove_ads in state PURCHASED gives true; the same
        // purchase in state PENDING gives false.
        val paid = purchases.any { REMOVE_ADS in it.products && it.purchaseState == Purchase.PurchaseState.PURCHASED }
        // A null context makes SettingsPrefs use the application context.
        SettingsPrefs.putBoolean(null, REMOVE_ADS, paid)
    }

    private fun connect(context: Context, onReady: (BillingClient) -> Unit) {
        // Registering this object as listener routes every purchase flow's outcome to
        // onPurchasesUpdated.
        val client = BillingClient.newBuilder(context).setListener(this).build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) onReady(client)
            }
        })
    }

    private fun queryRemoveAds(client: BillingClient, onDetails: (ProductDetails) -> Unit) {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(REMOVE_ADS).setProductType(BillingClient.ProductType.INAPP).build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        // When the store returns no details, onDetails is never called, so buy and queryProduct
        // then do nothing.
        client.queryProductDetailsAsync(params) { _, details -> details.firstOrNull()?.let(onDetails) }
    }

    private fun toProductDetailsData(details: ProductDetails) = ProductDetailsData().apply {
        name = details.name
        productId = details.productId
        productType = details.productType
        title = details.title
        description = details.description
        // Prices are copied only for one-time offers; priceAmountMicros is the price in
        // millionths, so 1990000 stands for 1.99 in priceCurrencyCode.
        details.oneTimePurchaseOfferDetails?.let { offer ->
            oneTimePurchaseOfferDetails = hashMapOf(
                "formattedPrice" to offer.formattedPrice,
                "priceAmountMicros" to offer.priceAmountMicros,
                "priceCurrencyCode" to offer.priceCurrencyCode
            )
        }
    }
}
