package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.Empresa;

import java.util.ArrayList;
import java.util.List;

public class EmpresaCommonDAO extends AbstractDAO<Empresa> {

	public boolean isHabilitarEmpresaNoSistema() {
		List<Condicao> condicoes = new ArrayList<>();
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public boolean isPossuiEmpresaCadastrada() {
		List<Condicao> condicoes = new ArrayList<>();
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public Empresa getIdsEmpresas() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
