/*
 * Binds AbstractDAO to BandeiraCartao and inherits all of its data access unchanged.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;

public class BandeiraCartaoCommonDAO extends AbstractDAO<BandeiraCartao> {
}
