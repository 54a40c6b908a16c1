/*
 * Queries system events by filial, category, action, pending type, UUID and time range. Each
 * optional argument becomes an equality or range Condicao only when present. Every value goes
 * through valor(), which turns AbstractEnum arguments into their ids and UUIDs into text before
 * they reach the SQL builder. Single results use buscarPor and lists use buscarLista with a fixed
 * Ordem. buscaEventosSistema builds a USelect with addColunas and returns its rows as MapResultSet
 * maps.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.XorStringDecoderB;

public class EventoSistemaCommonDAO extends AbstractDAO<EventoSistema> {

	public EventoSistema buscaEventoPendenciaSistema(Object sessao, Object idFilial, Object categoria, Object acao, Object tipoPendencia, Object comparaIdfilial) {
		// a sessão não filtra; a filial só entra quando comparaIdfilial
		List<Condicao> condicoes = new ArrayList<>();
		// Boolean.TRUE.equals accepts only a Boolean true. A null or non-Boolean comparaIdfilial,
		// such as the string "true", leaves the filial out.
		if (idFilial != null && Boolean.TRUE.equals(comparaIdfilial)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor(idFilial)));
		}
		if (categoria != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor(categoria)));
		}
		if (acao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor(acao)));
		}
		if (tipoPendencia != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor(tipoPendencia)));
		}
		// When every argument is null, or no filter applies, the array is empty and buscarPor runs
		// unfiltered.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Unlike buscaEventoPendenciaSistema, a non-null idFilial always filters here. Results come
	 * back as a list in a fixed order.
	 */
	public List<EventoSistema> buscaEventosPendenciaSistema(Object idFilial, Object categoria, Object acao, Object tipoPendencia) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor(idFilial)));
		}
		if (categoria != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor(categoria)));
		}
		if (acao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor(acao)));
		}
		if (tipoPendencia != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor(tipoPendencia)));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	// os eventos gravados para replicar (o PDV desmarca cada um depois de enviado)
	public List<EventoSistema> buscarListaPendenteReplicacao() {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// Ordering by one column means each call returns the pending events in the same sequence.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public EventoSistema buscarPorUUID(UUID uuidEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		// valor turns the UUID into its string form, so the column is compared as text.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor(uuidEntidade)));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public EventoSistema buscaUltimoEventoCategoria(CategoriaEventoSistema categoria) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, categoria.getId()));
		// buscarPor receives 1 together with an Ordem flagged true, so it picks a single row of
		// that order for the category. A null categoria fails on getId.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<MapResultSet> buscaEventosSistema(LocalDateTime inicio, LocalDateTime fim, CategoriaEventoSistema categoriaEventoSistema, Long idFilial) {
		USelect select = new USelect(getTabela());
		// addColunas, inherited from AbstractDAO, adds the selected columns before any filter is
		// added.
		addColunas(select);
		if (inicio != null) {
			// LocalDateTime bounds are converted with localDateTime2Millis, so the column is
			// compared as millis. Both bounds are inclusive, and a null bound leaves that side
			// open.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.localDateTime2Millis(inicio)));
		}
		if (fim != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, DataHoraFactory.localDateTime2Millis(fim)));
		}
		if (categoriaEventoSistema != null) {
			// The category is compared by getId() directly here, while idFilial still goes through
			// valor.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, categoriaEventoSistema.getId()));
		}
		if (idFilial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor(idFilial)));
		}
		// transformarSqlParaListaMap runs the select and returns each row as a MapResultSet
		// instead of an EventoSistema.
		return transformarSqlParaListaMap(select);
	}

	/** O valor da condição como o gerador de SQL o trata: o id dos enums e o texto do UUID. */
	private static Object valor(Object valor) {
		// Any AbstractEnum, whatever its subtype, is reduced to getId(), so callers may pass
		// either enums or raw ids to the Object parameters.
		if (valor instanceof AbstractEnum) {
			return ((AbstractEnum<?>) valor).getId();
		}
		// Other values, including Long and null, pass through unchanged.
		return valor instanceof UUID ? valor.toString() : valor;
	}
}
