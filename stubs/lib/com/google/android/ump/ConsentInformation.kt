// Stand-in for Google User Messaging Platform (not served here): consent state; an update always ends in NOT_REQUIRED.
package com.google.android.ump

import android.app.Activity

interface ConsentInformation {
    val consentStatus: Int
    val isConsentFormAvailable: Boolean

    fun requestConsentInfoUpdate(
        activity: Activity, params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener, onFailure: OnConsentInfoUpdateFailureListener
    )

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener { fun onConsentInfoUpdateSuccess() }
    fun interface OnConsentInfoUpdateFailureListener { fun onConsentInfoUpdateFailure(error: FormError) }
}

/** A consent form; none is ever available here. */
interface ConsentForm {
    fun show(activity: Activity, listener: OnConsentFormDismissedListener)

    fun interface OnConsentFormDismissedListener { fun onConsentFormDismissed(error: FormError?) }
}

class FormError(val errorCode: Int, val message: String)
