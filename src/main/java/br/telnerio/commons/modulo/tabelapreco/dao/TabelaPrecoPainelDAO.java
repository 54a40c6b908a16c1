/*
 * Data access for TabelaPrecoPainel, using the hierarchy DAO behavior unchanged.
 */
package br.telnerio.commons.modulo.tabelapreco.dao;

import br.telnerio.commons.domain.dao.HierarquiaDAO;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainel;

public class TabelaPrecoPainelDAO extends HierarquiaDAO<TabelaPrecoPainel> {

}
