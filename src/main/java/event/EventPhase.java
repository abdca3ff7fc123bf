package event;

/**
 * Phase in which an event is handed to a receiver.
 */
public enum EventPhase {
    DEFAULT
}
