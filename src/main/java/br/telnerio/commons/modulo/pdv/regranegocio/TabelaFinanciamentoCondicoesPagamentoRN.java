/*
 * Rules for the payment conditions linked to a financing table. buscarPorId fills in each
 * condition's installment terms from its payment condition, so a row read by id already carries
 * them. Listing by table code serves TabelaFinanciamentoRN when it saves and deletes a table.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoCondicoesPagamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.TabelaFinanciamentoCondicoesPagamentoDAO;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.util.List;

public class TabelaFinanciamentoCondicoesPagamentoRN extends AbstractRegraNegocio<TabelaFinanciamentoCondicoesPagamento, TabelaFinanciamentoCondicoesPagamentoDAO> {

    public TabelaFinanciamentoCondicoesPagamentoRN() {
        super(new TabelaFinanciamentoCondicoesPagamentoDAO());
    }

    /** Com os prazos da condição de pagamento (o PDV os lê da condição), que o DAV (DavHelper) passa ao PDV. */
    @Override
    public TabelaFinanciamentoCondicoesPagamento buscarPorId(Long id) {
        TabelaFinanciamentoCondicoesPagamento condicao = super.buscarPorId(id);
        // Terms are filled in only when still null, so terms already present are kept. A missing
        // payment condition, or one with no terms, sets an empty text, so the field is never null
        // after this call for a row that was found.
        if (condicao != null && condicao.getPrazosCondicaoPagamento() == null) {
            CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId(condicao.getIdCondicaoPagamento());
            condicao.setPrazosCondicaoPagamento(condicaoPagamento != null && condicaoPagamento.getPrazos() != null ? condicaoPagamento.getPrazos() : "");
        }
        return condicao;
    }

    public static TabelaFinanciamentoCondicoesPagamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaFinanciamentoCondicoesPagamentoRN.class);
    }

    public List<TabelaFinanciamentoCondicoesPagamento> buscarCondicoesPagamentoPorFinanciamento(String codigo) {
        return getDao().buscarCondicoesPagamentoPorFinanciamento(codigo);
    }
}
