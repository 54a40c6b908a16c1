package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemDAO;

public class ProducaoOrdemRN extends AbstractRegraNegocio<ProducaoOrdem, ProducaoOrdemDAO> {

    public ProducaoOrdemRN() {
        super(new ProducaoOrdemDAO());
    }

    public ProducaoOrdemRN(ProducaoOrdemDAO dao) {
        super(dao);
    }

    public static ProducaoOrdemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemRN.class);
    }

    @Override
    public ProducaoOrdemDAO getDao() {
        return (ProducaoOrdemDAO) super.getDao();
    }
}
