/*
 * Finds the single VisaoCadastro for a profile and a table or table alias through buscarPor. The
 * first method passes its arguments into plain equality conditions. The two 'Atual' variants turn
 * a null profile, and in one of them a null table, into IS_NULL conditions, so records without a
 * profile can still be found.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.VisaoCadastro;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class VisaoCadastroCommonDAO extends AbstractDAO<VisaoCadastro> {

	/**
	 * Unlike the methods below, null arguments go into equality conditions unchanged.
	 */
	public VisaoCadastro getVisaoCadastroPorIdPerfilTabela(Long idPerfil, String tabela) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tabela));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public VisaoCadastro getVisaoAtualCadastroPorIdPerfilTabela(Long idPerfil, String tabela) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(idPerfil == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		// A null tabela matches rows whose table column is empty, instead of being compared by
		// equality.
		condicoes.add(tabela == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tabela));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public VisaoCadastro getVisaoAtualCadastroPorIdPerfilAliasTabela(Long idPerfil, String aliasTabela) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(idPerfil == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		// Only the profile gets the IS_NULL treatment here; aliasTabela is always compared by
		// equality.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, aliasTabela));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
