/*
 * One shared instance, so a lazy holder can test for it by identity.
 */
package app.util.kotlin;

/**
 * The marker a lazy value holds before its initializer has run.
 */
final class UninitializedValue {
    static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
