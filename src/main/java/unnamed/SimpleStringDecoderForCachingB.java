// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class SimpleStringDecoderForCachingB {

    private SimpleStringDecoderForCachingB() {
    }

    /**
     * Returns s itself, and the class keeps no state, so nothing carries over between calls.
     */
    public static String decryptWithFixedKey(String s) {
        return s;
    }
}
