/*
 * Reads the price-panel configuration of a branch through the inherited buscarPor, and runs one
 * fixed native SQL command.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ConfiguracaoPainelDePreco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoPainelDePrecoCommonDAO extends AbstractDAO<ConfiguracaoPainelDePreco> {

	public ConfiguracaoPainelDePreco buscarPorIdFilial(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void popularConfiguracaoPorFilial(Sessao sessao) {
		// The command runs through the static SqlNativo.executaComandoSql with no bound
		// parameters, so it is the same on every call.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}
}
