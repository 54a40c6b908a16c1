/*
 * Reads and deletes the centro de custo configuration of an empresa. It does one lookup by empresa
 * id and one delete by empresa id, the delete running in the caller's sessao.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.ConfiguracaoCentroCusto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoCentroCustoCommonDAO extends AbstractDAO<ConfiguracaoCentroCusto> {

	public ConfiguracaoCentroCusto buscaConfiguracao(Long idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdEmpresa(Sessao sessao, Long valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
