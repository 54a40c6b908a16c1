// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class StringDecoderX {

    private StringDecoderX() {
    }

    /**
     * Returns s itself; null passes through, and no exception is raised.
     */
    public static String decr(String s) {
        return s;
    }
}
