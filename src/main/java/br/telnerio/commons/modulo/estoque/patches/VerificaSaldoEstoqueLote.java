/*
 * Applies a patch that runs two native SQL statements for each selected product, each statement
 * bound to that product's id. The products come from the constructor list, otherwise from
 * Util.carregaListaIdProdutosParaPatch, and finally from every product in ProdutoCommonRN.
 */
package br.telnerio.commons.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Confere o saldo por lote dos produtos com o saldo de estoque: recalcula o saldo de cada lote pelas movimentacoes e
 * acerta a diferenca no lote sem identificacao, para a soma dos lotes bater com o estoque.
 */
public class VerificaSaldoEstoqueLote extends AbstractPatch {

    /**
     * Null means no list was given at construction.
     */
    private final List<Long> idsProdutos;

    public VerificaSaldoEstoqueLote() {
        this(null);
    }

    /** So os produtos informados (null: os da lista do patch; sem lista, todos). */
    public VerificaSaldoEstoqueLote(List<Long> idsProdutos) {
        this.idsProdutos = idsProdutos;
    }

    @Override
    public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {
        List<Long> produtos = idsProdutos != null ? idsProdutos : Util.carregaListaIdProdutosParaPatch();
        // An explicit empty list also falls through to every product, so new
        // VerificaSaldoEstoqueLote(List.of()) processes them all.
        if (Util.listNullOrEmpty(produtos)) {
            produtos = ProdutoCommonRN.getInstance().getIdsProdutos(0L);
        }
        for (Long idProduto : produtos) {
            // Both statements finish for one product before the next product starts.
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idProduto);
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idProduto);
        }
    }
}
