// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class DynamicDecryptor {

    private DynamicDecryptor() {
    }

    /**
     * Returns its argument as is, so the output length always equals the input length.
     */
    public static String decodeFullString(String s) {
        return s;
    }
}
