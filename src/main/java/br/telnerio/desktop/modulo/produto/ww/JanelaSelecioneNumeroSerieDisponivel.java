/*
 * Builds a dialog listing a product's in-stock serial numbers and reports the user's choice by
 * flagging rows. Numbers the caller already entered are left out, and a non-empty filter list
 * narrows the rest. The constructor fetches and filters once into numerosSerie, and the table
 * shows that list. gravarObjeto clears every flag and then sets it on the selected rows.
 * getNumeroSerie hands back the whole list only when isOk() is true, so callers must keep the rows
 * whose selecionado flag is set.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

/**
 * Lista os números de série em estoque do produto que ainda não foram informados e devolve os marcados.
 */
public class JanelaSelecioneNumeroSerieDisponivel extends UnicoDialog {

	private UnicoTable<ProdutoNumeroSerie> table;
	/**
	 * Filled only in the constructor and never reassigned, so the table, gravarObjeto and
	 * getNumeroSerie all work on these entries.
	 */
	private final List<ProdutoNumeroSerie> numerosSerie = new ArrayList<>();

	public JanelaSelecioneNumeroSerieDisponivel(Produto produto, Long idLocalEstoque, List<String> numerosInformados, List<String> numerosParaFiltro) {
		// With a null product the title gets an empty suffix, no lookup runs and the table opens
		// empty.
		super(XorStringDecoderA.decode("") + (produto != null ? produto.getNome() : ""));
		if (produto != null) {
			// com o local de estoque, so os numeros movimentados nele (na filial em uso)
			List<ProdutoNumeroSerie> series = idLocalEstoque != null && Contexto.getInstance().getFilial() != null
					? ProdutoNumeroSerieRN.getInstance().buscarListaPorProdutoFilialLocalEstoque(produto.getId(),
							Contexto.getInstance().getFilial().getId(), idLocalEstoque, StatusProdutoNumeroSerie.EM_ESTOQUE)
					: ProdutoNumeroSerieCommonRN.getInstance().buscarListaPorProduto(produto.getId());
			// The status test is repeated here because the fallback lookup by product alone takes
			// no status argument, so it can return series in any state.
			for (ProdutoNumeroSerie serie : series) {
				if (!StatusProdutoNumeroSerie.EM_ESTOQUE.equals(serie.getStatus())) {
					continue;
				}
				// Numbers the caller already entered are skipped so the same serial can't be
				// picked twice; a null list skips this test.
				if (numerosInformados != null && numerosInformados.contains(serie.getNumeroserie())) {
					continue;
				}
				// A null or empty filter list means no filter. With ["A1","B2"], a series "C3" is
				// skipped, while "A1" passes if it also passed the earlier tests.
				if (numerosParaFiltro != null && !numerosParaFiltro.isEmpty() && !numerosParaFiltro.contains(serie.getNumeroserie())) {
					continue;
				}
				numerosSerie.add(serie);
			}
		}
		getTable().setFonteDados(numerosSerie);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel<>();
		panel.add(XorStringDecoderA.decode(""), new JScrollPane(getTable()), true);
		return panel;
	}

	public UnicoTable<ProdutoNumeroSerie> getTable() {
		if (table == null) {
			List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			table = new UnicoTable<>(colunas);
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table.setPreferredScrollableViewportSize(new Dimension(350, 250));
		}
		return table;
	}

	@Override
	public void gravarObjeto() {
		// Flags are cleared first so a second confirmation doesn't keep rows that were deselected
		// since the first one.
		for (ProdutoNumeroSerie serie : numerosSerie) {
			serie.setSelecionado(false);
		}
		for (int linha : getTable().getSelectedRows()) {
			// Selected indexes are view positions; converting them to model indexes keeps the
			// right series flagged when the table is sorted or filtered.
			getTable().getFonteDados().get(getTable().convertRowIndexToModel(linha)).setSelecionado(true);
		}
	}

	public List<ProdutoNumeroSerie> getNumeroSerie() {
		// Returns every listed series, not only the chosen ones; when isOk() is false a new empty
		// list is returned instead.
		return isOk() ? numerosSerie : new ArrayList<>();
	}
}
