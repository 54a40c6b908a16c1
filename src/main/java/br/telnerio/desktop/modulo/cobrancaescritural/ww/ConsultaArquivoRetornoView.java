/*
 * Swing panel for consulting retorno files, made of a filter form, a table of retorno files and a
 * table of occurrences. Each component is built lazily by its getter on the first call and then
 * reused, so the window and this panel share the same table and field instances. The filter button
 * asks the owning ConsultaArquivoRetorno for rows that match the form and reloads the retorno
 * table. Each change of selection in that table loads the occurrences of the selected file into
 * the other table. Those occurrences are fetched through the window once per file id and kept in a
 * map.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public final class ConsultaArquivoRetornoView extends UnicoFormPanel<ArquivoRetorno> {
	public static final long serialVersionUID = 1L;
	/**
	 * Owning window, which supplies the data for both tables.
	 */
	private final ConsultaArquivoRetorno trabalharCom;
	/**
	 * Occurrence lists already fetched, keyed by retorno file id. Nothing in this class removes
	 * entries, so a file selected again after a new filter shows the list fetched the first time.
	 * A null result cannot be told apart from a missing entry, so it is fetched again on the next
	 * selection.
	 */
	private final Map<Long, List<OcorrenciaCobranca>> cacheOcorrenciasCobranca = new HashMap<>();

	private UnicoButton btnFiltrar;
	private UnicoAutoCompletionComboBox cbxContaCorrente;
	private UnicoDateField cbxPeriodoFinal, cbxPeriodoInicial;
	private UnicoTable<OcorrenciaCobranca> tableOcorrencias;
	private UnicoTable<MapResultSet> tableRetorno;
	private UnicoFormPanel<?> panelGeral;
	private UnicoPanel panelFiltro;
	private UnicoTableBotoesPanel panelOcorrencias;

	/**
	 * Adding the general panel calls every lazy getter in turn, so all components exist by the
	 * time the constructor returns.
	 */
	public ConsultaArquivoRetornoView(ConsultaArquivoRetorno janela) {
		setLayout(new BorderLayout());
		this.trabalharCom = janela;
		add(getPanelGeral());
	}

	/**
	 * Places the filter area and the occurrences panel in a BorderLayout, with the regions given
	 * by decoded constraint strings, at a preferred size of 1024 by 500 pixels.
	 */
	private UnicoFormPanel<?> getPanelGeral() {
		if (panelGeral == null) {
			panelGeral = new UnicoFormPanel<>();
			panelGeral.setLayout(new BorderLayout());
			panelGeral.add(getPanelFiltro(), XorStringDecoderA.decode(""));
			panelGeral.add(getPanelOcorrencias(), XorStringDecoderA.decode(""));
			panelGeral.setPreferredSize(new Dimension(1024, 500));
		}
		return panelGeral;
	}

	/**
	 * Joins the form, which holds the two date fields, the account combo and the filter button,
	 * with a 150-pixel-high panel that wraps the retorno table. pack runs only after all four
	 * components are added, so the form is sized to fit them.
	 */
	private UnicoPanel getPanelFiltro() {
		if (panelFiltro == null) {
			panelFiltro = new UnicoPanel(new BorderLayout());

			UnicoForm panelForm = new UnicoForm(XorStringDecoderA.decode(""));
			panelForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxPeriodoInicial(), 15, false);
			panelForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxPeriodoFinal(), 15, true);
			panelForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxContaCorrente(), 40, false);
			panelForm.addFormComponente(XorStringDecoderA.decode(""), "", getBtnFiltrar(), 10, true);
			panelForm.pack();

			UnicoTableBotoesPanel panelRetorno = new UnicoTableBotoesPanel();
			panelRetorno.setTitulo(XorStringDecoderA.decode(""));
			panelRetorno.setPreferredSize(new Dimension(1024, 150));
			panelRetorno.setTable(getTableRetorno());

			panelFiltro.add(panelForm, XorStringDecoderA.decode(""));
			panelFiltro.add(panelRetorno, XorStringDecoderA.decode(""));
		}
		return panelFiltro;
	}

	private UnicoTableBotoesPanel getPanelOcorrencias() {
		if (panelOcorrencias == null) {
			panelOcorrencias = new UnicoTableBotoesPanel();
			panelOcorrencias.setTitulo(XorStringDecoderA.decode(""));
			panelOcorrencias.setTable(getTableOcorrencias());
		}
		return panelOcorrencias;
	}

	/**
	 * A click runs filtrarDados, which queries with the values currently in the form.
	 */
	private UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			btnFiltrar.setText(XorStringDecoderA.decode(""));
			btnFiltrar.addActionListener(evento -> filtrarDados());
		}
		return btnFiltrar;
	}

	/**
	 * Items come from a listener that asks ContaCorrenteRN for the session's accounts. The
	 * starting value is the Long property 990 of the current filial, so the account filter opens
	 * preselected from that property. The field is protected because the window reads its value.
	 */
	protected UnicoAutoCompletionComboBox getCbxContaCorrente() {
		if (cbxContaCorrente == null) {
			cbxContaCorrente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			cbxContaCorrente.setCarregarComboboxListener(() -> ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao()));
			cbxContaCorrente.setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 990));
		}
		return cbxContaCorrente;
	}

	/**
	 * Starts at the date returned by DataHoraFactory.getLocalDateFimMes. Together with the initial
	 * field below, this gives the filter its default range.
	 */
	protected UnicoDateField getCbxPeriodoFinal() {
		if (cbxPeriodoFinal == null) {
			cbxPeriodoFinal = new UnicoDateField(XorStringDecoderA.decode(""));
			cbxPeriodoFinal.setLocalDate(DataHoraFactory.getLocalDateFimMes());
		}
		return cbxPeriodoFinal;
	}

	protected UnicoDateField getCbxPeriodoInicial() {
		if (cbxPeriodoInicial == null) {
			cbxPeriodoInicial = new UnicoDateField(XorStringDecoderA.decode(""));
			cbxPeriodoInicial.setLocalDate(DataHoraFactory.getLocalDateInicioMes());
		}
		return cbxPeriodoInicial;
	}

	/**
	 * Auto-resize is off, so the 20 fixed column widths are kept and the table scrolls sideways.
	 * Mode 0 is ListSelectionModel.SINGLE_SELECTION, and configurarColunas is called after the
	 * other settings.
	 */
	private UnicoTable<OcorrenciaCobranca> getTableOcorrencias() {
		if (tableOcorrencias == null) {
			tableOcorrencias = new UnicoTable<>(getColunasTableOcorrencias());
			tableOcorrencias.setFillsViewportHeight(true);
			tableOcorrencias.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableOcorrencias.setSelectionMode(0);
			tableOcorrencias.setSortable(true);
			tableOcorrencias.configurarColunas();
		}
		return tableOcorrencias;
	}

	/**
	 * Single selection matters because carregarOcorrenciasCobranca and the window's print action
	 * both read only getSelectedRow. The listener runs on every change of selection, so each newly
	 * selected row at once replaces what the occurrences table shows.
	 */
	protected UnicoTable<MapResultSet> getTableRetorno() {
		if (tableRetorno == null) {
			tableRetorno = new UnicoTable<>(getColunasTableRetorno());
			tableRetorno.setFillsViewportHeight(true);
			tableRetorno.setSelectionMode(0);
			tableRetorno.setSortable(true);
			tableRetorno.getSelectionModel().addListSelectionListener(evento -> carregarOcorrenciasCobranca());
		}
		return tableRetorno;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableRetorno() {
		List<UnicoTableModelTwoColuna> result = new ArrayList<>();
		// The first of the six columns renders its values as LocalDate.
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75, new LocalDateCellRenderer("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		return result;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableOcorrencias() {
		// A capacity of 25 holds the 20 columns added below without growing. BigDecimal columns
		// render with 2 decimal places, and date columns use LocalDateCellRenderer.
		List<UnicoTableModelTwoColuna> result = new ArrayList<>(25);
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(2)));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2)));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new LocalDateCellRenderer("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new LocalDateCellRenderer("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new LocalDateCellRenderer("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer(2)));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer(2)));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer(2)));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer(2)));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2)));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2)));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer(2)));
		return result;
	}

	/**
	 * Replaces the retorno table's data with a fresh query and notifies its listeners. The
	 * occurrence cache is kept, and the occurrences table stays as it was until a row is selected.
	 */
	private void filtrarDados() {
		getTableRetorno().getModelo().setFonteDados(trabalharCom.buscarArquivosRetorno());
		getTableRetorno().getModelo().fireTableDataChanged();
	}

	/**
	 * With no selected row (-1), for example when the selection is cleared, the occurrences table
	 * keeps its previous rows. Otherwise the id is read from the selected row. On a cache miss the
	 * window is queried once and the list is stored, so selecting the same file again runs no
	 * query.
	 */
	private void carregarOcorrenciasCobranca() {
		int linhasSelecionadas = getTableRetorno().getSelectedRow();
		if (linhasSelecionadas > -1) {
			Long idArquivoRetorno = (Long) getTableRetorno().getModelo().getValor(linhasSelecionadas, XorStringDecoderA.decode(""));
			List<OcorrenciaCobranca> dados = cacheOcorrenciasCobranca.get(idArquivoRetorno);
			if (dados == null) {
				dados = trabalharCom.buscarOcorrenciasCobranca(idArquivoRetorno);
				cacheOcorrenciasCobranca.put(idArquivoRetorno, dados);
			}
			getTableOcorrencias().getModelo().setFonteDados(dados);
			getTableOcorrencias().getModelo().fireTableDataChanged();
		}
	}
}
