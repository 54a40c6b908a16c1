package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.domain.pojo.DisponibilidadeVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.evlarix.dao.DisponibilidadeVendaDAO;

public class DisponibilidadeVendaRN extends AbstractRegraNegocio<DisponibilidadeVenda, DisponibilidadeVendaDAO> {

    public DisponibilidadeVendaRN() {
        super(new DisponibilidadeVendaDAO());
    }

    public DisponibilidadeVendaRN(DisponibilidadeVendaDAO dao) {
        super(dao);
    }

    public static DisponibilidadeVendaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DisponibilidadeVendaRN.class);
    }

    @Override
    public DisponibilidadeVendaDAO getDao() {
        return (DisponibilidadeVendaDAO) super.getDao();
    }
}
