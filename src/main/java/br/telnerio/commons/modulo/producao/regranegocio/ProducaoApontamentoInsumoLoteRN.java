package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoInsumoLote;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoInsumoLoteDAO;

public class ProducaoApontamentoInsumoLoteRN extends AbstractRegraNegocio<ProducaoApontamentoInsumoLote, ProducaoApontamentoInsumoLoteDAO> {

    public ProducaoApontamentoInsumoLoteRN() {
        super(new ProducaoApontamentoInsumoLoteDAO());
    }

    public ProducaoApontamentoInsumoLoteRN(ProducaoApontamentoInsumoLoteDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoInsumoLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoInsumoLoteRN.class);
    }

    @Override
    public ProducaoApontamentoInsumoLoteDAO getDao() {
        return (ProducaoApontamentoInsumoLoteDAO) super.getDao();
    }
}
