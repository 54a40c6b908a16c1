// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class Textos {

    private Textos() {
    }

    /**
     * All four methods return s itself, so obter, obterTexto, texto and decodifica give identical
     * results for any argument, null included.
     */
    public static String decodifica(String s) {
        return s;
    }

    public static String obter(String s) {
        return s;
    }

    public static String obterTexto(String s) {
        return s;
    }

    public static String texto(String s) {
        return s;
    }
}
