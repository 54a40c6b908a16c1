/*
 * Notes attached to account items, read and deleted either by plain item id or by item-combination
 * id. The two pairs of methods differ only in the field they filter on, and the searches sort by
 * CAMPO_ID.
 */
package evlarix.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;

import java.util.List;

import evlarix.pojo.ContaClienteItemObs;

import unnamed.XorStringDecoderB;

public class ContaClienteItemObsDAO extends AbstractDAO<ContaClienteItemObs> {

    public List<ContaClienteItemObs> buscarPorItem(Long idItem) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
    }

    public List<ContaClienteItemObs> buscarPorItemCombinacao(Long idItemCombinacao) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemCombinacao));
    }

    public void excluirPorItem(Sessao sessao, Long idItem) {
        // Removes every note matching the item id through the given session; notes found by
        // combination id have their own method.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
    }

    public void excluirPorItemCombinacao(Sessao sessao, Long idItemCombinacao) {
        // Same delete keyed by the combination id instead of the item id.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemCombinacao));
    }
}
