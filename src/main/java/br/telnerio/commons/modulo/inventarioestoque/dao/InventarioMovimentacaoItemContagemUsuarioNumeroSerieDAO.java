/*
 * Reads the serial numbers users entered against their counted items, either for one item or
 * gathered across every user's items of one product in a count. The second case first finds the
 * items through InventarioMovimentacaoItemContagemUsuarioDAO, then loads each item's serials with
 * one query per item.
 */
package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioNumeroSerie;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/** Numeros de serie lancados pelos usuarios em cada item contado. */
public class InventarioMovimentacaoItemContagemUsuarioNumeroSerieDAO extends InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonDAO {

    /** Series do item contado pelo usuario. */
    public List<InventarioMovimentacaoItemContagemUsuarioNumeroSerie> getPorIdContagemUsuario(Long idItemContagemUsuario) {
        // Equality on the user's counted-item id, so all serials of that one entry are returned.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemContagemUsuario));
    }

    /** Series lancadas para o produto na contagem, por todos os usuarios. */
    public List<InventarioMovimentacaoItemContagemUsuarioNumeroSerie> getPorIdContagemIdProduto(Long idContagem, Long idProduto) {
        List<InventarioMovimentacaoItemContagemUsuarioNumeroSerie> series = new ArrayList<>();
        // A new DAO is created on each call to fetch every user's entries for the product; with no
        // entries the result is an empty list.
        for (InventarioMovimentacaoItemContagemUsuario item : new InventarioMovimentacaoItemContagemUsuarioDAO()
                .getContagemUsuarioByIdContagemIdProduto(idContagem, idProduto)) {
            // Serials follow the order of the entries, then the order inside each entry, and
            // repeats across users are not removed.
            series.addAll(getPorIdContagemUsuario(item.getId()));
        }
        return series;
    }
}
