package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoMaquina;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemOperacaoMaquinaDAO;

public class ProducaoOrdemOperacaoMaquinaRN extends AbstractRegraNegocio<ProducaoOrdemOperacaoMaquina, ProducaoOrdemOperacaoMaquinaDAO> {

    public ProducaoOrdemOperacaoMaquinaRN() {
        super(new ProducaoOrdemOperacaoMaquinaDAO());
    }

    public ProducaoOrdemOperacaoMaquinaRN(ProducaoOrdemOperacaoMaquinaDAO dao) {
        super(dao);
    }

    public static ProducaoOrdemOperacaoMaquinaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemOperacaoMaquinaRN.class);
    }

    @Override
    public ProducaoOrdemOperacaoMaquinaDAO getDao() {
        return (ProducaoOrdemOperacaoMaquinaDAO) super.getDao();
    }
}
