package br.telnerio.commons.domain.dao;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.AuditoriaRegistro;

public class AuditoriaRegistroCommonDAO extends AbstractDAO<AuditoriaRegistro> {

	public boolean isHabilitarAuditoriaRegistro() {
		List<Condicao> condicoes = new ArrayList<>();
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public List<AuditoriaRegistro> buscarListaPorTabelaIdRegistro(String nomeCompletoTabela, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeCompletoTabela));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
