package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.OperacaoOrdemProducao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.OperacaoOrdemProducaoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class OperacaoOrdemProducaoRN extends AbstractRegraNegocio<OperacaoOrdemProducao, OperacaoOrdemProducaoDAO> {

    public OperacaoOrdemProducaoRN() {
        super(new OperacaoOrdemProducaoDAO());
    }

    public OperacaoOrdemProducaoRN(OperacaoOrdemProducaoDAO dao) {
        super(dao);
    }

    public static OperacaoOrdemProducaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoOrdemProducaoRN.class);
    }

    @Override
    public OperacaoOrdemProducaoDAO getDao() {
        return (OperacaoOrdemProducaoDAO) super.getDao();
    }

    public List<OperacaoOrdemProducao> buscaListaPorProduto(Long idProduto) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }
}
