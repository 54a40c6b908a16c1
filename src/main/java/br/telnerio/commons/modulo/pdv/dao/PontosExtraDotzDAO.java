/*
 * Looks up extra points settings for a product, either by product id or by product code.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.PontosExtraDotz;

import unnamed.XorStringDecoderB;

public class PontosExtraDotzDAO extends AbstractDAO<PontosExtraDotz> {

    public PontosExtraDotz buscarPorIdProduto(Long idProduto) {
        // Matches the numeric product id.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    public PontosExtraDotz buscarPorCodigoProduto(String codigoProduto) {
        // Matches the product code as text, a lookup separate from the id one.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoProduto));
    }
}
