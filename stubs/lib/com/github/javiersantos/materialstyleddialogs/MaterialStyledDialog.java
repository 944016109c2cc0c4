// Stand-in for MaterialStyledDialogs (not served here): a header-image dialog on material-dialogs' MaterialDialog.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.github.javiersantos.materialstyleddialogs.enums.Duration;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MaterialStyledDialog {
    private MaterialStyledDialog() {
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence description;
        private int headerRes;
        private Style style = Style.HEADER_WITH_ICON;
        private boolean darkerOverlay;
        private int positiveRes;
        private Duration animation;
        private Function1<? super MaterialDialog, Unit> positive;
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        private MaterialDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setDescription(CharSequence description) { this.description = description; return this; }
        public Builder setHeaderDrawable(int res) { headerRes = res; return this; }
        public Builder setStyle(Style style) { this.style = style; return this; }
        public Builder withDarkerOverlay(boolean darker) { darkerOverlay = darker; return this; }
        public Builder setPositiveText(int res) { positiveRes = res; return this; }
        public Builder withDialogAnimation(boolean animate, Duration duration) { animation = animate ? duration : null; return this; }
        public Builder onPositive(Function1<? super MaterialDialog, Unit> callback) { positive = callback; return this; }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        /** false: the positive button leaves the dialog open; the callback closes it. */
        public Builder autoDismiss(boolean dismiss) { autoDismiss = dismiss; return this; }

        /** The dialog last shown, or null. */
        public MaterialDialog getDialog() { return dialog; }

        public MaterialDialog show() {
            float dp = context.getResources().getDisplayMetrics().density;
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            if (headerRes != 0 && style == Style.HEADER_WITH_ICON) {
                ImageView header = new ImageView(context);
                header.setImageResource(headerRes);
                header.setScaleType(ImageView.ScaleType.CENTER_CROP);
                body.addView(header, new LinearLayout.LayoutParams(-1, (int) (140 * dp)));
            }
            addText(body, title, 20f, true, dp);
            addText(body, description, 15f, false, dp);
            MaterialDialog d = DialogCustomViewExtKt.customView(new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR()),
                    null, body, false, true, false, false);
            if (positiveRes != 0) d.positiveButton(positiveRes, null, it -> {
                if (positive != null) positive.invoke(it);
                return Unit.INSTANCE;
            });
            d.cancelable(cancelable);
            if (!autoDismiss) d.noAutoDismiss();
            d.show();
            // This dims the whole screen behind the dialog, whereas in MaterialStyledDialogs the
            // darker overlay lies over the header image.
            if (darkerOverlay && d.getWindow() != null) d.getWindow().setDimAmount(0.8f);
            if (animation != null) {
                body.setAlpha(0f);
                body.setScaleX(0.9f);
                body.setScaleY(0.9f);
                body.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(animation.getMillis()).start();
            }
            dialog = d;
            return d;
        }

        private void addText(LinearLayout body, CharSequence s, float size, boolean bold, float dp) {
            if (s == null || s.length() == 0) return;
            TextView t = new TextView(context);
            t.setText(s);
            t.setTextSize(size);
            if (bold) t.setTypeface(Typeface.DEFAULT_BOLD);
            int p = (int) (20 * dp);
            t.setPadding(p, p / 2, p, p / 2);
            body.addView(t);
        }
    }
}
