/*
 * Data access for card-brand identifiers, listing those of a brand and finding one by its
 * identifier text.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartaoIdentificador;

import java.util.List;

import unnamed.XorStringDecoderB;

public class BandeiraCartaoIdentificadorDAO extends AbstractDAO<BandeiraCartaoIdentificador> {

    public List<BandeiraCartaoIdentificador> buscarPorBandeira(Long id) {
        // Ordered by record id for a stable listing.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public BandeiraCartaoIdentificador buscarPorIdentificador(String identificador) {
        // The identifier is trimmed before the comparison; a null identifier throws
        // NullPointerException before the query.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identificador.trim()));
    }
}
