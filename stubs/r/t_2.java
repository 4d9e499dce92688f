/*
 * Stand-in for AndroidX core's big-text notification style, kept under its shrunk name.
 */
package r;

public class t_2 {
    /** The big text. */
    public CharSequence b;
}
