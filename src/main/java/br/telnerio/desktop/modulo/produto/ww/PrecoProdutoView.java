/*
 * Builds an abstract Swing form for editing a PrecoProduto: a header with date, product, optional
 * pricing group and branches, release status, scheduling date and replication choice; a price
 * panel supplied by the subclass; and tables of PrecoProdutoDerivado rows, embalagem always and
 * pauta only when isPautaAtivaSistema is true. Widgets are created lazily by getters and cached in
 * fields, so each getter returns one shared instance. Key listeners from getKeyListenerCalcular
 * send edits to calcular, which rebuilds the price with getObjeto, runs calcularPreco, writes
 * results back into the other bound fields and refreshes the tables and warning label. populaView
 * loads a price and its derived rows into the form, and getObjeto copies the table rows back.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AnotacaoAliquotaMargemReplicacao;
import br.telnerio.commons.domain.pojo.AnotacaoDecimalCustoPrecoProduto;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.ReplicacaoFamilia;
import br.telnerio.commons.domain.pojo.enuns.StatusLiberacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoPrecificacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoDerivadoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoFilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

import unnamed.IIiIIiiiiiiII;

/**
 * The type parameter E is never used in this class. Subclasses must supply getPanelPreco, the
 * column lists, the editable column indexes and atualizarDecimaisPreco. They are called from this
 * constructor through initComponents, before any subclass field initializers run, so those
 * implementations must not depend on the subclass's own instance fields.
 */
public abstract class PrecoProdutoView<E extends AbstractPojo> extends UnicoFormPanel<PrecoProduto> implements PrecoProdutoDesktop, GestaoCustoPrecoDesktop {

	private UnicoFilialComboBox comboFilial;
	private UnicoAutoCompletionComboBox comboGrupoPrecificacao;

	private UnicoDateTimeField editDataHora;
	private UnicoPromptTextFieldProduto editProduto;
	
	@AnotacaoDecimalCustoPrecoProduto(tipo = 1)
	private UnicoNumberField editCustoAnterior;
	
	@AnotacaoDecimalCustoPrecoProduto(tipo = 1)
	private UnicoNumberField editCusto;
	
	private UnicoLabel labelAviso;

	private UnicoTable<PrecoProdutoDerivado> tableEmbalagem;
	private UnicoTable<PrecoProdutoDerivado> tablePauta;
	
	private UnicoCheckboxTableHeader checkHeaderEmbalagem;
	private UnicoCheckboxTableHeader checkHeaderPauta;
	
	private UnicoEnumComboBox<StatusLiberacaoPreco> comboStatusLiberacaoPreco;
	private UnicoDateField editDataProgramacao;
	private UnicoEnumComboBox<ReplicacaoFamilia> comboReplicacaoFamilia;
	
	/**
	 * Transaction code passed to the constructor; the value 0 turns on the replication combo in
	 * the header and makes isInclusao true.
	 */
	private final int transacao;
	/**
	 * Both pricing flags are read from PrecoProdutoRN once, at construction, so later changes to
	 * that setting do not reach an open view.
	 */
	private final boolean precificarPorLucroBruto;
	private final boolean precificacaoAntagonista;
	
	public PrecoProdutoView(final int transacao) {
		// The fields are assigned before initComponents because getFormSuperior reads transacao
		// while building the header.
		this.transacao = transacao;
		this.precificarPorLucroBruto = PrecoProdutoRN.getInstance().isPrecificarPorLucroBruto();
		this.precificacaoAntagonista = PrecoProdutoRN.getInstance().isPrecificacaoAntagonista();
		initComponents();
	}
	
