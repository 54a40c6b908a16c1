/*
 * Builds a dialog for finding products and ticking the ones to work on. It filters by period, a
 * printed-label status that defaults to NAO, an optional user and the session's branch. The filter
 * button validates the filter form, fills in open date bounds, queries ProdutoConsultaRN and
 * replaces the table's rows. Users tick rows in a checkbox column whose header toggles the rows.
 * getProdutos returns the ticked rows, and gravarObjeto refuses to confirm without any.
 * criarContentPanel must run before filtering, because it creates the panel that filtrarProdutos
 * validates.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoConsulta;
import br.telnerio.commons.domain.regranegocio.EnumEtiquetasImpressas;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoConsultaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

/**
 * <b>Seleção de Produtos para Consulta.</b>
 */
public class JanelaSelecaoProdutoConsulta extends UnicoDialog {

	private UnicoPeriodoComponente editPeriodo;

	private UnicoPromptTextFieldUsuario editUsuario;

	private UnicoTable<ProdutoConsulta> tableProduto;

	private UnicoButton btnFiltrar;

	/**
	 * Assigned only in criarContentPanel and validated in filtrarProdutos, so it holds the filter
	 * form and the table together.
	 */
	private UnicoFormPanel<?> formPanelFiltro;

	private UnicoEnumComboBox<?> cbxEtiquetaImpressa;

	/**
	 * Construtor.
	 */
	public JanelaSelecaoProdutoConsulta() {
		super(XorStringDecoderA.decode(""));
	}

