/*
 * Deletes a seller's sales targets and finds the one in force today. The current target is chosen
 * in memory from all of the seller's targets.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MetaVendaCommonDAO extends AbstractDAO<MetaVenda> {

	public void excluirMetasPorVendedor(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// Removes every target of the seller in one call.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Meta do vendedor cujo periodo contem a data de hoje. */
	public MetaVenda buscaMetaVendaAtual(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		// Only the seller filter is sent to the database. The period check happens in Java below.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		LocalDate hoje = DataHoraFactory.getData();
		// A target with either period bound null never matches. One whose last day is today still
		// matches, since isAfter is false. The first match is returned, or null when none covers
		// today.
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()])).stream().filter(meta -> meta.getPeriodoInicial() != null && meta.getPeriodoFinal() != null
				&& !hoje.isBefore(meta.getPeriodoInicial()) && !hoje.isAfter(meta.getPeriodoFinal())).findFirst().orElse(null);
	}
}
