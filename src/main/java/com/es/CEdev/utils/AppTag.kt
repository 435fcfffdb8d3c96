/*
 * Builds one identifying string for the running app by joining a fixed prefix, the supplier name
 * looked up for code GM, the cleaned version name and the title of the Koin-provided
 * ContractorAssistController, all separated by hyphens.
 */
package com.es.CEdev.utils

import android.content.Context
import app.controller.ContractorAssistController
import app.model.enums.SupplierCode
import org.koin.java.KoinJavaComponent

class AppTag {
    companion object {
        @JvmStatic
        fun buildAppTag(context: Context): String {
            // If the lookup returns null, the supplier segment is empty, which leaves two adjacent
            // hyphens in the result.
            val supplierName = SupplierCode.fromCode("GM") ?: ""
            // Removes the literal build marker from the version name, so a version of
            // 2.1.JENKINS_BUILD becomes 2.1.
            val version = AppUtils.getAppVersionName(context).replace(".JENKINS_BUILD", "")
            val userId = KoinJavaComponent.get<ContractorAssistController>(ContractorAssistController::class.java).title
            return "ContractorAssist-$supplierName-$version-$userId"
        }
    }
}
