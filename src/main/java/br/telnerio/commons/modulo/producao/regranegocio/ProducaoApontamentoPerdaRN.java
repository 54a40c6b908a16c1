package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoPerda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoPerdaDAO;

public class ProducaoApontamentoPerdaRN extends AbstractRegraNegocio<ProducaoApontamentoPerda, ProducaoApontamentoPerdaDAO> {

    public ProducaoApontamentoPerdaRN() {
        super(new ProducaoApontamentoPerdaDAO());
    }

    public ProducaoApontamentoPerdaRN(ProducaoApontamentoPerdaDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoPerdaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoPerdaRN.class);
    }

    @Override
    public ProducaoApontamentoPerdaDAO getDao() {
        return (ProducaoApontamentoPerdaDAO) super.getDao();
    }
}
