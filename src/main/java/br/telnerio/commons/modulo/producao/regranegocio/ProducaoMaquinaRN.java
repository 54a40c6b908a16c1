package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMaquina;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoMaquinaDAO;

public class ProducaoMaquinaRN extends AbstractRegraNegocio<ProducaoMaquina, ProducaoMaquinaDAO> {

    public ProducaoMaquinaRN() {
        super(new ProducaoMaquinaDAO());
    }

    public ProducaoMaquinaRN(ProducaoMaquinaDAO dao) {
        super(dao);
    }

    public static ProducaoMaquinaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoMaquinaRN.class);
    }

    @Override
    public ProducaoMaquinaDAO getDao() {
        return (ProducaoMaquinaDAO) super.getDao();
    }
}
