/*
 * Chooses which receipt implementation to build, and holds static string helpers that the receipt
 * and other classes call. decodeXorString rebuilds a string by XOR with two alternating keys, and
 * the other three helpers return their input unchanged.
 */
package Sistema.RN;

import evdemex.AbstractComprovanteRps;
import evdemex.ComprovanteRpsPDF;

public class ComprovanteRpsFactory {
    private ComprovanteRpsFactory() {
    }

    /**
     * Método factory para obter a impressão do comprovante
     */
    public static AbstractComprovanteRps getImpressao(Integer[] portas, boolean emitirTodos) {
        // When emitirTodos is true the PDF variant is returned; otherwise the text receipt is
        // returned.
        if (emitirTodos)
            return new ComprovanteRpsPDF(portas);
        return new ComprovanteRps(portas);
    }

    // percorre o texto do fim para o inicio, alternando duas chaves XOR
    public static String decodeXorString(String s) {
        int w = (5 << 4) ^ (5 << 1);
        int R = s.length();
        char[] n = new char[R];
        int meio = -1 + R;
        int weightA = (4 << 3) ^ 1;
        int weightB = (2 << 3) ^ (2 ^ 5);
        // Works from the last index down. The last character is XORed with weightA (33), the one
        // before with weightB (23), and so on, with each output character kept at its input
        // position.
        while (meio >= 0) {
            char x = s.charAt(meio--);
            n[meio + 1] = (char)(x ^ weightA);
            // Stops when the length is odd, so index 0 then takes weightA.
            if (meio < 0) break;
            n[meio] = (char)(s.charAt(meio) ^ weightB);
            meio--;
        }
        return new String(n);
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String iIiiIiIIIII(String s) {
        return s;
    }
}
