/*
 * Finds a product's image for a given use (TipoProdutoImagem) by filtering the inherited DAO on
 * product id and type id, through a getInstance backed by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;

import unnamed.XorStringDecoderB;

public class ProdutoImagemRN extends ProdutoImagemCommonRN {

    public static ProdutoImagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoImagemRN.class);
    }

    /** A imagem do produto para o uso informado (a primeira cadastrada), ou null. */
    public ProdutoImagem buscar(Long idProduto, TipoProdutoImagem tipo) {
        // A null or zero product id, or a null type, returns null before any query.
        if (Util.longNullOuZero(idProduto) || tipo == null) {
            return null;
        }
        // Ordering by id makes the lowest-id image the one returned when several match the product
        // and type.
        return getDao().buscarPor(1, new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
    }
}
