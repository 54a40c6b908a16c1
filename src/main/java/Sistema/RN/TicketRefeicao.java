/*
 * Validates and prints meal tickets whose codes end in a check value equal to the numeric prefix
 * modulo 11. ticketValido splits a ticket string into prefix and check characters and compares
 * them using digitoVerificador. imprimir issues one ticket per item of the current operation,
 * taking each number from the remote client and appending the check value. It then sends the lines
 * to the fiscal printer utility as a management report.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.SelfCheckout.LogoutSelfCheckout;
import Sistema.Remoto.Model.Conveniado;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.util.ArrayList;

public class TicketRefeicao {

    public static boolean ticketValido (String ticket, PdvControl pc) {
        boolean valido = false;

        // Strings of two characters or fewer are rejected without parsing, and a prefix that
        // Long.valueOf cannot parse is logged and also leaves the result false. For example, in
        // "12345" the prefix 123 gives 123 % 11 = 2, so the ticket passes only if the last two
        // characters read as 2.
        if (ticket.length() > 2) {
            try {
                String digito = ticket.substring(ticket.length() - 2, ticket.length());
                int d = Util.string2int(digito);
                int d1 = digitoVerificador( Long.valueOf( ticket.substring(0, ticket.length() - 2) ) );
                valido = (d == d1);
            } catch (NumberFormatException e) {
                pc.getLog().escreveErro(Conveniado.unscramble(""), e);
            }
        }

        return valido;
    }

    private static int digitoVerificador (Long contador) {
        // The result lies in 0..10 for a non-negative counter, while a negative counter would give
        // a negative remainder under Java's %.
        return (int) (contador  % 11);
    }

    public static void imprimir(PdvControl pc) throws UnicoMensagemUsuarioException {
        OperacaoContexto operacaoContexto = pc.getOperacaoContexto();

        // Without an operation context, nothing is printed and no ticket numbers are drawn.
        if (operacaoContexto != null) {
            String sequencia = pc.getConfiguracao().getCodigoRelatorioGerencial(LogoutSelfCheckout.decodeXorString(""));
            // When a non-fiscal printer is present, the gerencial text is placed before the code
            // on the last ticket line and the extra trailing blank line is skipped.
            boolean impressoraNaoFiscal = pc.getImpressoraNaoFiscal() != null;
            int qtdItens = operacaoContexto.getTotalizadores().getQtdItens();
            int prefixo = pc.getConfiguracao().getInt(Conveniado.unscramble(""));

            // Prints one ticket per item, and each pass asks the remote client for a new
            // incremental number, so printing N items draws N numbers.
            for (int i = 0; i < qtdItens; i++) {
                int incremental = pc.getRemotoClient().getProximoTicketRefeicao();
                String codigo =   String.format(LogoutSelfCheckout.decodeXorString(""), prefixo, incremental);
                // The check value is computed over the whole formatted code, prefix and
                // incremental together, while ticketValido recomputes it from the characters
                // before the last two.
                int digito =      digitoVerificador( Util.string2long(codigo) );
                String dvCodigo = String.format(Conveniado.unscramble(""), codigo, digito);
                String gerencial = "";
                if (impressoraNaoFiscal) {
                    gerencial = LogoutSelfCheckout.decodeXorString("");
                }

                ArrayList<String> buffer = new ArrayList<String>();

                buffer.add("");
                buffer.add(Conveniado.unscramble(""));
                buffer.add("------------------------");
                buffer.add(LogoutSelfCheckout.decodeXorString("")+ Util.formataDataHora(DataHoraFactory.getDataHora(),Conveniado.unscramble("")));
                buffer.add(LogoutSelfCheckout.decodeXorString("") +pc.getConfiguracao().getString(Conveniado.unscramble(""), "")+LogoutSelfCheckout.decodeXorString("")+pc.getUsuario().getCodigo());
                buffer.add(Conveniado.unscramble("") +dvCodigo);
                buffer.add(LogoutSelfCheckout.decodeXorString("") +gerencial+ dvCodigo);
                buffer.add("");

                // The extra trailing blank line is added only when no non-fiscal printer is
                // present.
                if (!impressoraNaoFiscal) {
                    buffer.add("");
                }

                pc.getImpressoraFiscalUtil().imprimeRelatorioGerencial(sequencia, buffer);
            }
        }
    }

    // Walks from the end, XOR-ing characters alternately with two keys.
    public static String unscrambleString(String scrambledString) {
        char noise = 0x48;

        int size = scrambledString.length();

        char[] chars = new char[scrambledString.length()];
        // Uses the same two-key alternation as RegistroExtratoFechamentoPdv.unscrambleString, but
        // with its own pair of keys; the last character always takes noise.
        for (int i = size -1; i >= 0;)
        {
            chars[i] = (char)( (int) scrambledString.charAt(i) ^ noise);
            if (--i < 0)break;
            chars[i] = (char)( (int) scrambledString.charAt(i--) ^ 0x34);
        }
        return new String(chars);
    }

    /**
     * Returns its argument unchanged, as do the three methods below.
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

    public static String decryptText(String s) {
        return s;
    }
}
