package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoTipoMaquina;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoTipoMaquinaDAO;

public class ProducaoTipoMaquinaRN extends AbstractRegraNegocio<ProducaoTipoMaquina, ProducaoTipoMaquinaDAO> {

    public ProducaoTipoMaquinaRN() {
        super(new ProducaoTipoMaquinaDAO());
    }

    public ProducaoTipoMaquinaRN(ProducaoTipoMaquinaDAO dao) {
        super(dao);
    }

    public static ProducaoTipoMaquinaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoTipoMaquinaRN.class);
    }

    @Override
    public ProducaoTipoMaquinaDAO getDao() {
        return (ProducaoTipoMaquinaDAO) super.getDao();
    }
}
