package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;

public class LogOperacaoDAO extends AbstractDAO<LogOperacao> {
}
