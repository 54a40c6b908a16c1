package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.pafecf.Finalizador;

public class FinalizadorCommonDAO extends AbstractDAO<Finalizador> {
}
