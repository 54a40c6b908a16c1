package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.PermissaoAcao;

public class PermissaoAcaoCommonDAO extends AbstractDAO<PermissaoAcao> {
}
