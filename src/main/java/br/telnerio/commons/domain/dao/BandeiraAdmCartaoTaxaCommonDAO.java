/*
 * Binds AbstractDAO to BandeiraAdmCartaoTaxa and inherits all of its data access unchanged.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.pafecf.BandeiraAdmCartaoTaxa;

public class BandeiraAdmCartaoTaxaCommonDAO extends AbstractDAO<BandeiraAdmCartaoTaxa> {
}
