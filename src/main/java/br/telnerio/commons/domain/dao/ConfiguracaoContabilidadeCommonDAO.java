/*
 * Looks up the single accounting configuration tied to an accounting period id, by handing one
 * equality condition to the inherited buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoContabilidadeCommonDAO extends AbstractDAO<ConfiguracaoContabilidade> {

	public ConfiguracaoContabilidade buscaConfiguracaoPorExercicioContabil(Long idExercicioContabil) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null id is not screened here and still becomes the compared value.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicioContabil));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
