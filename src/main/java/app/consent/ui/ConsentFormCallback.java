package app.consent.ui;

public interface ConsentFormCallback {
    void onFormLoaded();

    void onFormShown();

    void onFormDismissed();

    void onFormClosed();

    void onErrorCode(Integer errorCode);

    void onErrorMessage(String errorMessage);

    /**
     * Only onFormShown and onFormClosed have defaults, both empty. The other four must be
     * implemented.
     */
    public final static class ConsentFormDefaults {
        public static void onFormShownDefault(ConsentFormCallback $this) {
        }

        public static void onFormClosedDefault(ConsentFormCallback $this) {
        }
    }
}
