package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoIndicador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoIndicadorDAO;

public class ProducaoIndicadorRN extends AbstractRegraNegocio<ProducaoIndicador, ProducaoIndicadorDAO> {

    public ProducaoIndicadorRN() {
        super(new ProducaoIndicadorDAO());
    }

    public ProducaoIndicadorRN(ProducaoIndicadorDAO dao) {
        super(dao);
    }

    public static ProducaoIndicadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoIndicadorRN.class);
    }

    @Override
    public ProducaoIndicadorDAO getDao() {
        return (ProducaoIndicadorDAO) super.getDao();
    }
}
