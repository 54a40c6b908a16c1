package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacaoNotaItem;

public class DeclaracaoExportacaoNotaItemDAO extends AbstractDAO<DeclaracaoExportacaoNotaItem> {
}
