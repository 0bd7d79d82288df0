package javax.microedition.location;

/**
 * Stand-in for the JSR-179 Criteria (the phone's location API): the replayed positions meet any.
 */
public class Criteria {
}
