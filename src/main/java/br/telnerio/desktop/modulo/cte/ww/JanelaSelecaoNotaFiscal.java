/*
 * A dialog lets the user pick one customer's electronic outgoing invoices within a date range. The
 * filter button runs a search with the period's start and end dates and the customer id given to
 * the constructor. Each result is wrapped in a NotaSelecao marked as selected, and the list
 * replaces the table's data source. The select-all and clear buttons set the flag on every row of
 * that data source, and getNotasSelecionadas reads the flags back to return the chosen invoices.
 * Widgets are built lazily by their getters, so their fields stay null until the matching getter
 * has run.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

public class JanelaSelecaoNotaFiscal extends UnicoDialog{

	public static final long serialVersionUID = -1767978372981083729L;

	private UnicoTable<NotaSelecao> tableNotaFiscal;

	private UnicoPeriodoComponente editPeriodo;

	private UnicoButton botaoFiltrar;

	private UnicoButton botaoSelecionarTodos;

	private UnicoButton botaoLimparSelecao;

	/**
	 * Customer id fixed at construction and passed unchanged to every search.
	 */
	private Long idCliente;

	/**
	 * Only stores the id; the table stays empty until the filter button triggers populaTable.
	 */
	public JanelaSelecaoNotaFiscal(Long idCliente) {
		super(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		this.idCliente = idCliente;
	}

	/**
	 * Stacks three sections: the filter form with period and button, the titled table panel at a
	 * 600x270 preferred size, and a row holding the two selection buttons; calling the getters
	 * here is what creates those widgets.
	 */
	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel unicoFormPanel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 10, false, false);
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), "", getBotaoFiltrar(), 10, false, false);
		unicoFormPanel.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), form, true);
		UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
		tablePanel.setTitulo(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		tablePanel.setTable(getTableNotaFiscal());
		tablePanel.setPreferredSize(new Dimension(600, 270));
		unicoFormPanel.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), tablePanel, true);
		UnicoForm formLinkButtons = new UnicoForm();
		formLinkButtons.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), getBotaoSelecionarTodos(), 5, false);
		formLinkButtons.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), getBotaoLimparSelecao(), 5, true);
		unicoFormPanel.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), formLinkButtons, true);
		return unicoFormPanel;
	}

	public UnicoButton getBotaoFiltrar() {
		if (botaoFiltrar == null) {
			botaoFiltrar = new UnicoButton(unnamed.XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
			botaoFiltrar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					populaTable();
				}
			});
		}
		return botaoFiltrar;
	}

	/**
	 * Both ends default to the current date, so a filter run before any edit covers a single day.
	 */
	public UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getData());
			editPeriodo.setDataFinal(DataHoraFactory.getData());
		}
		return editPeriodo;
	}

	public UnicoButton getBotaoLimparSelecao() {
		if (botaoLimparSelecao == null) {
			botaoLimparSelecao = new UnicoButton("", unnamed.XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
			botaoLimparSelecao.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = -4140628635394370972L;

				@Override
				public void actionPerformed(ActionEvent e) {
					selecionaRegistros(false);
				}
			});
		}
		return botaoLimparSelecao;
	}

	public UnicoButton getBotaoSelecionarTodos() {
		if (botaoSelecionarTodos == null) {
			botaoSelecionarTodos = new UnicoButton("", unnamed.XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
			botaoSelecionarTodos.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = -4493583991686284274L;

				@Override
				public void actionPerformed(ActionEvent e) {
					selecionaRegistros(true);
				}
			});
		}
		return botaoSelecionarTodos;
	}

	/**
	 * Sets the same flag on every loaded row, then fires a data-changed event so the checkbox
	 * column repaints; without it the view would keep showing the old checks.
	 */
	public void selecionaRegistros(boolean selecao) {
		for (NotaSelecao selecaoNota : getTableNotaFiscal().getFonteDados()) {
			selecaoNota.setSelecao(selecao);
		}
		getTableNotaFiscal().fireTableDataChanged();
	}

	/**
	 * Column indexes 0 to 4 follow the order built in getColunasTableNotas; the checkbox column is
	 * kept as narrow as possible and column 4 gets the most room.
	 */
	public UnicoTable<NotaSelecao> getTableNotaFiscal() {
		if (tableNotaFiscal == null) {
			tableNotaFiscal = new UnicoTable<NotaSelecao>(getColunasTableNotas());
			tableNotaFiscal.getColumnModel().getColumn(0).setPreferredWidth(1);
			tableNotaFiscal.getColumnModel().getColumn(1).setPreferredWidth(35);
			tableNotaFiscal.getColumnModel().getColumn(2).setPreferredWidth(35);
			tableNotaFiscal.getColumnModel().getColumn(3).setPreferredWidth(35);
			tableNotaFiscal.getColumnModel().getColumn(4).setPreferredWidth(270);
		}
		return tableNotaFiscal;
	}

	/**
	 * Five columns; the first has JIDE's boolean checkbox renderer and editor, so the user toggles
	 * a row's selection in place; the third and fourth use date and BigDecimal renderers.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableNotas() {
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna("", "", new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		lista.add(new UnicoTableModelTwoColuna(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey("")));
		lista.add(new UnicoTableModelTwoColuna(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoDateTableCellRenderer("")));
		lista.add(new UnicoTableModelTwoColuna(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
		lista.add(new UnicoTableModelTwoColuna(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey("")));
		return lista;
	}

	/**
	 * Each run replaces the whole data source, so checks changed by hand before are lost; every
	 * invoice returned starts selected, leaving the user to uncheck exclusions.
	 */
	public void populaTable() {
		List<NotaFiscal> listaNotas = NotaFiscalRN.getInstance().buscaNotasFiscaisEletronicasSaida(getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), idCliente);
		List<NotaSelecao> listaNotasSelecao = new ArrayList<NotaSelecao>();
		NotaSelecao notaSelecao = null;
		NotaFiscal nota = null;
		for (Iterator iterator = listaNotas.iterator(); iterator.hasNext();) {
			nota = (NotaFiscal) iterator.next();
			notaSelecao = new NotaSelecao();
			notaSelecao.setNotaFiscal(nota);
			notaSelecao.setSelecao(true);
			listaNotasSelecao.add(notaSelecao);
		}
		// The new list is installed before the event is fired, so the table redraws from the fresh
		// rows.
		getTableNotaFiscal().setFonteDados(listaNotasSelecao);
		getTableNotaFiscal().fireTableDataChanged();
	}

	/**
	 * Builds a new list in table order holding only flagged rows, empty when nothing is checked;
	 * for rows flagged true, false, true it returns the first and third invoices.
	 */
	public List<NotaFiscal> getNotasSelecionadas(){
		List<NotaFiscal> retorno = new ArrayList<NotaFiscal>();
		NotaSelecao notaSelecao;
		for (Iterator iterator = getTableNotaFiscal().getFonteDados().iterator(); iterator.hasNext();) {
			notaSelecao = (NotaSelecao) iterator.next();
			if(notaSelecao.isSelecao()){
				retorno.add(notaSelecao.getNotaFiscal());
			}
		}
		return retorno;
	}

	/**
	 * Pairs an invoice with a mutable checkbox flag; the flag defaults to false, though
	 * populaTable sets it to true.
	 */
	public static class NotaSelecao{
		private NotaFiscal notaFiscal;
		private boolean selecao;
		public boolean isSelecao() {
			return selecao;
		}
		public void setSelecao(boolean selecao) {
			this.selecao = selecao;
		}
		public NotaFiscal getNotaFiscal() {
			return notaFiscal;
		}
		public void setNotaFiscal(NotaFiscal notaFiscal) {
			this.notaFiscal = notaFiscal;
		}
	}

}
