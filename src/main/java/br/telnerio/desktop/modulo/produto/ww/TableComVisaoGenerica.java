/*
 * Adapts a JTable to TableComVisao for grids whose saved column layout is generic and looked up
 * only by table name. Subclasses supply the table name, tree parent node, grid description and
 * default columns. The visibility flags always return false, and resetting, deleting and
 * reconfiguring do nothing. gravarVisao stores a column list, and getColunasSQL reads it back or
 * falls back to the defaults.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ColunaVisaoGrid;
import br.telnerio.commons.domain.pojo.VisaoGrid;
import br.telnerio.commons.modulo.cadastros.regranegocio.VisaoGridRN;
import br.telnerio.desktop.ItemTreeAux;
import br.telnerio.desktop.TableComVisao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JTable;

public abstract class TableComVisaoGenerica implements TableComVisao {
	
	private final JTable table;
	
	public TableComVisaoGenerica(JTable table) {
		this.table = table;
	}
	
	@Override
	abstract public String getTabela();
	
	@Override
	public JTable getTable() {
		return this.table;
	}
	
	@Override
	public boolean isVisaoDefault() {
        return false;
	}
	
	@Override
	public boolean possuiTabela() {
        return false;
    }
	
	@Override
	public boolean isPermiteExcluirVisao() {
        return false;
    }
	
	@Override
	public void reconfigurarTablePanel(List<ColunaSQL> colunas, String visaoIdentificador, boolean visaoDefault) { }

	@Override
	abstract public ItemTreeAux getNodePaiGenerico();

	abstract public String getDescricaoGrid();
	
	abstract public List<ColunaSQL> getColunasSQLDefault();

	@Override
	public void resetarVisaoDefault() { }

	@Override
	public void excluirVisaoAtual() { }
	
	public void gravarVisao(List<ColunaSQL> colunas) throws UnicoMensagemUsuarioException {
		List<ColunaVisaoGrid> colunasVisao = new ArrayList<>();
		// Each column's position in the list becomes its order: columns A, B, C are saved with
		// orders 0, 1, 2. Every width is fixed at 10.
		IntStream.range(0, colunas.size()).forEach(indice -> {
			ColunaSQL colunaSQL = colunas.get(indice);
			ColunaVisaoGrid colunaVisao = new ColunaVisaoGrid();
			colunaVisao.setCodigo(colunaSQL.getNome());
			colunaVisao.setTexto(colunaSQL.getDescricao());
			colunaVisao.setOrdem(indice);
			colunaVisao.setLargura(10);
			colunasVisao.add(colunaVisao);
		});
		// The save runs inside an explicit transaction; an exception from gravarGridGenerica
		// propagates before the commit is reached.
		ConnectionSql.inicioTransacao();
		VisaoGridRN.getInstance().gravarGridGenerica(Contexto.getInstance().getSessao(), getTabela(), getDescricaoGrid(), colunasVisao);
		ConnectionSql.commit();
	}
	
	@Override
	public List<ColunaSQL> getColunasSQL() {
		List<ColunaSQL> listaColunasSQL = new ArrayList<>();
		VisaoGrid visaoGrid = getGrid();
		// Defaults are used when no view is stored or when the stored view has no columns.
		if (visaoGrid == null || Util.listNullOrEmpty(visaoGrid.getColunas())) {
			listaColunasSQL = getColunasSQLDefault();
		} else {
			// Sorts the stored view's own list in place by order, so stored orders 2, 0, 1 come
			// back as the columns with orders 0, 1, 2. Every column is then made visible with size
			// 10.
			visaoGrid.getColunas().sort(Comparator.comparing(ColunaVisaoGrid::getOrdem));
			for (ColunaVisaoGrid colunaVisao : visaoGrid.getColunas()) {
				ColunaSQL colunaSql = new ColunaSQL(colunaVisao.getCodigo(), colunaVisao.getTexto());
				colunaSql.setVisivel(true);
				colunaSql.setDescricao(colunaVisao.getTexto());
				colunaSql.setTamanho(10);
				listaColunasSQL.add(colunaSql);
			}
		}
		return listaColunasSQL;
	}

	/**
	 * Runs a fresh lookup on each call, and getColunasSQL relies on it to read the latest saved
	 * view.
	 */
	public VisaoGrid getGrid() {
		return VisaoGridRN.getInstance().buscarVisaoGridGenerica(getTabela());
	}
	
}
