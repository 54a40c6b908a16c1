package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.pojo.PedidoDesinstalacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.PedidoDesinstalacaoDAO;

public class PedidoDesinstalacaoRN extends AbstractRegraNegocio<PedidoDesinstalacao, PedidoDesinstalacaoDAO> {

    public PedidoDesinstalacaoRN() {
        super(new PedidoDesinstalacaoDAO());
    }

    public PedidoDesinstalacaoRN(PedidoDesinstalacaoDAO dao) {
        super(dao);
    }

    public static PedidoDesinstalacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoDesinstalacaoRN.class);
    }

    @Override
    public PedidoDesinstalacaoDAO getDao() {
        return (PedidoDesinstalacaoDAO) super.getDao();
    }
}
