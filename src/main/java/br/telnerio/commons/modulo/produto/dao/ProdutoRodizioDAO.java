/*
 * Lists the ProdutoRodizio rows that match one id through a single equality condition passed to
 * the generic AbstractDAO search, ordered by id.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProdutoRodizio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoRodizioDAO extends AbstractDAO<ProdutoRodizio> {

    public List<ProdutoRodizio> buscarPorIdRodizio(Long id) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }
}
