package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoIndicador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoIndicadorDAO;

public class ProducaoApontamentoIndicadorRN extends AbstractRegraNegocio<ProducaoApontamentoIndicador, ProducaoApontamentoIndicadorDAO> {

    public ProducaoApontamentoIndicadorRN() {
        super(new ProducaoApontamentoIndicadorDAO());
    }

    public ProducaoApontamentoIndicadorRN(ProducaoApontamentoIndicadorDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoIndicadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoIndicadorRN.class);
    }

    @Override
    public ProducaoApontamentoIndicadorDAO getDao() {
        return (ProducaoApontamentoIndicadorDAO) super.getDao();
    }
}
