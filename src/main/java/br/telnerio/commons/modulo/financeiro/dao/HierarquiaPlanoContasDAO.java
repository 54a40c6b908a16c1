/*
 * Binds the generic HierarquiaDAO to HierarquiaPlanoContas and adds no queries of its own.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.domain.dao.HierarquiaDAO;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;

public class HierarquiaPlanoContasDAO extends HierarquiaDAO<HierarquiaPlanoContas> {
}
