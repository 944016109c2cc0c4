package com.prirara.ai.android.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

/**
 * Entry point of the app's Glide API: the same calls as Glide, returning GlideRequests.
 *
 * <p>Glide's own retriever builds GlideRequests only when a generated module is present, and no
 * processor writes one here; so these requests come from a retriever of their own whose factory
 * is GlideRequests' constructor. It binds each GlideRequests to the lifecycle of its activity or
 * fragment as Glide does for its RequestManagers, and is rebuilt whenever Glide itself is (after
 * Glide.tearDown()).
 */
public final class GlideApp {

    private static Glide retrieverGlide;
    private static RequestManagerRetriever retriever;

    private GlideApp() {
    }

    private static synchronized RequestManagerRetriever retriever(@NonNull Context context) {
        Glide glide = Glide.get(context);
        if (retriever == null || retrieverGlide != glide) {
            retriever = new RequestManagerRetriever(GlideRequests::new);
            retrieverGlide = glide;
        }
        return retriever;
    }

    /**
     * The Glide singleton, built on first use.
     */
    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) retriever(context).get(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) retriever(activity).get(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) retriever(activity).get(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) retriever(fragment.requireContext()).get(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) retriever(view.getContext()).get(view);
    }
}
