package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoFuncao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemOperacaoFuncaoDAO;

public class ProducaoOrdemOperacaoFuncaoRN extends AbstractRegraNegocio<ProducaoOrdemOperacaoFuncao, ProducaoOrdemOperacaoFuncaoDAO> {

    public ProducaoOrdemOperacaoFuncaoRN() {
        super(new ProducaoOrdemOperacaoFuncaoDAO());
    }

    public ProducaoOrdemOperacaoFuncaoRN(ProducaoOrdemOperacaoFuncaoDAO dao) {
        super(dao);
    }

    public static ProducaoOrdemOperacaoFuncaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemOperacaoFuncaoRN.class);
    }

    @Override
    public ProducaoOrdemOperacaoFuncaoDAO getDao() {
        return (ProducaoOrdemOperacaoFuncaoDAO) super.getDao();
    }
}
