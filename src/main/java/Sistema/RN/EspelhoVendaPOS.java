/*
 * Prints one management-report slip for each payment detail of the current operation whose
 * finalizer document type is 3 or 4, when the configuration enables it. Each slip is built in a
 * fresh buffer with a title, date and time, card administrator, finalizer name, value, PDV and
 * user, and the COO or NFC-e number. The buffer is then split into lines for
 * imprimeRelatorioGerencial. The remaining static methods transform or return strings on their
 * own.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Model.DetalhePagamento;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;

import java.util.Arrays;

public class EspelhoVendaPOS {

    private PdvControl pc = PdvControl.getPdvControl();

    public void imprimir() {
        // A configured value of 0 disables these slips.
        if (pc.getConfiguracao().getInt(LancarProdutoResult.decodeXorString("")) == 0) {
            return;
        }

        String codigo = pc.getConfiguracao().getCodigoRelatorioGerencial(TicketRefeicao.unscrambleString(""));
        int numeroColunas = pc.getImpressoraFiscal().getNumeroColunas();
        OperacaoContexto operacaoContexto = pc.getOperacaoContexto();
        Operacao operacao = operacaoContexto.getOperacao();

        for (DetalhePagamento detalhe : operacaoContexto.getDetalhePagamentos()) {

            // Only document types 3 and 4 get a slip; every other payment detail is skipped.
            if (detalhe.getFinalizador().getTipoDocumento() != 3
                    && detalhe.getFinalizador().getTipoDocumento() != 4) {
                continue;
            }

            // The defaults stand until replaced: the administrator name only when the TEF receipt
            // has a non-empty one, and the finalizer name only when the detail has a non-empty
            // complement.
            String operadora = LancarProdutoResult.decodeXorString("");
            AdministradoraCartao administradoraCartao = detalhe.getComprovanteTef().getAdministradoraCartao();
            if (administradoraCartao != null && !Util.stringNullOrEmpty(administradoraCartao.getNome())) {
                operadora = administradoraCartao.getNome();
            }

            String finalizadorNome = TicketRefeicao.unscrambleString("");
            if (!Util.stringNullOrEmpty(detalhe.getComplemento())) {
                finalizadorNome = detalhe.getComplemento();
            }

            // The launched value is formatted with 2 decimal places.
            String valor = Util.formataNumero(detalhe.getValorLancado(), LancarProdutoResult.decodeXorString(""), 2);

            // A new buffer is made for each detail, so each qualifying payment prints as its own
            // report; two qualifying payments give two reports.
            StringBuilder sb = new StringBuilder(256);
            sb.append(TicketRefeicao.unscrambleString(""));
            sb.append(Util.padc(LancarProdutoResult.decodeXorString(""), numeroColunas)).append(TicketRefeicao.unscrambleString(""));
            sb.append(Util.replicate('-', numeroColunas)).append(LancarProdutoResult.decodeXorString(""));

            sb.append(TicketRefeicao.unscrambleString(""))
                    .append(Util.formataDataHora(operacao.getHoraFinal(), LancarProdutoResult.decodeXorString("")))
                    .append(TicketRefeicao.unscrambleString(""));

            sb.append(LancarProdutoResult.decodeXorString("")).append(operadora).append(TicketRefeicao.unscrambleString(""));
            sb.append(LancarProdutoResult.decodeXorString("")).append(finalizadorNome).append(TicketRefeicao.unscrambleString(""));
            sb.append(LancarProdutoResult.decodeXorString("")).append(valor).append(TicketRefeicao.unscrambleString(""));

            sb.append(LancarProdutoResult.decodeXorString("")).append(operacao.getPdv()).append(TicketRefeicao.unscrambleString(""))
                    .append(pc.getUsuario().getNome()).append(LancarProdutoResult.decodeXorString(""));

            // The COO is used when it is positive, and otherwise the NFC-e number, through the
            // same Object-typed conditional.
            sb.append(TicketRefeicao.unscrambleString(""))
                    .append(operacao.getCoo().intValue() > 0 ? (Object) operacao.getCoo() : (Object) operacao.getNumeroNfce())
                    .append(LancarProdutoResult.decodeXorString(""));

            sb.append(Util.replicate('-', numeroColunas)).append(TicketRefeicao.unscrambleString(""));
            pc.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigo, Arrays.asList(sb.toString().split(LancarProdutoResult.decodeXorString(""))));
        }
    }

    /**
     * Returns a string of the same length in which, counting back from the last character,
     * positions alternate between XOR with chaveC and XOR with chaveB. For length 3, indexes 2 and
     * 0 use chaveC and index 1 uses chaveB.
     */
    public static String decodeText(String texto) {
        int chaveA = 1 << 3 ^ (2 ^ 5);
        int tamanho = texto.length();
        char[] resultado = new char[tamanho];

        int chaveB = 1 << 3 ^ 3;
        int pos = tamanho - 1;
        int chaveC = 2 << 3 ^ (2 ^ 5);

        // Walks the text backwards, alternating the two XOR keys
        while (pos >= 0) {
            int atual = pos;
            resultado[atual] = (char) (texto.charAt(atual) ^ chaveC);
            pos--;
            // With an odd length the loop ends here right after a chaveC step, so index 0 takes
            // chaveC; with an even length index 0 takes chaveB and the loop condition ends it.
            if (pos < 0) {
                break;
            }
            atual = pos;
            pos--;
            resultado[atual] = (char) (texto.charAt(atual) ^ chaveB);
        }

        return new String(resultado);
    }

    /**
     * Returns its argument unchanged, as do decode and decodifica below.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }
}
