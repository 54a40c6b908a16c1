/*
 * Holds an Auttar error's code, description, reason and suggested action. toString combines them
 * into one message, adding the reason and the action only when present. decipher and the
 * pass-through static helpers transform text for other classes.
 */
package Sistema.Tef.auttar;

import Sistema.Periferico.Balanca.Balanca;
import Sistema.Util.PdvConf.Controle.TesteImpressao;

import br.telnerio.commons.core.util.Util;

public class ErroAuttar {
    private String codigo;
    private String descricao;
    private String motivo;
    private String acao;

    /**
     * Leaves codigo null; the four-argument constructor sets it too.
     */
    public ErroAuttar(String descricao, String motivo, String acao) {
        this.descricao = descricao;
        this.motivo = motivo;
        this.acao = acao;
    }

    public ErroAuttar(String codigo, String descricao, String motivo, String acao) {
        this.codigo = codigo;
        this.descricao = descricao;
        this.motivo = motivo;
        this.acao = acao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getAcao() {
        return acao;
    }

    public void setAcao(String acao) {
        this.acao = acao;
    }

    @Override
    public String toString() {
        // Builds the message in locals that shadow the fields, so calling toString never changes
        // the object.
        String motivo = getMotivo();
        String acao = getAcao();
        String descricao = getDescricao();

        // The reason, then the action, are each appended after a separator only when non-empty;
        // with neither, the description is returned as it is.
        if (!Util.stringNullOrEmpty(motivo)) {
            descricao = new StringBuilder().insert(0, descricao).append(Balanca.decodeString("")).append(motivo).toString();
        }

        if (!Util.stringNullOrEmpty(acao)) {
            descricao = new StringBuilder().insert(0, descricao).append(TesteImpressao.decryptString("")).append(acao).toString();
        }

        return descricao;
    }

    // Decodifica um texto ofuscado aplicando XOR alternado com duas chaves, do fim para o início.
    public static String decipher(String texto) {
        int semente = (3 ^ 5) << 4 ^ (2 ^ 5);
        int tamanho = texto.length();
        char[] caracteres = new char[tamanho];
        int chaveAnterior = (2 ^ 5) << 3 ^ (3 ^ 5);
        int posicao;
        int indice = posicao = tamanho - 1;
        int chaveAtual = 2 << 3 ^ (3 ^ 5);
        // Same scheme as ArquivoControleAuttar.decodeChars: from the last index down with
        // alternating keys, stopping early on odd lengths and returning an empty string for empty
        // input.
        for (; indice >= 0; indice = posicao) {
            int atual = posicao;
            char caractere = texto.charAt(atual);
            posicao--;
            caracteres[atual] = (char) (caractere ^ chaveAtual);
            if (posicao < 0) {
                break;
            }
            int anterior = posicao;
            posicao--;
            caracteres[anterior] = (char) (texto.charAt(anterior) ^ chaveAnterior);
        }
        return new String(caracteres);
    }

    /**
     * Returns its argument unchanged, like the helpers that follow.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }

    public static String unscrambleText(String s) {
        return s;
    }
}
