package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.FilaSMS;

import java.util.ArrayList;
import java.util.List;

public class FilaSMSCommonDAO extends AbstractDAO<FilaSMS> {

	public FilaSMS getMensagemSMSAgendado() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
