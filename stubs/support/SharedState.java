// Stand-in for the shared static value the map plugin glue reads (outside code, not in the first
// commit).
package support;

public final class SharedState {
    public static int value;
}
