/*
 * Shows a list of DREDetalhe entries in a read-only dialog table with a date column, an amount
 * column rendered with two decimals and a wide third column. The panel and table are built lazily
 * on first use and then reused, so criarContentPanel and preencherTabelaDados work on the same
 * table instance. Data arrives through setDetalhesDre, which sorts the list in place and loads it
 * into the table.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREDetalhe;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class DREViewDetalhes extends UnicoDialog {

	private UnicoPanel panelPrincipal;
	private UnicoTable<DREDetalhe> table;
	private List<DREDetalhe> detalhesDre;

	/**
	 * The OK button is hidden, so the relabelled cancel button is the only button left to close
	 * the dialog.
	 */
	public DREViewDetalhes() {
		super(XorStringDecoderA.decode(""));

		getBotaoCancelar().setText(XorStringDecoderA.decode(""));
		getBotaoOk().setVisible(false);
	}

	@Override
	protected JPanel criarContentPanel() {
		getPanelPrincipal().add(new JScrollPane(getTable()), XorStringDecoderA.decode(""));

		return getPanelPrincipal();
	}

	private UnicoPanel getPanelPrincipal() {
		if (panelPrincipal == null) {
			panelPrincipal = new UnicoPanel(new BorderLayout());
			panelPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}

		return panelPrincipal;
	}

	private UnicoTable<DREDetalhe> getTable() {
		if (table == null) {
			table = new UnicoTable<DREDetalhe>(getColunasTable());
			table.setName(XorStringDecoderA.decode(""));
			table.setPreferredScrollableViewportSize(new Dimension(800, 550));
		}

		return table;
	}

	/**
	 * Column widths 80 + 100 + 620 add up to 800, the same width as the preferred viewport set in
	 * getTable.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new DateCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 620));

		return colunas;
	}

	private void preencherTabelaDados() {
		// ordered by date, then by description
		detalhesDre.sort((o1, o2) -> {
			// List.sort reorders the caller's own list, so the order also changes for whoever
			// passed it in; a null date or description would throw here during comparison.
			int ret = o1.getData().compareTo(o2.getData());
			if (ret == 0) {
				ret = o1.getDescricao().compareTo(o2.getDescricao());
			}
			return ret;
		});

		getTable().setFonteDados(detalhesDre);
		getTable().fireTableDataChanged();
	}

	/**
	 * A null or empty list skips the fill, so the table keeps whatever rows it showed before.
	 */
	public void setDetalhesDre(List<DREDetalhe> detalhesDre) {
		this.detalhesDre = detalhesDre;
		if (this.detalhesDre != null && !this.detalhesDre.isEmpty()) {
			preencherTabelaDados();
		}

	}

}
