package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import br.telnerio.commons.domain.pojo.RoteiroVendaVendedor;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.RoteiroVendaVendedorDAO;

public class RoteiroVendaVendedorRN extends AbstractRegraNegocio<RoteiroVendaVendedor, RoteiroVendaVendedorDAO> {

    public RoteiroVendaVendedorRN() {
        super(new RoteiroVendaVendedorDAO());
    }

    public RoteiroVendaVendedorRN(RoteiroVendaVendedorDAO dao) {
        super(dao);
    }

    public static RoteiroVendaVendedorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RoteiroVendaVendedorRN.class);
    }

    @Override
    public RoteiroVendaVendedorDAO getDao() {
        return (RoteiroVendaVendedorDAO) super.getDao();
    }
}
