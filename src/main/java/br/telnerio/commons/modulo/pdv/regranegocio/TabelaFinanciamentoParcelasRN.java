package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.TabelaFinanciamentoParcelasDAO;

public class TabelaFinanciamentoParcelasRN extends AbstractRegraNegocio<TabelaFinanciamentoParcelas, TabelaFinanciamentoParcelasDAO> {

    public TabelaFinanciamentoParcelasRN() {
        super(new TabelaFinanciamentoParcelasDAO());
    }

    public static TabelaFinanciamentoParcelasRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaFinanciamentoParcelasRN.class);
    }
}
