/*
 * Two-state marker with the values STARTED and STOPPED and no attached behaviour.
 */
package app.alert;

public enum AlertSetViewTask {
    STARTED,
    STOPPED
}
