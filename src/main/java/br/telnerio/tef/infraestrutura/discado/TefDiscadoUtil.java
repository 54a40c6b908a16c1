package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.TefStringUtil;

class TefDiscadoUtil {

    private TefDiscadoUtil() {
    }

    /**
     * Valida se a transação foi autorizada pela operadora
     */
    public static boolean isTransacaoAprovada(EnchantedMap<String> map) {
        // A missing status becomes empty and counts as not approved; both "0" and "00" are
        // accepted.
        String status = map.getString("009-000", ""); // 00 - Sucesso
        return status.equals("0") || status.equals("00");
    }

    /**
     * Obtém as linhas do comprovante
     */
    public static String getComprovante(EnchantedMap<String> map) {

        // 028-000 gives the number of receipt lines, and each line is stored under 029-001,
        // 029-002 and so on.
        int qtdLinhas = map.getInt("028-000", 0);
        if (qtdLinhas == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder(qtdLinhas * 50);
        for (int i = 1; i <= qtdLinhas; i++) {
            String chave = String.join("-", "029", TefStringUtil.repLeft(Integer.toString(i), '0', 3));
            String ln = map.getString(chave, "");
            if (!ln.isEmpty()) {
                // Because the check uses i rather than the amount already written, an empty first
                // line still lets the following line start with a newline.
                if (i > 1) // Quebra de linha entre as linhas do comprovante
                    sb.append("\n");
                // Each line is expected to carry one delimiter at each end, for example
                // "\"TEXTO\"" becomes TEXTO; a line of one character would throw.
                sb.append(ln.subSequence(1, ln.length() - 1)); // Remove os delimitadores
            }
        }

        return sb.toString();

    }

}
