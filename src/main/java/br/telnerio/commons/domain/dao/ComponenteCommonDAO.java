/*
 * Queries the components of ativo imobilizado items: whether a bem has any, which belong to a main
 * bem, and which entered within a registration period for a filial. The period bounds come from
 * the inherited getInicioPeriodo and getFimPeriodo. Unlinking components from a bem runs as a
 * native SQL command.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Componente;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ComponenteCommonDAO extends AbstractAtivoImobilizadoCommonDAO<Componente> {

	public boolean verificaSeBemPossuiComponentes(Long idAtivoSelecionado) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAtivoSelecionado));
		// Counts instead of loading the rows; a count above zero gives true.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public List<Componente> buscarComponentesPorBemPrincipal(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Desliga do bem os componentes que o compunham, sem excluí-los. */
	public void removerBemPrincipalDosComponentes(Sessao sessao, Bem objeto) {
		// The bem's id is the only parameter of the native command, so objeto must not be null.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), objeto.getId());
	}

	public List<Componente> buscarComponentesEntraramPeriodo(RegistroAtivoImobilizado registro, Filial filial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		// Both period bounds are inclusive, so a component exactly at either bound is included.
		// filial must not be null, because its id is read first.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getInicioPeriodo(registro)));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, getFimPeriodo(registro)));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

}
