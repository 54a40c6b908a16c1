/*
 * Hierarchy access for HierarquiaGrupoServico, using HierarquiaDAO's code-prefix queries
 * unchanged.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.HierarquiaGrupoServico;

public class HierarquiaGrupoServicoCommonDAO extends HierarquiaDAO<HierarquiaGrupoServico> {
}
