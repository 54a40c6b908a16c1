/*
 * Stores and computes the financial documents (installments) of an NFC-e sale. Documents are tied
 * to the sale by its id. gravarDocumentos deletes and reinserts them according to a maintenance
 * code. Installments are generated through the shared CalculoFinanceiroFaturamento routine, and
 * the financial total falls back to the note total when there are no items.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.VendaNfceDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceDocumentoFinanceiroDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class VendaNfceDocumentoFinanceiroRN extends AbstractRegraNegocio<VendaNfceDocumentoFinanceiro, VendaNfceDocumentoFinanceiroDAO> {

    public VendaNfceDocumentoFinanceiroRN() {
        super(new VendaNfceDocumentoFinanceiroDAO());
    }

    /**
     * Constructor that takes an explicit DAO in place of the default.
     */
    public VendaNfceDocumentoFinanceiroRN(VendaNfceDocumentoFinanceiroDAO dao) {
        super(dao);
    }

    public static VendaNfceDocumentoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceDocumentoFinanceiroRN.class);
    }

    @Override
    public VendaNfceDocumentoFinanceiroDAO getDao() {
        return (VendaNfceDocumentoFinanceiroDAO) super.getDao();
    }

    public void excluirPorIdVendaNfce(Sessao sessao, Long idVendaNfce) {
        // Removes every document of the sale in one bulk delete.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendaNfce));
    }

    public List<VendaNfceDocumentoFinanceiro> buscarListaPorIdVendaNfce(Long idVendaNfce) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendaNfce));
    }


    /** Regrava os documentos financeiros da venda: na alteracao e na exclusao apaga os anteriores; na inclusao e na alteracao grava os da lista. */
    public void gravarDocumentos(Sessao sessao, List<VendaNfceDocumentoFinanceiro> documentos, Long idVendaNfce, int tipoManutencao)
            throws UnicoMensagemUsuarioException {
        // Codes 1 and 2 clear the sale's stored documents first.
        if (tipoManutencao == 2 || tipoManutencao == 1) {
            excluirPorIdVendaNfce(sessao, idVendaNfce);
        }
        // Codes 0, 1 and 7 insert the list. So 1 replaces, 2 only clears, 0 and 7 only add, and
        // any other code changes nothing. A null list still lets the clearing above run.
        if ((tipoManutencao == 0 || tipoManutencao == 1 || tipoManutencao == 7) && documentos != null) {
            for (VendaNfceDocumentoFinanceiro documento : documentos) {
                // Ids are cleared so each document is inserted as a new row, and the sale id is
                // set on it before inclusion.
                documento.setId(null);
                documento.setIdVendaNfce(idVendaNfce);
                incluir(documento, sessao);
            }
        }
    }

    /**
     * Parcelas do documento pela condição de pagamento; o ICMS ST vai na primeira parcela.
     */
    public List<VendaNfceDocumentoFinanceiro> gerarParcelas(Long idCondicaoPagamento, BigDecimal valorTotal, boolean isSaida, Long idEntidade,
                                       Long idTipoDocumento, LocalDate dataPedido, LocalDate dataEmissao, int diaFaturamentoContrato,
                                       LocalDate dataVencimentoContrato, Filial filial, BigDecimal valorIcmsSt) throws UnicoMensagemUsuarioException {
        // Arguments are forwarded by position to the shared routine, together with this type's
        // constructor and its vencimento and valor setters.
        return CalculoFinanceiroFaturamento.gerarParcelas(VendaNfceDocumentoFinanceiro::new, VendaNfceDocumentoFinanceiro::setVencimento, VendaNfceDocumentoFinanceiro::setValor, idCondicaoPagamento, valorTotal,
                isSaida, idEntidade, idTipoDocumento, dataPedido, dataEmissao, diaFaturamentoContrato, dataVencimentoContrato, filial,
                valorIcmsSt);
    }

    /**
     * Valor da venda que vai para o financeiro: itens que integram com o financeiro e impostos por fora; sem itens,
     * o total da nota.
     */
    public BigDecimal calcularValorTotalFinanceiro(List<? extends ItemTributavelInterface> itens, Filial filial, BigDecimal totalNota) {
        // With a null or empty item list the given note total is used, or zero if that is null;
        // e.g. no items and totalNota 150.00 return 150.00.
        if (Util.collectionNullOrEmpty(itens)) {
            return totalNota == null ? BigDecimal.ZERO : totalNota;
        }
        return CalculoFinanceiroFaturamento.calcularValorTotalFinanceiro(itens, filial);
    }
}
