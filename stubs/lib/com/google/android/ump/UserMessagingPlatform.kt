// Stand-in for Google User Messaging Platform (not served here): consent not required, no form available.
// Answers arrive on the main thread.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    private val main = Handler(Looper.getMainLooper())

    private object Info : ConsentInformation {
        @Volatile override var consentStatus = ConsentInformation.ConsentStatus.UNKNOWN
        override val isConsentFormAvailable get() = false

        override fun requestConsentInfoUpdate(
            activity: Activity, params: ConsentRequestParameters,
            onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener
        ) {
            // Every update succeeds with NOT_REQUIRED and makes no network request, whereas UMP
            // asks its server and can report REQUIRED or fail.
            main.post { consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED; onSuccess.onConsentInfoUpdateSuccess() }
        }
    }

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = Info

    @JvmStatic
    fun loadConsentForm(context: Context, onSuccess: OnConsentFormLoadSuccessListener, onFailure: OnConsentFormLoadFailureListener) {
        main.post { onFailure.onConsentFormLoadFailure(FormError(FORM_UNAVAILABLE, "No available form can be built.")) }
    }

    private const val FORM_UNAVAILABLE = 3

    fun interface OnConsentFormLoadSuccessListener { fun onConsentFormLoadSuccess(form: ConsentForm) }
    fun interface OnConsentFormLoadFailureListener { fun onConsentFormLoadFailure(error: FormError) }
}
