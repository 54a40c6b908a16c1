/*
 * Screen transaction that fixes a pending operation whose items lack product variations. The
 * constructor gives the view the operation and only the items that need a variation. On save, each
 * listed item must have its variations filled in before it is altered. The pending item is
 * reprocessed only once every item has been altered.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.ArrayList;
import java.util.List;

import evdemex.helper.ProcessadorTransacoes;

import unnamed.StringDecoder;

public class PendenciaOperacaoSemVariacaoTransacao extends SolucaoPendenciaTransacao<PendenciaOperacaoSemVariacaoView> {

    /**
     * The view must exist before setOperacao and setItens are called on it, hence setFormPanel
     * comes first.
     */
    public PendenciaOperacaoSemVariacaoTransacao(final String titulo, final PendenciaProcessamento pendencia) {
        super(titulo, pendencia);
        setFormPanel(new PendenciaOperacaoSemVariacaoView());
        getFormPanel().setOperacao(getOperacao());
        getFormPanel().setItens(getItens());
        setUsarTransacaoAoGravar(false);
    }
    
    /**
     * Keeps an item only if its product is found by code, that product has variations, and the
     * item's variation string is null or empty. For example, three items where one product is not
     * found and one item already has variations yield a list of one. List order is kept.
     */
    private List<Item> getItens() {
        final List<Item> itens =  ItemRN.getInstance().buscarListaPorIdOperacao(getOperacao().getId());
        final List<Item> itensAdicionar = new ArrayList<>(itens.size());
        for(Item item : itens) {
            Produto produto;
            // The assignment inside the condition lets the && chain skip the variation check when
            // no product is found.
            if ((produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto())) != null &&
                    VariacaoCommonRN.getInstance().isVariacao(produto.getId()) && Util.stringNullOrEmpty(item.getVariacoes())) {
                itensAdicionar.add(item);
            }
        }
        return itensAdicionar;
    }
    
    /**
     * Items are checked and altered one at a time, so if the third item is still blank, the first
     * two have already been altered when the exception is thrown.
     */
    @Override
    protected void grava(final Sessao sessao) throws UnicoMensagemUsuarioException {
        for(final Item item : getFormPanel().getItens()) {
            if (Util.stringNullOrEmpty(item.getVariacoes())) {
                // The message ends with the item's counter so the user can find the offending
                // line.
                throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), 
                        StringDecoder.decode("") + item.getContador());
            }
            ItemRN.getInstance().alterar(item, sessao);
        }
        
        // Reprocessing runs only after the loop finishes without throwing.
        ProcessadorTransacoes.reprocessar(getPendencia(), sessao);
    }
}