	/**
	 * Lays out the header and the subclass price panel inside one BorderLayout panel, then adds
	 * the derived-price tables. It runs only once, from the constructor; calling it again would
	 * add a second set of components to this panel.
	 */
	public void initComponents() {
		this.setLayout(new BorderLayout());
		
		UnicoPanel formPrincipal = new UnicoPanel(new BorderLayout());

		formPrincipal.add(getFormSuperior(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		formPrincipal.add(getPanelPreco(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		
		this.add(formPrincipal, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		
		this.adicionarPrecosDerivados();
	}
	
	/**
	 * With pauta active, the embalagem and pauta tables go into two tabs; otherwise only the
	 * embalagem table is shown in an etched, titled panel. Scroll bars are always vertical and
	 * horizontal only as needed, which works with the resize rule set up afterwards.
	 */
	protected void adicionarPrecosDerivados() {
		if (this.isPautaAtivaSistema()) {

			JPanel panelEmbalagem = new JPanel(new BorderLayout());
			panelEmbalagem.add(new JScrollPane(this.getTableEmbalagem(), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

			JPanel panelPauta = new JPanel(new BorderLayout());
			panelPauta.add(new JScrollPane(this.getTablePauta(), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

			JTabbedPane tabbedPane = new JTabbedPane();
			tabbedPane.addTab(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), panelEmbalagem);
			tabbedPane.addTab(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), panelPauta);

			this.add(tabbedPane, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		} else {
			JPanel panelPrecoDerivados = new JPanel(new BorderLayout());
			panelPrecoDerivados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), TitledBorder.LEFT, TitledBorder.TOP));
			panelPrecoDerivados.add(new JScrollPane(this.getTableEmbalagem(), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			this.add(panelPrecoDerivados, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		// This must run after the tables are placed in their scroll panes, because it registers on
		// each table's parent, the scroll pane's viewport, which is null before then.
		configuraAutoResizeTable();
	}
	
	/**
	 * For each table created so far, switches column fitting on every resize of the viewport. For
	 * example, a table whose preferred width is 600 in a viewport 800 wide stretches all columns
	 * to fill it, while at 900 in the same viewport auto-resize is turned off and the horizontal
	 * scroll bar appears. When pauta is inactive tablePauta is still null here and gets no
	 * listener.
	 */
	private void configuraAutoResizeTable() {
		if (tableEmbalagem != null) {
			tableEmbalagem.getParent().addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					if (tableEmbalagem.getPreferredSize().width < tableEmbalagem.getParent().getWidth()) {
						tableEmbalagem.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
					} else {
						tableEmbalagem.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					}
				}
			});
		}
		
		if (tablePauta != null) {
			tablePauta.getParent().addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					if (tablePauta.getPreferredSize().width < tablePauta.getParent().getWidth()) {
						tablePauta.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
					} else {
						tablePauta.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					}
				}
			});
		}
	}

	/**
	 * Fields are added in display order, and the numeric arguments are passed through to UnicoForm
	 * unchanged. The adicionarLabelAviso hook is called between the date and the product, so
	 * whatever a subclass adds appears at that position.
	 */
	protected UnicoPanel getFormSuperior() {

		UnicoForm formCabecalho = new UnicoForm();
		formCabecalho.setTabela(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

		formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getEditDataHora(), 22, true);
		this.adicionarLabelAviso(formCabecalho);
		formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getEditProduto(), 22, false);
		// The product prompt's description display is added as its own form entry next to the code
		// field, with a null second label argument.
		formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, this.getEditProduto().getTextDisplay(), 56, false, true);
		
		// The pricing group and branch selectors appear only when PrecoProdutoRN reports pricing
		// per branch for the current context branch.
		if (PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
			formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getComboGrupoPrecificacao(), 54, false);
			formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getComboFilial(), 54, false, true);
		}
		
		formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getComboStatusLiberacaoPreco(), 22, false);
		formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", this.getEditDataProgramacao(), 15, true);
		
		// The replication choice is offered only when transacao is 0 and the branch's replication
		// setting is ADICIONAR_OPCAO.
		if (transacao == 0 && ReplicacaoFamilia.ADICIONAR_OPCAO.equals(PrecoProdutoRN.getInstance().getReplicacaoFamilia(Contexto.getInstance().getFilial()))) {
			formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getComboReplicacaoFamilia(), 22, false, false);
		}

		return formCabecalho;
	}
	
	/**
	 * Empty by default; subclasses override it to insert a field, usually getLabelAviso, into the
	 * header.
	 */
	public void adicionarLabelAviso(UnicoForm form) {
		// HOOK PARA SUBSTITUICAO
	}
	
	public abstract UnicoFormPanel getPanelPreco();

	// ------------------\/ CAMPOS \/--------------------------------
	
	public UnicoNumberField getEditCustoAnterior() {
		// The previous cost is display-only and is always created disabled.
		if (editCustoAnterior == null) {
			editCustoAnterior = new UnicoNumberField("", "");
			editCustoAnterior.setEnabled(false);
		}
		return editCustoAnterior;
	}
	
	public UnicoNumberField getEditCusto() {
		if (editCusto == null) {
			editCusto = new UnicoNumberField("", "");
			// Whether the current cost can be typed in depends on the CustoProdutoRN setting at
			// the moment of first creation.
			editCusto.setEnabled(CustoProdutoRN.getInstance().isPermiteEditarCustoNaPrecificacao());
		}
		return editCusto;
	}
	
	public UnicoLabel getLabelAviso() {
		if (labelAviso == null) {
			// The override ignores the requested alignment and always centers the text, so any
			// later call to setHorizontalAlignment cannot move it.
			labelAviso = new UnicoLabel() {
				@Override
				public void setHorizontalAlignment(int alignment) {
					super.setHorizontalAlignment(SwingConstants.CENTER);
				}
			};
			labelAviso.setBorder(BorderFactory.createEtchedBorder());
			labelAviso.setUtilizarSufixoLabel(false);
		}
		return labelAviso;
	}

	public UnicoDateTimeField getEditDataHora() {
		if (editDataHora == null) {
			// Required but disabled, so it only shows the date and time set by populaView.
			editDataHora = new UnicoDateTimeField("");

			editDataHora.setObrigatorio(true);
			editDataHora.setEnabled(false);
		}
		return editDataHora;
	}

	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			// Disabled: the product comes from the loaded price and cannot be changed in this
			// view.
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, false, true, true, TipoEmbalagem.COMPRA);
			editProduto.setEnabled(false);
			editProduto.setObrigatorio(true);
		}
		return editProduto;
	}
	
	public UnicoAutoCompletionComboBox getComboGrupoPrecificacao() {
		if (comboGrupoPrecificacao == null) {
			comboGrupoPrecificacao = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 1480);
			comboGrupoPrecificacao.setRegraNegocio(GrupoPrecificacaoRN.getInstance());
			comboGrupoPrecificacao.setObrigatorio(true);
			// Keeps the branch list in step with the group: clearing the group empties the branch
			// selector, and picking one fills it with the branches FilialCommonRN returns for that
			// group id.
			comboGrupoPrecificacao.addItemListener(e -> {
				if (comboGrupoPrecificacao.getValorLong() == null) {
					getComboFilial().setValor(new ArrayList<>());
				} else {
					getComboFilial().setValor(FilialCommonRN.getInstance().buscarFiliaisPorGrupoPrecificacao(comboGrupoPrecificacao.getValorLong()));
				}
			});
		}
		return comboGrupoPrecificacao;
	}
	
	public UnicoFilialComboBox getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoFilialComboBox(null, "", null, false);
			comboFilial.setObrigatorio(true);
		}
		return comboFilial;
	}
	
	public UnicoEnumComboBox<StatusLiberacaoPreco> getComboStatusLiberacaoPreco() {
		if (comboStatusLiberacaoPreco == null) {
			comboStatusLiberacaoPreco = new UnicoEnumComboBox<>(StatusLiberacaoPreco.class, StatusLiberacaoPreco.buscarListaEscolhaUsuario(), "");
			comboStatusLiberacaoPreco.setObrigatorio(true);
			// Reacts to status changes only while the transaction is editable. PROGRAMADO enables
			// the scheduling date and makes it required; any other status disables it and drops
			// the requirement, but leaves its value. marcarValido clears any earlier invalid
			// marking, and an empty date is filled with the default from PrecoProdutoRN for the
			// current session.
			comboStatusLiberacaoPreco.addItemListener(e -> {
				if (this.getTransacao().isTranscaoEditavel()) {
					boolean programado = StatusLiberacaoPreco.PROGRAMADO.equals(comboStatusLiberacaoPreco.getValor());
					this.getEditDataProgramacao().setEnabled(programado);
					this.getEditDataProgramacao().setObrigatorio(programado);
					this.getEditDataProgramacao().marcarValido();
					if (programado && this.getEditDataProgramacao().getLocalDate() == null) {
						this.getEditDataProgramacao().setValor(PrecoProdutoRN.getInstance().getDataPadraoProgramacao(Contexto.getInstance().getSessao()));
					}
				}
			});
		}
		return comboStatusLiberacaoPreco;
	}
	
	public UnicoDateField getEditDataProgramacao() {
		if (editDataProgramacao == null) {
			editDataProgramacao = new UnicoDateField("");
		}
		return editDataProgramacao;
	}
	
	public UnicoEnumComboBox<ReplicacaoFamilia> getComboReplicacaoFamilia() {
		if (comboReplicacaoFamilia == null) {
			comboReplicacaoFamilia = new UnicoEnumComboBox<>(ReplicacaoFamilia.class, ReplicacaoFamilia.getListaReplicacaoPreco(), "");
			// REPLICAR_AUTOMATICAMENTE is set as the default choice.
			comboReplicacaoFamilia.setValorDefault(ReplicacaoFamilia.REPLICAR_AUTOMATICAMENTE);
		}
		return comboReplicacaoFamilia;
	}
	
	/*
	 * Criando um label com configurações específicas
	 */
	protected UnicoLabel criaLabelAdicao() {
		UnicoLabel label = new UnicoLabel();
		label.setUtilizarSufixoLabel(false);
		label.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		label.setForeground(UnicoPaletaCor.GREEN.getVibrante());
		return label;
	}
	
	/**
	 * Built the same way as criaLabelAdicao: no label suffix and the vibrant green from the
	 * palette; the two differ only in their text.
	 */
	protected UnicoLabel criaLabelResultado() {
		UnicoLabel label = new UnicoLabel();
		label.setUtilizarSufixoLabel(false);
		label.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		label.setForeground(UnicoPaletaCor.GREEN.getVibrante());
		return label;
	}

	// ------------------\/ TABLE EMBALAGEM \/--------------------------------

	public UnicoTable<PrecoProdutoDerivado> getTableEmbalagem() {

		if (tableEmbalagem == null) {
			// The anonymous subclass recolors each unselected cell through getComponentColunas;
			// selected rows are left alone so the table keeps its selection colors.
			tableEmbalagem = new UnicoTable<PrecoProdutoDerivado>() {
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component c = super.prepareRenderer(renderer, row, column);
					if (!this.isRowSelected(row)) {
						getComponentColunas(c, row, column, tableEmbalagem, getColunaAvisoEmbalagem(), getColunasEditaveisEmbalagem());
					}
					return c;
				}
			};

			tableEmbalagem.setModelo(new UnicoTableModelTwo<>(getColunasTableEmbalagem()));
			// The small preferred viewport size keeps the table from asking for a tall area, so
			// the surrounding layout decides its height.
			tableEmbalagem.setPreferredScrollableViewportSize(new Dimension(200, 20));
			
			// Column 0 is the selection checkbox column: its header is the checkbox header and its
			// width is fixed at 30 pixels. Because getCheckHeaderEmbalagem calls back into
			// getTableEmbalagem, this line must stay after the field is assigned, so the call
			// returns the table being built instead of creating another.
			tableEmbalagem.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeaderEmbalagem());
			tableEmbalagem.getColumnModel().getColumn(0).setMinWidth(30);
			tableEmbalagem.getColumnModel().getColumn(0).setMaxWidth(30);
			tableEmbalagem.getColumnModel().getColumn(0).setIdentifier(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

			tableEmbalagem.putClientProperty(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Boolean.TRUE);
			// Column reordering is disabled in the header, so the columns stay in the order set by
			// the model.
			tableEmbalagem.getTableHeader().setReorderingAllowed(false);
		}
		return tableEmbalagem;
	}
	
	public UnicoCheckboxTableHeader getCheckHeaderEmbalagem() {
		if (checkHeaderEmbalagem == null) {
			checkHeaderEmbalagem = new UnicoCheckboxTableHeader(getTableEmbalagem());
			// Selections are kept when the table is refreshed, and the header starts unchecked.
			checkHeaderEmbalagem.setPermanecerSelecaoAoAtualizar(true);
			checkHeaderEmbalagem.setSelecao(false);
			checkHeaderEmbalagem.setNomeColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		return checkHeaderEmbalagem;
	}
	
	/**
	 * Renderers reuse one component for many cells, so every branch sets the background explicitly
	 * to stop one row's color from carrying over to the next. The warning column takes the color
	 * of the row's avisoCalculoPreco palette, or white when there is none. Columns missing from
	 * colunasEditaveis are gray, and listed ones are bold on white. The text is always black.
	 */
	private void getComponentColunas(final Component c, final int row, final int column, final UnicoTable<PrecoProdutoDerivado> table, final int colunaAviso, final Integer... colunasEditaveis) {
		if (column == colunaAviso) {
			PrecoProdutoDerivado preco = table.getObjeto(row);
			// Assumes the table returns a row object for every rendered row; a null row would fail
			// here.
			if (preco.getAvisoCalculoPreco() != null) {
				c.setBackground(preco.getAvisoCalculoPreco().getPaleta().getCor());
			} else {
				c.setBackground(Color.WHITE);
			}
		} else if (Arrays.stream(colunasEditaveis).noneMatch(colunaEditavel -> colunaEditavel == column)) {
			c.setBackground(UnicoPaletaCor.GRAY.getCor());
		} else {
			c.setFont(getFont().deriveFont(Font.BOLD));
			c.setBackground(Color.WHITE);
		}
		c.setForeground(Color.BLACK);
	}
	
	// ------------------\/ TABLE PAUTA \/--------------------------------
	
	public UnicoTable<PrecoProdutoDerivado> getTablePauta() {
		if (tablePauta == null) {
			// Same rendering, checkbox column and header setup as the embalagem table, but using
			// the pauta warning column and pauta editable columns.
			tablePauta = new UnicoTable<PrecoProdutoDerivado>() {
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component c = super.prepareRenderer(renderer, row, column);
					if (!this.isRowSelected(row)) {
						getComponentColunas(c, row, column, tablePauta, getColunaAvisoPauta(), getColunasEditaveisPauta());
					}
					return c;
				}
			};

			tablePauta.setModelo(new UnicoTableModelTwo<>(getColunasTablePauta()));
			tablePauta.setPreferredScrollableViewportSize(new Dimension(200, 20));
			tablePauta.setPreferredScrollableViewportSize(new Dimension(200, 20));

			tablePauta.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeaderPauta());
			tablePauta.getColumnModel().getColumn(0).setMinWidth(30);
			tablePauta.getColumnModel().getColumn(0).setMaxWidth(30);
			tablePauta.getColumnModel().getColumn(0).setIdentifier(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			
			tablePauta.putClientProperty(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Boolean.TRUE);
			tablePauta.getTableHeader().setReorderingAllowed(false);
		}

		return tablePauta;
	}
	
	public UnicoCheckboxTableHeader getCheckHeaderPauta() {
		if (checkHeaderPauta == null) {
			checkHeaderPauta = new UnicoCheckboxTableHeader(getTablePauta());
			checkHeaderPauta.setPermanecerSelecaoAoAtualizar(true);
			checkHeaderPauta.setSelecao(false);
			checkHeaderPauta.setNomeColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		return checkHeaderPauta;
	}

	// ------------------\/ MODELOS TABELAS \/--------------------------------

	// COLUNAS
	protected abstract List<UnicoTableModelTwoColuna> getColunasTableEmbalagem();
	protected abstract List<UnicoTableModelTwoColuna> getColunasTablePauta();
	
	// ------------------\/ KEY LISTENERS \/--------------------------------

	public KeyListener getKeyListenerCalcular(AbstractEnum tipo) {
		// Recalculation fires on key release, when the field already holds the new text. It runs
		// only for characters found in the accepted-character string, or for Delete and Backspace,
		// so navigation keys do not trigger it.
		return new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (IIiIIiiiiiiII.iiiiIiiiIIiiI("").contains(String.valueOf(e.getKeyChar())) || e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					calcular(tipo, e.getComponent());
				}
			}
		};
	}

	/**
	 * Finds which bound PrecoProduto property the edited component belongs to, recalculates the
	 * whole price, then pushes the computed values into every other bound field. The edited field
	 * itself is skipped so the user's text and caret are not overwritten while typing. Rules and
	 * input errors reported as UnicoMensagemUsuarioException are shown through
	 * UnicoTratamentoExcecao instead of being thrown.
	 */
	private void calcular(AbstractEnum tipo, Component componente) {
		try {
			// Only items bound to a property and backed by a UnicoFormComponent take part, since
			// only those can be set with setValor below.
			List<Map.Entry> itens = getFormItens(this).entrySet().stream().filter(item -> item.getValue().isBinding() && item.getValue().getComponent() instanceof UnicoFormComponent).collect(Collectors.toList());
			// ENCONTRAR A PROPRIEDADE DO COMPONENTE QUE DISPAROU O EVENTO
			Field campo = null;
			Map.Entry entry = itens.stream().filter(item -> ((UnicoFormItem) item.getValue()).getComponent().equals(componente)).findFirst().orElse(null);
			if (entry != null) {
				try {
					// The form item's key is used as the name of a field declared directly on
					// PrecoProduto; a key with no matching field is rethrown as UnicoException.
					campo = PrecoProduto.class.getDeclaredField((String) entry.getKey());
				} catch (NoSuchFieldException e) {
					throw new UnicoException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), e);
				}
			}
			PrecoProduto preco = getObjeto();

			// The last argument is true only when the edited property carries
			// AnotacaoAliquotaMargemReplicacao. When no matching item is found, campo stays null
			// and the argument is false.
			calcularPreco(preco, tipo, campo != null && campo.getAnnotation(AnotacaoAliquotaMargemReplicacao.class) != null);

			for (Map.Entry item : itens) {
				if (!((UnicoFormItem) item.getValue()).getComponent().equals(componente)) {
					((UnicoFormComponent) ((UnicoFormItem) item.getValue()).getComponent()).setValor(BeanUtil.get(preco, ((UnicoFormItem) item.getValue()).getId()));
				}
			}

			atualizarLabelAviso(preco);

			// Atualiza resultados
			getTableEmbalagem().fireTableDataChanged();
			
			// The pauta table is refreshed only when pauta is active, since only then is it shown.
			if (!this.isPautaAtivaSistema()) return;
			getTablePauta().fireTableDataChanged();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	@Override
	public PrecoProduto getObjeto() throws UnicoMensagemUsuarioException {
		PrecoProduto preco = super.getObjeto();
		if (preco != null) {
			preco.setPautas(getTablePauta().getFonteDados());
			preco.setEmbalagens(getTableEmbalagem().getFonteDados());
		}
		return preco;
	}
	
	/**
	 * Shows the price's calculation warning as opaque text on its palette color. A price with no
	 * warning leaves the label's earlier text and color as they were.
	 */
	private void atualizarLabelAviso(PrecoProduto preco) {
		if (preco != null && preco.getAvisoCalculoPreco() != null) {
			getLabelAviso().setBackground(preco.getAvisoCalculoPreco().getPaleta().getCor());
			getLabelAviso().setOpaque(true);
			getLabelAviso().setText(new StringBuilder().insert(0, IIiIIiiiiiiII.iiiiIiiiIIiiI("")).append(preco.getAvisoCalculoPreco().getDescricao()).append(IIiIIiiiiiiII.iiiiIiiiIIiiI("")).toString());
		}
	}
	
	@Override
	public void populaView(final PrecoProduto preco) throws UnicoMensagemUsuarioException {
		super.populaView(preco);
		if (preco != null){
			atualizarLabelAviso(preco);
			if (!Util.longNullOuZero(preco.getId())) {
				getTableEmbalagem().setFonteDados(PrecoProdutoDerivadoRN.getInstance().buscarEmbalagens(preco.getId()));
				getTableEmbalagem().fireTableDataChanged();
				if (this.isPautaAtivaSistema()) {
					getTablePauta().setFonteDados(PrecoProdutoDerivadoRN.getInstance().buscarPautas(preco.getId()));
					getTablePauta().fireTableDataChanged();
				}
				
				getComboFilial().setValor(PrecoProdutoFilialRN.getInstance().buscarListaFilialPorPreco(preco.getId()));
			} else {
				getTableEmbalagem().setFonteDados(preco.getEmbalagens());
				getTableEmbalagem().fireTableDataChanged();
				if (this.isPautaAtivaSistema()) {
					getTablePauta().setFonteDados(preco.getPautas());
					getTablePauta().fireTableDataChanged();
				}
			}
		}
	}

	/**
	 * Returns a new label on every call that paints a dark gray 1-pixel horizontal line across its
	 * middle, inset 10 pixels at each end. For example, a label 120 wide and 30 high gets a line
	 * from (10, 15) to (110, 15). Drawing uses a copy of the Graphics that is disposed afterwards,
	 * so the color and stroke do not leak into later painting.
	 */
	protected UnicoLabel getLabelTraco() {
		return new UnicoLabel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setColor(Color.DARK_GRAY);
				g2d.setStroke(new BasicStroke(1));

				int width = this.getWidth();
				int height = this.getHeight();

				int y = height / 2;
				int paddingTraco = 10;

				g2d.drawLine(paddingTraco, y, width - paddingTraco, y);
				g2d.dispose();
			}
		};
	}
	
	@Override
	public CustoProduto getCustoSelecionado() {
		return ((PrecoProdutoTransacao) getTransacao()).getCustoDoPreco();
	}
	
	public abstract void atualizarDecimaisPreco(int qtdeDecimais, int qtdeDecimaisPromocao);
	
	/**
	 * Both warning-column lookups find the column by identifier and return its model index, which
	 * the renderer compares with the column it is drawing.
	 */
	protected int getColunaAvisoEmbalagem() {
		return this.getTableEmbalagem().getColumn(IIiIIiiiiiiII.iiiiIiiiIIiiI("")).getModelIndex();
	}
	
	protected int getColunaAvisoPauta() {
		return this.getTablePauta().getColumn(IIiIIiiiiiiII.iiiiIiiiIIiiI("")).getModelIndex();
	}
	
	protected abstract Integer[] getColunasEditaveisEmbalagem();
	protected abstract Integer[] getColunasEditaveisPauta();
	
	/**
	 * Same test on transacao as getFormSuperior uses for the replication choice.
	 */
	protected boolean isInclusao() {
		return transacao == 0 ? true : false;
	}

	public boolean isPrecificarPorLucroBruto() {
		return precificarPorLucroBruto;
	}
	
	public boolean isPrecificacaoAntagonista() {
		return precificacaoAntagonista;
	}

}
