/*
 * Holds one data-collection prompt read from a key/value map, plus the answer gathered for it. The
 * constructor copies five entries out of the map once. Callers then read them through the getters
 * and store the reply with setValorRetorno or, for menu answers, setRetornoMenu. A static helper
 * reverses an alternating two-key XOR over a string.
 */
package Sistema.Tef.Destaxa;

import Sistema.Util.PdvExceptionHandler;
import Sistema.Util.ValidarOperacao;

import java.util.Map;

public class DestaxaColeta {

    private String mensagem;
    private String chave;
    private String tipo;
    private String opcao;
    private String mascara;

    private String valorRetorno;
    private String[] retornoMenu;

    /**
     * An absent key leaves its field null, except chave, which falls back to an empty string.
     * valorRetorno starts empty, so its getter returns "" until set, while retornoMenu stays null
     * until setRetornoMenu runs.
     */
    public DestaxaColeta(Map<String, String> map) {
        mensagem = map.get(ValidarOperacao.decodeText(""));
        chave = map.getOrDefault(PdvExceptionHandler.xorDecodeString(""), "");
        tipo = map.get(ValidarOperacao.decodeText(""));
        opcao = map.get(PdvExceptionHandler.xorDecodeString(""));
        mascara = map.get(ValidarOperacao.decodeText(""));

        valorRetorno = "";
    }

    public String getMensagem() {
        return mensagem;
    }

    public String getChave() {
        return chave;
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

    /** Armazena o valor retornado pela coleta
     * @param valorRetorno - Valor retornado
     */
    public void setValorRetorno(String valorRetorno) {
        this.valorRetorno = valorRetorno;
    }

    public String[] getRetornoMenu() {
        return retornoMenu;
    }

    /** Armazena as opções retornadas pela coleta
     * @param opcoesRetorno - Opções retornadas
     */
    public void setRetornoMenu(String[] opcoesRetorno) {
        retornoMenu = opcoesRetorno;
    }

    public static String decodeString(String parameter) {
        // Shift binds tighter than XOR, so this is (6 << 3) ^ 6 = 54, and key0 below is 7 << 4 =
        // 112.
        int key1 = (3^5) << 3^(3^5);
        int key0 = (2^5) << 4;
        char[] result = new char[parameter.length()];

        // Percorre de trás para frente, alternando as chaves
        for (int i = result.length - 1; i >= 0; i--) {
            result[i] = (char) (parameter.charAt(i) ^ key1);
            i--;

            if (i < 0)
                break;

            result[i] = (char) (parameter.charAt(i) ^ key0);
        }

        return new String(result);
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }
}
