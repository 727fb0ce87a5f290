/*
 * Builds a titleless dialog whose two buttons both dismiss it and then report the choice to an
 * optional callback. Only the agree button first records the app's version name through UserTools.
 */
package com.dalnodor.duluxshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.utils.APKUtils;
import com.dalnodor.duluxshop.utils.UserTools;

/**
 * User agreement, shown once per version name: accepting stores the version as the agreement tag.
 */
public class AgreementDialog extends Dialog {
    /**
     * Optional: with none set, a tap still dismisses, but nobody learns the choice.
     */
    private ShowCallBack showCallBack;

    public AgreementDialog(Context context) {
        super(context, R.style.dialog);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        findViewById(R.id.btnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is saved before dismiss and the callback, so a callback reading it
                // already sees the new version.
                UserTools.saveAgreementTag(getContext(), APKUtils.getVerName(getContext()));
                dismiss();
                if (showCallBack != null)
                    showCallBack.isDismiss(true);
            }
        });
        findViewById(R.id.btnDisagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (showCallBack != null)
                    showCallBack.isDismiss(false);
            }
        });
    }

    public void setShowCallBack(ShowCallBack showCallBack) {
        this.showCallBack = showCallBack;
    }

    public void showDialog() {
        show();
    }

    /**
     * agreed: true = accepted, false = declined.
     */
    public interface ShowCallBack {
        void isDismiss(boolean agreed);
    }
}
