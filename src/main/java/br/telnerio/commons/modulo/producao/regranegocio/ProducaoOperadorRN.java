package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOperador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOperadorDAO;

public class ProducaoOperadorRN extends AbstractRegraNegocio<ProducaoOperador, ProducaoOperadorDAO> {

    public ProducaoOperadorRN() {
        super(new ProducaoOperadorDAO());
    }

    public ProducaoOperadorRN(ProducaoOperadorDAO dao) {
        super(dao);
    }

    public static ProducaoOperadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOperadorRN.class);
    }

    @Override
    public ProducaoOperadorDAO getDao() {
        return (ProducaoOperadorDAO) super.getDao();
    }
}
