/*
 * Finds and deletes EnderecoWebService rows by equality filters built as Condicao objects and
 * handed to AbstractDAO's buscarPor and excluir.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.EnderecoWebService;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EnderecoWebServiceDAO extends AbstractDAO<EnderecoWebService> {

	/**
	 * Deletes every row whose type column matches tipo.getId(), within the caller's session. A
	 * null tipo fails on getId before any delete is issued.
	 */
	public void excluirPorTipo(Sessao sessao, TipoServicoWebService tipo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Each non-null argument adds one equality filter, so a null argument widens the search
	 * instead of matching null. With all four null, buscarPor gets an empty array and the lookup
	 * runs unfiltered. Values are passed to Condicao as given, with no conversion.
	 */
	public EnderecoWebService buscarPorTipoEstadoServico(Object tipoServico, Object ambiente, Object estado, Object servico) {
		List<Condicao> condicoes = new ArrayList<>();
		if (tipoServico != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoServico));
		}
		if (ambiente != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ambiente));
		}
		if (estado != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, estado));
		}
		if (servico != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, servico));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
