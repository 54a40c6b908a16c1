package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoLinha;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoLinhaDAO;

public class ProducaoLinhaRN extends AbstractRegraNegocio<ProducaoLinha, ProducaoLinhaDAO> {

    public ProducaoLinhaRN() {
        super(new ProducaoLinhaDAO());
    }

    public ProducaoLinhaRN(ProducaoLinhaDAO dao) {
        super(dao);
    }

    public static ProducaoLinhaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoLinhaRN.class);
    }

    @Override
    public ProducaoLinhaDAO getDao() {
        return (ProducaoLinhaDAO) super.getDao();
    }
}
