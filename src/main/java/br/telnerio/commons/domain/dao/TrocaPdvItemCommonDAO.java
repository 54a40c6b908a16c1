/*
 * Data access for TrocaPdvItem, relying only on the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;

public class TrocaPdvItemCommonDAO extends AbstractDAO<TrocaPdvItem> {
}
