/*
 * Additional fees of an order keyed by order hash: listed sorted by CAMPO_ID, or deleted as a
 * group through the caller's session.
 */
package evlarix.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;

import java.util.List;
import java.util.UUID;

import evlarix.pojo.TaxaAdicionalEvlarix;

import unnamed.XorStringDecoderB;

public class TaxaAdicionalEvlarixDAO extends AbstractDAO<TaxaAdicionalEvlarix> {

    public List<TaxaAdicionalEvlarix> buscarPorHashPedido(UUID hashPedido) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hashPedido));
    }

    public void excluirPorHashPedido(UUID hashPedido, Sessao sessao) {
        // Deletes all fees that match the hash in a single call; the session is passed after the
        // hash.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hashPedido));
    }
}
