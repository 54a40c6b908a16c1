package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.pojo.OrdemServicoEvento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ordemservico.dao.OrdemServicoEventoDAO;

public class OrdemServicoEventoRN extends AbstractRegraNegocio<OrdemServicoEvento, OrdemServicoEventoDAO> {

    public OrdemServicoEventoRN() {
        super(new OrdemServicoEventoDAO());
    }

    public OrdemServicoEventoRN(OrdemServicoEventoDAO dao) {
        super(dao);
    }

    public static OrdemServicoEventoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoEventoRN.class);
    }

    @Override
    public OrdemServicoEventoDAO getDao() {
        return (OrdemServicoEventoDAO) super.getDao();
    }
}
