package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.PedidoTemporarioItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.PedidoTemporarioItemDAO;

public class PedidoTemporarioItemRN extends AbstractRegraNegocio<PedidoTemporarioItem, PedidoTemporarioItemDAO> {

    public PedidoTemporarioItemRN() {
        super(new PedidoTemporarioItemDAO());
    }

    public PedidoTemporarioItemRN(PedidoTemporarioItemDAO dao) {
        super(dao);
    }

    public static PedidoTemporarioItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoTemporarioItemRN.class);
    }

    @Override
    public PedidoTemporarioItemDAO getDao() {
        return (PedidoTemporarioItemDAO) super.getDao();
    }
}
