package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.RecursoExterno;

public class RecursoExternoCommonDAO extends AbstractDAO<RecursoExterno> {
}
