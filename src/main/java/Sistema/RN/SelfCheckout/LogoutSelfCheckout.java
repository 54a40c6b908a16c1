/*
 * Static-only holder with a private constructor; both helpers keep no state and return null for a
 * null argument.
 */
package Sistema.RN.SelfCheckout;

/**
 * Saída do autoatendimento (self-checkout).
 */
public final class LogoutSelfCheckout {

    private LogoutSelfCheckout() {
    }

    // Textos ocultos: o decodificador devolve o próprio argumento
    public static String decodeString(String texto) {
        return texto;
    }

    public static String decodeXorString(String texto) {
        return texto;
    }
}
