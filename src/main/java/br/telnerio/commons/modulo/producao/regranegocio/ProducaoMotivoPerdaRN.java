package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMotivoPerda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoMotivoPerdaDAO;

public class ProducaoMotivoPerdaRN extends AbstractRegraNegocio<ProducaoMotivoPerda, ProducaoMotivoPerdaDAO> {

    public ProducaoMotivoPerdaRN() {
        super(new ProducaoMotivoPerdaDAO());
    }

    public ProducaoMotivoPerdaRN(ProducaoMotivoPerdaDAO dao) {
        super(dao);
    }

    public static ProducaoMotivoPerdaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoMotivoPerdaRN.class);
    }

    @Override
    public ProducaoMotivoPerdaDAO getDao() {
        return (ProducaoMotivoPerdaDAO) super.getDao();
    }
}
