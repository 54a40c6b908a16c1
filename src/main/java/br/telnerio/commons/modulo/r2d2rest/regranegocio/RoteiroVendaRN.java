package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import br.telnerio.commons.domain.pojo.RoteiroVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.RoteiroVendaDAO;

public class RoteiroVendaRN extends AbstractRegraNegocio<RoteiroVenda, RoteiroVendaDAO> {

    public RoteiroVendaRN() {
        super(new RoteiroVendaDAO());
    }

    public RoteiroVendaRN(RoteiroVendaDAO dao) {
        super(dao);
    }

    public static RoteiroVendaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RoteiroVendaRN.class);
    }

    @Override
    public RoteiroVendaDAO getDao() {
        return (RoteiroVendaDAO) super.getDao();
    }
}
