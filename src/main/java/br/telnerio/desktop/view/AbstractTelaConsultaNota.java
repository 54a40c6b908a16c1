/*
 * Base window for note queries filtered by a date range: start and end dates and a filter button
 * sit above a table panel. Subclasses supply only the GridControler for a given range.
 * atualizaTable installs it on the table panel, creates the table the first time and refreshes the
 * rows. The initial range and first load are queued with invokeLater, so getGridControler is not
 * called from inside this constructor, before subclass fields are set.
 */
package br.telnerio.desktop.view;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.Janela;

import java.awt.Dimension;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public abstract class AbstractTelaConsultaNota extends Janela {

	private UnicoDateField editDataInicial;
	private UnicoDateField editDataFinal;
	private UnicoButton botaoFiltrar;
	private UnicoTablePanel tablePanel;
	/**
	 * Records whether createTable has run. The table is created once, after the first
	 * GridControler is set.
	 */
	private boolean tabelaCriada;

	public AbstractTelaConsultaNota(String titulo) {
		super(null, titulo);
		initComponents();
	}

	private void initComponents() {
		UnicoFormPanel formPanel = new UnicoFormPanel();
		formPanel.add(XorStringDecoderA.decode(""), getFormFiltro(), true);
		formPanel.packAllForms();
		addPainelTrabalho(formPanel);
		addPainelTrabalho(getTablePanel());

		SwingUtilities.invokeLater(() -> {
			// Defaults the range to the current month, from its first day to its last.
			getEditDataInicial().setValor(DataHoraFactory.getDateInicioMes());
			getEditDataFinal().setValor(DataHoraFactory.getDateFimMes());
			atualizaTable();
		});
	}

	private UnicoForm getFormFiltro() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicial(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFinal(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoFiltrar(), 15, false, true);
		return form;
	}

	public UnicoDateField getEditDataInicial() {
		if (editDataInicial == null) {
			editDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editDataInicial;
	}

	public UnicoDateField getEditDataFinal() {
		if (editDataFinal == null) {
			editDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editDataFinal;
	}

	public UnicoButton getBotaoFiltrar() {
		if (botaoFiltrar == null) {
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			botaoFiltrar.setText(XorStringDecoderA.decode(""));
			botaoFiltrar.addActionListener(e -> atualizaTable());
		}
		return botaoFiltrar;
	}

	public UnicoTablePanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new UnicoTablePanel();
			tablePanel.setPreferredSize(new Dimension(900, 450));
		}
		return tablePanel;
	}

	public abstract GridControler getGridControler(LocalDate dataInicial, LocalDate dataFinal);

	public void atualizaTable() {
		// A new GridControler is built on every refresh from the current field values, which are
		// passed to the subclass as they are.
		getTablePanel().setGridControler(getGridControler(getEditDataInicial().getLocalDate(), getEditDataFinal().getLocalDate()));
		// createTable runs only on the first refresh; later refreshes only reload the rows.
		if (!tabelaCriada) {
			getTablePanel().createTable();
			tabelaCriada = true;
		}
		getTablePanel().atualizaTabela();
	}

	public List<Long> buscaNotasSelecionadas() {
		// Before the first load there is no table to read, so an empty list is returned.
		if (!tabelaCriada) {
			return new ArrayList<>();
		}
		return getTablePanel().getIdsSelecionados(XorStringDecoderA.decode(""));
	}
}
