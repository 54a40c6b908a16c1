package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaDesagregacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaDesagregacaoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaDesagregacaoRN extends AbstractRegraNegocio<FichaTecnicaDesagregacao, FichaTecnicaDesagregacaoDAO> {

    public FichaTecnicaDesagregacaoRN() {
        super(new FichaTecnicaDesagregacaoDAO());
    }

    public FichaTecnicaDesagregacaoRN(FichaTecnicaDesagregacaoDAO dao) {
        super(dao);
    }

    public static FichaTecnicaDesagregacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaDesagregacaoRN.class);
    }

    @Override
    public FichaTecnicaDesagregacaoDAO getDao() {
        return (FichaTecnicaDesagregacaoDAO) super.getDao();
    }

    /** Itens da desagregacao do produto (da variacao informada, ou de todas quando null). */
    public List<FichaTecnicaDesagregacao> buscarListaPorIdProdutoComEstrutura(Long id, Integer variacao) {
        if (variacao == null) {
            return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
        }
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, variacao));
    }

    public List<FichaTecnicaDesagregacao> buscarListaPorIdProduto(Long idProduto) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    public List<FichaTecnicaDesagregacao> buscarProdutosMestrePorIdProdutoComponente(Long idProdutosMestrePorIdProdutoComponente) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutosMestrePorIdProdutoComponente));
    }

    public void excluirPorIdProduto(Sessao sessao, Long id, Object valor) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
    }

    public List<FichaTecnicaDesagregacao> buscarListaPorIdProduto(Long id, Object valor) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
    }
}
