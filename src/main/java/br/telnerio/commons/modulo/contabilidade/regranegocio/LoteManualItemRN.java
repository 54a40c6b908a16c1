/*
 * Loads a manual batch's entries, each with its credit and debit cost-center splits. The entries
 * come from the DAO, and each then gets two lookups in CentroCustoRateioRN keyed by its own id,
 * one per origin.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.pojo.contabil.LoteManualItem;
import br.telnerio.commons.domain.regranegocio.LoteManualItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;

import java.util.List;

public class LoteManualItemRN extends LoteManualItemCommonRN {

    public static LoteManualItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteManualItemRN.class);
    }

    /** Itens do lote, em sequencia, com os rateios de centro de custo do credito e do debito (a tela os mostra e a gravacao os regrava). */
    public List<LoteManualItem> buscaPorIdLote(Long idLote) {
        // Each entry adds two queries, so a batch with n entries costs 2n lookups beyond the DAO
        // call.
        List<LoteManualItem> itens = getDao().buscaPorIdLote(idLote);
        for (LoteManualItem item : itens) {
            item.setRateiosCentrosCustoCredito(CentroCustoRateioRN.getInstance().buscaRateios(OrigemRateioCentroCusto.LOTE_MANUAL_CREDITO, item.getId()));
            item.setRateiosCentrosCustoDebito(CentroCustoRateioRN.getInstance().buscaRateios(OrigemRateioCentroCusto.LOTE_MANUAL_DEBITO, item.getId()));
        }
        return itens;
    }
}
