package a.a.a.a.c.g;

/**
 * Both methods are native. Calling them before their library is loaded throws
 * UnsatisfiedLinkError.
 */
public class c {
    // Implemented in native code
    public static native String b();

    // Implemented in native code
    public static native byte[] a();
}
