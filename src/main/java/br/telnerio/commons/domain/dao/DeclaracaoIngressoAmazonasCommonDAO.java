/*
 * Gives Amazonas entry declarations the generic AbstractDAO persistence and adds nothing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.dia.DeclaracaoIngressoAmazonas;

public class DeclaracaoIngressoAmazonasCommonDAO extends AbstractDAO<DeclaracaoIngressoAmazonas> {
}
