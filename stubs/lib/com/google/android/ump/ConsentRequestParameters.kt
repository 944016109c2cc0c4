// Stand-in for Google User Messaging Platform (not served here): the parameters of a consent information update.
package com.google.android.ump

class ConsentRequestParameters private constructor(val isTagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(underAge: Boolean): Builder = apply { this.underAge = underAge }
        fun build() = ConsentRequestParameters(underAge)
    }
}
