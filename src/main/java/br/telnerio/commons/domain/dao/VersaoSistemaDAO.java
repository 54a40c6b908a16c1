/*
 * Data access for VersaoSistema, relying only on the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.VersaoSistema;

public class VersaoSistemaDAO extends AbstractDAO<VersaoSistema> {
}
