/*
 * Shows billing criticisms in a table whose button column opens a resolution window chosen by the
 * criticism type, either serial numbers or lots. The window's result is stored on the item's
 * interface object. After each resolution the table is refreshed and the label is recomputed to
 * show the total rows and the unresolved count. gravarObjeto refuses to confirm while any
 * criticism is still unresolved. The class argument and idLocalEstoque are used only to build the
 * lot window, so setIdLocalEstoque must be called before a lot criticism is resolved; otherwise
 * null is passed.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.ItemCriticaFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaItemFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import unnamed.XorStringDecoderA;

public class JanelaResolverCriticasFaturamento<E extends AbstractItemLote> extends UnicoDialog {


	// ATRIBUTOS E TABLE
	private UnicoTable<ItemCriticaFaturamento> table;
	private UnicoLabel labelCriticas;

	/**
	 * Forwarded to JanelaLote as its item class; no other code here uses it.
	 */
	private Class<E> classe;

	/**
	 * Stays null until setIdLocalEstoque is called and is passed as-is to JanelaLote.
	 */
	private Long idLocalEstoque;

	/**
	 * Construtor da classe.
	 * 
	 * @param itens Objetos a serem editados.
	 */
	public JanelaResolverCriticasFaturamento(List<ItemCriticaFaturamento> itens, Class<E> classe) {
		super(XorStringDecoderA.decode(""));

		// The caller's list is used directly, not copied, so resolutions change the caller's
		// criticism objects.
		this.getTable().setFonteDados(itens);
		this.getTable().fireTableDataChanged();

		this.classe = classe;

		// Runs after the data source is set, because both the row count and the unresolved count
		// read the table's data.
		atualizarLabelCriticas();
	}

	public void setIdLocalEstoque(Long idLocalEstoque) {
		this.idLocalEstoque = idLocalEstoque;
	}

	/**
	 * Cria o painel com os componentes.
	 * 
	 * @see br.telnerio.desktop.UnicoDialog#criarContentPanel()
	 */
	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel painel = new UnicoPanel(new BorderLayout());
		painel.setTitulo("");

		painel.add(new JScrollPane(this.getTable()), XorStringDecoderA.decode(""));

		painel.add(this.getLabelCritica(), XorStringDecoderA.decode(""));		

		return painel;
	}

	/**
	 * Cria o modelo da tabela GRID.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 280));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 180));
		// The third column pairs BotaoRenderer, which draws the button, with BotaoEditor, which
		// makes it clickable; the fourth column is drawn as a checkbox.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 80, new BotaoRenderer(), new BotaoEditor()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BooleanCheckBoxCellRenderer()));

		return colunas;
	}

	/**
	 * Cria a tabela GRID.
	 * 
	 * @return Tabela de objetos.
	 */
	public UnicoTable<ItemCriticaFaturamento> getTable() {
		if (table == null) {
			table = new UnicoTable<ItemCriticaFaturamento>(this.getColunas());
			table.setPreferredScrollableViewportSize(new Dimension(600, 400));
		}
		return table;
	}

	private UnicoLabel getLabelCritica() {
		if(labelCriticas == null) {
			labelCriticas = new UnicoLabel("");
			labelCriticas.setFont(new Font(labelCriticas.getFont().getName(), Font.BOLD, 12));
			labelCriticas.setUtilizarSufixoLabel(false);
		}
		return labelCriticas;
	}

	private void atualizarLabelCriticas() {
		int qtdItens = getTable().getRowCount();
		int qtdNaoResolvidas = getTotalCriticasNaoResolvidas(); 

		getLabelCritica().setText(XorStringDecoderA.decode("") + qtdItens + XorStringDecoderA.decode("") + qtdNaoResolvidas);
	}

	/**
	 * Counts the items whose isCriticaResolvida is false; an empty list gives 0.
	 */
	private int getTotalCriticasNaoResolvidas() {
		int qtdNaoResolvidas = 0;
		for (ItemCriticaFaturamento item : getTable().getFonteDados()) {
			if(!item.isCriticaResolvida()) {
				qtdNaoResolvidas++;
			} 
		}
		return qtdNaoResolvidas;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// With, say, 3 unresolved criticisms, a user message containing the number 3 is thrown and
		// the dialog does not confirm.
		int totalCriticasNaoResolvidas = getTotalCriticasNaoResolvidas();
		if (totalCriticasNaoResolvidas > 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") + totalCriticasNaoResolvidas + XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Reads isOk right after setVisible(true), so it relies on the resolution window blocking
	 * until it is closed.
	 */
	private void chamarJanelaResolucaoDeCritica(ItemCriticaFaturamento critica) {
		if (critica.getTipoCritica().equals(TipoCriticaItemFaturamento.NUMERO_SERIE)) {
			JanelaNumeroSerie jns = new JanelaNumeroSerie(TipoMovimento.SAIDA, 
					critica.getItemCriticaFaturamentoInterface().getIdProduto(), critica.getDescricao()); 
			jns.setListaNumeroSeries(critica.getItemCriticaFaturamentoInterface().getListaNumeroSeries());
			// The expected count is the item quantity truncated to an int.
			jns.setQtdEsperada(critica.getItemCriticaFaturamentoInterface().getQuantidade().intValue());

			jns.setVisible(true);

			if (jns.isOk()) {
				critica.getItemCriticaFaturamentoInterface().setListaNumeroSeries(jns.getListaNumeroSeries());
			} else {
				// A cancelled serial-number window clears the list, undoing any earlier resolution
				// of this criticism.
				critica.getItemCriticaFaturamentoInterface().setListaNumeroSeries(null);
			}

		} else if (critica.getTipoCritica().equals(TipoCriticaItemFaturamento.LOTE)) {
			JanelaLote jl = new JanelaLote(
					 classe,
					 ProdutoRN.getInstance().buscarPorId(critica.getItemCriticaFaturamentoInterface().getIdProduto()), 
					 idLocalEstoque, 
					 TipoMovimento.SAIDA, 
					 false, 
					 critica.getItemCriticaFaturamentoInterface().getLotes(),
					 Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido(),
					 null,
					critica.getItemCriticaFaturamentoInterface().getIdEmbalagem(),
					false,
					false);

			jl.setQtdEsperada(critica.getItemCriticaFaturamentoInterface().getQuantidade());

			jl.setVisible(true);

			if (jl.isOk()) {
				critica.getItemCriticaFaturamentoInterface().setLotes(jl.getLotes());
			} else {
				// Likewise, cancelling the lot window clears the item's lots.
				critica.getItemCriticaFaturamentoInterface().setLotes(null);
			}
		}

		// fireTableDataChanged clears a JTable's selection, so the row is saved first and
		// reselected afterwards.
		int rowSelecionada = getTable().getSelectedRow();
		getTable().fireTableDataChanged();
		getTable().setRowSelectionInterval(rowSelecionada, rowSelecionada);
	}

	/**
	 * Returns one shared JButton for every cell, whatever its value; it performs the same action
	 * as the editor's button.
	 */
	class BotaoRenderer extends DefaultTableCellRenderer {

		private JButton botao;

		BotaoRenderer() {
			botao = new JButton(XorStringDecoderA.decode(""), null);
			botao.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Acts on the table's selected row, not on the row the rendered cell belongs
					// to.
					ItemCriticaFaturamento critica = getTable().getObjetoSelecionado();
					if (critica != null) {
						chamarJanelaResolucaoDeCritica(critica);
						atualizarLabelCriticas();
					}
				}
			});
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, 
				boolean isSelected, boolean hasFocus, int row, int column) {

			return botao;
		}

	}

	class BotaoEditor extends AbstractCellEditor implements TableCellEditor {

		private JButton botao;

		BotaoEditor() {
			botao = new JButton(XorStringDecoderA.decode(""), null);
			botao.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Clicking the editor's button resolves the selected criticism, then
					// recomputes the label counts.
					ItemCriticaFaturamento critica = getTable().getObjetoSelecionado();
					if (critica != null) {
						chamarJanelaResolucaoDeCritica(critica);
						atualizarLabelCriticas();
					}
				}
			});
		}

		@Override
		public Object getCellEditorValue() {
			// The editor reports the button's caption as the cell value when editing stops.
			return botao.getText();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, 
				boolean isSelected, int row, int column) {

			return botao;
		}

	}

}
