package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.RegiaoEntidade;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.RegiaoEntidadeDAO;

public class RegiaoEntidadeRN extends AbstractRegraNegocio<RegiaoEntidade, RegiaoEntidadeDAO> {

    public RegiaoEntidadeRN() {
        super(new RegiaoEntidadeDAO());
    }

    public RegiaoEntidadeRN(RegiaoEntidadeDAO dao) {
        super(dao);
    }

    public static RegiaoEntidadeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RegiaoEntidadeRN.class);
    }

    @Override
    public RegiaoEntidadeDAO getDao() {
        return (RegiaoEntidadeDAO) super.getDao();
    }
}
