/*
 * Returns the first financing table in the order of one column, or null when there is none.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;

import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaFinanciamentoDAO extends AbstractDAO<TabelaFinanciamento> {

    /**
     * Primeira tabela de financiamento pela ordem do código.
     */
    public TabelaFinanciamento buscarPrimeira() {
        List<TabelaFinanciamento> tabelas = buscarLista(new Ordem(XorStringDecoderB.decode("")));
        // Only index 0 of the loaded list is used; a null or empty list gives null.
        return Util.listNullOrEmpty(tabelas) ? null : tabelas.get(0);
    }
}
