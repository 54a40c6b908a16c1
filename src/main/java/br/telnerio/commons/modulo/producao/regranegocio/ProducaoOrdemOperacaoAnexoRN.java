package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoAnexo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemOperacaoAnexoDAO;

import unnamed.XorStringDecoderB;

public class ProducaoOrdemOperacaoAnexoRN extends AbstractRegraNegocio<ProducaoOrdemOperacaoAnexo, ProducaoOrdemOperacaoAnexoDAO> {

    public ProducaoOrdemOperacaoAnexoRN() {
        super(new ProducaoOrdemOperacaoAnexoDAO());
    }

    public ProducaoOrdemOperacaoAnexoRN(ProducaoOrdemOperacaoAnexoDAO dao) {
        super(dao);
    }

    public static ProducaoOrdemOperacaoAnexoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemOperacaoAnexoRN.class);
    }

    @Override
    public ProducaoOrdemOperacaoAnexoDAO getDao() {
        return (ProducaoOrdemOperacaoAnexoDAO) super.getDao();
    }

    public ProducaoOrdemOperacaoAnexo buscarPorIdProducaoOrdemOperacao(Long idProducaoOrdemOperacao) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoOrdemOperacao));
    }
}
