package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.contabil.IntegracaoContabilidadeConfiguracao;

public class IntegracaoContabilidadeConfiguracaoCommonDAO extends AbstractDAO<IntegracaoContabilidadeConfiguracao> {
}
