/*
 * Holds the shared state of the credit-sale receipt models: the sale parameters, the resolved
 * payment method and one mutable list of lines. getComprovante returns that list as it stands, so
 * it holds only what a subclass has added through getDadosComprovante. buscaEncargosFinanceiros
 * turns the branch's late-charge parameters into one text a model can print for an installment.
 */
package evdemex.pdv.comprovantes;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.Parcela;

import unnamed.XorStringDecoderB;

/**
 * Base dos comprovantes de venda a crédito: os parâmetros da venda, o meio de pagamento e as linhas montadas; cada
 * modelo monta as suas vias e as devolve em {@link #getComprovante()}.
 */
public abstract class ComprovanteCreditoBase {

    private final ComprovanteCreditoParam parametros;
    private final Finalizador finalizador;
    /**
     * The list is created once per instance and never replaced, and both getters return this same
     * list, so a caller that modifies it changes the receipt.
     */
    private final List<String> dadosComprovante = new ArrayList<>();

    protected ComprovanteCreditoBase(ComprovanteCreditoParam parametros, Finalizador finalizador) {
        this.parametros = parametros;
        this.finalizador = finalizador;
    }

    /**
     * As linhas do comprovante; cada modelo monta as suas vias antes de devolvê-las.
     */
    public List<String> getComprovante() {
        return dadosComprovante;
    }

    public ComprovanteCreditoParam getParametros() {
        return parametros;
    }

    public Finalizador getFinalizador() {
        return finalizador;
    }

    public List<String> getDadosComprovante() {
        return dadosComprovante;
    }

    /**
     * Texto dos encargos cobrados depois do vencimento da parcela (multa e juros ao dia), conforme os parâmetros de
     * cálculo da filial para o tipo de documento do meio de pagamento; vazio quando não há encargos.
     */
    protected String buscaEncargosFinanceiros(Parcela parcela, String codigoFilial) {
        // A blank branch code skips the lookup, and the search then runs with a null branch id, as
        // it does when the lookup returns null. A null payment method likewise passes a null
        // document type and a null account.
        Filial filial = Util.stringNullOrEmpty(codigoFilial) ? null : FilialRN.getInstance().buscarPorCodigo(codigoFilial);
        Long idTipoDocumento = finalizador == null ? null : finalizador.getIdTipoDocumentoDebito();
        ParametroCalculoEncargo parametro = FinanceiroDadoRN.getInstance().getParametroCalculoEncargo(idTipoDocumento,
                filial == null ? null : filial.getId(), finalizador == null ? null : finalizador.getIdContaCorrente());
        if (parametro == null) {
            return "";
        }
        // Missing percentages count as zero, so a parameter with neither multa nor juros set gives
        // empty text, just as a missing parameter does.
        BigDecimal multa = parametro.getPercentualMulta() == null ? BigDecimal.ZERO : parametro.getPercentualMulta();
        BigDecimal juros = parametro.getPercentualJuros() == null ? BigDecimal.ZERO : parametro.getPercentualJuros();
        if (multa.signum() == 0 && juros.signum() == 0) {
            return "";
        }
        StringBuilder texto = new StringBuilder(XorStringDecoderB.decode(""));
        // The due date is optional. With a fine of 2 and no interest, the text is the decoded
        // opening, then the date if known, then only the multa segment.
        if (parcela != null && parcela.getData() != null) {
            texto.append(Util.formataDataHora(parcela.getData(), XorStringDecoderB.decode("")));
        }
        if (multa.signum() != 0) {
            texto.append(XorStringDecoderB.decode("")).append(Util.formataNumero(multa, "")).append(XorStringDecoderB.decode(""));
        }
        if (juros.signum() != 0) {
            texto.append(XorStringDecoderB.decode("")).append(Util.formataNumero(juros, "")).append(XorStringDecoderB.decode(""));
        }
        return texto.toString();
    }
}
