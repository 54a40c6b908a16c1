/*
 * Business rules for the variation (grade) entries a user records against a counted item. Storage
 * goes through the module DAO that the constructor hands to the superclass. atualizarVariacoes
 * stamps each entry with its owning item and then saves it. excluirVariacoes loads every entry of
 * a user count and deletes them one at a time. The other methods forward lookups to the DAO or
 * index a list by each entry's key.
 */
package br.telnerio.commons.modulo.inventarioestoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioVariacao;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoItemContagemUsuarioVariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.inventarioestoque.dao.InventarioMovimentacaoItemContagemUsuarioVariacaoDAO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventarioMovimentacaoItemContagemUsuarioVariacaoRN extends InventarioMovimentacaoItemContagemUsuarioVariacaoCommonRN {

    /**
     * Passing this DAO type here is what lets the getDao override below cast without failing.
     */
    public InventarioMovimentacaoItemContagemUsuarioVariacaoRN() {
        super(new InventarioMovimentacaoItemContagemUsuarioVariacaoDAO());
    }

    /**
     * A null or empty list returns at once and saves nothing. Otherwise each entry's owner id is
     * overwritten with idItemContagemUsuario, so callers need not set it, and each entry is passed
     * to the inherited gravar with 0. Stored entries that are missing from the list stay
     * untouched.
     */
    public void atualizarVariacoes(Sessao sessao, Long idItemContagemUsuario, List<InventarioMovimentacaoItemContagemUsuarioVariacao> variacoes) throws UnicoMensagemUsuarioException {
        if (Util.collectionNullOrEmpty(variacoes)) {
            return;
        }
        for (InventarioMovimentacaoItemContagemUsuarioVariacao variacao : variacoes) {
            variacao.setIdItemContagemUsuario(idItemContagemUsuario);
            gravar(0, variacao, sessao);
        }
    }

    /**
     * Deletes each entry the DAO returns for the user count with one excluir call per entry; an
     * empty result deletes nothing.
     */
    public void excluirVariacoes(Sessao sessao, Long idContagemUsuario) throws UnicoMensagemUsuarioException {
        for (InventarioMovimentacaoItemContagemUsuarioVariacao variacao : this.getDao().getPorIdContagemUsuario(idContagemUsuario)) {
            excluir(variacao, sessao);
        }
    }

    public boolean existeVariacao(Integer variacao, Long idItemContagem) {
        return this.getDao().existeVariacao(variacao, idItemContagem);
    }

    public InventarioMovimentacaoItemContagemUsuarioVariacao getVariacao(Integer variacao, Long idItemContagem) {
        return this.getDao().getVariacao(variacao, idItemContagem);
    }

    public BigDecimal getQuantidade(Long id, Long idItemContagem, int variacao) {
        return this.getDao().getQuantidade(id, idItemContagem, variacao);
    }

    public InventarioMovimentacaoItemContagemUsuarioVariacao getItemContagemSeletiva(Long id, Long idItemContagem, int variacao) {
        return this.getDao().getItemContagemSeletiva(id, idItemContagem, variacao);
    }

    /**
     * Keys a HashMap by getKey(). When two entries share a key, the later one in the list wins. An
     * empty list gives an empty map, and a null list throws NullPointerException in the loop.
     */
    public Map<String, InventarioMovimentacaoItemContagemUsuarioVariacao> getMapFromList(List<InventarioMovimentacaoItemContagemUsuarioVariacao> variacoes) {
        Map<String, InventarioMovimentacaoItemContagemUsuarioVariacao> map = new HashMap<String, InventarioMovimentacaoItemContagemUsuarioVariacao>();
        for (InventarioMovimentacaoItemContagemUsuarioVariacao variacao : variacoes) {
            map.put(variacao.getKey(), variacao);
        }
        return map;
    }

    /**
     * Returns the instance kept by PoolRegraNegocio rather than building a new one.
     */
    public static InventarioMovimentacaoItemContagemUsuarioVariacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemUsuarioVariacaoRN.class);
    }

    /**
     * Narrows the inherited DAO to the module's type so its specific queries need no cast at each
     * call site.
     */
    @Override
    public InventarioMovimentacaoItemContagemUsuarioVariacaoDAO getDao() {
        return (InventarioMovimentacaoItemContagemUsuarioVariacaoDAO) super.getDao();
    }

    /** Variacoes (grade) lancadas no item contado pelo usuario. */
    public List<InventarioMovimentacaoItemContagemUsuarioVariacao> getPorIdContagemUsuario(Long idContagemUsuario) {
        return this.getDao().getPorIdContagemUsuario(idContagemUsuario);
    }
}
