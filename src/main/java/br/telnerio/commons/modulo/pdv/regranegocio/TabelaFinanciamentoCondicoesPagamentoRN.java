package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoCondicoesPagamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.TabelaFinanciamentoCondicoesPagamentoDAO;

import java.util.List;

public class TabelaFinanciamentoCondicoesPagamentoRN extends AbstractRegraNegocio<TabelaFinanciamentoCondicoesPagamento, TabelaFinanciamentoCondicoesPagamentoDAO> {

    public TabelaFinanciamentoCondicoesPagamentoRN() {
        super(new TabelaFinanciamentoCondicoesPagamentoDAO());
    }

    public static TabelaFinanciamentoCondicoesPagamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaFinanciamentoCondicoesPagamentoRN.class);
    }

    public List<TabelaFinanciamentoCondicoesPagamento> buscarCondicoesPagamentoPorFinanciamento(String codigo) {
        return getDao().buscarCondicoesPagamentoPorFinanciamento(codigo);
    }
}
