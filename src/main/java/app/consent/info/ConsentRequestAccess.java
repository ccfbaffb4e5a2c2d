/*
 * Package-private and final, so code outside app.consent.info cannot name it.
 */
package app.consent.info;

/**
 * Marker parameter of the ConsentRequest constructor; never instantiated.
 */
final class ConsentRequestAccess {
    private ConsentRequestAccess() {
    }
}
