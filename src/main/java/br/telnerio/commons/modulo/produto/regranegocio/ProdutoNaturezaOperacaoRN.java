package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProdutoNaturezaOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ProdutoNaturezaOperacaoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoNaturezaOperacaoRN extends AbstractRegraNegocio<ProdutoNaturezaOperacao, ProdutoNaturezaOperacaoDAO> {

    public ProdutoNaturezaOperacaoRN() {
        super(new ProdutoNaturezaOperacaoDAO());
    }

    public void excluirListaPorProduto(Sessao sessao, Long id) {
        getDao().excluirListaPorProduto(sessao, id);
    }

    public List<ProdutoNaturezaOperacao> buscarListaPorIdProduto(Long idProduto) {
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    public static ProdutoNaturezaOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoNaturezaOperacaoRN.class);
    }
}
