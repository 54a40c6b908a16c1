/*
 * Data access for AvaliacaoCriterio, with a read and a bulk delete keyed by the same revenda id
 * column.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.AvaliacaoCriterio;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AvaliacaoCriterioDAO extends AbstractDAO<AvaliacaoCriterio> {

    public List<AvaliacaoCriterio> buscarPorIdRevenda(Long idRevenda) {
        // Equality filter on idRevenda, and the result may hold several rows.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRevenda));
    }

    public void excluirPorIdRevenda(Sessao sessao, Long idRevenda) {
        // Deletes every matching row through the given session, so the delete joins that session's
        // work.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRevenda));
    }
}
