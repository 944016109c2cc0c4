// Stand-in for FancyShowCaseView (not served here): told when a showcase queue has finished.
package me.toptas.fancyshowcase.listener;

public interface OnCompleteListener {
    void onComplete();
}
