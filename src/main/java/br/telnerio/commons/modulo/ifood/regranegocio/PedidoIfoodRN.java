package br.telnerio.commons.modulo.ifood.regranegocio;

import br.telnerio.commons.domain.pojo.PedidoIfood;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ifood.dao.PedidoIfoodDAO;

public class PedidoIfoodRN extends AbstractRegraNegocio<PedidoIfood, PedidoIfoodDAO> {

    public PedidoIfoodRN() {
        super(new PedidoIfoodDAO());
    }

    public PedidoIfoodRN(PedidoIfoodDAO dao) {
        super(dao);
    }

    public static PedidoIfoodRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoIfoodRN.class);
    }

    @Override
    public PedidoIfoodDAO getDao() {
        return (PedidoIfoodDAO) super.getDao();
    }
}