	/**
	 * The filter controls and the table are both placed inside the same form panel, beneath the
	 * filter form.
	 */
	@Override
	protected JPanel criarContentPanel() {
		formPanelFiltro = new UnicoFormPanel();
		formPanelFiltro.setTitulo("");

		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 35,
				false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxEtiquetaImpressa(),
				20, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditUsuario(), 23, false,
				false);
		// Shows the chosen user's display text in its own slot beside the user prompt field.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditUsuario().getTextDisplay(), 38,
				false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnFiltrar(), 10, true);

		formPanelFiltro.add(XorStringDecoderA.decode(""), form, true);

		UnicoPanel panelTabela = new UnicoPanel(new BorderLayout());
		panelTabela.add(new JScrollPane(getTableProduto()), XorStringDecoderA.decode(""));
		
		formPanelFiltro.add(XorStringDecoderA.decode(""), panelTabela, true);
		return formPanelFiltro;
	}

	/**
	 * Only checks that at least one product is ticked; the selection itself is read afterwards
	 * through getProdutos.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(getProdutos())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente(true);
		}
		return editPeriodo;
	}

	public UnicoPromptTextFieldUsuario getEditUsuario() {
		if (editUsuario == null) {
			editUsuario = new UnicoPromptTextFieldUsuario();
		}
		return editUsuario;
	}

	/**
	 * Returns null when the table has no rows. Otherwise it returns the rows whose isSelecao is
	 * true, which is an empty list when none are ticked.
	 */
	public List<ProdutoConsulta> getProdutos() {
		List<ProdutoConsulta> lstProdutos = null;
		if (!getTableProduto().getFonteDados().isEmpty()) {
			lstProdutos = getTableProduto().getFonteDados().stream().filter(ProdutoConsulta::isSelecao)
					.collect(Collectors.toList());
		}
		return lstProdutos;
	}

	/**
	 * Column 0 is the selection column, pinned at 28 pixels by equal min, max and preferred widths
	 * so it cannot be resized.
	 */
	public UnicoTable<ProdutoConsulta> getTableProduto() {
		if (tableProduto == null) {
			tableProduto = new UnicoTable<ProdutoConsulta>(getColunas());
			tableProduto.setFillsViewportHeight(true);
			tableProduto.setPreferredScrollableViewportSize(new Dimension(775, 200));

			// The header checkbox keeps its state when the table data is refreshed, so a new
			// filter does not clear it.
			UnicoCheckboxTableHeader headerRenderer = new UnicoCheckboxTableHeader(tableProduto);
			headerRenderer.setPermanecerSelecaoAoAtualizar(true);
			tableProduto.getColumnModel().getColumn(0).setHeaderRenderer(headerRenderer);
			tableProduto.getColumnModel().getColumn(0).setMaxWidth(28);
			tableProduto.getColumnModel().getColumn(0).setMinWidth(28);
			tableProduto.getColumnModel().getColumn(0).setPreferredWidth(28);
		}
		return tableProduto;
	}

	/**
	 * Five columns are defined, and their order must match the table's use of column 0 as the
	 * checkbox. The first uses the JIDE boolean renderer and editor, so its cells are editable
	 * checkboxes.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		BooleanCheckBoxCellEditor booleanCheckBoxCellEditor = new BooleanCheckBoxCellEditor();
		BooleanCheckBoxCellRenderer booleanCheckBoxCellRenderer = new BooleanCheckBoxCellRenderer();

		List<UnicoTableModelTwoColuna> lstColunas = new ArrayList<UnicoTableModelTwoColuna>(10);

		lstColunas.add(new UnicoTableModelTwoColuna("", "", 5, booleanCheckBoxCellRenderer, booleanCheckBoxCellEditor));
		lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 80));
		lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 250));
		lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 95,
				new UnicoDateTableCellRenderer("")));
		lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 185));
		return lstColunas;
	}

	/**
	 * Errors from filtering, including form validation messages, are caught inside the listener
	 * and passed to UnicoTratamentoExcecao instead of escaping the Swing event.
	 */
	public UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			btnFiltrar.setText(XorStringDecoderA.decode(""));
			btnFiltrar.addActionListener(evento -> {
				try {
					filtrarProdutos();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnFiltrar;
	}

	public UnicoEnumComboBox<?> getCbxEtiquetaImpressa() {
		if (cbxEtiquetaImpressa == null) {
			cbxEtiquetaImpressa = new UnicoEnumComboBox<EnumEtiquetasImpressas>(EnumEtiquetasImpressas.class,
					XorStringDecoderA.decode(""));

			// The enum id of NAO is used as the combo index, so that id must equal its position in
			// the enum list.
			cbxEtiquetaImpressa.setSelectedIndex(EnumEtiquetasImpressas.NAO.getId());
		}
		return cbxEtiquetaImpressa;
	}

	/**
	 * Método para filtrar os produtos na grid de acordo com os filtros informados.
	 */
	private void filtrarProdutos() throws UnicoMensagemUsuarioException {
		// Validation runs first so that an invalid filter throws before any query is made.
		formPanelFiltro.validaForm();

		LocalDateTime dataHoraInicial = getEditPeriodo().getDataHoraInicial();
		// Missing period ends are replaced with wide bounds from 1900-01-01 to 3000-01-01, so an
		// empty period matches any date.
		if (dataHoraInicial == null) {
			dataHoraInicial = DataHoraFactory.of(1900, 1, 1, 0, 0);
		}

		LocalDateTime dataHoraFinal = getEditPeriodo().getDataHoraFinal();
		if (dataHoraFinal == null) {
			dataHoraFinal = DataHoraFactory.of(3000, 1, 1, 0, 0);
		}

		Long idUsuario = null;
		// A user is optional; without one, idUsuario stays null for the query.
		if (getEditUsuario().getValor() != null) {
			idUsuario = getEditUsuario().getValor().getId();
		}

		Long idFilial = Contexto.getInstance().getSessao().getIdFilial();
		EnumEtiquetasImpressas etiquetaImpressa = (EnumEtiquetasImpressas) getCbxEtiquetaImpressa().getSelectedItem();

		// The query result replaces the table source, and the refresh below redraws the rows.
		getTableProduto().setFonteDados(ProdutoConsultaRN.getInstance().buscarListaPorPeriodo(idFilial, dataHoraInicial,
				dataHoraFinal, idUsuario, etiquetaImpressa));

		getTableProduto().fireTableDataChanged();
	}
}
