/*
 * Lists the serial numbers moved by one RetiradaItem in a dialog. populaTable runs from the
 * constructor and fetches the serial movements for the item's origin through
 * MovimentoNumeroSerieRN. It copies onto each movement the current status read from
 * ProdutoNumeroSerieRN. The list is then bound to a lazily built two-column table, which
 * criarContentPanel places in the panel.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItem;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaProdutoNumeroSerieRetirada extends UnicoDialog {

	private RetiradaItem item;

	private UnicoTable<ProdutoNumeroSerie> tableProdutoNumeroSerie;

	public JanelaProdutoNumeroSerieRetirada(RetiradaItem item) {
		super(XorStringDecoderA.decode(""));

		// Must be set before populaTable, which reads the origin ids from this field.
		this.item = item;

		this.populaTable();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm();
		UnicoTableBotoesPanel panelNumerosSerie = new UnicoTableBotoesPanel();
		panelNumerosSerie.setTable(getTableDocumentos());
		panelNumerosSerie.setPreferredSize(new Dimension(530, 270));
		panel.add(XorStringDecoderA.decode(""), form);
		panel.add(XorStringDecoderA.decode(""), panelNumerosSerie);
		return panel;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> colId = new ArrayList<UnicoTableModelTwoColuna>();
		colId.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
		colId.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
		return colId;
	}

	/**
	 * Because the table is created lazily, criarContentPanel and populaTable share one table
	 * instance in either call order.
	 */
	public UnicoTable<ProdutoNumeroSerie> getTableDocumentos() {
		if (tableProdutoNumeroSerie == null) {
			tableProdutoNumeroSerie = new UnicoTable<ProdutoNumeroSerie>(getColunasTableModel());
		}

		return tableProdutoNumeroSerie;
	}

	private void populaTable() {
		Integer tipoOrigem = 2;
		Long idOrigem = null;
		ProdutoNumeroSerie numeroSerieTela;
		ProdutoNumeroSerie numeroSerieCompleto;

		// Origin type 2 goes with the nota fiscal item id. Otherwise type 1 goes with idItem,
		// which is used as is even when null or zero, unlike the baixa dialog.
		if (!Util.longNullOuZero(item.getIdNotaFiscalItem())) {
			idOrigem = item.getIdNotaFiscalItem();
			tipoOrigem = 2;
		} else {
			idOrigem = item.getIdItem();
			tipoOrigem = 1;
		}

		Iterator<ProdutoNumeroSerie> it;
		List<ProdutoNumeroSerie> listMovimentosNumerosSerie;

		listMovimentosNumerosSerie = MovimentoNumeroSerieRN.getInstance().buscarPorIdOrigemTipoOrigem(idOrigem, tipoOrigem);

		// Each movement costs one extra lookup, keyed by product id and serial number. Only the
		// status comes from the full record; every other shown value comes from the movement.
		for (it = listMovimentosNumerosSerie.iterator(); it.hasNext();) {
			numeroSerieTela = it.next();
			numeroSerieCompleto = ProdutoNumeroSerieRN.getInstance().buscarPorIdProdutoNumeroSerie(numeroSerieTela.getIdproduto(), numeroSerieTela.getNumeroserie());

			numeroSerieTela.setStatus(numeroSerieCompleto.getStatus());
		}

		// Only a non-empty list is bound, so an item with no serial movements leaves the table
		// without a data source.
		if (!Util.listNullOrEmpty(listMovimentosNumerosSerie)) {
			getTableDocumentos().setFonteDados(listMovimentosNumerosSerie);
			getTableDocumentos().fireTableDataChanged();
		}
	}
}
