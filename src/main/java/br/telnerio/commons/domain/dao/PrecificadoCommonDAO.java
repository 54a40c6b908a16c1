/*
 * Gives Precificado the inherited AbstractDAO operations and adds no query of its own.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Precificado;

public class PrecificadoCommonDAO extends AbstractDAO<Precificado> {
}
