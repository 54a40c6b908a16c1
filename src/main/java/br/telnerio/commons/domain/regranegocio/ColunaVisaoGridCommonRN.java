/*
 * Business rule for the columns of a grid view: lookups by view or by table column are forwarded
 * to the DAO, deletion accepts columns or ids, saving replaces a view's whole column set, and
 * table-view columns can be turned into grid-view columns before they are saved.
 */
package br.telnerio.commons.domain.regranegocio;

import java.util.ArrayList;
import br.telnerio.commons.domain.pojo.ColunaTabela;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ColunaVisaoGridCommonDAO;
import br.telnerio.commons.domain.pojo.ColunaVisaoGrid;

import java.util.List;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class ColunaVisaoGridCommonRN extends AbstractRegraNegocio<ColunaVisaoGrid, ColunaVisaoGridCommonDAO> {

	public ColunaVisaoGridCommonRN() {
		super(new ColunaVisaoGridCommonDAO());
	}

	public ColunaVisaoGridCommonRN(ColunaVisaoGridCommonDAO dao) {
		super(dao);
	}

	public static ColunaVisaoGridCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ColunaVisaoGridCommonRN.class);
	}

	public List<ColunaVisaoGrid> buscarListaPorTabelaColuna(String valor1, Integer id) {
		return getDao().buscarListaPorTabelaColuna(valor1, id);
	}

	/** Exclui as colunas informadas (as colunas ou os seus ids); uma lista vazia nao exclui nada. */
	public void excluirPorListaId(Sessao sessao, List visoes) {
		List<Long> ids = new ArrayList<>();
		if (visoes != null) {
			for (Object visao : visoes) {
				// Each element is either a ColunaVisaoGrid, whose id is taken, or cast to Long;
				// any other type makes the cast throw ClassCastException, and a null element
				// becomes a null id.
				ids.add(visao instanceof ColunaVisaoGrid ? ((ColunaVisaoGrid) visao).getId() : (Long) visao);
			}
		}
		// Returning when nothing was collected means a null or empty list never reaches the DAO
		// delete.
		if (ids.isEmpty()) {
			return;
		}
		getDao().excluirPorListaId(sessao, ids);
	}

	public List<ColunaVisaoGrid> buscarListaPorIdVisaoGrid(Long id) {
		return getDao().buscarListaPorIdVisaoGrid(id);
	}

	public void excluirPorIdVisao(Sessao sessao, Long id) {
		getDao().excluirPorIdVisao(sessao, id);
	}

	public void gravarColunas(Sessao sessao, Long id, List<ColunaVisaoGrid> lista) throws UnicoMensagemUsuarioException {
		// The same replace pattern as the table-view columns: delete every column of the view,
		// stop on a null list, then re-add each column with a cleared id under the given view.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		if (lista == null) {
			return;
		}
		for (ColunaVisaoGrid objeto : lista) {
			objeto.setIdVisaoGrid(id);
			objeto.setId(null);
			incluir(objeto, sessao);
		}
	}

	/** Converte as colunas de uma visão de tabela nas colunas de uma visão de grid, na mesma ordem. */
	public List<ColunaVisaoGrid> colunasTabelas2ColunasVisaoGrid(List<ColunaTabela> colunasTabela) {
		List<ColunaVisaoGrid> colunas = new ArrayList<>();
		if (colunasTabela == null) {
			return colunas;
		}
		// Positions are assigned from zero in list order, so three table columns become grid
		// columns 0, 1 and 2; the table column's code fills both the code and the alias.
		int ordem = 0;
		for (ColunaTabela colunaTabela : colunasTabela) {
			ColunaVisaoGrid coluna = new ColunaVisaoGrid();
			coluna.setCodigo(colunaTabela.getCodigo());
			coluna.setAlias(colunaTabela.getCodigo());
			coluna.setVisivel(colunaTabela.isVisivel());
			coluna.setOrdem(ordem++);
			colunas.add(coluna);
		}
		return colunas;
	}

	/** Colunas configuradas nas visoes da grade para a coluna da tabela, em todas as visoes. */
	public List<ColunaVisaoGrid> buscarListaPorTabelaColuna(String tabela, String coluna) {
		// Passing null as the view asks the DAO for this table column across all views.
		return getDao().buscarListaPorTabelaColuna(tabela, coluna, null);
	}

	public List<ColunaVisaoGrid> buscarListaPorTabelaColuna(String tabela, String coluna, String visao) {
		return getDao().buscarListaPorTabelaColuna(tabela, coluna, visao);
	}
}
