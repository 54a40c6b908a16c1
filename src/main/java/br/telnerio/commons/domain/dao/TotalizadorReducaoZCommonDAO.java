/*
 * Data access for TotalizadorReducaoZ, relying only on the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.pafecf.TotalizadorReducaoZ;

public class TotalizadorReducaoZCommonDAO extends AbstractDAO<TotalizadorReducaoZ> {
}
