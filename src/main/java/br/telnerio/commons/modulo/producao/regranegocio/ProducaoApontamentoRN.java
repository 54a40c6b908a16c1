package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoDAO;

public class ProducaoApontamentoRN extends AbstractRegraNegocio<ProducaoApontamento, ProducaoApontamentoDAO> {

    public ProducaoApontamentoRN() {
        super(new ProducaoApontamentoDAO());
    }

    public ProducaoApontamentoRN(ProducaoApontamentoDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoRN.class);
    }

    @Override
    public ProducaoApontamentoDAO getDao() {
        return (ProducaoApontamentoDAO) super.getDao();
    }
}
