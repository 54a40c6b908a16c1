package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.domain.pojo.financeiro.GrupoDRE;

public class GrupoDREDAO extends AbstractDAO<GrupoDRE> {

	public GrupoDRE buscarProximaOrdem() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
