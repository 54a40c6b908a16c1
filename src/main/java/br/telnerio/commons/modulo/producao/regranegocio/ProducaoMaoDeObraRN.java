package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMaoDeObra;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoMaoDeObraDAO;

public class ProducaoMaoDeObraRN extends AbstractRegraNegocio<ProducaoMaoDeObra, ProducaoMaoDeObraDAO> {

    public ProducaoMaoDeObraRN() {
        super(new ProducaoMaoDeObraDAO());
    }

    public ProducaoMaoDeObraRN(ProducaoMaoDeObraDAO dao) {
        super(dao);
    }

    public static ProducaoMaoDeObraRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoMaoDeObraRN.class);
    }

    @Override
    public ProducaoMaoDeObraDAO getDao() {
        return (ProducaoMaoDeObraDAO) super.getDao();
    }
}
