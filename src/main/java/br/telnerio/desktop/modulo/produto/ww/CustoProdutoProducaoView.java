/*
 * Shows how one CustoProduto cost was produced. Rows from CustoProdutoProducaoRN for that cost id
 * are split by type: consumed-product rows go into the table, and the total cost, unit cost and
 * produced quantity rows fill three footer fields. initComponents runs first and places the table
 * and footer, and the constructor's loop then only fills in values. Each component is created
 * lazily by its getter, so the layout code and the loop work on the same instances. None of the
 * footer fields can be edited or focused.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.CustoProdutoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoProdutoProducao;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoProducaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoder;

public class CustoProdutoProducaoView extends UnicoFormPanel<AbstractPojo> {
	
	private UnicoTable<CustoProdutoProducao> table;
	private UnicoNumberField editCustoTotal;
	private UnicoNumberField editCustoUnitario;
	private UnicoNumberField editQuantidadeProduzida;
	
	public CustoProdutoProducaoView(CustoProduto custoProduto) {
		super();
		
		initComponents();
		
		List<CustoProdutoProducao> listaCustoProdutoProducao = new ArrayList<CustoProdutoProducao>();
		// Each row is routed by its type. PRODUTO_CONSUMIDO rows are collected for the table, each
		// of the three summary types sets one footer field, and rows of any other type are
		// ignored. If two rows share a summary type, the later one overwrites the earlier.
		for (CustoProdutoProducao custoProdutoProducao : CustoProdutoProducaoRN.getInstance().buscarListaPorIdCustoProduto(custoProduto.getId())) {
			if(custoProdutoProducao.getTipo().equals(TipoCustoProdutoProducao.PRODUTO_CONSUMIDO)) {
				listaCustoProdutoProducao.add(custoProdutoProducao);
			} else if(custoProdutoProducao.getTipo().equals(TipoCustoProdutoProducao.CUSTO_TOTAL)) {
				// The field's decimal count comes from the row itself before the value is set. The
				// cost fields use getDecimaisValor and getValor, while the quantity field below
				// uses getDecimaisQuantidade and getQuantidade.
				getEditCustoTotal().setCasasDecimais(custoProdutoProducao.getDecimaisValor());
				getEditCustoTotal().setValor(custoProdutoProducao.getValor());
			} else if(custoProdutoProducao.getTipo().equals(TipoCustoProdutoProducao.CUSTO_UNITARIO)) {
				getEditCustoUnitario().setCasasDecimais(custoProdutoProducao.getDecimaisValor());
				getEditCustoUnitario().setValor(custoProdutoProducao.getValor());
			} else if(custoProdutoProducao.getTipo().equals(TipoCustoProdutoProducao.PRODUTO_PRODUZIDO)) {
				getEditQuantidadeProduzida().setCasasDecimais(custoProdutoProducao.getDecimaisQuantidade());
				getEditQuantidadeProduzida().setValor(custoProdutoProducao.getQuantidade());
			}
		}
		// The table gets only the consumed-product rows and is then told its data changed. With
		// none, it stays empty. A footer field with no matching row keeps whatever it held at
		// creation.
		getTable().setFonteDados(listaCustoProdutoProducao);
		getTable().fireTableDataChanged();
	}
	
	private void initComponents() {
		UnicoTableBotoesPanel panelTabela = new UnicoTableBotoesPanel();
		panelTabela.setLarguraPadraoBotao(100);
		panelTabela.setTitulo(XorStringDecoder.decryptWithFixedKey(""));
		panelTabela.setPreferredSize(new Dimension(800, 450));
		panelTabela.setTable(getTable(), 22, 30);
		
		add(XorStringDecoder.decryptWithFixedKey(""), panelTabela, true);
		add(XorStringDecoder.decryptWithFixedKey(""), getPanelRodape(), true);
	}
	
	public UnicoTable<CustoProdutoProducao> getTable() {
		if (table == null) {
			// Built once from getColunas, and later calls return the same table.
			table = new UnicoTable<>(getColunas());
		}
		return table;
	}

	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<>();
		// One renderer instance is shared by the third and fifth columns. The other three columns
		// are created without a renderer argument.
		BigDecimalCellRenderer cellRenderer = new BigDecimalCellRenderer();
		
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoder.decryptWithFixedKey(""), "", 60));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), 200));
		listaColunas.add(new UnicoTableModelTwoColuna("", XorStringDecoder.decryptWithFixedKey(""), 20, cellRenderer));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), 20));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), 20, cellRenderer));

		return listaColunas;
	}
	
	private JPanel getPanelRodape() {
		UnicoLabel labelCustoUnitario = new UnicoLabel(XorStringDecoder.decryptWithFixedKey(""));
		labelCustoUnitario.setHorizontalTextPosition(SwingConstants.RIGHT);
		labelCustoUnitario.setHorizontalAlignment(SwingConstants.RIGHT);
		UnicoLabel labelCustoTotal = new UnicoLabel(XorStringDecoder.decryptWithFixedKey(""));
		labelCustoTotal.setHorizontalTextPosition(SwingConstants.RIGHT);
		labelCustoTotal.setHorizontalAlignment(SwingConstants.RIGHT);
		UnicoLabel labelQuantidadeProduzida = new UnicoLabel(XorStringDecoder.decryptWithFixedKey(""));
		labelQuantidadeProduzida.setHorizontalTextPosition(SwingConstants.RIGHT);
		labelQuantidadeProduzida.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// GridLayout fills row by row, so the label-then-field pairs give three rows: total cost,
		// produced quantity, then unit cost.
		UnicoPanel panelRodape = new UnicoPanel(new GridLayout(3, 2, 2, 2));
		panelRodape.add(labelCustoTotal);
		panelRodape.add(getEditCustoTotal());
		
		panelRodape.add(labelQuantidadeProduzida);
		panelRodape.add(getEditQuantidadeProduzida());
		
		panelRodape.add(labelCustoUnitario);
		panelRodape.add(getEditCustoUnitario());
		
		UnicoPanel panelTotal = new UnicoPanel(new BorderLayout());
		panelTotal.add(panelRodape, XorStringDecoder.decryptWithFixedKey(""));
		// The empty border adds 6 pixels on the right side only.
		panelTotal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		
		return panelTotal;
	}

	private UnicoNumberField getEditCustoTotal() {
		// The three footer getters share one setup: not focusable, not editable, preferred size
		// 100x20. Users cannot change these values.
		if(editCustoTotal == null) {
			editCustoTotal = new UnicoNumberField("", "");
			editCustoTotal.setFocusable(false);
			editCustoTotal.setEditable(false);
			editCustoTotal.setPreferredSize(new Dimension(100, 20));
		}
		return editCustoTotal;
	}

	private UnicoNumberField getEditCustoUnitario() {
		if(editCustoUnitario == null) {
			editCustoUnitario = new UnicoNumberField("", "");
			editCustoUnitario.setFocusable(false);
			editCustoUnitario.setEditable(false);
			editCustoUnitario.setPreferredSize(new Dimension(100, 20));
		}
		return editCustoUnitario;
	}

	/**
	 * Unlike the two cost getters, this one is public, so code outside the panel can reach the
	 * produced-quantity field.
	 */
	public UnicoNumberField getEditQuantidadeProduzida() {
		if(editQuantidadeProduzida == null) {
			editQuantidadeProduzida = new UnicoNumberField("", "");
			editQuantidadeProduzida.setFocusable(false);
			editQuantidadeProduzida.setEditable(false);
			editQuantidadeProduzida.setPreferredSize(new Dimension(100, 20));
		}
		return editQuantidadeProduzida;
	}
}
