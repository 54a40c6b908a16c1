/*
 * Reads and adjusts PreferenciaUsuario records. It looks them up by user or by DAV seller, and it
 * clears the last product label model id in bulk by loading each matching row and saving it back
 * through alterar.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PreferenciaUsuarioCommonDAO extends AbstractDAO<PreferenciaUsuario> {

	/**
	 * Returns the single preference record found by buscarPor for idUsuario.
	 */
	public PreferenciaUsuario buscarPorIdUsuario(Long idUsuario) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Several users can point to the same seller, so this returns a list in the Ordem column's
	 * order.
	 */
	public List<PreferenciaUsuario> buscarListaPorIdVendedorDav(Long idVendedorDav) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedorDav));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Loads every preference that points to idModelo, with no ordering. It sets
	 * idUltimoModeloEtiquetaProduto to null on each and saves each one with alterar, so there is
	 * one update per row. When nothing matches, nothing is written.
	 */
	public void apagarIdUltimoModeloEtiquetaProduto(Long idModelo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idModelo));
		for (PreferenciaUsuario preferencia : buscarLista(condicoes.toArray(new Condicao[condicoes.size()]))) {
			preferencia.setIdUltimoModeloEtiquetaProduto(null);
			alterar(null, preferencia);
		}
	}
}
