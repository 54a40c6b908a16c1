/*
 * Builds the actions that open a client account screen, either wrapping an existing ContaCliente
 * or, for the counter variant, first creating a new account from just an order type. Both counter
 * entry points end in the overload that takes an account, so TerminalBalcao is always built from a
 * ContaCliente. Also holds string helpers: one XOR routine and four methods that return their
 * argument unchanged.
 */
package Sistema.evlarix;

import Sistema.Control.Acao;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import evlarix.pojo.ContaCliente;

public final class TerminalFactory {
    public static TerminalContaCliente criaTerminalNormal(final ContaCliente contaCliente) {
        return new TerminalContaCliente(contaCliente);
    }

    /**
     * The new account is numbered 0 and set to EM_PEDIDO, so only the order type varies between
     * calls.
     */
    public static Acao criaTerminalBalcao(final TipoPedidoEvlarix tipoPedidoEvlarix) {
        final ContaCliente contaCliente = new ContaCliente();
        contaCliente.setNumeroConta(0L);
        contaCliente.setSituacao(SituacaoEvlarix.EM_PEDIDO);
        contaCliente.setTipoPedido(tipoPedidoEvlarix);
        return criaTerminalBalcao(contaCliente);
    }

    public static Acao criaTerminalBalcao(final ContaCliente contaCliente) {
        return new TerminalBalcao(contaCliente);
    }

    // Walks the string from the end, XOR-ing characters alternately with two keys.
    public static String xorDecodeString(final String s) {
        final int n = 3 << 3 ^ 5;
        final int length = s.length();
        final char[] value = new char[length];
        final int n2 = 4 << 4 ^ 1 << 1;
        final int n3 = 1;
        // Index i moves down two per pass, and each pass uses n3 for the first character it visits
        // and n2 for the second.
        int i = length - 1;
        while (i >= 0) {
            final int n4 = i;
            --i;
            value[n4] = (char)(s.charAt(n4) ^ n3);
            // The break stops an odd-length string from reading index -1, and an empty string
            // skips the loop and yields an empty string.
            if (i < 0) {
                break;
            }
            final int n5 = i;
            --i;
            value[n5] = (char)(s.charAt(n5) ^ n2);
        }
        return new String(value);
    }

    /**
     * Returns its argument as given, null included, like the three methods below.
     */
    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String decodeXorString(String s) {
        return s;
    }

    public static String unmaskText(String s) {
        return s;
    }
}
