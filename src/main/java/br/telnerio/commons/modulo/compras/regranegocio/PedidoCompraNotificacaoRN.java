package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.domain.pojo.compras.PedidoCompraNotificacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.compras.dao.PedidoCompraNotificacaoDAO;

public class PedidoCompraNotificacaoRN extends AbstractRegraNegocio<PedidoCompraNotificacao, PedidoCompraNotificacaoDAO> {

    public PedidoCompraNotificacaoRN() {
        super(new PedidoCompraNotificacaoDAO());
    }

    public PedidoCompraNotificacaoRN(PedidoCompraNotificacaoDAO dao) {
        super(dao);
    }

    public static PedidoCompraNotificacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoCompraNotificacaoRN.class);
    }

    @Override
    public PedidoCompraNotificacaoDAO getDao() {
        return (PedidoCompraNotificacaoDAO) super.getDao();
    }
}
