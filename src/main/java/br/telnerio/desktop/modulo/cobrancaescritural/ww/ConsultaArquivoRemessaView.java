/*
 * Swing panel for looking up remittance files and the billing documents each one holds. Clicking
 * the filter button loads rows from the ConsultaArquivoRemessa collaborator into the upper table.
 * Selecting one of those rows loads that file's documents into the lower table, fills in blank
 * fine and interest percentages from properties of the account, and caches the list by file id.
 * Each component is built lazily by its getter on the first call, and the constructor builds the
 * whole tree through getPanelGeral. Documents whose financial data id is null or zero cannot be
 * checked, and their second column is painted yellow to match the legend.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.IntegerBooleanCellRenderer;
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

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class ConsultaArquivoRemessaView extends UnicoFormPanel<ArquivoRemessa> {

	/**
	 * These renderer instances are shared: the same localDateRenderer and bigDecimalRenderer
	 * objects are used by columns of both tables.
	 */
	private final TableCellRenderer localDateRenderer = new LocalDateCellRenderer("");

	private final TableCellRenderer bigDecimalRenderer = new BigDecimalCellRenderer(2);

	/**
	 * This check box renderer and editor pair serves column 0 of the document table. The
	 * constructor assigns them before building any panel.
	 */
	private final TableCellRenderer booleanCheckBoxRenderer;

	private final TableCellRenderer integerBooleanRenderer;

	private final TableCellEditor booleanCheckBoxEditor;

	/**
	 * The collaborator that supplies both the remittance rows (buscarArquivosRemessa) and the
	 * documents of one file (buscarDocumentosCobranca).
	 */
	private final ConsultaArquivoRemessa trabalharCom;

	/**
	 * Lists of documents keyed by remittance file id. Only non-empty results are stored, and
	 * nothing in this class removes them. Reselecting a file therefore shows the same objects
	 * again, including any check marks the user changed, even after a new filter.
	 */
	private final Map<Long, List<DocumentoCobranca>> cacheDocumentosCobranca = new HashMap<>();

	private UnicoButton btnFiltrar;

	private UnicoAutoCompletionComboBox cbxContaCorrente;

	private UnicoDateField cbxPeriodoFinal;

	private UnicoDateField cbxPeriodoInicial;

	private UnicoTable<DocumentoCobranca> tableDocumentos;

	private UnicoTable<MapResultSet> tableRemessa;

	private UnicoButton desmarcarTodosAction;

	private UnicoButton marcarTodosAction;

	private UnicoFormPanel<?> panelGeral;

	private UnicoPanel panelFiltro;

	private UnicoTableBotoesPanel panelDocumentos;

	/**
	 * The order matters: the renderer and editor fields must be set before getPanelGeral runs,
	 * because building the panels reaches getColunasTableDocumentos, which reads them.
	 */
	public ConsultaArquivoRemessaView(final ConsultaArquivoRemessa trabalharCom) {
		this.booleanCheckBoxRenderer = new BooleanCheckBoxCellRenderer();
		this.integerBooleanRenderer = new IntegerBooleanCellRenderer();
		this.booleanCheckBoxEditor = new BooleanCheckBoxCellEditor();
		this.setLayout(new BorderLayout());
		this.trabalharCom = trabalharCom;
		this.add(getPanelGeral());
	}

	/**
	 * Built once: the filter panel and the document panel go into two BorderLayout regions, with a
	 * preferred size of 1024 by 500.
	 */
	private UnicoFormPanel<?> getPanelGeral() {
		if (panelGeral == null) {
			panelGeral = new UnicoFormPanel<>();
			panelGeral.setLayout(new BorderLayout());
			panelGeral.add(getPanelFiltro(), XorStringDecoderA.decryptWithFixedKey(""));
			panelGeral.add(getPanelDocumentos(), XorStringDecoderA.decryptWithFixedKey(""));
			panelGeral.setPreferredSize(new Dimension(1024, 500));
		}
		return panelGeral;
	}

	/**
	 * Combines the filter form (start date, end date, account, filter button) with the remittance
	 * table. The table's wrapper panel asks for a height of 150.
	 */
	private UnicoPanel getPanelFiltro() {
		if (panelFiltro == null) {
			panelFiltro = new UnicoPanel(new BorderLayout());
			final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxPeriodoInicial(), 15, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxPeriodoFinal(), 15, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxContaCorrente(), 40, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnFiltrar(), 10, true);
			form.pack();
			final UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
			panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			panel.setTable(getTableRemessa());
			panel.setPreferredSize(new Dimension(100, 150));
			panelFiltro.add(form, XorStringDecoderA.decryptWithFixedKey(""));
			panelFiltro.add(panel, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return panelFiltro;
	}

	/**
	 * Builds the footer legend: a yellow swatch beside a label. It uses the same palette colour
	 * that prepareRenderer applies to documents without a financial id. A new instance is created
	 * on each call; getPanelDocumentos calls it once.
	 */
	private UnicoTableBotoesPanel legenda() {
		final UnicoPanel panel = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.setBackground(UnicoPaletaCor.YELLOW.getCor());
		panel.setSize(new Dimension(50, 50));
		final UnicoPanel panel1 = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		panel1.add(panel);
		panel1.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
		final UnicoTableBotoesPanel panel2 = new UnicoTableBotoesPanel();
		panel2.setRodape(panel1);
		return panel2;
	}

	/**
	 * The document table's footer holds the mark-all and unmark-all buttons followed by the
	 * legend.
	 */
	private UnicoTableBotoesPanel getPanelDocumentos() {
		if (panelDocumentos == null) {
			panelDocumentos = new UnicoTableBotoesPanel();
			panelDocumentos.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			panelDocumentos.setTable(getTableDocumentos());
			final UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getMarcarTodosAction(), null, 6, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getDesmarcarTodosAction(), null, 6, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.legenda(), null, 50, false);
			form.pack();
			panelDocumentos.setRodape(form);
		}
		return panelDocumentos;
	}

	private UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
			btnFiltrar.setText(XorStringDecoderA.decryptWithFixedKey(""));
			// Each click reloads the remittance table through filtrarDados.
			btnFiltrar.addActionListener(evento -> filtrarDados());
		}
		return btnFiltrar;
	}

	/**
	 * The account choices are not loaded here. The loader callback asks ContaCorrenteRN for the
	 * current session's list when the combo needs it. The starting value is the property with key
	 * 990 for the current filial.
	 */
	protected UnicoAutoCompletionComboBox getCbxContaCorrente() {
		if (cbxContaCorrente == null) {
			cbxContaCorrente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			cbxContaCorrente.setCarregarComboboxListener(() -> ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao()));
			cbxContaCorrente.addItemListener(evento -> {
				final Long valorLong;
				// The id is read and tested in one step. A null or zero id, such as an empty
				// choice, stops the listener before setbotoesVisiveis is called.
				if (Util.longNullOuZero(valorLong = cbxContaCorrente.getValorLong())) {
                    return;
                }
				setbotoesVisiveis(valorLong);
			});
			cbxContaCorrente.setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 990));
		}
		return cbxContaCorrente;
	}

	public void setbotoesVisiveis(final Long idContaCorrente) {

	}

	/**
	 * The default range covers the current month: the end field gets the month's last day here,
	 * and the start field gets its first day below.
	 */
	protected UnicoDateField getCbxPeriodoFinal() {
		if (cbxPeriodoFinal == null) {
			cbxPeriodoFinal = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			cbxPeriodoFinal.setLocalDate(DataHoraFactory.getLocalDateFimMes());
		}
		return cbxPeriodoFinal;
	}

	protected UnicoDateField getCbxPeriodoInicial() {
		if (cbxPeriodoInicial == null) {
			cbxPeriodoInicial = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			cbxPeriodoInicial.setLocalDate(DataHoraFactory.getLocalDateInicioMes());
		}
		return cbxPeriodoInicial;
	}

	/**
	 * An anonymous subclass adds two row-dependent rules: which cells are editable and how column
	 * 1 is coloured.
	 */
	private UnicoTable<DocumentoCobranca> getTableDocumentos() {
		if (tableDocumentos == null) {
			tableDocumentos = new UnicoTable<DocumentoCobranca>(getColunasTableDocumentos()) {

				@Override
				public boolean isCellEditable(final int linha,
											  final int coluna) {
					// Only the check box column depends on the row: it is editable only when the
					// document has a non-null, non-zero financial data id. All other columns
					// follow the superclass rule.
					if (coluna == 0) {
						if (!Util.longNullOuZero((getFonteDados().get(linha)).getIdFinanceiroDado())) {
                            return true;
                        } else {
                            return false;
                        }
					}
					return super.isCellEditable(linha, coluna);
				}

				@Override
				public Component prepareRenderer(final TableCellRenderer renderer, final int linha, final int coluna) {
					final Component component = super.prepareRenderer(renderer, linha, coluna);
					// Rows that are currently selected keep their selection background. Only
					// column 1 gets the yellow or white background.
					if (!isRowSelected(linha) && (coluna == 1)) {
						if (Util.longNullOuZero((getFonteDados().get(linha)).getIdFinanceiroDado())) {
							component.setBackground(UnicoPaletaCor.YELLOW.getCor());
						} else {
                            // Swing reuses one renderer component for many cells, so white must be
                            // set explicitly. Without it, yellow from an earlier row would carry
                            // over to the next row painted.
                            component.setBackground(Color.WHITE);
                        }
					}
					// The foreground is forced to black for every cell, selected or not.
					component.setForeground(Color.BLACK);
					return component;
				}
			};
			tableDocumentos.setFillsViewportHeight(true);
			// With auto resize off, the fixed widths apply. The 16 document columns add up to 1895
			// pixels, wider than the 1024 panel, so the table scrolls sideways.
			tableDocumentos.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableDocumentos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableDocumentos.setSortable(true);
			tableDocumentos.configurarColunas();
		}
		return tableDocumentos;
	}

	protected UnicoTable<MapResultSet> getTableRemessa() {
		if (tableRemessa == null) {
			tableRemessa = new UnicoTable<>(getColunasTableRemessa());
			tableRemessa.setFillsViewportHeight(true);
			tableRemessa.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// As with the document table, the 15 column widths add up to 1895 pixels, so
			// horizontal scrolling is expected.
			tableRemessa.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableRemessa.setSortable(true);
			tableRemessa.configurarColunas();
			// The listener fires on every selection event without checking getValueIsAdjusting, so
			// one click can reload more than once. After the first non-empty load, later reloads
			// are served from the cache.
			tableRemessa.getSelectionModel().addListSelectionListener(evento -> carregarDocumentosCobranca());
		}
		return tableRemessa;
	}

	/**
	 * Returns null when the file was never selected or its lookup came back null or empty, since
	 * only non-empty lists are cached.
	 */
	public List<DocumentoCobranca> getDocumentoCobranca(final Long idArquivoRemessa) {
		return cacheDocumentosCobranca.get(idArquivoRemessa);
	}

	private UnicoButton getMarcarTodosAction() {
		if (marcarTodosAction == null) {
			marcarTodosAction = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
			// The text is cleared, so the button shows only its icon; the unmark-all button below
			// is set up the same way.
			marcarTodosAction.setText("");
			marcarTodosAction.addActionListener(evento -> selecionaDocumentos(true));
		}
		return marcarTodosAction;
	}

	private UnicoButton getDesmarcarTodosAction() {
		if (desmarcarTodosAction == null) {
			desmarcarTodosAction = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
			desmarcarTodosAction.setText("");
			desmarcarTodosAction.addActionListener(evento -> selecionaDocumentos(false));
		}
		return desmarcarTodosAction;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableRemessa() {
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(19);
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, localDateRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 160));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 125));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 140));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 65));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 160, bigDecimalRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 225));
		return colunas;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableDocumentos() {
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(20);
		// Column 0 has no header and uses the check box renderer and editor. Its editability is
		// limited by isCellEditable above.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 50, booleanCheckBoxRenderer, booleanCheckBoxEditor));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 260));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 85, localDateRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 85, localDateRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110, bigDecimalRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110, bigDecimalRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 140));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 170));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75));
		return colunas;
	}

	private void filtrarDados() {
		// Replaces all remittance rows with the collaborator's result. Neither the document table
		// nor the cache is cleared here.
		getTableRemessa().getModelo().setFonteDados(trabalharCom.buscarArquivosRemessa());
		getTableRemessa().getModelo().fireTableDataChanged();
	}

	/**
	 * The flag applies only to documents that have a financial data id; the rest are always set to
	 * false. For example, mark all on three rows where one has id 0 leaves two checked and one
	 * unchecked.
	 */
	private void selecionaDocumentos(final boolean selecionado) {
		for (final DocumentoCobranca documentoCobranca : getTableDocumentos().getModelo().getFonteDados()) {
			if (!Util.longNullOuZero(documentoCobranca.getIdFinanceiroDado())) {
                documentoCobranca.setSelecionado(selecionado);
            } else {
                documentoCobranca.setSelecionado(false);
            }
		}
		getTableDocumentos().getModelo().fireTableDataChanged();
	}

	private void carregarDocumentosCobranca() {
		final Sessao sessao = Contexto.getInstance().getSessao();

		// getSelectedRow returns -1 when nothing is selected, and then the document table is left
		// as it is.
		final int viewRow = getTableRemessa().getSelectedRow();
		if (viewRow > -1) {
			// Converts the view index to the model index, so that a sorted table still reads the
			// row the user clicked.
			final int modelRow = getTableRemessa().getSortedRowAt(viewRow);
			// The id cell is turned into a string and then into a Long before being used as the
			// cache key.
			final Long idArquivoRemessa = Util.string2Long(Util.all2Atring(getTableRemessa().getModelo().getValor(modelRow, XorStringDecoderA.decryptWithFixedKey(""))));
			List<DocumentoCobranca> docs;
			// Three outcomes: on a cache hit, docs is the cached list and the block is skipped. On
			// a miss with a null or empty result, the block is also skipped and that result is
			// shown without being cached. Only on a miss with documents is the list enriched and
			// cached.
			if ((docs = cacheDocumentosCobranca.get(idArquivoRemessa)) == null && !Util.collectionNullOrEmpty(docs = trabalharCom.buscarDocumentosCobranca(idArquivoRemessa))) {
				// The account of the first document supplies the defaults for every document in
				// the list.
				final ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(docs.get(0).getIdContaCorrente());
				BigDecimal percJurosMes = BigDecimal.ZERO;
				BigDecimal percMultaAtraso = BigDecimal.ZERO;
				// If the account is not found, both defaults stay at zero. Each default also stays
				// zero when the account's matching flag turns it off. Otherwise it is read from
				// property 23 or 24 of the session's filial.
				if (contaCorrente != null) {
					if (!contaCorrente.isNaoGerarMensagemJuros()) {
                        percJurosMes = PropriedadeRN.getInstance().getPropriedadeBigDecimal(sessao.getFilial(), 23);
                    }
					if (!contaCorrente.isNaoGerarMensagemMulta()) {
                        percMultaAtraso = PropriedadeRN.getInstance().getPropriedadeBigDecimal(sessao.getFilial(), 24);
                    }
				}
				for (final DocumentoCobranca documentoCobranca : docs) {
					// Only blank values are filled: a document whose own percentage is non-null
					// and non-zero keeps it.
					if (Util.bigDecimalNullOrZero(documentoCobranca.getPercMultaAtraso())) {
                        documentoCobranca.setPercMultaAtraso(percMultaAtraso);
                    }
					if (Util.bigDecimalNullOrZero(documentoCobranca.getPercJurosMes())) {
                        // The daily rate is recalculated only when the monthly rate was blank, so
                        // a document that already has a monthly rate keeps its stored daily rate.
                        documentoCobranca.setPercJurosMes(percJurosMes);
                        documentoCobranca.setPercJurosAoDia(calculaJurosDiarios(percJurosMes));
                    }
					// Matches the editability and mark-all rules, so a document without a
					// financial id never starts out checked.
					if (Util.longNullOuZero(documentoCobranca.getIdFinanceiroDado())) {
                        documentoCobranca.setSelecionado(false);
                    }
				}
				cacheDocumentosCobranca.put(idArquivoRemessa, docs);
			}
			getTableDocumentos().getModelo().setFonteDados(docs);
			getTableDocumentos().getModelo().fireTableDataChanged();
		}
	}

	// Monthly rate spread over 30 days, 3 decimal places
	private BigDecimal calculaJurosDiarios(final BigDecimal percentualJuros) {
		// A zero or negative monthly rate gives zero. For 2 per month, 2 divided by 30 is 0.0666…,
		// which rounds to 0.067. HALF_DOWN changes the result only at an exact half: 0.015 per
		// month gives 0.0005, which rounds down to 0.000.
		BigDecimal percJuros = BigDecimal.ZERO;
		if (percentualJuros.compareTo(BigDecimal.ZERO) > 0) {
			percJuros = percentualJuros.divide(new BigDecimal(30), 3, RoundingMode.HALF_DOWN);
		}
		return percJuros;
	}

}
