/*
 * Reads the kit components entered under a user's counted item, by that item's id, using the query
 * helpers inherited from the common DAO.
 */
package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemUsuarioKitCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioKit;

import java.util.List;

import unnamed.XorStringDecoderB;

/** Componentes de kit lancados em cada item contado pelo usuario. */
public class InventarioMovimentacaoItemContagemUsuarioKitDAO extends InventarioMovimentacaoItemContagemUsuarioKitCommonDAO {

    /** Componentes do kit lancados no item contado. */
    public List<InventarioMovimentacaoItemContagemUsuarioKit> getByIdItemContagemUsuario(Long idItemContagemUsuario) {
        // Equality on the counted-item id only, so every component of that item comes back.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemContagemUsuario));
    }

    /** Se o componente (produto) ja foi lancado no item contado. */
    public boolean existeItemKit(Long idProduto, Long idItemContagemUsuario) {
        // Both the counted item and the component product must match; the same product entered
        // under another counted item is not a match.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemContagemUsuario),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto)) != null;
    }
}
