/*
 * Holds one pinpad collection prompt: its message, type, option and mask. It also holds the reply,
 * either a typed value or menu entries set after construction. Its static helpers turn text
 * around: decodeColetaText reverses an alternating XOR, while decodifica forwards to it and the
 * two other helpers return their input unchanged.
 */
package Sistema.Tef.Elgin;

public class ElginTefColeta {

    private String mensagem;
    private String tipo;
    private String opcao;
    private String mascara;
    private String valorRetorno;
    private String[] retornoMenu;

    public ElginTefColeta(String mensagem, String tipo, String opcao, String mascara) {
        this.mensagem = mensagem;
        this.tipo = tipo;
        this.opcao = opcao;
        this.mascara = mascara;
        // valorRetorno starts as an empty string, but retornoMenu stays null until setRetornoMenu
        // is called, so getRetornoMenu can return null.
        this.valorRetorno = "";
    }

    public String getMensagem() {
        return mensagem;
    }

    public String getTipo() {
        return tipo;
    }

    public String getOpcao() {
        return opcao;
    }

    public String getMascara() {
        return mascara;
    }

    public String getValorRetorno() {
        return valorRetorno;
    }

    public void setValorRetorno(String value) {
        this.valorRetorno = value;
    }

    public String[] getRetornoMenu() {
        return retornoMenu;
    }

    public void setRetornoMenu(String[] retornoMenu) {
        this.retornoMenu = retornoMenu;
    }

    public static String decodifica(String text) {
        return decodeColetaText(text);
    }

    // Decodifica do fim para o inicio, alternando duas chaves XOR
    public static String decodeColetaText(String text) {
        int chaveReserva = 4 << 4 ^ (2 ^ 5) << 1;
        int l = text.length();
        char[] chars = new char[l];
        int chavePar = 5 << 4 ^ (2 << 2 ^ 3);
        int chaveImpar = 1 << 3 ^ (3 ^ 5);
        // The loop walks from the last index down, alternating keys. For a length of 3, indices 2
        // and 0 are XORed with chaveImpar and index 1 with chavePar, and an empty text gives an
        // empty result.
        int i = l - 1;
        while (i >= 0) {
            chars[i] = (char) (text.charAt(i) ^ chaveImpar);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ chavePar);
            i--;
        }

        return new String(chars);
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }
}
