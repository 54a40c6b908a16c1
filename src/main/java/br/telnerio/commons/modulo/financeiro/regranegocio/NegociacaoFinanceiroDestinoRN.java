package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiroDestino;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.NegociacaoFinanceiroDestinoDAO;

public class NegociacaoFinanceiroDestinoRN extends AbstractRegraNegocio<NegociacaoFinanceiroDestino, NegociacaoFinanceiroDestinoDAO> {

    public NegociacaoFinanceiroDestinoRN() {
        super(new NegociacaoFinanceiroDestinoDAO());
    }

    public static NegociacaoFinanceiroDestinoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NegociacaoFinanceiroDestinoRN.class);
    }
}
