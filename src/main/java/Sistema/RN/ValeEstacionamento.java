/*
 * Prints a short managerial report when the operation's net value reaches a configured minimum,
 * after the operator confirms. Also holds static string helpers; decodeString reverses an XOR
 * transformation, while the other two return their input unchanged.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.SelfCheckoutAcaoFactory;
import Sistema.Model.LinhaCupom;
import Sistema.RN.Operacao.TotalizadoresOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.util.Arrays;

public class ValeEstacionamento {

    public static void imprimir(PdvControl pc) throws UnicoMensagemUsuarioException {
        TotalizadoresOperacao totalizadores = pc.getOperacaoContexto().getTotalizadores();

        // The minimum comes from a configuration string with an empty default; a result of zero or
        // less switches the report off.
        BigDecimal valorMinimo = Util.string2BigDecimal(pc.getConfiguracao().getString(LinhaCupom.decodeString(""), ""), 10, 0);
        BigDecimal valorLiquido = totalizadores.getValorLiquido();

        // With a minimum of 50, a net value of 50.00 prints and 49.99 does not; a minimum of 0
        // never prints.
        if (valorMinimo.compareTo(BigDecimal.ZERO) > 0 && valorLiquido.compareTo(valorMinimo) >= 0) {
            String mensagem = SelfCheckoutAcaoFactory.decodeXorString("");
            if (!pc.confirma(mensagem, LinhaCupom.decodeString(""), SelfCheckoutAcaoFactory.decodeXorString(""))) return;

            StringBuilder builder = new StringBuilder(100);
            // Only NFC-e or SAT mode prefixes a line with the current date and time.
            if (pc.isNfceOuSat()) {
                builder.append(LinhaCupom.decodeString(""))
                    .append(Util.formataDataHora(DataHoraFactory.getDataHora(), SelfCheckoutAcaoFactory.decodeXorString("")))
                    .append(LinhaCupom.decodeString(""));
            }

            String mensagemValorMinimo = pc.getConfiguracao().getString(SelfCheckoutAcaoFactory.decodeXorString(""), "");
            // A null or empty configured message falls back to a built-in text.
            if (Util.stringNullOrEmpty(mensagemValorMinimo)) mensagemValorMinimo = LinhaCupom.decodeString("");

            // The net value is formatted to width 15 and trimmed, so no padding reaches the
            // printout.
            builder.append(mensagemValorMinimo)
                    .append(SelfCheckoutAcaoFactory.decodeXorString("")).append(Util.formataNumero(totalizadores.getValorLiquido(),
                    LinhaCupom.decodeString(""), 15).trim());

            String flag = pc.getConfiguracao().getCodigoRelatorioGerencial(SelfCheckoutAcaoFactory.decodeXorString(""));
            pc.getImpressoraFiscalUtil().imprimeRelatorioGerencial(flag, Arrays.asList(builder.toString().split(LinhaCupom.decodeString(""))));
        }
    }

    // Decodes by XOR-ing the characters from the end, alternating between two keys.
    public static String decodeString(String s) {
        int x = (2 ^ 5) << 4 ^ 1 << 1;
        int length = s.length();
        char[] chars = new char[length];
        int chaveAlternada = 1 << 3 ^ 2;
        int chavePrincipal = (3 ^ 5) << 4 ^ (3 << 2 ^ 3);
        // Walking back from the last character, keys alternate: the last gets chavePrincipal and
        // the one before chaveAlternada. For length 3, indices 2 and 0 use the principal key and
        // index 1 the alternate.
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ chavePrincipal);
            i--;
            // Needed for odd lengths, where the principal step consumes index 0 and the alternate
            // step would otherwise read index -1.
            if (i < 0) break;
            chars[i] = (char) (s.charAt(i) ^ chaveAlternada);
            i--;
        }
        return new String(chars);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeText(String s) {
        return s;
    }
}
