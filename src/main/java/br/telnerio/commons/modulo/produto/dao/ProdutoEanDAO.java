/*
 * Adds product-scoped barcode queries to ProdutoEanCommonDAO, each built as equality or membership
 * conditions and handed to buscarLista with a fixed ordering.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.ProdutoEanCommonDAO;
import br.telnerio.commons.domain.pojo.ProdutoEan;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoEanDAO extends ProdutoEanCommonDAO {

    public List<ProdutoEan> buscarListaPorProduto(Long idProduto) {
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    public List<ProdutoEan> buscarListaAtivaPorProduto(Long idProduto, String eanExcluido) {
        // Active means a second column equal to 0, and the given barcode is left out by a
        // DIFERENTE condition; a null barcode is replaced before the condition is built, so null
        // never reaches that condition.
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0),
                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, eanExcluido != null ? eanExcluido : ""));
    }

    public List<ProdutoEan> buscarListaAtivaPorProdutos(List<Long> idsProdutos) {
        // The product ids are copied into a Long array for the CONTIDO_EM condition, so a null
        // list throws NullPointerException here and an empty list is passed on as an empty array.
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
    }
}
