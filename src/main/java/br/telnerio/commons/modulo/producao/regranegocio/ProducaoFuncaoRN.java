package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoFuncao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoFuncaoDAO;

public class ProducaoFuncaoRN extends AbstractRegraNegocio<ProducaoFuncao, ProducaoFuncaoDAO> {

    public ProducaoFuncaoRN() {
        super(new ProducaoFuncaoDAO());
    }

    public ProducaoFuncaoRN(ProducaoFuncaoDAO dao) {
        super(dao);
    }

    public static ProducaoFuncaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoFuncaoRN.class);
    }

    @Override
    public ProducaoFuncaoDAO getDao() {
        return (ProducaoFuncaoDAO) super.getDao();
    }
}
