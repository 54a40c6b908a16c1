/*
 * Reads and deletes the derived-price rows of one product price through the generic AbstractDAO
 * helpers, each call filtering by equality on the price id. Derived rows come in two kinds, told
 * apart by whether the pauta id or the packaging id is set. Each search method fetches every row
 * of the price, ordered by id, and then drops the other kind in memory.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;

import java.util.HashSet;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PrecoProdutoDerivadoDAO extends AbstractDAO<PrecoProdutoDerivado> {

    /** Os derivados do preço que são de pauta (os de embalagem ficam de fora). */
    public List<PrecoProdutoDerivado> buscarPautas(Long idPrecoProduto) {
        List<PrecoProdutoDerivado> derivados = buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecoProduto));
        // A row counts as pauta only when its pauta id is neither null nor zero, so a row with
        // zero or null in both ids is returned by neither this method nor buscarEmbalagens, and a
        // row with both ids set is returned by both.
        derivados.removeIf(derivado -> derivado.getIdPauta() == null || derivado.getIdPauta() == 0L);
        return derivados;
    }

    /** Os derivados do preço que são de embalagem (os de pauta ficam de fora). */
    public List<PrecoProdutoDerivado> buscarEmbalagens(Long idPrecoProduto) {
        List<PrecoProdutoDerivado> derivados = buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecoProduto));
        derivados.removeIf(derivado -> derivado.getIdEmbalagem() == null || derivado.getIdEmbalagem() == 0L);
        return derivados;
    }

    public void excluirPorPreco(Sessao sessao, Long idPrecoProduto) {
        // Removes every derived row of the price, pauta and packaging alike, in one call under the
        // caller's Sessao.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecoProduto));
    }

    /** Ids dos derivados (pautas e embalagens) já gravados para o preço. */
    public HashSet<Long> buscarIdsIncluidos(Long idPrecoProduto) {
        HashSet<Long> ids = new HashSet<>();
        // No ordering is passed because the rows only feed a set of ids, where order is lost.
        for (PrecoProdutoDerivado derivado : buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecoProduto))) {
            ids.add(derivado.getId());
        }
        return ids;
    }
}
