// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class StringEncryptor {

    private StringEncryptor() {
    }

    /**
     * Returns s itself; recuperarStr below is identical, so either call gives back the argument
     * reference, null included.
     */
    public static String decrypt(String s) {
        return s;
    }

    public static String recuperarStr(String s) {
        return s;
    }
}
