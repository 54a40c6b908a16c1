package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.Retirada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.expedicao.dao.RetiradaDAO;

public class RetiradaRN extends AbstractRegraNegocio<Retirada, RetiradaDAO> {

    public RetiradaRN() {
        super(new RetiradaDAO());
    }

    public RetiradaRN(RetiradaDAO dao) {
        super(dao);
    }

    public static RetiradaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RetiradaRN.class);
    }

    @Override
    public RetiradaDAO getDao() {
        return (RetiradaDAO) super.getDao();
    }
}
