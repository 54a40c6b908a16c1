/*
 * Fetches single Vasilhame rows through AbstractDAO.buscarPor, one lookup by UUID and one by
 * origin ticket id, each with one equality condition.
 */
package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import java.util.UUID;
import unnamed.XorStringDecoderB;

public class VasilhameDAO extends AbstractDAO<Vasilhame> {

    public Vasilhame buscarPorUuid(UUID uuid) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uuid));
    }

    public Vasilhame buscarPorTicketOrigem(Long idTicketOrigem) {
        // A null id is passed to the condition unchanged.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTicketOrigem));
    }
}
