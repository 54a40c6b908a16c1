/*
 * Gives Precificacao the inherited AbstractDAO operations and adds no query of its own.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Precificacao;

public class PrecificacaoCommonDAO extends AbstractDAO<Precificacao> {
}
