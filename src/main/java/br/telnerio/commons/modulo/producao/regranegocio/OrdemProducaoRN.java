package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.OrdemProducao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.OrdemProducaoDAO;

public class OrdemProducaoRN extends AbstractRegraNegocio<OrdemProducao, OrdemProducaoDAO> {

    public OrdemProducaoRN() {
        super(new OrdemProducaoDAO());
    }

    public OrdemProducaoRN(OrdemProducaoDAO dao) {
        super(dao);
    }

    public static OrdemProducaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemProducaoRN.class);
    }

    @Override
    public OrdemProducaoDAO getDao() {
        return (OrdemProducaoDAO) super.getDao();
    }
}
