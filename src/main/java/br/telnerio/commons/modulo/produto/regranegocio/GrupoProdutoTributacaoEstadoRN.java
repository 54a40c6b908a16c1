/*
 * Keeps the per-state tax rows of a product group through GrupoProdutoTributacaoEstadoDAO.
 * gravarLista replaces the whole set: it deletes the group's rows and inserts each given item as a
 * new row bound to the group. excluirPorGrupoProduto only deletes. Both call
 * verificaInicioTransacao before touching data.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.GrupoProdutoTributacaoEstado;
import br.telnerio.commons.modulo.produto.dao.GrupoProdutoTributacaoEstadoDAO;

import java.util.List;

/**
 * Tributação por estado dos grupos de produto.
 */
public class GrupoProdutoTributacaoEstadoRN extends AbstractRegraNegocio<GrupoProdutoTributacaoEstado, GrupoProdutoTributacaoEstadoDAO> {

    public GrupoProdutoTributacaoEstadoRN() {
        super(new GrupoProdutoTributacaoEstadoDAO());
    }

    public static GrupoProdutoTributacaoEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoProdutoTributacaoEstadoRN.class);
    }

    public List<GrupoProdutoTributacaoEstado> buscarListaPorGrupoProduto(Long idGrupoProduto) {
        // Delegates straight to the DAO; this layer does no id check.
        return getDao().buscarListaPorGrupoProduto(idGrupoProduto);
    }

    /**
     * Troca as tributações do grupo pelas da lista; uma lista nula deixa as gravadas como estão.
     */
    public void gravarLista(Sessao sessao, Long idGrupoProduto, List<?> tributacoes) throws UnicoMensagemUsuarioException {
        // A null list means leave the stored rows as they are, while an empty list deletes them
        // all and inserts none.
        if (Util.longNullOuZero(idGrupoProduto) || (tributacoes == null)) {
            return;
        }
        // Called before the delete, as in excluirPorGrupoProduto, so whatever it sets up covers
        // both the delete and the inserts that follow.
        verificaInicioTransacao();
        getDao().excluirPorGrupoProduto(sessao, idGrupoProduto);
        for (Object item : tributacoes) {
            // Items are cast one by one; an item of another type throws ClassCastException after
            // the delete has already run.
            GrupoProdutoTributacaoEstado tributacao = (GrupoProdutoTributacaoEstado) item;
            // Clearing the id makes each item insert as a new row and overwrites the caller's
            // objects' id and group.
            tributacao.setId(null);
            tributacao.setIdGrupoProduto(idGrupoProduto);
            incluir(tributacao, sessao);
        }
    }

    public void excluirPorGrupoProduto(Sessao sessao, Long idGrupoProduto) {
        // Null or zero ids are ignored.
        if (!Util.longNullOuZero(idGrupoProduto)) {
            verificaInicioTransacao();
            getDao().excluirPorGrupoProduto(sessao, idGrupoProduto);
        }
    }
}
