package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.crm.Setor;

public class SetorCommonDAO extends AbstractDAO<Setor> {
}
