/*
 * Asks BillingManager for the product and exposes the answer as LiveData for the screen to
 * observe.
 */
package removeads

import android.app.Application
import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import com.meldatro.apps.customtimer.data.ProductDetailsData
import com.meldatro.apps.customtimer.manager.BillingManager

/**
 * The remove-ads screen's view model: the product the store offers.
 */
class RemoveAdsPresenter(application: Application) : BaseViewModel(application) {
    val product = MutableLiveData<ProductDetailsData>()

    /**
     * postValue accepts a callback from any thread and delivers the value on the main thread.
     */
    fun loadProduct() = BillingManager.queryProduct(getApplication()) { product.postValue(it) }
}
