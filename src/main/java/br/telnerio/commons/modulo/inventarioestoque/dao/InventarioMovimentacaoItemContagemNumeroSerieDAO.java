/*
 * Reads the serial numbers recorded against an item of a stock count, keyed by that item's id,
 * through the query helpers inherited from the common DAO. One method lists all of an item's
 * serials and the other tests whether a given serial is already there.
 */
package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemNumeroSerieCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemNumeroSerie;

import java.util.List;

import unnamed.XorStringDecoderB;

/** Numeros de serie contados de cada item da contagem. */
public class InventarioMovimentacaoItemContagemNumeroSerieDAO extends InventarioMovimentacaoItemContagemNumeroSerieCommonDAO {

    /** Series do item de contagem informado. */
    public List<InventarioMovimentacaoItemContagemNumeroSerie> getPorIdContagem(Long idItemContagem) {
        // Uses a single equality condition on the item id, so every serial of that item is
        // returned and serials of other items never are.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemContagem));
    }

    /** Se o numero de serie ja foi contado no item. */
    public boolean existeSerie(String numeroSerie, Long idItemContagem) {
        // Both conditions must match, so a hit needs the same item and the same serial; the same
        // serial counted under another item does not make this true.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemContagem),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie)) != null;
    }
}
