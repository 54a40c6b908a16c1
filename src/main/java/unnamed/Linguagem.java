// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class Linguagem {

    private Linguagem() {
    }

    /**
     * Returns s itself; getTexto below does the same, so the two calls are interchangeable.
     */
    public static String decryptWithFixedKey(String s) {
        return s;
    }

    public static String getTexto(String s) {
        return s;
    }
}
