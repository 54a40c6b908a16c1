/*
 * Shows the result of finishing a stock count: a table of counted items and, when any items were
 * left uncounted, a tab listing those with a leading checkbox column. The constructor loads both
 * tables from the FinalizacaoAjusteEstoque and then builds the content itself, since both
 * montaComponentesNaTela overrides are empty. Row colours come from a prepareRenderer override on
 * each table, which reads the same data lists the tables were given.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.FinalizacaoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.produto.ww.AbstractProdutoCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.BigDecimalColunaDecimalCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.QuantidadeProdutoCellRenderer;
import br.telnerio.desktop.sistema.Janela;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class JanelaFinalizacaoContagem extends UnicoDialog {

	private JLabel labelInformacao;

	private UnicoTable<AjusteEstoqueItem> tableAjustesContados;

	private UnicoTable<AjusteEstoqueItem> tableAjustesNaoContados;

	private UnicoCheckboxTableHeader checkHeader;

	protected JanelaFinalizacaoContagem(FinalizacaoAjusteEstoque finalizacou) {
		super(XorStringDecoderA.decode(""));
		// Both data lists must be set before criarContentPanel runs, because it checks the
		// uncounted list to decide whether tabs are needed.
		this.getTableAjustesContados().setFonteDados(finalizacou.getItensContados());
		this.getTableAjustesNaoContados().setFonteDados(finalizacou.getItensNaoContados());
		this.criarContentPanel();
	}

	@Override
	public void montaComponentesNaTela(JFrame pai) {}

	@Override
	public void montaComponentesNaTela(JFrame pai, boolean modal) {}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel contentPanel = new UnicoFormPanel<>();
		contentPanel.setLayout(new BorderLayout());

		UnicoFormPanel painelTabela;
		// With uncounted items, the OK button text changes and the two tables go on tabs,
		// uncounted first. Otherwise only the counted table is shown. Both branches add to the
		// same contentPanel, and the button panel is added in either case.
		if (!Util.listNullOrEmpty(this.getTableAjustesNaoContados().getFonteDados())) {
			this.getBotaoOk().setText(XorStringDecoderA.decode(""));
			JTabbedPane tabbed = new JTabbedPane();
			painelTabela = contentPanel;
			tabbed.addTab(XorStringDecoderA.decode(""), this.getPanelNaoContados());
			tabbed.addTab(XorStringDecoderA.decode(""), this.getPanelContados());
			painelTabela.add(tabbed, XorStringDecoderA.decode(""));
		} else {
			painelTabela = contentPanel;
			painelTabela.add(this.getPanelContados(), XorStringDecoderA.decode(""));
		}
		painelTabela.add(this.getPanelBotoes(), XorStringDecoderA.decode(""));
		this.setContentPane(contentPanel);
		// pack runs first, then setBounds fixes the size at 1050 by 500, and
		// setLocationRelativeTo(null) centres the dialog on the screen.
		this.pack();
		this.setBounds(0, 0, 1050, 500);
		this.setLocationRelativeTo(null);
		// Binds two key codes, with no modifiers, to the OK and Cancel actions on the content
		// panel.
		Janela.configuraTeclaAtalho(contentPanel, 121, 0, this.getBotaoOk().getActionPerformed());
		Janela.configuraTeclaAtalho(contentPanel, 27, 0, this.getBotaoCancelar().getActionPerformed());
		return contentPanel;
	}

	private JPanel getPanelContados() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(this.getTableAjustesContados(), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), XorStringDecoderA.decode(""));
		return panel;
	}

	private JPanel getPanelNaoContados() {
		UnicoPanel label = new UnicoPanel(new BorderLayout());
		label.setBorder(BorderFactory.createEtchedBorder());
		label.setPreferredSize(new Dimension(250, 25));
		label.setBackground(UnicoPaletaCor.RED.getCor());
		label.add(this.getLabelInformacao(), XorStringDecoderA.decode(""));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(label, XorStringDecoderA.decode(""));
		panel.add(new JScrollPane(this.getTableAjustesNaoContados(), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED),
				XorStringDecoderA.decode(""));
		return panel;
	}

	private JLabel getLabelInformacao() {
		if (this.labelInformacao == null) {
			this.labelInformacao = new JLabel();
			// In Swing, 0 is SwingConstants.CENTER, so the label's text is centred.
			this.labelInformacao.setHorizontalTextPosition(0);
			this.labelInformacao.setHorizontalAlignment(0);
			this.labelInformacao.setFont(new Font(this.labelInformacao.getFont().getName(), Font.BOLD, 13));
			this.labelInformacao.setText(XorStringDecoderA.decode(""));
		}
		return this.labelInformacao;
	}

	private UnicoTable<AjusteEstoqueItem> getTableAjustesContados() {
		if (this.tableAjustesContados == null) {
			this.tableAjustesContados = new UnicoTable<AjusteEstoqueItem>(this.getColunas(false)) {

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					// Colours are applied only to unselected rows, so the selection highlight from
					// super stays. Every unselected cell still gets an explicit background because
					// renderer components are reused across cells and would otherwise keep the
					// previous cell's colours.
					Component c = super.prepareRenderer(renderer, row, column);
					if (!this.isRowSelected(row)) {
						// The view row is used directly as an index into the data list, which
						// holds only while rows are not sorted or filtered.
						AjusteEstoqueItem dado = JanelaFinalizacaoContagem.this.tableAjustesContados.getFonteDados().get(row);
						// Two named columns take the item's count colour. The check compares each
						// column's model index with the view column passed in, which agrees only
						// while columns keep their original order.
						if (JanelaFinalizacaoContagem.this.tableAjustesContados.getColumn(XorStringDecoderA.decode("")).getModelIndex() == column
								|| JanelaFinalizacaoContagem.this.tableAjustesContados.getColumn(XorStringDecoderA.decode("")).getModelIndex() == column) {
							c.setForeground(Color.BLACK);
							c.setBackground(dado.getCorQuantidadeContagem().getCor());
							return c;
						}
						// The first matching rule wins: kit parents are gray and bold, kit
						// components light gray, and anything else white. getTipoKit is compared
						// as an int with each TipoKit id.
						if (dado.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
							c.setBackground(Color.GRAY);
							c.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 12));
							c.setForeground(Color.BLACK);
							return c;
						}
						if (dado.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
							c.setBackground(Color.LIGHT_GRAY);
							c.setForeground(Color.BLACK);
							return c;
						}
						c.setForeground(Color.BLACK);
						c.setBackground(Color.WHITE);
					}
					return c;
				}

			};
		}
		return this.tableAjustesContados;
	}

	public UnicoTable<AjusteEstoqueItem> getTableAjustesNaoContados() {
		if (this.tableAjustesNaoContados == null) {
			this.tableAjustesNaoContados = new UnicoTable<AjusteEstoqueItem>(this.getColunas(true)) {

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component c = super.prepareRenderer(renderer, row, column);
					if (!this.isRowSelected(row)) {
						if (JanelaFinalizacaoContagem.this.tableAjustesNaoContados.getColumn(XorStringDecoderA.decode("")).getModelIndex() == column) {
							AjusteEstoqueItem dado = JanelaFinalizacaoContagem.this.tableAjustesNaoContados.getFonteDados().get(row);
							c.setForeground(Color.BLACK);
							// Saldo below zero gives yellow, zero or above gives green: for
							// example, -2 is yellow and 0 is green.
							c.setBackground(dado.getSaldoEstoque().compareTo(BigDecimal.ZERO) < 0 ? UnicoPaletaCor.YELLOW.getCor() : UnicoPaletaCor.GREEN.getCor());
							return c;
						}
						c.setForeground(Color.BLACK);
						c.setBackground(Color.WHITE);
					}
					return c;
				}

			};
			// Column 0 exists only in this table, because getColunas(true) adds the checkbox
			// column first. The field is already assigned when getCheckHeader runs; the header's
			// constructor calls getTableAjustesNaoContados again and would otherwise build a
			// second table.
			this.tableAjustesNaoContados.getColumnModel().getColumn(0).setHeaderRenderer(this.getCheckHeader());
			this.tableAjustesNaoContados.getColumnModel().getColumn(0).setMinWidth(30);
			this.tableAjustesNaoContados.getColumnModel().getColumn(0).setMaxWidth(30);
			this.tableAjustesNaoContados.getColumnModel().getColumn(0).setIdentifier(XorStringDecoderA.decode(""));
			this.tableAjustesNaoContados.putClientProperty(XorStringDecoderA.decode(""), Boolean.TRUE);
		}
		return this.tableAjustesNaoContados;
	}

	public UnicoCheckboxTableHeader getCheckHeader() {
		if (this.checkHeader == null) {
			this.checkHeader = new UnicoCheckboxTableHeader(this.getTableAjustesNaoContados());
			this.checkHeader.setPermanecerSelecaoAoAtualizar(true);
			this.checkHeader.setSelecao(true);
			this.checkHeader.setNomeColuna(XorStringDecoderA.decode(""));
		}
		return this.checkHeader;
	}

	/**
	 * With colunasReduzida true (uncounted layout) there are 5 columns: a leading 30-wide checkbox
	 * column, the third column at 500, and no quantity-renderer or middle decimal columns. With
	 * false (counted layout) there are 7 columns: the third column at 300, plus a quantity column
	 * and two decimal columns. Both layouts end with the same decimal column.
	 */
	private List<UnicoTableModelTwoColuna> getColunas(boolean colunasReduzida) {
		List<UnicoTableModelTwoColuna> columns = new ArrayList<>();
		if (colunasReduzida) {
			columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		}
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 85));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), colunasReduzida ? 500 : 300));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 5));
		if (!colunasReduzida) {
			columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 3, new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO)));
			columns.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 40, new BigDecimalColunaDecimalCellRenderer(XorStringDecoderA.decode(""))));
			columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, new BigDecimalColunaDecimalCellRenderer(XorStringDecoderA.decode(""))));
		}
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, new BigDecimalColunaDecimalCellRenderer(XorStringDecoderA.decode(""))));
		return columns;
	}

}
