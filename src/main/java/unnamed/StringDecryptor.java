// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class StringDecryptor {

    private StringDecryptor() {
    }

    /**
     * Returns s itself, as does decryptWithFixedKey below, so calling both in sequence still
     * yields the original reference.
     */
    public static String decrypt(String s) {
        return s;
    }

    public static String decryptWithFixedKey(String s) {
        return s;
    }
}
