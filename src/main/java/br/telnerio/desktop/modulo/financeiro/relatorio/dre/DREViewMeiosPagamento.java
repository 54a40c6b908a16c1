/*
 * Builds a two-column summary of gross operating revenue split by payment method.
 * carregaMeiosPagamento fetches a method-to-value map for the date range from DRERN and turns each
 * entry into a DREDetalhe row. It sorts the rows by description and appends one balancing row when
 * their sum differs from the revenue total. It then loads the rows into a lazily created table
 * inside a dialog whose OK button is hidden.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREDetalhe;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREReceitaOperacionalBruta;
import br.telnerio.commons.modulo.vendas.regranegocio.DRERN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class DREViewMeiosPagamento extends UnicoDialog {

	private UnicoPanel panelPrincipal;
	private UnicoTable<DREDetalhe> table;

	public DREViewMeiosPagamento() {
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
			table.setPreferredScrollableViewportSize(new Dimension(600, 400));
		}

		return table;
	}

	/**
	 * Widths 480 + 120 = 600 match the preferred viewport width set in getTable.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 480));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, new BigDecimalCellRenderer(2)));

		return colunas;
	}

	public void carregaMeiosPagamento(DREReceitaOperacionalBruta receitaOperacionalBruta, LocalDate dataInicial, LocalDate dataFinal) {
		List<DREDetalhe> valores = new ArrayList<>();
		BigDecimal totalValores = BigDecimal.ZERO;

		Map<String, BigDecimal> meiosPagamento = DRERN.getInstance().buscaMeiosPagamentoVendas(dataInicial, dataFinal, receitaOperacionalBruta);
		for (Map.Entry<String, BigDecimal> entry : meiosPagamento.entrySet()) {
			valores.add(new DREDetalhe(entry.getKey(), entry.getValue()));
			// For methods worth 300 and 500 against a revenue total of 1000, the rows are the two
			// methods followed by a balancing row of 200; a sum of 1100 would give a balancing row
			// of -100 instead.
			totalValores = totalValores.add(entry.getValue());
		}

		// When the map yields no rows, the table is left as it was and no balancing row is shown,
		// even if the revenue total is non-zero.
		if (!Util.listNullOrEmpty(valores)) {
			// Sorting happens before the balancing row is appended, so that row always ends up
			// last.
			valores.sort(Comparator.comparing(DREDetalhe::getDescricao));

			// the part of the gross revenue not covered by any payment method gets its own row
			if (totalValores.compareTo(receitaOperacionalBruta.getValorTotal()) != 0) {
				valores.add(new DREDetalhe(XorStringDecoderA.decode(""), receitaOperacionalBruta.getValorTotal().subtract(totalValores)));
			}

			getTable().setFonteDados(valores);
			getTable().fireTableDataChanged();
		}
	}
}
