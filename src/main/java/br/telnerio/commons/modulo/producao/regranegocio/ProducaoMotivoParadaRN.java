package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMotivoParada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoMotivoParadaDAO;

public class ProducaoMotivoParadaRN extends AbstractRegraNegocio<ProducaoMotivoParada, ProducaoMotivoParadaDAO> {

    public ProducaoMotivoParadaRN() {
        super(new ProducaoMotivoParadaDAO());
    }

    public ProducaoMotivoParadaRN(ProducaoMotivoParadaDAO dao) {
        super(dao);
    }

    public static ProducaoMotivoParadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoMotivoParadaRN.class);
    }

    @Override
    public ProducaoMotivoParadaDAO getDao() {
        return (ProducaoMotivoParadaDAO) super.getDao();
    }
}
