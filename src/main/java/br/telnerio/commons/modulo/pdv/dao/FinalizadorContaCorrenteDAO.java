/*
 * Looks up the links between a finalizador and its account records, for one filial or across all
 * of them.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.FinalizadorContaCorrente;

import java.util.List;

import unnamed.XorStringDecoderB;

public class FinalizadorContaCorrenteDAO extends AbstractDAO<FinalizadorContaCorrente> {

    /** Conta corrente ligada ao finalizador na filial. */
    public FinalizadorContaCorrente buscarPorFinalizadorFilial(Long idFinalizador, Long idFilial) {
        // Matches both the finalizador id and the filial id; buscarPor returns a single record for
        // the pair.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinalizador),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    /** Contas correntes ligadas ao finalizador, uma por filial. */
    public List<FinalizadorContaCorrente> buscarListaPorFinalizador(Long idFinalizador) {
        // Only the finalizador id is filtered, so every linked record comes back, in CAMPO_ID
        // order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinalizador));
    }
}
