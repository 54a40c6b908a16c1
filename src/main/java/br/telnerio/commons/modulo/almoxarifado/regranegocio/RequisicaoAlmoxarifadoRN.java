package br.telnerio.commons.modulo.almoxarifado.regranegocio;

import br.telnerio.commons.domain.pojo.estoque.RequisicaoAlmoxarifado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.almoxarifado.dao.RequisicaoAlmoxarifadoDAO;

public class RequisicaoAlmoxarifadoRN extends AbstractRegraNegocio<RequisicaoAlmoxarifado, RequisicaoAlmoxarifadoDAO> {

    public RequisicaoAlmoxarifadoRN() {
        super(new RequisicaoAlmoxarifadoDAO());
    }

    public RequisicaoAlmoxarifadoRN(RequisicaoAlmoxarifadoDAO dao) {
        super(dao);
    }

    public static RequisicaoAlmoxarifadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoAlmoxarifadoRN.class);
    }

    @Override
    public RequisicaoAlmoxarifadoDAO getDao() {
        return (RequisicaoAlmoxarifadoDAO) super.getDao();
    }
}
