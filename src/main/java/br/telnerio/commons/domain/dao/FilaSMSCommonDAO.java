package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.domain.pojo.FilaSMS;

public class FilaSMSCommonDAO extends AbstractDAO<FilaSMS> {

	public FilaSMS getMensagemSMSAgendado() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
