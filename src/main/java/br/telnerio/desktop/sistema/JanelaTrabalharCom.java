/*
 * Provides the base for a Swing list window over one business-rule type. It builds a table panel
 * with quick search, plus a button bar with keyboard shortcuts for include, alter, delete,
 * duplicate, view, audit, print, extra prints and alter-selected. Each action passes an
 * overridable pode* check and then goes to mostraTransacao, which opens a child transaction window
 * in TrabalharComFrame, or brings an existing one forward, with a numeric mode and the selected
 * row's id. Buttons are built lazily by their getters from visibility flags that the setters keep
 * in sync. In prompt mode, a double-click, Enter or the select button stores a value from the
 * selected row and closes the window instead of editing. Printing walks the visible columns, or
 * every row of a paged grid, into a UViewer with per-column totals; montaJanela must run before
 * use and liberarJanela releases the panel, the child transaction and the listeners.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sistema.ImpressaoColunaAdicionalListener;
import br.telnerio.commons.core.sistema.ImpressaoConfigurarColuna;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.core.uviewer.UViewerLimiteLinhasExcelException;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaAuditoriaRegistro;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.lowagie.text.Font;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Subclasses must supply criaTransacaoFilha and may override the pode* hooks, the print widths and
 * orientation, the reconfigure hooks and customizarImpressaoGrid; RN types the rule given to the
 * table panel through setRegraNegocio.
 */
public abstract class JanelaTrabalharCom<RN extends AbstractRegraNegocio> extends Janela {
	public static final long serialVersionUID = 8258505756003066331L;

	/**
	 * Visibility flags read when each button is first built; duplicate and alter-selected start
	 * hidden, the others visible, and the setBtn*Visible setters update both the flag and any
	 * button already created.
	 */
	private boolean botaoIncluirVisivel = true;
	private boolean botaoAlterarVisivel = true;
	private boolean botaoExcluirVisivel = true;
	private boolean botaoVisualizarVisivel = true;
	private boolean botaoImprimirVisivel = true;
	private boolean botaoDuplicarVisivel = false;
	private boolean botaoAuditoriaVisivel = true;
	private boolean botaoAlterarSelecionadosVisivel = false;

	private UnicoButton btnIncluir;
	private UnicoButton btnAlterar;
	private UnicoButton btnExcluir;
	private UnicoButton btnVisualizar;
	private UnicoButton btnImprimir;
	private UnicoButton btnDuplicar;
	private UnicoButton btnAuditoria;
	private UnicoSplitButton btnAlterarSelecionados;

	private UnicoTablePanel<RN> tablePanel;

	/**
	 * Last child transaction window; mostraTransacao replaces it on every new open,
	 * getTransacaoFilha creates one lazily, and liberarJanela releases its form panel and clears
	 * it.
	 */
	protected JanelaTransacao transacaoFilha;
	/**
	 * Set to true only by setModoPrompt and never reset, so once a window becomes a prompt its
	 * double-click and Enter always select instead of edit.
	 */
	private boolean modoPrompt = false;
	protected Object valorRetornoPrompt;
	private MouseListener mouseListenerAlterar;
	private KeyListener keyListenerAlterar;

	/**
	 * colunaID names the column whose Long value becomes the child's idBinding, and
	 * colunaDescricao the column used for the title suffix; subclasses set both through their
	 * setters.
	 */
	private String colunaID = "";
	private String colunaDescricao = "";
	protected String colunaRetornoPrompt = "";

	/**
	 * Guards setNamesToComponents so UtilDesktop names the components only on the first call.
	 */
	private boolean setouNomesDosComponentes;

	private List<ImpressaoAdicionalListener> listaImpressaoAdicionalListeners;
	private UnicoSplitButton btnOutrasImpressoes;

	private ImpressaoColunaAdicionalListener impressaoColunaAdicionalListener;
	private ImpressaoConfigurarColuna impressaoConfigurarColuna;

	protected JanelaTrabalharCom(String id, String titulo) {
		super(id, titulo);
	}

