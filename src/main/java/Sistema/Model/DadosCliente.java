/*
 * Holds a customer's name, document and address as mutable strings. The getters turn an unset
 * (null) field into an empty string, so callers can print or concatenate without null checks. It
 * also has static string helpers: one character-by-character XOR transform and two methods that
 * return their argument unchanged.
 */
package Sistema.Model;

public class DadosCliente {

    private String nome;
    private String documento;
    private String endereco;

    public String getNome() { if (nome == null) return ""; return nome; }
    public void setNome(String value) { nome = value; }

    public String getDocumento() { if (documento == null) return ""; return documento; }
    public void setDocumento(String value) { documento = value; }

    public String getEndereco() { if (endereco == null) return ""; return endereco; }
    public void setEndereco(String value) { endereco = value; }

    // XORs the characters from the end, alternating between two keys
    public static String unscrambleText(String s) {
        int k = (0x3 ^ 0x5) << 4 | 0x2 << 2 ^ 0x3;
        int len = s.length();
        char[] data = new char[len];
        int m = len - 1;
        char[] decoded = data;
        int n = (0x3 ^ 0x5) << 4 | 0x3 << 2 ^ 0x1;
        int n2 = 4 << 4 | 3 << 1;
        // Walks from the last index down to 0, handling two characters per pass, so the key a
        // position gets depends on its distance from the end: the last character always uses n2,
        // the one before it uses n, and so on. An empty string leaves m at -1, so the loop exits
        // at once and the result is an empty string.
        do {
            if (m < 0) break;
            decoded[m] = (char) (s.charAt(m) ^ n2);
            if (--m < 0) break;
            decoded[m] = (char) (s.charAt(m) ^ n);
        } while (--m >= 0);
        return new String(data);
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
