/*
 * Gives the group rows a module-level DAO; every query comes unchanged from
 * CodigoReduzidoContaContabilGrupoCommonDAO.
 */
package br.telnerio.commons.modulo.contabilidade.dao;

import br.telnerio.commons.domain.dao.CodigoReduzidoContaContabilGrupoCommonDAO;

public class CodigoReduzidoContaContabilGrupoDAO extends CodigoReduzidoContaContabilGrupoCommonDAO {

}
