package br.telnerio.commons.modulo.fiscal.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.GrupoProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.dao.GrupoProdutoClassificacaoTributariaDAO;

public class GrupoProdutoClassificacaoTributariaRN extends AbstractRegraNegocio<GrupoProdutoClassificacaoTributaria, GrupoProdutoClassificacaoTributariaDAO> {

    public GrupoProdutoClassificacaoTributariaRN() {
        super(new GrupoProdutoClassificacaoTributariaDAO());
    }

    public GrupoProdutoClassificacaoTributariaRN(GrupoProdutoClassificacaoTributariaDAO dao) {
        super(dao);
    }

    public static GrupoProdutoClassificacaoTributariaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoProdutoClassificacaoTributariaRN.class);
    }

    @Override
    public GrupoProdutoClassificacaoTributariaDAO getDao() {
        return (GrupoProdutoClassificacaoTributariaDAO) super.getDao();
    }
}
