/*
 * Data access for AvaliacaoRevenda, adding a lookup that returns a single record for a revenda id.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.AvaliacaoRevenda;

import unnamed.XorStringDecoderB;

public class AvaliacaoRevendaDAO extends AbstractDAO<AvaliacaoRevenda> {

    public AvaliacaoRevenda buscarPorIdRevenda(Long idRevenda) {
        // buscarPor yields one entity rather than a list, so this expects at most one evaluation
        // per revenda.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRevenda));
    }
}
