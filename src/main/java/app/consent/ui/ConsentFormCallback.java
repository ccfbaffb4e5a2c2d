package app.consent.ui;

public interface ConsentFormCallback {
    void onFormLoaded();

    void onFormShown();

    void onFormDismissed();

    void onFormClosed();

    void onErrorCode(Integer errorCode);

    void onErrorMessage(String errorMessage);

    /**
     * onFormLoaded, onFormShown, onFormDismissed and onFormClosed have defaults, all empty. The
     * other two must be implemented.
     */
    public final static class DefaultImpls {
        public static void onFormLoaded(ConsentFormCallback $this) {
        }

        public static void onFormShown(ConsentFormCallback $this) {
        }

        public static void onFormDismissed(ConsentFormCallback $this) {
        }

        public static void onFormClosed(ConsentFormCallback $this) {
        }
    }
}
