/*
 * Reads dashboard configurations per user: one by user and code, all of a user's in a fixed order,
 * and a yes/no check of whether the user has any. Each builds equality conditions for the
 * inherited AbstractDAO queries.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.dashboard.ConfiguracaoDashBoard;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoDashBoardCommonDAO extends AbstractDAO<ConfiguracaoDashBoard> {

	public ConfiguracaoDashBoard buscarPorCodigoUsuario(Long idUsuario, String codigo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		// Both conditions go in the same array, so a row must match the user and the code
		// together.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ConfiguracaoDashBoard> buscarConfiguracoesPorUsuario(Long idUsuario) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean isGraficosConfigurados(Long idUsuario) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		// Counts matching rows instead of loading them; any count of one or more gives true, zero
		// gives false.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}
}