	/**
	 * Creates the panel on first use as an anonymous subclass, so every reconfiguration passes
	 * through the before and after hooks; a call after liberarJanela has cleared the field builds
	 * a new, empty panel.
	 */
	public UnicoTablePanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new UnicoTablePanel() {

				@Override
				public void reconfigurarTablePanel(List colunas, String textoPesquisa, boolean resetarColunas) {
					// The hooks bracket the parent rebuild, so a subclass sees the column list
					// before the table changes and again after it, for example when the
					// alter-selected toggle turns the checkbox column on.
					antesReconfigurarTablePanel(colunas);
					super.reconfigurarTablePanel(colunas, textoPesquisa, resetarColunas);
					depoisReconfigurarTablePanel(colunas);
				}
			};
		}

		return tablePanel;
	}

	public void antesReconfigurarTablePanel(List colunas) {

	}

	public void depoisReconfigurarTablePanel(List colunas) {

	}

	public List<ImpressaoAdicionalListener> getListaImpressaoAdicionalListeners() {
		if (listaImpressaoAdicionalListeners == null) {
			listaImpressaoAdicionalListeners = new ArrayList<ImpressaoAdicionalListener>();
		}

		return listaImpressaoAdicionalListeners;
	}

	/**
	 * Each call registers the listener, makes the extra-prints split button visible (it stays
	 * hidden until the first registration) and appends one menu item that runs the listener's
	 * imprimir and shows user-message errors; registering the same listener twice yields two
	 * items.
	 */
	public void addImpressaoAdicional(String nomeAcao, ImpressaoAdicionalListener impressaoAdicionalListener) {
		getListaImpressaoAdicionalListeners().add(impressaoAdicionalListener);

		getBtnOutrasImpressoes().setVisible(true);

		UnicoMenuItem menuItem = new UnicoMenuItem(impressaoAdicionalListener.getDescricao());
		menuItem.setNomeAcao(nomeAcao);

		if (impressaoAdicionalListener.getIcone() != null) {
			menuItem.setIcon(IconesFactory.getImageIcon(impressaoAdicionalListener.getIcone()));
		}

		menuItem.addActionListener(x -> {
			try {
				impressaoAdicionalListener.imprimir();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		});

		getBtnOutrasImpressoes().add(menuItem);
	}

	public UnicoSplitButton getBtnOutrasImpressoes() {
		if (btnOutrasImpressoes == null) {
			// Created hidden; its own action only opens its drop-down through doClick, so choosing
			// a print always happens through a menu item.
			btnOutrasImpressoes = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
			btnOutrasImpressoes.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));
			btnOutrasImpressoes.setVisible(false);

			btnOutrasImpressoes.addActionListener(x -> {
				getBtnOutrasImpressoes().doClick();
			});

			// Ctrl+I, registered once when the button is built: with exactly one menu item it runs
			// that item's first listener directly, skipping the menu; with zero or several it
			// fires the button's first listener, which opens the menu.
			configuraTeclaAtalho(KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK, x -> {
				if (getBtnOutrasImpressoes().getItemCount() == 1) {
					getBtnOutrasImpressoes().getItem(0).getActionListeners()[0].actionPerformed(x);
				} else {
					getBtnOutrasImpressoes().getActionListeners()[0].actionPerformed(x);
				}
			});
		}

		return btnOutrasImpressoes;
	}

	/**
	 * Must run before the window is used: it rebuilds the button bar, creates the table, names the
	 * search field and the table after the rule's table name, attaches the edit listeners, adds
	 * the panel to the work area and focuses quick search. The order of the addButtonAcao calls is
	 * the order of the bar.
	 */
	protected void montaJanela() {
		// Clearing first means a second call does not stack a second copy of each button on the
		// bar.
		getPanelBotoes().removeTodosBotoes();
		getPanelBotoes().updateUI();

		getTablePanel().createTable();
		getTablePanel().setNameComponentPesquisa(XorStringDecoderA.decryptWithFixedKey("") + getTablePanel().getGridControler().getRegraNegocio().getTabela());
		getTablePanel().getTable().setName(XorStringDecoderA.decryptWithFixedKey("") + getTablePanel().getGridControler().getRegraNegocio().getTabela());

		mouseListenerAlterar = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Double-click routes either to selecionar in prompt mode or to
				// alterarDuploClickGrid, which also checks the alter button's state. The edit path
				// resets the cursor on error because mostraTransacao may already have set the wait
				// cursor before the exception.
				if (e.getClickCount() == 2) {
					if (isModoPrompt()) {
						try {
							selecionar();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					} else {
						try {
							alterarDuploClickGrid();
						} catch (UnicoMensagemUsuarioException e1) {
							setCursor(Cursor.getDefaultCursor());
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}
				}
			}
		};
		getTablePanel().getTable().addMouseListener(mouseListenerAlterar);

		keyListenerAlterar = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent ke) {
				// Enter, checked on key release, follows the same prompt-or-edit routing as the
				// double-click.
				if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
					if (isModoPrompt()) {
						try {
							selecionar();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					} else {
						try {
							alterarDuploClickGrid();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			}
		};
		getTablePanel().getTable().addKeyListener(keyListenerAlterar);

		addPainelTrabalho(getTablePanel());

		setComponenteDefault(getTablePanel().getCampoPesquisaRapida());

		addButtonAcao(getBtnIncluir());
		addButtonAcao(getBtnAlterar());
		addButtonAcao(getBtnExcluir());
		addButtonAcao(getBtnDuplicar());
		addButtonAcao(getBtnVisualizar());
		// The audit button goes on the bar only when record auditing is enabled; otherwise
		// podeAuditar still builds it lazily, and it stays off the bar.
		if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
			addButtonAcao(getBtnAuditoria());
		}
		addButtonAcao(getBtnImprimir());
		addButtonAcao(getBtnOutrasImpressoes());
		addButtonAcao(getBtnAlterarSelecionados());
	}

	public void addComponenteCabecalho(Component component) {
		getTablePanel().addComponenteCabecalho(component);
	}

	public void addComponenteRodape(Component component) {
		getTablePanel().addComponenteRodape(component);
	}

	protected abstract JanelaTransacao criaTransacaoFilha();

	@Override
	public void setApenasVisualizar(boolean apenasVisualizar) {
		super.setApenasVisualizar(apenasVisualizar);
		getBtnVisualizar().setEnabled(true);
	}

	/**
	 * Applies only under a demonstration license and counts the rows currently loaded in the
	 * table, not in the database; with limit 10, a table of 10 rows throws a user message carrying
	 * the limit, while 9 rows pass.
	 */
	protected void verificarRegistroDemonstracao(int tamanhoLimite) throws UnicoMensagemUsuarioException {
		if (LicencaManager.getInstance().isDemonstracao()) {
			if (getTablePanel().getTable().getRowCount() >= tamanhoLimite) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + Util.newLine() + XorStringDecoderA.decryptWithFixedKey("") + tamanhoLimite + XorStringDecoderA.decryptWithFixedKey("") + Util.newLine() + XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}

	/**
	 * Default include check is only the demonstration limit of 10; overrides add their own rules
	 * and may return false to cancel silently.
	 */
	protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
		verificarRegistroDemonstracao(10);
		return true;
	}

	protected void incluir() throws UnicoMensagemUsuarioException {
		if (podeIncluir()) {
			if (!isApenasVisualizar()) {
				mostraTransacao(0);
			}
		}
	}

	/**
	 * Compared with alterar, this also demands that the alter button be enabled and visible, so
	 * double-click and Enter cannot edit when that button is hidden or disabled, even though F3
	 * goes straight to alterar.
	 */
	protected boolean podeAlterarDuploClickGrid() throws UnicoMensagemUsuarioException {
		if (!isLinhaSelecionada()) {
			return false;
		}

		if (!podeAlterar()) {
			return false;
		}

		if (!getBtnAlterar().isEnabled() || !getBtnAlterar().isVisible()) {
			return false;
		}

		return true;
	}

	protected void alterarDuploClickGrid() throws UnicoMensagemUsuarioException {
		if (!podeAlterarDuploClickGrid()) {
			return;
		}

		alterar();
	}

	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		return true;
	}

	protected void alterar() throws UnicoMensagemUsuarioException {
		if (!isLinhaSelecionada()) {
			return;
		}

		if (!podeAlterar()) {
			return;
		}

		if (!isApenasVisualizar()) {
			mostraTransacao(1);
		}
	}

	protected boolean podeDuplicar() throws UnicoMensagemUsuarioException {
		verificarRegistroDemonstracao(10);
		return true;
	}

	protected void duplicar() throws UnicoMensagemUsuarioException {
		if (!isLinhaSelecionada()) {
			return;
		}

		if (!podeDuplicar()) {
			return;
		}

		if (!isApenasVisualizar()) {
			mostraTransacao(7);
		}
	}

	/**
	 * Se esse método retornar valor diferente de vazio ou nulo, ele é utilizado
	 * como complemento do título da transação de edição, exclusão, etc
	 * @return Valor para concatenar com o título da transação
	 */
	protected String getSufixoTituloJanela() {
		return getTablePanel().getValorFromLinhaSelecionadaString(colunaDescricao);
	}

	/**
	 * Numeric modes come from the callers: incluir 0, alterar 1, excluir 2, visualizar 4, duplicar
	 * 7. The first open never reuses a window because transacaoFilha is still null; afterwards the
	 * id a new window would have is rebuilt and checked in TrabalharComFrame before a new child is
	 * created.
	 */
	protected void mostraTransacao(int modo) throws UnicoMensagemUsuarioException {
		// Verifica se ja tem uma transacao aberta para este modo.
		if (transacaoFilha != null) {
			String idTransacaoPadrao = getTransacaoFilha().getIdOriginal();

			// modos 0 (inclusão) e 7 (duplicação) não usam o sufixo do título
			if (modo != 0 && modo != 7) {
				String valorDescricao = getSufixoTituloJanela();
				if (!Util.stringNullOrEmpty(valorDescricao)) {
					idTransacaoPadrao += XorStringDecoderA.decryptWithFixedKey("")+valorDescricao;
				}
			}

			// Example: altering row A twice finds A's window and only activates it, while altering
			// row B builds a different id and opens a second window.
			if (TrabalharComFrame.getDocument(idTransacaoPadrao) != null) {
				TrabalharComFrame.activeDocument(idTransacaoPadrao);
				return;
			}
		}

		// The wait cursor is reset only on normal completion, so if creating or showing the child
		// throws, it stays until a caller's catch resets it, as the alter and delete handlers do.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		transacaoFilha = criaTransacaoFilha();
		if (transacaoFilha != null) {
			// Program id and mode are set before eventoExibirTransacao so the child knows how it
			// is being opened, and the form panel event receives this same child.
			transacaoFilha.setIdPrograma(getIdPrograma());
			transacaoFilha.setModo(modo);
			transacaoFilha.eventoExibirTransacao();
			transacaoFilha.getFormPanel().eventoMostraFormPanel(this.getTransacaoFilha());

			// Every mode other than include binds the selected row's Long from colunaID, so a
			// duplicate starts from the source row's id; only modes other than 0 and 7 get the
			// title suffix, and include binds null.
			if (modo != 0) {
				transacaoFilha.setIdBinding(getTablePanel().getValorFromLinhaSelecionadaLong(colunaID));
				if (modo != 7) {
					transacaoFilha.setComplementoTitulo(getSufixoTituloJanela());
				}
			} else {
				transacaoFilha.setIdBinding(null);
			}

			// Registering the child with the frame is what lets the next call find it through
			// getDocument and avoid a second window.
			TrabalharComFrame.addDocument(transacaoFilha);
		}

		this.setCursor(Cursor.getDefaultCursor());
	}

	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		return true;
	}

	protected void excluir() throws UnicoMensagemUsuarioException {
		if (!isLinhaSelecionada()) {
			return;
		}

		if (!podeExcluir()) {
			return;
		}

		if (!isApenasVisualizar()) {
			mostraTransacao(2);
		}
	}

	protected boolean podeVisualizar() throws UnicoMensagemUsuarioException {
		return true;
	}

	protected void visualizar() throws UnicoMensagemUsuarioException {
		if (!isLinhaSelecionada()) {
			return;
		}

		if (!podeVisualizar()) {
			return;
		}

		mostraTransacao(4);
	}

	/**
	 * Reads the field directly, so getBtnImprimir must already have built the button. It allows
	 * printing when the button is enabled and visible, and otherwise only when its action was
	 * moved to the more-options panel.
	 */
	protected boolean podeImprimir() throws UnicoMensagemUsuarioException {
		if (btnImprimir.isEnabled() && btnImprimir.isVisible()) {
			return true;
		}

		return getPanelBotoes().isBotaoAdicionadoMaisOpcoes(btnImprimir.getNomeAcao());
	}

	protected void imprimir() throws UnicoMensagemUsuarioException {
		if (!podeImprimir()) {
			return;
		}

		if (!isApenasVisualizar()) {
			// An empty table is skipped because imprimeTabela inspects row 0 to find the selection
			// column.
			if (getTable().getRowCount() == 0) {
				return;
			}

			// The output dialog receives the extra-column listener and the orientation; printing
			// runs, and the chosen output preferences are saved, only when the dialog is
			// confirmed.
			JanelaSaidaImpressao janelaSaida = new JanelaSaidaImpressao(impressaoColunaAdicionalListener, isImprimirPaisagem());

			if (janelaSaida.isOk()) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				imprimeTabela(janelaSaida.getSaidaImpressao());
				janelaSaida.getSaidaImpressao().gravarPreferencias();
				this.setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	/**
	 * The value from colunaRetornoPrompt is stored before fechar, so it is kept even when fechar
	 * refuses because child windows are still open.
	 */
	protected void selecionar() throws UnicoMensagemUsuarioException {
		if (!isLinhaSelecionada()) {
			return;
		}

		valorRetornoPrompt = getValorFromLinhaSelecionadaObject(colunaRetornoPrompt);
		fechar();
	}

	/**
	 * Auditing needs an enabled button that is either visible or placed in more options, and a
	 * selected row; the button check comes first so a disabled button short-circuits the row
	 * check.
	 */
	protected boolean podeAuditar() {
		if (!getBtnAuditoria().isEnabled() || (!getBtnAuditoria().isVisible() && !getPanelBotoes().isBotaoAdicionadoMaisOpcoes(getBtnAuditoria().getNomeAcao()))) {
			return false;
		}

		if (!isLinhaSelecionada()) {
			return false;
		}

		return true;
	}

	protected void auditar() {
		if (!podeAuditar()) {
			return;
		}

		// The audit window opens only when the selected row yields a non-null Long for the
		// looked-up column, together with the panel's table name.
		String descricao = getTablePanel().getTabela();
		if (getValorFromLinhaSelecionadaLong("") != null) {
			new JanelaAuditoriaRegistro(descricao, getValorFromLinhaSelecionadaLong("")).setVisible(true);
		}
	}

	protected void refresh() {
		atualizaTabela();
	}

	@Override
	public void liberarJanela() {
		super.liberarJanela();

		if (transacaoFilha != null) {
			if (transacaoFilha.getFormPanel() != null) {
				transacaoFilha.getFormPanel().liberaFormPanel();
			}

			transacaoFilha.setFormPanel(null);
			transacaoFilha = null;
		}

		if ((getTablePanel() != null) && (getTablePanel().getModel() != null)) {
			getTablePanel().salvarConfiguracaoTable();
		}

		keyListenerAlterar = null;
		mouseListenerAlterar = null;
		tablePanel = null;
	}

	public void setNamesToComponents() {
		if (!setouNomesDosComponentes) {
			UtilDesktop.setNamesToComponents(this);
			setouNomesDosComponentes = true;
		}
	}

	/**
	 * Null keeps the widths computed from the grid; an override returns percentages that replace
	 * the computed ones by column index.
	 */
	public int[] getTamanhoColunasImpressao() {
		return null;
	}

	/**
	 * Default portrait; the value only seeds the output dialog, which returns the orientation
	 * actually used.
	 */
	public boolean isImprimirPaisagem() {
		return false;
	}

	/**
	 * Builds the grid report into a UViewer, which JanelaRelatorio2 then shows. It works in three
	 * steps: it turns the widths of the visible columns into percentages, it writes each row while
	 * adding up totals for the totalizing columns, and it writes a footer holding those totals.
	 */
	private void imprimeTabela(SaidaImpressaoPanel saidaImpressaoPanel) throws UnicoMensagemUsuarioException {
		List<String> colunas = new ArrayList<String>();
		List<Integer> tamanhos = new ArrayList<Integer>();
		int tamanhoTotal = 0;
		Long chaveBanco = null;
		boolean temColunaSelecao = false;

		// A Boolean in row 0 marks the checkbox selection column; it is skipped and remembered so
		// paged row arrays, which lack that column, can be indexed one lower. Zero-width columns
		// are hidden and left out.
		for (int i = 0; i < getTable().getColumnModel().getColumnCount(); i++) {
			Object objeto = getTable().getValueAt(0, i);
			if (objeto instanceof Boolean) {
				temColunaSelecao = true;
				continue;
			}

			String coluna = getTable().getColumnName(i);
			int tamanho = getTable().getColumnModel().getColumn(i).getWidth();
			if (tamanho > 0) {
				colunas.add(coluna);
				tamanhos.add(tamanho);
				tamanhoTotal += tamanho;
			}
		}

		// Widths of extra columns are appended to tamanhos but not added to tamanhoTotal, and
		// their names are added only after the viewer's widths are fixed.
		List<ColunaSQL> colunasAdicionais = saidaImpressaoPanel.getColunasAdicionais();
		if (!Util.listNullOrEmpty(colunasAdicionais)) {
			for (ColunaSQL colunaSQL : colunasAdicionais) {
				tamanhos.add(colunaSQL.getTamanho());
			}
		}

		int[] curColunas = new int[tamanhos.size()];

		for (int i = 0; i < tamanhos.size(); i++) {
			curColunas[i] = tamanhos.get(i);
		}

		// Convertendo pra porcentagem
		for (int i = 0; i < curColunas.length; i++) {
			// Example: grid widths 100 and 300 give a total of 400 and percentages 25 and 75; an
			// extra column of width 40 becomes 10, since the total excludes it. The int cast
			// truncates, so the sum can fall short of 100.
			curColunas[i] = (int) (((float) curColunas[i] / tamanhoTotal) * 100);
		}

		// fazendo a primeira coluna ser um pouco maior
		curColunas[0] = curColunas[0] + 4;

		// Se foi implementado o método que define as larguras das colunas,
		// substitui
		if (getTamanhoColunasImpressao() != null) {
			// Only indexes covered by the override are replaced; overriding with two values for
			// three columns leaves the third computed percentage in place.
			for (int i = 0; i < curColunas.length; i++) {
				if (i < getTamanhoColunasImpressao().length) {
					curColunas[i] = getTamanhoColunasImpressao()[i];
				}
			}
		}

		int colunaLinha = 0;

		List<Object[]> dadosPaginados = new ArrayList<Object[]>();
		int tamanho = 0;
		// A paged grid holds only one page in the table, so every row is fetched through
		// getTodosDados2 to print the whole result; otherwise the table's own rows are used.
		if (getTablePanel().getGridControler().isPaginado()) {
			dadosPaginados = getTablePanel().getGridControler().getTodosDados2();
			tamanho = dadosPaginados.size();
		} else {
			tamanho = getTable().getRowCount();
		}

		// Appending extra names after the grid names keeps colunas aligned index by index with
		// tamanhos for the title row.
		if (!Util.listNullOrEmpty(colunasAdicionais)) {
			for (ColunaSQL colunaSQL : colunasAdicionais) {
				colunas.add(colunaSQL.getDescricao());
			}
		}

		// montando o viewer
		UViewer uv = new UViewer(true, getTitulo(), saidaImpressaoPanel.getSaida(), saidaImpressaoPanel.getDelimitador(), saidaImpressaoPanel.isImprimirPaisagem(), saidaImpressaoPanel.getExtensao(), curColunas);
		uv.setFonte(new Font(Font.HELVETICA, 6.0f, Font.NORMAL));

		uv.inicioRelatorio();
		uv.setZebrado(true);

		uv.inicioTitulo();
		for (int i = 0; i < tamanhos.size(); i++) {
			uv.escreveTitulo(colunas.get(i), false);
		}

		uv.fimTitulo();

		// Totals are keyed by colunaEfetivaImpressao, the 1-based position among printed columns,
		// so the footer places each sum under its column.
		Map<Integer, BigDecimal> totalizadores = new HashMap<>();

		// percorrendo as linhas
		for (int i = 0; i < tamanho; i++) {
			// inicia uma linha no viewer
			uv.inicioLinha();

			int colunaEfetivaImpressao = 0;

			Object[] curLinhaJaPaginada = null;
			if (getTablePanel().getGridControler().isPaginado()) {
				curLinhaJaPaginada = dadosPaginados.get(i);
			}
			for (int j = 0; j < getTable().getColumnCount(); j++) {
				// The column whose identifier equals the compared text supplies chaveBanco as a
				// Long. It is read before the width check, so the key is captured even when that
				// column is hidden, and it is later given to the extra-column listener for this
				// row.
				if (getTable().getColumnModel().getColumn(j).getIdentifier().toString().equals("")) {
					if (getTablePanel().getGridControler().isPaginado()) {
						chaveBanco = (Long) curLinhaJaPaginada[j - (temColunaSelecao ? 1 : 0)];
					} else {
						chaveBanco = (Long) getTable().getValueAt(i, j);
					}
				}

				if (getTable().getColumnModel().getColumn(j).getPreferredWidth() <= 0) {
					continue;
				}

				//Inicaliza os índices coluna
				int indiceColunaTotalizadora = 0;
				int indiceColuna = 0;

				// Columns with no ColunaSQL and the selection column are skipped before the
				// counter increments, keeping total keys aligned with the printed positions.
				ColunaSQL colunaSQL = getTablePanel().getGridControler().getColunaSQL(getTable().getColumnModel().getColumn(j).getIdentifier().toString());
				if ((colunaSQL == null) || colunaSQL.isSelecao()) {
					continue;
				}

				boolean totalizar = false;

				colunaEfetivaImpressao++;

				totalizar = colunaSQL.isTotalizar();
				// Columns whose value class is BigDecimal are written as numbers even when the
				// value arrives as rendered text.
				boolean preferenciaAlinharAdireita = colunaSQL.getClasseValor() != null && colunaSQL.getClasseValor().equals(BigDecimal.class);

				Object valor = "";
				int qtdeDecimais = 0;
				if (getTablePanel().getGridControler().isPaginado()) {
					// Paged rows give raw values; impressaoConfigurarColuna, when set, may replace
					// a value, and a null result keeps the raw one.
					valor = curLinhaJaPaginada[j - (temColunaSelecao ? 1 : 0)];

					if (impressaoConfigurarColuna != null) {
						Object valorConfigurado = impressaoConfigurarColuna.getValorConfigurado(curLinhaJaPaginada, temColunaSelecao, colunaSQL);

						if (valorConfigurado != null) {
							valor = valorConfigurado;
						}
					}
				} else {
					// Non-paged values go through the cell renderer so the report prints the same
					// text the grid shows; without a renderer the cell is empty, and totalizing
					// columns parse the rendered text back into a BigDecimal.
					valor = getTable().getValueAt(i, j);
					TableCellRenderer renderer = getTable().getCellRenderer(i, j);
					if (renderer == null) {
						valor = "";
					} else {
						Component component = renderer.getTableCellRendererComponent(getTable(), valor, false, false, i, j);
						if (component instanceof JLabel) {
							valor = ((JLabel) component).getText();
						}
					}

					if (totalizar) {
						valor = Util.string2BigDecimal((String) valor);
					}
				}

				boolean numerico = (valor instanceof Number) || preferenciaAlinharAdireita;
				if (valor == null) {
					uv.escreveColuna("");
				} else if ((numerico) || (valor instanceof BigDecimal) || (valor instanceof Integer) || (valor instanceof Long)) {
					BigDecimal valorBigDecimal = BigDecimal.ZERO;
					if (valor instanceof BigDecimal) {
						valorBigDecimal = (BigDecimal) valor;
						if(colunaSQL.getDecimais() > 0) {
							valorBigDecimal = valorBigDecimal.setScale(colunaSQL.getDecimais(), RoundingMode.HALF_EVEN);
						}
					} else {
						valorBigDecimal = Util.string2BigDecimal(Util.all2Atring(valor));
					}
					
					if (valorBigDecimal != null && valorBigDecimal.scale() > 6) {
						valorBigDecimal = valorBigDecimal.setScale(6, RoundingMode.HALF_EVEN);
					}
					uv.escreveColuna(valorBigDecimal);

					// Adds the written value to the running total of this printed position,
					// starting from zero on the first row.
					if (totalizar) {
						BigDecimal valorTotal = totalizadores.get(colunaEfetivaImpressao);
						if (valorTotal == null) {
							valorTotal = BigDecimal.ZERO;
						}

						valorTotal = valorTotal.add(valorBigDecimal);
						totalizadores.put(colunaEfetivaImpressao, valorTotal);
					}
				} else if (valor instanceof Boolean) {
				} else if (valor instanceof String) {
					uv.escreveColuna((String) valor);
				} else if (valor instanceof Date) {
					// Dates print as local dates through DataHoraFactory.
					uv.escreveColuna(DataHoraFactory.date2LocalDate((Date) valor));
				} else {
					uv.escreveColuna(String.valueOf(valor));
				}
			}

			// Runs only when extra columns were chosen and a listener is set; each extra value is
			// fetched using this row's chaveBanco and is written with the same type rules as grid
			// values.
			if (!Util.listNullOrEmpty(colunasAdicionais) && impressaoColunaAdicionalListener != null) {
				Object curObject;
				for (ColunaSQL colunaSQL : colunasAdicionais) {
					curObject = impressaoColunaAdicionalListener.getValorColuna(chaveBanco, colunaSQL);

					if (curObject == null) {
						uv.escreveColuna("");
					} else if ((curObject instanceof BigDecimal) || (curObject instanceof Integer) || (curObject instanceof Long)) {
						BigDecimal valorBigDecimal = BigDecimal.ZERO;
						if (curObject instanceof BigDecimal) {
							valorBigDecimal = (BigDecimal) curObject;
						} else {
							valorBigDecimal = Util.string2BigDecimal(Util.all2Atring(curObject));
						}

						if (valorBigDecimal != null && valorBigDecimal.scale() > 6) {
							valorBigDecimal = valorBigDecimal.setScale(6, RoundingMode.HALF_EVEN);
						}
						uv.escreveColuna(valorBigDecimal);

						if (colunaSQL.isTotalizar()) {
							BigDecimal valorTotal = totalizadores.get(colunaEfetivaImpressao);
							if (valorTotal == null) {
								valorTotal = BigDecimal.ZERO;
							}

							valorTotal = valorTotal.add(valorBigDecimal);
							totalizadores.put(colunaEfetivaImpressao, valorTotal);
						}
					} else if (curObject instanceof Boolean) {
					} else if (curObject instanceof String) {
						uv.escreveColuna((String) curObject);
					} else if (curObject instanceof Date) {
						uv.escreveColuna(DataHoraFactory.date2LocalDate((Date) curObject));
					} else {
						uv.escreveColuna(String.valueOf(curObject));
					}
				}
			}

			// ...e finalizando a linha
			uv.fimLinha();
		}

		// The footer appears only when some column was totalled: a fixed label in position 1, then
		// each sum at its key.
		if (!totalizadores.isEmpty()) {
			uv.inicioRodape();

			uv.escreveRodape(1, XorStringDecoderA.decryptWithFixedKey(""));
			for (Map.Entry<Integer, BigDecimal> entry : totalizadores.entrySet()) {
				uv.escreveRodape(entry.getKey(), entry.getValue());
			}

			uv.fimRodape();
		}

		// Called after the footer and before fimRelatorio, so an override can still add content to
		// the open report.
		customizarImpressaoGrid(saidaImpressaoPanel, uv);

		uv.fimRelatorio();

		// Apresentando o relatório
		JanelaRelatorio2.visualizar(uv.getRemessa());
	}

	/**
	 * Empty by default; override to write extra report content into uv.
	 */
	protected void customizarImpressaoGrid(SaidaImpressaoPanel saidaImpressaoPanel, UViewer uv) throws UnicoMensagemUsuarioException {

	}

	public <E> E getValorFromLinhaSelecionadaObject(String coluna) {
		// The cast is unchecked, so a wrong target type fails only where the caller uses the
		// result.
		return (E) getTablePanel().getValorFromLinhaSelecionadaObject(coluna);
	}

	public String getValorFromLinhaSelecionadaString(String coluna) {
		return getTablePanel().getValorFromLinhaSelecionadaString(coluna);
	}

	public Long getValorFromLinhaSelecionadaLong(String coluna) {
		return getTablePanel().getValorFromLinhaSelecionadaLong(coluna);
	}

	public int getValorFromLinhaSelecionadaInt(String coluna) {
		return getTablePanel().getValorFromLinhaSelecionadaInt(coluna);
	}

	public boolean isLinhaSelecionada() {
		return getTablePanel().isLinhaSelecionada();
	}

	public void atualizaTabela() {
		getTablePanel().atualizaTabela();
	}

	/**
	 *
	 * @param visivel
	 *            Indica se o botão de alteração dos itens selecionados na
	 *            grid fica visível.
	 */
	public void setBotaoAlterarSelecionadosVisivel(boolean visivel) {
		// Stores the flag for lazy creation and updates the button if it already exists; the same
		// pattern holds for each setBtn*Visible setter.
		this.botaoAlterarSelecionadosVisivel = visivel;

		if (btnAlterarSelecionados != null) {
			btnAlterarSelecionados.setVisible(visivel);
		}
	}

	/**
	 * A keyboard shortcut is registered only when a button is first built while visible, so a
	 * later visibility change neither adds nor removes the shortcut.
	 */
	public void setBtnIncluirVisible(boolean visible) {
		this.botaoIncluirVisivel = visible;
		if (btnIncluir != null) {
			btnIncluir.setVisible(botaoIncluirVisivel);
		}
	}

	public void setBtnAlterarVisible(boolean visible) {
		botaoAlterarVisivel = visible;
		if (btnAlterar != null) {
			btnAlterar.setVisible(botaoAlterarVisivel);
		}
	}

	public void setBtnExcluirVisible(boolean visible) {
		botaoExcluirVisivel = visible;
		if (btnExcluir != null) {
			btnExcluir.setVisible(botaoExcluirVisivel);
		}
	}

	public void setBtnVisualizarVisible(boolean visible) {
		botaoVisualizarVisivel = visible;
		if (btnVisualizar != null) {
			btnVisualizar.setVisible(botaoVisualizarVisivel);
		}
	}

	public void setBtnAuditoriaVisible(boolean visible) {
		botaoAuditoriaVisivel = visible;
		if (btnAuditoria != null) {
			btnAuditoria.setVisible(botaoAuditoriaVisivel);
		}
	}

	public void setBtnImprimirVisible(boolean visible) {
		botaoImprimirVisivel = visible;
		if (btnImprimir != null) {
			btnImprimir.setVisible(botaoImprimirVisivel);
		}
	}

	public void setBtnDuplicarVisible(boolean visible) {
		botaoDuplicarVisivel = visible;
		if (btnDuplicar != null) {
			btnDuplicar.setVisible(botaoDuplicarVisivel);
		}
	}

	/**
	 * The stored visibility is applied to the replacement, but this setter attaches no action or
	 * shortcut to it.
	 */
	public void setBtnAuditoria(UnicoButton btnAuditoria) {
		this.btnAuditoria = btnAuditoria;

		if (btnAuditoria != null) {
			this.btnAuditoria.setVisible(botaoAuditoriaVisivel);
		}
	}

	/**
	 * Creates the child lazily; the result is null when the subclass's criaTransacaoFilha returns
	 * null.
	 */
	public JanelaTransacao getTransacaoFilha() {
		if (transacaoFilha == null) {
			transacaoFilha = criaTransacaoFilha();
		}
		return transacaoFilha;
	}

	public void setTransacaoFilha(JanelaTransacao value) {
		transacaoFilha = value;
	}

	public String getColunaDescricao() {
		return colunaDescricao;
	}

	public void setColunaDescricao(String colunaDescricao) {
		this.colunaDescricao = colunaDescricao;
	}

	public String getColunaID() {
		return colunaID;
	}

	public void setColunaID(String colunaID) {
		this.colunaID = colunaID;
	}

	public UnicoTable getTable() {
		return getTablePanel().getTable();
	}

	public UnicoButton getBtnAlterar() {
		if (btnAlterar == null) {
			// F3 runs alterar; on error the cursor is reset because mostraTransacao may have left
			// the wait cursor.
			btnAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnAlterar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						alterar();
					} catch (UnicoMensagemUsuarioException ex) {
						setCursor(Cursor.getDefaultCursor());
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
			btnAlterar.setVisible(botaoAlterarVisivel);

			if (botaoAlterarVisivel) {
				configuraTeclaAtalho(KeyEvent.VK_F3, btnAlterar.getActionPerformed());
			}
		}
		return btnAlterar;
	}

	/**
	 * Split button with two items: a toggle that turns the grid's checkbox column on or off, and
	 * an edit-selected item that is enabled only while the toggle is on and calls
	 * alterarSelecionados.
	 */
	public UnicoSplitButton getBtnAlterarSelecionados() {
		if (btnAlterarSelecionados == null) {
			btnAlterarSelecionados = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
			btnAlterarSelecionados.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));

			final UnicoMenuItem adicionarEditarSelecionados = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
			adicionarEditarSelecionados.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			adicionarEditarSelecionados.setEnabled(false);
			adicionarEditarSelecionados.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						alterarSelecionados();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});

			final UnicoMenuItem marcarEditarSelecionados = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
			marcarEditarSelecionados.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			marcarEditarSelecionados.addActionListener(new ActionListener() {
				// The toggle state lives in this listener, so it starts off every time the button
				// is built.
				private boolean alterarSelecionadosHabilitado = false;

				@Override
				public void actionPerformed(ActionEvent e) {
					alterarSelecionadosHabilitado = !alterarSelecionadosHabilitado;
					getTablePanel().getGridControler().setUsarCheckbox(alterarSelecionadosHabilitado);
					// Rebuilds with the current columns, a null search text and resetarColunas
					// false, passing through the reconfigure hooks; the grid controller's checkbox
					// flag decides whether the selection column appears.
					getTablePanel().reconfigurarTablePanel(getTablePanel().getGridControler().getColunas(), null, false);

					adicionarEditarSelecionados.setEnabled(alterarSelecionadosHabilitado);
				}
			});

			btnAlterarSelecionados.add(marcarEditarSelecionados);
			btnAlterarSelecionados.add(adicionarEditarSelecionados);

			btnAlterarSelecionados.setVisible(botaoAlterarSelecionadosVisivel);
		}

		return btnAlterarSelecionados;
	}

	/**
	 * Empty by default; subclasses act here on the rows checked while the toggle is on.
	 */
	protected void alterarSelecionados() throws UnicoMensagemUsuarioException {

	}

	public UnicoButton getBtnExcluir() {
		if (btnExcluir == null) {
			// F4 runs excluir; the cursor is reset on error for the same reason as alter.
			btnExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnExcluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						excluir();
					} catch (UnicoMensagemUsuarioException ex) {
						setCursor(Cursor.getDefaultCursor());
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
			btnExcluir.setVisible(botaoExcluirVisivel);

			if (botaoExcluirVisivel) {
				configuraTeclaAtalho(KeyEvent.VK_F4, btnExcluir.getActionPerformed());
			}
		}
		return btnExcluir;
	}

	public UnicoButton getBtnImprimir() {
		if (btnImprimir == null) {
			btnImprimir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);

			btnImprimir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnImprimir.setVisible(botaoImprimirVisivel);

			// The viewer's row-limit exception is rewrapped as a user message with its code and
			// its message text without the code; other user errors are shown as they are.
			btnImprimir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						imprimir();
					} catch (UViewerLimiteLinhasExcelException eV) {
						UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(eV.getCodigoErro(), eV.getMensagemSemCodigoDeErro()));
					} catch (UnicoMensagemUsuarioException eU) {
						UnicoTratamentoExcecao.tratarErro(eU);
					}
				}
			});

			if (botaoImprimirVisivel) {
				// Ctrl+P prints, registered only if the button is visible when built.
				configuraTeclaAtalho(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK, btnImprimir.getActionPerformed());
			}
		}

		return btnImprimir;
	}

	public UnicoButton getBtnIncluir() {
		if (btnIncluir == null) {
			btnIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			btnIncluir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnIncluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						incluir();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
			btnIncluir.setVisible(botaoIncluirVisivel);

			if (botaoIncluirVisivel) {
				// F2 includes, registered only if the button is visible when built.
				configuraTeclaAtalho(KeyEvent.VK_F2, btnIncluir.getActionPerformed());
			}
		}
		return btnIncluir;
	}

	public UnicoButton getBtnVisualizar() {
		if (btnVisualizar == null) {
			btnVisualizar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.VISUALIZAR);
			btnVisualizar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnVisualizar.addActionListener(x -> {
				try {
					visualizar();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});

			btnVisualizar.setVisible(botaoVisualizarVisivel);

			if (botaoVisualizarVisivel) {
				// Ctrl+W views; visualizar ignores read-only mode, so this still works in
				// apenasVisualizar windows.
				configuraTeclaAtalho(KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK, btnVisualizar.getActionPerformed());
			}
		}
		return btnVisualizar;
	}

	public UnicoButton getBtnDuplicar() {
		if (btnDuplicar == null) {
			btnDuplicar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DUPLICAR);
			btnDuplicar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnDuplicar.addActionListener(x -> {
				try {
					duplicar();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});

			btnDuplicar.setVisible(botaoDuplicarVisivel);

			if (botaoDuplicarVisivel) {
				// Ctrl+D duplicates; the button starts hidden, so the shortcut exists only if
				// setBtnDuplicarVisible(true) ran before the first getBtnDuplicar.
				configuraTeclaAtalho(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK, btnDuplicar.getActionPerformed());
			}
		}
		return btnDuplicar;
	}

	public UnicoButton getBtnAuditoria() {
		if (btnAuditoria == null) {
			btnAuditoria = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
			btnAuditoria.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnAuditoria.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					auditar();
				}
			});
			btnAuditoria.setVisible(botaoAuditoriaVisivel);

			if (botaoAuditoriaVisivel) {
				// Ctrl+A audits; auditar throws no checked exception, so no error handling is
				// needed.
				configuraTeclaAtalho(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK, btnAuditoria.getActionPerformed());
			}
		}

		return btnAuditoria;
	}

	public boolean isModoPrompt() {
		return modoPrompt;
	}

	@Override
	public void setModoPrompt(String colunaRetornoPrompt) {
		this.modoPrompt = true;
		this.colunaRetornoPrompt = colunaRetornoPrompt;

		setTitulo(XorStringDecoderA.decryptWithFixedKey("") + getTitulo());

		setId(XorStringDecoderA.decryptWithFixedKey("") + getId());

		UnicoButton btnSelecionar;
		btnSelecionar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.SELECIONAR);
		btnSelecionar.addActionListener(x -> {
			try {
				selecionar();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		});

		configuraTeclaAtalho(KeyEvent.VK_F11, btnSelecionar.getActionPerformed());

		addButtonDefault(btnSelecionar);
	}

	@Override
	public Object getValorRetornoPrompt() {
		return valorRetornoPrompt;
	}

	@Override
	public void setValorInicialPesquisa(String valor) {
		if (getTablePanel() != null) {
			getTablePanel().getTextFieldPesquisa().setText(valor);
		}
	}

	public void setRegraNegocio(RN regraNegocio) {
		getTablePanel().setRegraNegocio(regraNegocio);
	}

	@Override
	public void fechar() throws UnicoMensagemUsuarioException {
		if (TrabalharComFrame.temJanelaFilhaAberta(getId())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		super.fechar();
	}

	public void setImpressaoColunaAdicionalListener(ImpressaoColunaAdicionalListener impressaoColunaAdicionalListener) {
		this.impressaoColunaAdicionalListener = impressaoColunaAdicionalListener;
	}

	public void setImpressaoConfigurarColuna(ImpressaoConfigurarColuna impressaoConfigurarColuna) {
		this.impressaoConfigurarColuna = impressaoConfigurarColuna;
	}

	/**
	 * Asks FilialCommonRN using the current session from Contexto.
	 */
	public boolean aplicaRegrasDoPafEcf() {
		return FilialCommonRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao());
	}
}
