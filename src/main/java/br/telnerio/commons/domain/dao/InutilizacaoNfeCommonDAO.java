package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InutilizacaoNfeCommonDAO extends AbstractDAO<InutilizacaoNfe> {

	public List<InutilizacaoNfe> buscarNumeracoesInutilizadasPorPeriodo(LocalDate valor1, LocalDate valor2, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor1 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		}
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
