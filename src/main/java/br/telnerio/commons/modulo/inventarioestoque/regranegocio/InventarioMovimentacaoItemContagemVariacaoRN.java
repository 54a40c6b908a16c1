/*
 * Business rules for the variation totals held on a counted item, built from the entries users
 * recorded. processarVariacoes merges one user count into an item's totals: it creates a total for
 * a new variation and adds to one that already exists. arrumarVariacaoContagemZero fills the
 * product's item in the zero count with stock balances for the variations that item lacks. Reads
 * and writes go through the module DAO passed to the superclass. Peer rule objects are reached
 * through their pooled getInstance methods.
 */
package br.telnerio.commons.modulo.inventarioestoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioVariacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemVariacao;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoItemContagemVariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.inventarioestoque.dao.InventarioMovimentacaoItemContagemVariacaoDAO;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventarioMovimentacaoItemContagemVariacaoRN extends InventarioMovimentacaoItemContagemVariacaoCommonRN {

    public InventarioMovimentacaoItemContagemVariacaoRN() {
        super(new InventarioMovimentacaoItemContagemVariacaoDAO());
    }

    /**
     * For each user entry, a variation missing from the item is saved as a new total carrying the
     * user's quantity. A variation already present is reloaded and the user's quantity is added to
     * it: a stored 5 plus a counted 3 is saved as 8. New totals go to gravar with 0, and updated
     * ones with 1.
     */
    public void processarVariacoes(
        Sessao sessao,
        Long idContagemUsuario,
        Long idItemContagem) throws UnicoMensagemUsuarioException {

        for (InventarioMovimentacaoItemContagemUsuarioVariacao variacaoItemContagemUsuario : InventarioMovimentacaoItemContagemUsuarioVariacaoRN.getInstance().getPorIdContagemUsuario(idContagemUsuario)) {
            InventarioMovimentacaoItemContagemVariacao variacao = new InventarioMovimentacaoItemContagemVariacao();
            if (!this.existeItemContagemVariacao(idItemContagem, variacaoItemContagemUsuario.getVariacao())) {
                variacao.setIdItemContagem(idItemContagem);
                variacao.setQuantidade(variacaoItemContagemUsuario.getQuantidade());
                variacao.setVariacao(variacaoItemContagemUsuario.getVariacao());
                this.gravar(0, variacao, sessao);
            } else {
                variacao = this.getDao().getVariacao(variacaoItemContagemUsuario.getVariacao(), idItemContagem);
                variacao.setQuantidade(variacao.getQuantidade().add(variacaoItemContagemUsuario.getQuantidade()));
                this.gravar(1, variacao, sessao);
            }
        }
    }

    public List<InventarioMovimentacaoItemContagemVariacao> getByIdItemContagem(Long idItemContagem) {
        return this.getDao().getPorIdItemContagem(idItemContagem);
    }

    /**
     * The zero count, its inventory and the item id of idProduto in that count are resolved once,
     * before the loop. Only variations not yet on that item get a new total, existing totals are
     * left unchanged, and an empty list saves nothing.
     */
    public void arrumarVariacaoContagemZero(
        Sessao sessao,
        Long idProduto,
        List<InventarioMovimentacaoItemContagemUsuarioVariacao> variacoes) throws UnicoMensagemUsuarioException {

        Long contagemZero = InventarioMovimentacaoContagemRN.getInstance().getContagemZero();
        Long idInventario = InventarioMovimentacaoContagemRN.getInstance().getIdInventario(contagemZero);
        InventarioMovimentacao inventario = InventarioMovimentacaoRN.getInstance().buscarPorId(idInventario);
        Long idItemContagem =InventarioMovimentacaoItemContagemRN.getInstance().getIdItemContagem(contagemZero, idProduto);

        for (InventarioMovimentacaoItemContagemUsuarioVariacao variacaoItemContagemUsuario : variacoes) {
            if (!this.existeVariacao(variacaoItemContagemUsuario.getVariacao(), idItemContagem)) {
                InventarioMovimentacaoItemContagemVariacao variacao = new InventarioMovimentacaoItemContagemVariacao();
                variacao.setIdItemContagem(idItemContagem);
                variacao.setVariacao(variacaoItemContagemUsuario.getVariacao());
                // The quantity must be set before gravar. The saved total is the variation's stock
                // balance at the inventory's branch, stock location and stock date, not any
                // quantity taken from the user entry.
                this.atualizarEstoqueVariacoes(variacao, idProduto, inventario.getIdFilial(), inventario.getIdLocalEstoque(), inventario.getDataEstoque());
                this.gravar(0, variacao, sessao);
            }
        }
    }

    private void atualizarEstoqueVariacoes(
        InventarioMovimentacaoItemContagemVariacao variacao,
        Long idProduto, Long idFilial,
        Long idLocalEstoque, LocalDate data) {

        // Overwrites whatever quantity the variation held with the balance MovimentoEstoqueRN
        // returns for the given date.
        variacao.setQuantidade(MovimentoEstoqueRN.getInstance().getSaldoEstoqueNaData(idFilial, idLocalEstoque, idProduto, null, variacao.getVariacao(), data));
    }

    public boolean existeVariacao(Integer variacao, Long idItemContagem) {
        return this.getDao().existeVariacao(variacao, idItemContagem);
    }

    /**
     * Deletes each total of the item with one excluir call per total; an item with no totals
     * deletes nothing.
     */
    public void excluirVariacoes(Sessao sessao, Long idItemContagem) throws UnicoMensagemUsuarioException {
        for (InventarioMovimentacaoItemContagemVariacao variacao : this.getDao().getPorIdItemContagem(idItemContagem)) {
            this.excluir(variacao, sessao);
        }
    }

    private boolean existeItemContagemVariacao(Long idItemContagem, int variacao) {
        return this.getDao().existeVariacao(variacao, idItemContagem);
    }

    public static InventarioMovimentacaoItemContagemVariacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemVariacaoRN.class);
    }

    @Override
    public InventarioMovimentacaoItemContagemVariacaoDAO getDao() {
        return (InventarioMovimentacaoItemContagemVariacaoDAO) super.getDao();
    }

    /**
     * Loads the item's totals and keys them by getKey(). If two totals share a key, the later one
     * replaces the earlier.
     */
    public Map<String, InventarioMovimentacaoItemContagemVariacao> getMapFromList(Long idItemContagem) {
        Map<String, InventarioMovimentacaoItemContagemVariacao> map = new HashMap<String, InventarioMovimentacaoItemContagemVariacao>();
        for (InventarioMovimentacaoItemContagemVariacao variacao : this.getByIdItemContagem(idItemContagem)) {
            map.put(variacao.getKey(), variacao);
        }
        return map;
    }
}
