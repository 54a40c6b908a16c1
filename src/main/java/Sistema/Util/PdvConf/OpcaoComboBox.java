/*
 * Pairs an int code with a description for use as a combo box item. toString returns the
 * description shown in the list, while equals and hashCode look only at the code, so any
 * OpcaoComboBox with the same code matches the existing item whatever its text. The class also
 * holds three static string helpers.
 */
package Sistema.Util.PdvConf;

public class OpcaoComboBox {

    /**
     * The code has no setter, so an item's identity and hash stay fixed even when its description
     * is changed.
     */
    int codigo;
    String descricao;

    public OpcaoComboBox(int novoCodigo, String novaDescricao) {
        codigo = novoCodigo;
        descricao = novaDescricao;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String novaDescricao) {
        descricao = novaDescricao;
    }

    @Override
    public String toString() {
        return descricao;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(codigo);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing classes exactly means a subclass instance never equals an OpcaoComboBox with
        // the same code.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final OpcaoComboBox other = (OpcaoComboBox) obj;
        if (this.codigo != other.codigo) {
            return false;
        }
        return true;
    }

    /**
     * Decodes a string by XOR-ing its characters from the end,
     * alternating between two keys.
     */
    public static String decodeText(String encodeText) {

        // The result has the same length as the input. Characters are read from the last index
        // toward the first, and each is XORed in turn with one of two keys, starting with the
        // first key on the last character. The initial value given to nTempo is overwritten before
        // it is used.
        int nSTXthr = ((3 << 1) ^ (5 << 4)),
                nStoreKey = encodeText.length(),
                nTempo = nSTXthr,
                nLeituraI = nStoreKey - 1;

        char[] stringDecode = new char[nStoreKey];

        nSTXthr = ((3 ^ 5) << 4);
        nSTXthr ^= (1 ^ (2 << 2));

        while (nLeituraI >= 0) {
            char caractere = encodeText.charAt(nLeituraI--);
            nTempo = ((3 ^ 5) << 3 ^ 5);
            stringDecode[nLeituraI + 1] = (char) (caractere ^ nTempo);

            /* Checks if the current character was the first one of the string,
             * in that case we break and return the decoded string
             */
            if ((nLeituraI) < 0) {
                break;
            }

            caractere = encodeText.charAt(nLeituraI--);
            nTempo = nSTXthr;
            stringDecode[nLeituraI + 1] = (char) (caractere ^ nTempo);
        }

        return new String(stringDecode);
    }// FIM de "decodeText"

    /**
     * Returns its argument unchanged.
     */
    public static String decodificar(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String iIiiIiIIIII(String s) {
        return s;
    }
}
