package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.GrupoPrecificacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.GrupoPrecificacaoDAO;

public class GrupoPrecificacaoRN extends AbstractRegraNegocio<GrupoPrecificacao, GrupoPrecificacaoDAO> {

    public GrupoPrecificacaoRN() {
        super(new GrupoPrecificacaoDAO());
    }

    public static GrupoPrecificacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoPrecificacaoRN.class);
    }
}
