package br.telnerio.commons.modulo.abrahao.regranegocio;

import br.telnerio.commons.domain.pojo.PedidoAbrahao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.abrahao.dao.PedidoAbrahaoDAO;

public class PedidoAbrahaoRN extends AbstractRegraNegocio<PedidoAbrahao, PedidoAbrahaoDAO> {

    public PedidoAbrahaoRN() {
        super(new PedidoAbrahaoDAO());
    }

    public PedidoAbrahaoRN(PedidoAbrahaoDAO dao) {
        super(dao);
    }

    public static PedidoAbrahaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoAbrahaoRN.class);
    }

    @Override
    public PedidoAbrahaoDAO getDao() {
        return (PedidoAbrahaoDAO) super.getDao();
    }
}
