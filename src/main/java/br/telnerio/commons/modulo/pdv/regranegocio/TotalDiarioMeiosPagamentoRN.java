package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.TotalDiarioMeiosPagamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.TotalDiarioMeiosPagamentoDAO;

public class TotalDiarioMeiosPagamentoRN extends AbstractRegraNegocio<TotalDiarioMeiosPagamento, TotalDiarioMeiosPagamentoDAO> {

    public TotalDiarioMeiosPagamentoRN() {
        super(new TotalDiarioMeiosPagamentoDAO());
    }

    public static TotalDiarioMeiosPagamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TotalDiarioMeiosPagamentoRN.class);
    }
}
