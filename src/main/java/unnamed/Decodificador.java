// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class Decodificador {

    private Decodificador() {
    }

    /**
     * Returns s itself, null included; decodificar below behaves the same, so callers of either
     * get the same result.
     */
    public static String decodifica(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }
}
