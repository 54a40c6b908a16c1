package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.NegociacaoFinanceiroDAO;

public class NegociacaoFinanceiroRN extends AbstractRegraNegocio<NegociacaoFinanceiro, NegociacaoFinanceiroDAO> {

    public NegociacaoFinanceiroRN() {
        super(new NegociacaoFinanceiroDAO());
    }

    public NegociacaoFinanceiro buscarNegociacaoPorEventoFinanceiro(Long id) {
        return getDao().buscarNegociacaoPorEventoFinanceiro(id);
    }

    public static NegociacaoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NegociacaoFinanceiroRN.class);
    }
}
