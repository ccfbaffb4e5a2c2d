/*
 * Callback interface for the stages of a consent form: opened, error with a message, accepted and
 * dismissed. DefaultImpls holds static bodies that an implementation can delegate to.
 */
package app.consent.ui;

import kotlin.jvm.internal.Intrinsics;

public interface ConsentDialogListener {

    public void onFormOpened();

    public void onFormError(String error);

    public void onFormAccepted();

    public void onFormDismissed();

    /**
     * These default bodies do nothing.
     */
    public final static class DefaultImpls {
        public static void onFormOpenedDefault(ConsentDialogListener $this) {
        }

        public static void onFormErrorDefault(ConsentDialogListener $this, String error) {
            // The only default that does any work: it null-checks the error string.
            Intrinsics.checkNotNullParameter(error, "error");
        }

        public static void onFormAcceptedDefault(ConsentDialogListener $this) {
        }

        public static void onFormDismissedDefault(ConsentDialogListener $this) {
        }
    }
}
