/*
 * Installs the screen's toolbar with an up arrow and shows the product's title and description as
 * the presenter publishes them. Buy and restore taps go to BillingManager, which records the
 * result in the remove_ads preference.
 */
package com.meldatro.apps.customtimer.ui.purchase

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.databinding.RemoveAdsBinding
import base.BaseActivity
import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.manager.BillingManager
import removeads.RemoveAdsPresenter

/**
 * Shows the remove-ads product, with rows to buy it and to restore an earlier purchase.
 */
class RemoveAdsActivity : BaseActivity<RemoveAdsBinding, RemoveAdsPresenter>(
    layoutId = R.layout.activity_remove_ads,
    viewModelClass = RemoveAdsPresenter::class
) {
    override fun onCreateContent(savedInstanceState: Bundle?) {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Observed with the activity as owner, so updates stop once it is destroyed.
        viewModel.product.observe(this) { product ->
            binding.titleText.text = product.title
            binding.descriptionText.text = product.description
        }
        viewModel.loadProduct()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes this screen instead of navigating up.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun onClickRemoveAds(view: View) {
        BillingManager.buy(this)
    }

    fun onClickRestorePurchase(view: View) {
        BillingManager.restore(this)
    }
}
