// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class MensagemUtil {

    private MensagemUtil() {
    }

    /**
     * The result is exactly the argument reference, null included, and nothing else is read.
     */
    public static String getMensagem(String s) {
        return s;
    }
}
