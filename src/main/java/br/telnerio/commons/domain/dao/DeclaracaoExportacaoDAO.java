/*
 * Gives export declarations the generic AbstractDAO persistence and adds nothing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacao;

public class DeclaracaoExportacaoDAO extends AbstractDAO<DeclaracaoExportacao> {
}
