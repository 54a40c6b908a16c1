package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.MaquininhaPagamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.MaquininhaPagamentoDAO;

public class MaquininhaPagamentoRN extends AbstractRegraNegocio<MaquininhaPagamento, MaquininhaPagamentoDAO> {

    public MaquininhaPagamentoRN() {
        super(new MaquininhaPagamentoDAO());
    }

    public static MaquininhaPagamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MaquininhaPagamentoRN.class);
    }
}
