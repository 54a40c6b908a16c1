/*
 * Exposes AdministradoraCartao persistence purely through AbstractDAO's inherited operations,
 * adding no queries.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;

public class AdministradoraCartaoCommonDAO extends AbstractDAO<AdministradoraCartao> {
}
