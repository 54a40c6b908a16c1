package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PedidoDesinstalacaoItemRN extends AbstractRegraNegocioSimplificada {

    public static PedidoDesinstalacaoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoDesinstalacaoItemRN.class);
    }
}
