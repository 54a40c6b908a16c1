/*
 * Deletes the note rows of a transport document by its id through the inherited excluir, and runs
 * one fixed native SQL command with no parameters.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ConhecimentoEntradaNota;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoEntradaNotaCommonDAO extends AbstractDAO<ConhecimentoEntradaNota> {

	public void excluirPorIdConhecimento(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void popularPorNotasRelacionadas(Sessao sessao) {
		// Static call with nothing bound, so every run sends the same command.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}
}
