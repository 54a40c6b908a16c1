package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoMaquina;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoMaquinaDAO;

public class ProducaoApontamentoMaquinaRN extends AbstractRegraNegocio<ProducaoApontamentoMaquina, ProducaoApontamentoMaquinaDAO> {

    public ProducaoApontamentoMaquinaRN() {
        super(new ProducaoApontamentoMaquinaDAO());
    }

    public ProducaoApontamentoMaquinaRN(ProducaoApontamentoMaquinaDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoMaquinaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoMaquinaRN.class);
    }

    @Override
    public ProducaoApontamentoMaquinaDAO getDao() {
        return (ProducaoApontamentoMaquinaDAO) super.getDao();
    }
}
