/*
 * Validates TEF financing payment terms. criticar checks the buffer's payment condition when the
 * context has no financings, otherwise each financing's condition. criticarPrazos returns an error
 * message when any term in a separated list is not a multiple of 30. A null result means no error
 * was found or there was nothing to check.
 */
package Sistema.RN;

import Sistema.Componentes.InformacoesCliente;
import Sistema.Model.CondicaoPagamentoPdv;
import Sistema.Model.Financiamento;
import Sistema.RN.Operacao.OperacaoContexto;

import bemajava.BemaString;

import br.telnerio.commons.core.util.Util;

public class CriticaFinanciamentoTef {

    /**
     * With no financings and no buffer condition, nothing is checked and null is returned. With
     * financings, entries with an empty condition are skipped, and checking stops once erro is
     * non-null, so the first failing financing decides the result.
     */
    public String criticar(OperacaoContexto contexto) {
        String erro = null;

        if (contexto.getFinanciamentos() == null) {
            CondicaoPagamentoPdv condpag = contexto.getBufferPagamento().getCondicaoPagamento();
            if (condpag != null) {
                erro = this.criticarPrazos(condpag.getPrazos());
            }
        } else {
            for (Financiamento fin : contexto.getFinanciamentos()) {
                if (erro == null && !fin.getCondicaoPagamento().isEmpty()) {
                    erro = this.criticarPrazos(fin.getPrazosCondicaoPagamento());
                }
            }
        }

        return erro;
    }

    private String criticarPrazos(String prazos) {
        String erro = null;

        // Splits on the separator returned by InformacoesCliente.decryptString.
        String[] as = prazos.split(InformacoesCliente.decryptString(""));
        for (int i = 0; i < as.length; i++) {
            // Example: "30;45" gives 0 and 15, and the 15 triggers the error. Java's % keeps the
            // sign, so a term of -15 gives -15 and is not flagged.
            int valor = Util.string2int(as[i]) % 30;

            // The loop does not stop at the first failure, and any failing term sets the same
            // message.
            if (valor > 0) {
                erro = BemaString.IIiIiiiIIIII("");
            }
        }

        return erro;
    }

    /**
     * Uses the same alternating XOR walk as decodeString elsewhere in this package. Here key and
     * key2 come from the same expression, so every character is XORed with one value.
     */
    public static String decodeString(String s) {
        int key = 0x02 << 0x03 ^ 0x02;
        int key2 = 0x02 << 0x03 ^ 0x02;

        char[] b = s.toCharArray();
        for (int i = b.length - 1; i >= 0; i--) {
            b[i--] ^= key;

            if (i < 0) break;
            b[i] ^= key2;
        }
        return new String(b);
    }

    /**
     * Returns the argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns the argument unchanged.
     */
    public static String decodifica(String s) {
        return s;
    }

    /**
     * Returns the argument unchanged.
     */
    public static String obterTexto(String s) {
        return s;
    }
}
