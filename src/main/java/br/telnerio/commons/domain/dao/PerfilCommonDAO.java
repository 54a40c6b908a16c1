/*
 * Data access for Perfil using only what AbstractDAO provides.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Perfil;

public class PerfilCommonDAO extends AbstractDAO<Perfil> {
}
