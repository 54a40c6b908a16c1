/*
 * Binds EspecieAtivo to AbstractDAO's inherited persistence methods, adding no queries of its own.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ativoimobilizado.EspecieAtivo;

public class EspecieAtivoCommonDAO extends AbstractDAO<EspecieAtivo> {
}
