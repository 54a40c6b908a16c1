/*
 * Binds AbstractDAO to CategoriaMercadoLivre and inherits all of its data access unchanged.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.CategoriaMercadoLivre;

public class CategoriaMercadoLivreCommonDAO extends AbstractDAO<CategoriaMercadoLivre> {
}
