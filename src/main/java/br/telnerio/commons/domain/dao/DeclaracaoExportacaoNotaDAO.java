package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacaoNota;

public class DeclaracaoExportacaoNotaDAO extends AbstractDAO<DeclaracaoExportacaoNota> {
}
