/*
 * Data access for card administrator identifiers: a list by administrator and a single lookup by
 * identifier text.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.AdmCartaoIdentificador;

import java.util.List;

import unnamed.XorStringDecoderB;

public class AdmCartaoIdentificadorDAO extends AbstractDAO<AdmCartaoIdentificador> {

    public List<AdmCartaoIdentificador> buscarPorAdministradora(Long id) {
        // Ordered by record id, so the list comes back in a stable order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public AdmCartaoIdentificador buscarPorIdentificador(String identificador) {
        // The identifier is trimmed before the comparison; a null identifier throws
        // NullPointerException before any query runs.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identificador.trim()));
    }
}
