/*
 * Business-rule layer for ProdutoOrigemCombustivel. It hands reads and deletes by product id to
 * ProdutoOrigemCombustivelDAO, and callers get it through getInstance from PoolRegraNegocio
 * instead of constructing it.
 */
package br.telnerio.commons.modulo.produto;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ProdutoOrigemCombustivel;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ProdutoOrigemCombustivelDAO;

import java.util.List;

/**
 * Origens (UF e percentual) do combustível de um produto, informadas no grupo de combustível da NF-e.
 */
public class ProdutoOrigemCombustivelRN extends AbstractRegraNegocio<ProdutoOrigemCombustivel, ProdutoOrigemCombustivelDAO> {

    public ProdutoOrigemCombustivelRN() {
        super(new ProdutoOrigemCombustivelDAO());
    }

    /**
     * Returns the instance kept by PoolRegraNegocio for this class instead of creating one.
     */
    public static ProdutoOrigemCombustivelRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoOrigemCombustivelRN.class);
    }

    public List<ProdutoOrigemCombustivel> buscarListaPorProduto(Long idProduto) {
        return getDao().buscarListaPorProduto(idProduto);
    }

    public void excluirListaPorProduto(Sessao sessao, Long idProduto) {
        // The delete is preceded by verificaInicioTransacao, a step the read method does not take.
        verificaInicioTransacao();
        getDao().excluirListaPorProduto(sessao, idProduto);
    }
}
