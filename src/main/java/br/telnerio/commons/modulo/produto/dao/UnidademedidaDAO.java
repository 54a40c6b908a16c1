/*
 * Extends UnidademedidaCommonDAO with a lookup of one unit of measure by an equality match on its
 * description through buscarPor, which returns a single Unidademedida.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.UnidademedidaCommonDAO;
import br.telnerio.commons.domain.pojo.Unidademedida;

import unnamed.XorStringDecoderB;

public class UnidademedidaDAO extends UnidademedidaCommonDAO {

    public Unidademedida buscarPorDescricao(String descricao) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, descricao));
    }
}
