package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.usql.Condicao;
import unico.pojo.Licenca;

import java.util.ArrayList;
import java.util.List;

public class LicencaCommonDAO extends AbstractDAO<Licenca> {

	public Licenca buscarLicencaPrincipal() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void truncateLicencas() {
		SGBDManager.getInstance().truncarTabela(getTabela());
	}
}
