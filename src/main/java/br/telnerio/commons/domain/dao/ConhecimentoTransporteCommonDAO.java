/*
 * Finds transport documents and runs a fixed native command on document types. A single document
 * is found by number, series and branch; a list is found by period, branch, entity, series and
 * status. Each filter is added only when its argument is given, so every null argument widens the
 * search, and all added conditions must hold together.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteCommonDAO extends AbstractDAO<ConhecimentoTransporte> {

	public ConhecimentoTransporte buscaConhecimento(String numeroConhecimento, Serie serie, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		// Every argument is optional; with all three null no condition is added and buscarPor gets
		// an empty array.
		if (numeroConhecimento != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroConhecimento));
		}
		if (serie != null) {
			// This overload compares the Serie's id, while the String overload compares the series
			// text itself.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie.getId()));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public ConhecimentoTransporte buscaConhecimento(String numeroConhecimento, String serie, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		if (numeroConhecimento != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroConhecimento));
		}
		if (serie != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ConhecimentoTransporte> buscarConhecimentoPorPeriodo(LocalDate dataInicial, LocalDate dataFinal, Long idFilial, Long idEntidade, List<String> serie, StatusConhecimento... status) {
		List<Condicao> condicoes = new ArrayList<>();
		if (dataInicial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		// LocalTime.MAX turns the end date into its 23:59:59.999999999, so a document issued late
		// that day still falls inside.
		if (dataFinal != null) {
			// emitido com data e hora: o ultimo dia vale inteiro
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal.atTime(LocalTime.MAX)));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (idEntidade != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		}
		if (!Util.collectionNullOrEmpty(serie)) {
			// The series list becomes a String array; a null or empty list adds no series filter.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, serie.toArray(new String[serie.size()])));
		}
		// Each status is reduced to its id, so two statuses give a two-element array for
		// CONTIDO_EM. No status or a null array leaves status unfiltered, and a null element would
		// throw when its getId is read.
		if (status != null && status.length > 0) {
			Object[] ids = new Object[status.length];
			for (int i = 0; i < status.length; i++) {
				ids[i] = status[i].getId();
			}
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void atualizaTiposDeDocumentoCte() {
		// Static call with nothing bound; the same fixed command runs every time.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}
}
