/*
 * Lists the smart-kit entries of one product, in id order, through the inherited buscarLista.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.KitInteligente;

import java.util.List;

import unnamed.XorStringDecoderB;

public class KitInteligenteDAO extends AbstractDAO<KitInteligente> {

    public List<KitInteligente> buscarListaPorProduto(Long idProduto) {
        // The product id is the only filter, and CAMPO_ID gives the order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }
}
