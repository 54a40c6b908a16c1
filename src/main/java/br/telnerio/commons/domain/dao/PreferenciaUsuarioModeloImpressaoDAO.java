/*
 * Finds PreferenciaUsuarioModeloImpressao records, either one record for a model type, form of use
 * and user, or all records that use a print model. Filters are built as IGUAL conditions on ids
 * taken from the enums or passed in directly.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.PreferenciaUsuarioModeloImpressao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PreferenciaUsuarioModeloImpressaoDAO extends AbstractDAO<PreferenciaUsuarioModeloImpressao> {

	/**
	 * Each argument adds its condition only when it is non-null. For example, tipoModelo null,
	 * formaUtilizacao given and idUsuario 5 give two conditions: form of use, then user. With all
	 * three null, buscarPor receives an empty array.
	 */
	public PreferenciaUsuarioModeloImpressao buscarPorIdUsuarioTipoImpressao(TipoModelo tipoModelo, FormaUtilizacaoModeloImpressao formaUtilizacao, Long idUsuario) {
		List<Condicao> condicoes = new ArrayList<>();
		if (tipoModelo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoModelo.getId()));
		}
		if (formaUtilizacao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, formaUtilizacao.getId()));
		}
		if (idUsuario != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Lists every user preference tied to idModeloImpressao, in the Ordem column's order.
	 */
	public List<PreferenciaUsuarioModeloImpressao> buscarPorIdModeloImpressao(Long idModeloImpressao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idModeloImpressao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
