package br.telnerio.commons.modulo.goomer.regranegocio;

import br.telnerio.commons.domain.pojo.PedidoGoomer;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.goomer.dao.PedidoGoomerDAO;

public class PedidoGoomerRN extends AbstractRegraNegocio<PedidoGoomer, PedidoGoomerDAO> {

    public PedidoGoomerRN() {
        super(new PedidoGoomerDAO());
    }

    public PedidoGoomerRN(PedidoGoomerDAO dao) {
        super(dao);
    }

    public static PedidoGoomerRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoGoomerRN.class);
    }

    @Override
    public PedidoGoomerDAO getDao() {
        return (PedidoGoomerDAO) super.getDao();
    }
}
