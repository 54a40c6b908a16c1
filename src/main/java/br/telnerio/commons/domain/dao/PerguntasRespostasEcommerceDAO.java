/*
 * Lists e-commerce questions and answers by configuration, by product and configuration, or by
 * optional filters on configuration, status and a date range, always through the inherited
 * buscarLista with one order.
 */
package br.telnerio.commons.domain.dao;

import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.enuns.StatusPerguntaRespostaEcommerce;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ecommerce.PerguntasRespostasEcommerce;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PerguntasRespostasEcommerceDAO extends AbstractDAO<PerguntasRespostasEcommerce> {

	public List<PerguntasRespostasEcommerce> buscarListaPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<PerguntasRespostasEcommerce> buscarListaPorIdProdutoIdConfiguracaoEcommerce(Long idProduto, Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Each null argument drops its condition; dataInicio and dataFim both count as whole days.
	 */
	public List<PerguntasRespostasEcommerce> buscarLista(Long idConfiguracaoEcommerce, StatusPerguntaRespostaEcommerce status, LocalDate dataInicio,
			LocalDate dataFim) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idConfiguracaoEcommerce != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		}
		if (status != null) {
			// The status is compared by its id, not by the enum itself.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
		}
		if (dataInicio != null) {
			// From the start of dataInicio, inclusive.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio.atStartOfDay()));
		}
		if (dataFim != null) {
			// MENOR_QUE on the start of the next day keeps the whole of day D: dataFim D gives
			// "before D+1 00:00", so a time late on D still counts.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, dataFim.plusDays(1).atStartOfDay()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
