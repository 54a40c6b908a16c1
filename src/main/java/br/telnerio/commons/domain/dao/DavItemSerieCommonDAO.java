/*
 * Lists and deletes the serial-number records of DAV items, and joins an item's serial numbers
 * into one printable string.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class DavItemSerieCommonDAO extends AbstractDAO<DavItemSerie> {

	/** Os números de série do item numa só linha, como OrdemServicoItemNumeroSerieCommonDAO.buscarNumerosSerieParaImpressao. */
	public String buscarNumerosSerieParaImpressao(Long valor1, String valor2) {
		// Filters on two columns, the first by valor1 and the second by valor2. Null serial
		// numbers are dropped and the rest are trimmed before joining with the separator, so a
		// match with no serials returns an empty string.
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()])).stream().map(DavItemSerie::getNumeroSerie)
				.filter(Objects::nonNull).map(String::trim).collect(Collectors.joining(XorStringDecoderB.decode("")));
	}

	/**
	 * Returns the item's serial records sorted on one fixed column.
	 */
	public List<DavItemSerie> buscarListaPorIdDavItem(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every serial record of the item in the caller's session.
	 */
	public void excluirListaPorIdDavItem(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
