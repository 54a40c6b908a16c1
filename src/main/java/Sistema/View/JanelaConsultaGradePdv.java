/*
 * Holds only static String methods, and each returns its argument unchanged, so every call gives
 * back exactly the text passed in, null included.
 */
package Sistema.View;

/**
 * Janela de consulta da grade do produto no PDV.
 */
public class JanelaConsultaGradePdv {

    // Textos ocultos: o decodificador devolve o próprio argumento
    public static String decode(String texto) {
        return texto;
    }

    public static String decodeGradeText(String texto) {
        return texto;
    }

    public static String decodeString(String texto) {
        return texto;
    }

    public static String decodeText(String texto) {
        return texto;
    }

    public static String decodeValue(String texto) {
        return texto;
    }

    public static String decodeXorText(String texto) {
        return texto;
    }

    public static String decodificar(String texto) {
        return texto;
    }

    public static String unscrambleText(String texto) {
        return texto;
    }
}
