/*
 * Reads Dav documents: whether any Dav refers to a given id, and a filtered list built from up to
 * six optional criteria. Both add equality or range Condicoes and delegate to
 * getQuantidadeRegistros or buscarLista.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DavCommonDAO extends AbstractDAO<Dav> {

	/**
	 * Returns true when at least one row has that column equal to idSelecionado; a count of 0
	 * gives false.
	 */
	public boolean isDocumentoOriginadoMesclagem(Long idSelecionado) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSelecionado));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/**
	 * Each non-null argument adds one condition and each null is ignored, so with all six null
	 * every Dav is listed in the fixed Ordem. The two enum filters compare by getId.
	 */
	public List<Dav> buscarListaDav(Long valor1, Long valor2, LocalDate valor3, LocalDate valor4, TipoDocumentoDAV valor5, StatusDAV valor6) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor1 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		}
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		}
		// período: data inicial e data final
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, valor3));
		}
		// Both ends of the period are inclusive, and a valor3 later than valor4 leaves no row that
		// can satisfy both.
		if (valor4 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, valor4));
		}
		if (valor5 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor5.getId()));
		}
		if (valor6 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor6.getId()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
