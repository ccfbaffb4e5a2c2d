/*
 * Plain enum without fields or methods; only these two states exist.
 */
package control;

/**
 * State of the classic screen's motion layout: STOP at rest, CHANGE while the tempo is dragged.
 */
public enum PlayState {
    STOP,
    CHANGE
}
