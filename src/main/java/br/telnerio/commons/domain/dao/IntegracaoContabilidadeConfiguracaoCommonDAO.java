/*
 * Loads the accounting-integration configuration of one company as a single object, matched by
 * equality on idEmpresa through buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.IntegracaoContabilidadeConfiguracao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class IntegracaoContabilidadeConfiguracaoCommonDAO extends AbstractDAO<IntegracaoContabilidadeConfiguracao> {

	public IntegracaoContabilidadeConfiguracao buscaConfiguracao(Long idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null idEmpresa goes into the condition unchanged; no check is made here.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
