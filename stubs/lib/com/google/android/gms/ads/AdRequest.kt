// Stand-in for Google Mobile Ads (not served here): the targeting of an ad request (no ad is ever served).
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
