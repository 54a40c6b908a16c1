/*
 * Lists the finalizers linked to one financing table code.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoFinalizador;

import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaFinanciamentoFinalizadorDAO extends AbstractDAO<TabelaFinanciamentoFinalizador> {

    public List<TabelaFinanciamentoFinalizador> buscarFinalizadoresPorFinanciamento(String codigo) {
        // Equality on the code column, ordered by CAMPO_ID, in the same shape as the
        // payment-condition query.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
