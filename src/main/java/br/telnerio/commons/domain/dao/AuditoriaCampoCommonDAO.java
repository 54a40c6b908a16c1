package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.AuditoriaCampo;

public class AuditoriaCampoCommonDAO extends AbstractDAO<AuditoriaCampo> {
}
