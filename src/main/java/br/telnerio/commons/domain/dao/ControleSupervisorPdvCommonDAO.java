package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ControleSupervisorPdvCommonDAO extends AbstractDAO<ControleSupervisorPdv> {

	public List<ControleSupervisorPdv> getListControleSupervisorFaltaReplicar(long valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
