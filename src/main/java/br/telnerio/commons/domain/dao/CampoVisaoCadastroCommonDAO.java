/*
 * Reads and deletes CampoVisaoCadastro rows of one visão id. The list comes back in a fixed Ordem,
 * and the delete goes through excluirLista within the caller's Sessao.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.CampoVisaoCadastro;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CampoVisaoCadastroCommonDAO extends AbstractDAO<CampoVisaoCadastro> {

	public List<CampoVisaoCadastro> buscarListaPorIdVisao(Long idVisaoCadastro) {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVisaoCadastro));
	}

	/**
	 * Passes the Condicao straight to excluirLista instead of building an array first.
	 */
	public void excluirPorIdVisao(Sessao sessao, Long idVisaoCadastro) {
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVisaoCadastro));
	}
}
