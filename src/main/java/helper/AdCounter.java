package helper;

/**
 * The main screen's ad counter; nothing is counted through it yet.
 */
public class AdCounter {
}
