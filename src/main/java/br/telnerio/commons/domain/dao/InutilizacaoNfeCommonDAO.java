/*
 * Lists NF-e inutilizações within an optional date window and for an optional filial, sorted by
 * one Ordem. A null date or id adds no condition, so passing three nulls lists every record.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InutilizacaoNfeCommonDAO extends AbstractDAO<InutilizacaoNfe> {

	/** Inutilizações da filial feitas de dataInicial a dataFinal. */
	public List<InutilizacaoNfe> buscarNumeracoesInutilizadasPorPeriodo(LocalDate dataInicial, LocalDate dataFinal, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		if (dataInicial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			// gravada com data e hora: o ultimo dia vale inteiro
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal.atTime(LocalTime.MAX)));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
