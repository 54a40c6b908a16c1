package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOperacaoDAO;

public class ProducaoOperacaoRN extends AbstractRegraNegocio<ProducaoOperacao, ProducaoOperacaoDAO> {

    public ProducaoOperacaoRN() {
        super(new ProducaoOperacaoDAO());
    }

    public ProducaoOperacaoRN(ProducaoOperacaoDAO dao) {
        super(dao);
    }

    public static ProducaoOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOperacaoRN.class);
    }

    @Override
    public ProducaoOperacaoDAO getDao() {
        return (ProducaoOperacaoDAO) super.getDao();
    }
}
