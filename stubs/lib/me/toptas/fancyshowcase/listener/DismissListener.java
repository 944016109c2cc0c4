// Stand-in for FancyShowCaseView (not served here): told when a showcase is dismissed.
package me.toptas.fancyshowcase.listener;

public interface DismissListener {
    void onDismiss(String id);

    void onSkipped(String id);
}
