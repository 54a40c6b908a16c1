/*
 * Static-only holder whose six helpers behave alike and keep no state, so they can be called in
 * any order and from any thread; a null argument comes back as null.
 */
package Sistema.RN.SelfCheckout;

/**
 * Login do autoatendimento (self-checkout).
 */
public final class LoginSelfCheckout {

    /**
     * Private, so no instance is ever created.
     */
    private LoginSelfCheckout() {
    }

    // Textos ocultos: o decodificador devolve o próprio argumento
    public static String IIiIiiiIIIII(String texto) {
        return texto;
    }

    public static String decodeString(String texto) {
        return texto;
    }

    public static String decodeText(String texto) {
        return texto;
    }

    public static String decodeXorString(String texto) {
        return texto;
    }

    public static String decodifica(String texto) {
        return texto;
    }

    public static String decodificaString(String texto) {
        return texto;
    }
}
