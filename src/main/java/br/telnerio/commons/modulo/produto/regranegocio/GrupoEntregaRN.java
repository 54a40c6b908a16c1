package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.GrupoEntrega;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.GrupoEntregaDAO;

public class GrupoEntregaRN extends AbstractRegraNegocio<GrupoEntrega, GrupoEntregaDAO> {

    public GrupoEntregaRN() {
        super(new GrupoEntregaDAO());
    }

    public static GrupoEntregaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoEntregaRN.class);
    }
}
