/*
 * Contract for a component that shows a JTable whose columns come from a list of ColunaSQL and can
 * be swapped, reset to a default set or deleted. Implementers supply the table, its name and its
 * columns, while the default methods return null or true unless overridden.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

import java.util.List;

import javax.swing.JTable;

public interface TableComVisao {

	default String getLegendaConfigurador() {
		return null;
	}

	default boolean isAlterarDescricao() {
		return true;
	}

	default ItemTreeAux getNodePaiGenerico() {
		return null;
	};

	default Class<?> getClassePojoSimplificado() {
		return null;
	}

	List<ColunaSQL> getColunasSQL();

	boolean isPermiteExcluirVisao();

	boolean isVisaoDefault();

	void excluirVisaoAtual() throws UnicoMensagemUsuarioException;

	void resetarVisaoDefault();

	/**
	 * Replaces the table's columns with listaColunas under nomeTable, and visaoDefault marks
	 * whether this column set is the default one.
	 */
	void reconfigurarTablePanel(List<ColunaSQL> listaColunas, String nomeTable, boolean visaoDefault);

	String getTabela();

	default boolean possuiTabela() {
		return true;
	}

	JTable getTable();
}
