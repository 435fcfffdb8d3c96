package com.es.CEdev.utils

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.api.response.SessionViewModel
import com.es.CEdev.R
import com.selveno.domain.models.userInfo.Account
import com.selveno.domain.models.userInfo.AccountRegion
import com.selveno.domain.models.userInfo.CustomerInfoData

/**
 * The greeting card's account and region lines, and the picker that switches the account the
 * session works with (or, when only regions can be switched, the region).
 */
object AccountSwitcher {

    /**
     * The account in use: the one the user picked, else the primary account, else the first one.
     */
    @JvmStatic
    fun currentAccount(customerInfo: CustomerInfoData?): Account? =
        customerInfo?.selectedAccount ?: customerInfo?.primaryAccount ?: customerInfo?.accounts?.firstOrNull()

    @JvmStatic
    fun setupAccountInfoLabel(infoText: TextView, customerInfo: CustomerInfoData?, activity: Activity) {
        val account = currentAccount(customerInfo)
        if (account == null) {
            infoText.visibility = View.GONE
            return
        }
        infoText.visibility = View.VISIBLE
        infoText.text = accountLabel(activity, account)
    }

    @JvmStatic
    fun setupRegionLabel(detailText: TextView, customerInfo: CustomerInfoData?, activity: Activity) {
        val session = org.koin.java.KoinJavaComponent.get(SessionViewModel::class.java)
        val regionCode = session.formatStatus(false)
        val region = customerInfo?.accountRegions?.firstOrNull { it.regionCode == regionCode }
        if (region?.regionName.isNullOrBlank()) {
            detailText.visibility = View.GONE
            return
        }
        detailText.visibility = View.VISIBLE
        detailText.text = activity.getString(R.string.account_region_label, region!!.regionName)
    }

    /**
     * Lists the customer's accounts (the sub-accounts when there is a single account); the one
     * picked is stored as the selected account of the stored customer info. With a single account
     * and several regions the regions are listed instead, and the one picked is fetched for.
     */
    @JvmStatic
    fun showAccountPicker(activity: Activity, session: SessionViewModel, detailText: TextView, infoText: TextView) {
        val customerInfo = session.customerInfo ?: return
        val accounts = customerInfo.accounts.orEmpty()
        val choices: List<Account> = if (accounts.size == 1) accounts[0].subAccounts.orEmpty() else accounts

        if (choices.size > 1) {
            showCustomerInfoDialog(activity, choices.map { accountLabel(activity, it) }, R.string.account_picker_title) { index ->
                val picked = choices[index]
                customerInfo.selectedAccount = picked
                customerInfo.selectedShipToId = picked.shipToIds?.firstOrNull()
                session.setCustomerInfo(customerInfo)
                setupAccountInfoLabel(infoText, customerInfo, activity)
                setupRegionLabel(detailText, customerInfo, activity)
            }
            return
        }

        val regions: List<AccountRegion> = customerInfo.accountRegions.orEmpty()
        if (regions.size > 1) {
            showCustomerInfoDialog(activity, session.getRegionNames(regions), R.string.regionPickerTitle) { index ->
                session.selectRegion(false, regions[index].regionCode)
            }
        }
    }

    private fun accountLabel(activity: Activity, account: Account): String {
        val name = account.name ?: account.companyName
        return if (name.isNullOrBlank()) {
            activity.getString(R.string.account_info_label, account.accountNumber.toString())
        } else {
            activity.getString(R.string.account_info_label_named, account.accountNumber.toString(), name)
        }
    }
}
