/*
 * Provides a form combo box whose dropdown is a JTable fed by a UnicoGridModel, built from either
 * a GridControler or a business rule's combo grid. The selected row is tracked in
 * indexSelectedTableItem: the table's selection listener, setValor and setValorString set it,
 * getValor reads the colunaValor cell of that row, and losing focus with no row resets the field
 * to empty. Validators run on the editor text through the InputVerifier and validar(), and the
 * first failure message is kept in dicaErro, which drives painting and the status bar. When
 * idTrabalharCom is set and access is not denied, a prompt button is created on the first resize
 * and placed beside the combo; clicking it opens a TrabalharCom window whose returned value is
 * applied when that window closes. setGridControler or setRegraNegocio must be called before the
 * table, the search and the value methods can work.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.combobox.TableChooserPanel;
import com.jidesoft.combobox.TableComboBox;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.swing.AutoCompletion;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.TableSearchable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import unnamed.StringDecoder;

/**
 * <h1>Componente Jide equivalente ao combo de prompt</h1>
 * Utilize este genérico na camada de aplicação, nunca
 * utilize componentes da Jide diretamente nas janelas
 */
@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification = "Código foi deixado por garantia")
public class UnicoTableComboBoxJIDENOVONAOUSAR extends TableComboBox implements UnicoFormComponent, ComponenteComBotaoPrompt {

    public static final long serialVersionUID = 5109878008754151853L;
    /**
     * Id do trabalharCom para
     * chamada do botão prompt
     */
    private Integer idTrabalharCom;
    /**
     * Botão prompt
     */
    private JideButton btnCadastro;
    /**
     * Jtable que compõe o itens do combo
     */
    private JTable table;
    /**
     * Dica do campo minimizado
     */
    private String dica;
    /**
     * Erro mostrado em mensagem de alerta
     */
    private String dicaErro = null;
    /**
     * Nome do campo mostrado nas exceções
     */
    private String nomeCampo;
    /**
     * Mensagem mostrada no marcarObrigatorio
     * se for com erro.
     */
    private String msgObrigatorio;
    /**
     * Required flag; while obrigatorioPorVisao is true, setObrigatorio(boolean) leaves it
     * unchanged, so the view-level setting locks it.
     */
    private boolean obrigatorio;
    private boolean obrigatorioPorVisao;
    /**
     * Applied through setValor by aplicaValorDefault; a null default clears the field.
     */
    private Object valorDefault = null;
    /**
     * Coluna que será retornada do getValor
     */
    private int colunaValor = 0;
    /**
     * Coluna que será pesquisada ao for dado um setValor
     */
    private int colunaPesquisa = 0;
    /**
     * Row of the table taken as the current selection, or -1 for none; getValor, the
     * setSelectedItem override and focusLost all depend on it.
     */
    private int indexSelectedTableItem = -1;
    /**
     * When true, every focus gain opens the popup if it is closed.
     */
    private boolean showPopupOnFocus = false;
    /**
     * Tabela que será pesquisada pelo componente
     * ao se informar algo no campo
     */
    private transient TableSearchable searchable;
    /**
     * Lista de validadores adicionados pelo programador
     */
    private transient List<UnicoValidadorListener> listaValidadores;
    /**
     * Indica se pode sair do campo mesmo
     * em caso de erro de validação.
     */
    private boolean permiteSairCampoQuandoInvalido = true;
    /**
     * Indica se o componente deve ser validado ao gravar
     * ou nao.
     */
    private boolean validaComponenteAoGravar = true;
    /**
     * When true, every focus gain reloads the grid model's data through atualizaCombo.
     */
    private boolean loadDataOnFocus = true;
    private boolean ajustarTableConformeColunas = true;
    private boolean colorirComponenteComFoco = true;
    /**
     * Set to true only after the prompt window closes with a returned value; every setValor call
     * resets it to false.
     */
    private boolean valorRetornadoDePrompt = false;
    /**
     * Optional hook called on every cell renderer lookup, after the background has been forced to
     * white.
     */
    private transient UnicoConfiguradorTableCellRenderer configuradorTableCellRenderer = null;
    /**
     * Combined with the enabled flag in setEnabled; changing it takes effect only on the next
     * setEnabled call.
     */
    private boolean editavel = true;
    /**
     * Notified when the prompt window closes, with the value held before and the value returned.
     */
    private transient AcaoSelecaoPromptListener acaoSelecaoPromptListener;
    private UnicoGridModel gridModel;
    protected GridControler gridControler;
    
    /**
     * A HashSet, so a listener added twice runs only once, and listeners run in no defined order.
     */
    private transient Set<ValorListener> listenersValor;
    
    private boolean campoNaoConfiguravel;

    /**
     * Construtor
     * @param textoDica Dica mostrada no combo e também na barra de status.
     * @param idTrabalho Id do trabalharCom que será utilizado para o prompt.
     */
    public UnicoTableComboBoxJIDENOVONAOUSAR(final String textoDica, final Integer idTrabalho) {

        // The hint is shown both as the tooltip and, on focus gain, in the status bar.
        dica               = textoDica;
        idTrabalharCom     = idTrabalho;

        setToolTipText(textoDica);

        // Both collections must exist before validar, addValidador or addValorListener can be
        // used.
        listaValidadores = new ArrayList<UnicoValidadorListener>();
        listenersValor   = new HashSet<ValorListener>();

        // Keys on the editor text field: Enter moves focus onward, Escape closes the popup, and
        // any other key opens the popup if it is closed.
        getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

            @Override
        	public void keyPressed(final KeyEvent evento) {

                int keyCode;

                if ((keyCode = evento.getKeyCode()) == KeyEvent.VK_ENTER) {

                    // Moving the focus is deferred, so the Enter event finishes dispatching before
                    // focus moves and the InputVerifier runs.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            evento.getComponent().transferFocus();
                        }
                    });

                    return;
                }

                if (keyCode == KeyEvent.VK_ESCAPE) {

                    hidePopup();
                    return ;
                }

                // This also covers arrow and modifier keys, so pressing Shift alone opens the
                // list.
                if (!isPopupVisible()) {
                    showPopup();
                }
            }
        });

        // One listener is added to both the editor and the combo, so focus events on either one
        // run it.
        FocusListener focusListener = new FocusListener() {

            @Override
            public void focusGained(final FocusEvent evento) {
                if (loadDataOnFocus) {
                    atualizaCombo();
                }

                if (showPopupOnFocus) {
                    if (!isPopupVisible()) {
                        showPopup();
                    }
                }

                // The status bar shows the stored error when there is one, otherwise the hint; the
                // size text is always cleared.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (dicaErro == null) {
                            UnicoStatusBar.setDica(textoDica);
                        } else {
                            UnicoStatusBar.setErro(dicaErro);
                        }
                        UnicoStatusBar.setTamanho("");
                    }
                });
            }

            @Override
            public void focusLost(final FocusEvent evento) {
                UnicoStatusBar.setDica("");
                UnicoStatusBar.setTamanho("");
                // Leaving the field with no tracked row empties it, so typed text that matched no
                // row is discarded.
                if (indexSelectedTableItem == -1) {
                	setValorNulo();                   
                }
            }
        };

        getEditor().getEditorComponent().addFocusListener(focusListener);
        addFocusListener(focusListener);

        ((JTextField) this.getEditor().getEditorComponent()).setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(final JComponent campo) {
                // Validators always run, so dicaErro and the painted marker are updated; the
                // result can block focus only when leaving while invalid is not allowed.
                boolean validado = validar(((JTextField) campo).getText());
                if (permiteSairCampoQuandoInvalido) {
                    return true;
                }
                return validado;
            }
        });
        
        // Placing the prompt button waits for resize events, because only then are the parent and
        // the combo's size known.
        this.addComponentListener(new ComponentAdapter() {

            private ContainerListener containerListener;
            // Guards against adding the button to the parent more than once.
            private boolean botaoPromptAdicionado;
            
            // Needs a parent and an existing button. With FlowLayout, the preferred width shrinks
            // by 22 and the button is inserted right after the combo in z-order. Otherwise the
            // bounds shrink by 20 and the button is placed at the new right edge: a combo at x=100
            // with width 200 becomes width 180, and the button sits at x=280.
            private void posicionaBotao() {

                if (!botaoPromptAdicionado && getParent() != null && btnCadastro != null) {
                	botaoPromptAdicionado = true;
                	
                    if (getParent().getLayout() instanceof FlowLayout) {
                    	setPreferredSize(new Dimension(getWidth() - 22, getHeight()));
                        int componentZOrder = getParent().getComponentZOrder(UnicoTableComboBoxJIDENOVONAOUSAR.this);
                        getParent().add(btnCadastro, componentZOrder + 1);
                    } else {
                        setBounds(getLocation().x, getLocation().y, getWidth() - 20, getHeight());
                        btnCadastro.setLocation(getLocation().x + getWidth(), getLocation().y);
                        getParent().add(btnCadastro);
                    }
                }
            }

            public ContainerListener getContainerListener() {

                // Stores the new listener in the field; componentResized's null check makes sure
                // it is created and registered only once.
                containerListener = new ContainerListener() {

                    @Override
                    public void componentRemoved(ContainerEvent evento) {
                    }

                    @Override
                    public void componentAdded(ContainerEvent evento) {
    					if (evento.getChild() != null) {
    						if (evento.getChild().equals(UnicoTableComboBoxJIDENOVONAOUSAR.this) || evento.getChild().equals(btnCadastro)) {
    							// If the combo itself is added again, the flag is cleared so
    							// posicionaBotao adds the button again. That addition fires this
    							// handler for the button, which sets the flag to true, and the
    							// repeated posicionaBotao call then does nothing.
    							botaoPromptAdicionado = !evento.getChild().equals(UnicoTableComboBoxJIDENOVONAOUSAR.this);
                    			posicionaBotao();
    						}
    					}
                    }
                };

                return containerListener;
            }

            @Override
            public void componentResized(final ComponentEvent e) {

                // Inside a JDialog no container listener is registered and no prompt button is
                // created or placed.
                if (isDentroDeDialog()) {
                    return;
                }

                if (getParent() != null && containerListener == null) {
                    getParent().addContainerListener(getContainerListener());
                }

                // Permission is checked on each resize until the button exists; once it is
                // created, it is never recreated.
                if (idTrabalharCom != null && btnCadastro == null && Contexto.getInstance().getPermissao(idTrabalharCom) != TipoPermissao.ACESSO_NEGADO) {
                    criarBotaoCadastro();
                }
                posicionaBotao();
            }

            // The button is 18 wide and as tall as the combo. It is not focusable, so clicking it
            // does not take keyboard focus away from the fields. It starts with the combo's
            // current enabled state.
            private void criarBotaoCadastro() {
                btnCadastro = new JideButton(IconesFactory.getImageIcon(IconesFactory.Botoes.PESQUISAR_F11));
                btnCadastro.setSize(18, getHeight());
                btnCadastro.setRequestFocusEnabled(false);
                btnCadastro.setFocusable(false);
                btnCadastro.setEnabled(isEnabled());
                btnCadastro.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(final ActionEvent evento) {

                        try {
                            // User-message exceptions from opening the prompt are handed to
                            // UnicoTratamentoExcecao instead of being thrown out of the click.
                            chamaTrabalharCom();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                });
            }

        });

        UtilDesktop.configuraCampo(this);
    }
    
    public void addValorListener(final ValorListener listener) {
    	// Adding the same listener instance again has no effect because the collection is a set.
    	listenersValor.add(listener);
    }

    /**
     * @return Id do trabalharCom para o prompt
     */
    public Integer getIdTrabalharCom() {
        return idTrabalharCom;
    }

    /**
     * @param id Id do trabalharCom para prompt
     */
    public void setIdTrabalharCom(final Integer id) {
        idTrabalharCom = id;
    }

    /**
     * getAjustarTableConformeColunas
     * @return <b>true</b> Se deve ajustar os itens da tabela conforme as colunas.
     */
    public boolean isAjustarTableConformeColunas() {
        return ajustarTableConformeColunas;
    }

    /**
     * Ajustar a tabela conforme as colunas
     * @param ajustar
     */
    public void setAjustarTableConformeColunas(final boolean ajustar) {
        ajustarTableConformeColunas = ajustar;
    }

    @Override
    protected void showPopupPanel() {

        // The popup is reset before it opens, so the chooser panel is rebuilt each time;
        // afterwards the table's font is taken from a UIManager entry.
        resetPopup();
        super.showPopupPanel();

        if (table != null) {
            Font font = ((Font) UIManager.get(StringDecoder.decode("")));
            table.setFont(font);
        }
    }

    /**
     * @param controler Grid que sera usado para preenchimento do combo.
     */
    public void setGridControler(final GridControler controler) {

        // Creates a new grid model, a new JTable, new search and new autocompletion on the same
        // editor, then sizes the columns from the controller.
        gridControler = controler;
        gridModel     = new UnicoGridModel(controler);
        configuraComponente(gridModel);
        configuraTamanhoPeloGridControler();
    }

    /**
     * Utilize o gridControlerCombo da regra de negócio.
     * Retorna somente os itens que o usuário
     * informado no <b>Contexto</b> tem acesso.
     * @param regraNegocio Regra de negócio que contém o gridControler para o combo.
     */
    public void setRegraNegocio(final AbstractRegraNegocio regraNegocio) {

        // The grid comes from the business rule for the current session in Contexto, so only rows
        // that session may access are listed.
        gridModel     = new UnicoGridModel(regraNegocio.getGridCombo(Contexto.getInstance().getSessao()));
        gridControler = regraNegocio.getGridCombo(Contexto.getInstance().getSessao());
        configuraComponente(gridModel);
        configuraTamanhoPeloGridControler();
    }

    /**
     * Assumes that column i of the table's column model matches column i of the controller.
     */
    private void configuraTamanhoPeloGridControler() {

        for (int i = 0; i < gridControler.getColunas().size(); i++) {

            ColunaSQL coluna = (ColunaSQL) gridControler.getColunas().get(i);

            // Hidden columns keep their data in the model, so they can still serve as colunaValor
            // or colunaPesquisa, but zero min, max and preferred widths make them invisible.
            if (!coluna.isVisivel()) {
                table.getColumnModel().getColumn(i).setMaxWidth(0);
                table.getColumnModel().getColumn(i).setMinWidth(0);
                table.getColumnModel().getColumn(i).setPreferredWidth(0);
            } else {
                table.getColumnModel().getColumn(i).setPreferredWidth(coluna.getTamanho());
            }
        }
    }

    /**
     * The panel reuses the table built by configuraComponente instead of creating one, so the
     * popup shows the same JTable that getValor reads.
     */
    @Override
    protected TableChooserPanel createTableChooserPanel(final TableModel modelo, final Class<?> classe) {

        return new TableChooserPanel(modelo, classe) {

            @Override
            protected JTable createTable(final TableModel model) {
                return UnicoTableComboBoxJIDENOVONAOUSAR.this.table;
            }

            @Override
            protected void setupTable(final JTable tabela) {

                super.setupTable(tabela);

                tabela.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                    @Override
                    public void valueChanged(final ListSelectionEvent evento) {

                        // Intermediate adjusting events are ignored. A selected row becomes the
                        // tracked row, and its cell in the combo's value column (set by
                        // setColunaPesquisa) is copied into the editor.
                        if (!evento.getValueIsAdjusting()) {

                            int selectedRow;

                            if ((selectedRow = tabela.getSelectedRow()) != -1) {

                                indexSelectedTableItem = selectedRow;

                                Object valueAt = tabela.getModel().getValueAt(selectedRow,
                                        UnicoTableComboBoxJIDENOVONAOUSAR.this.getValueColumnIndex());

                                // The comparison is by identity, so a value that is equal but a
                                // different object is applied again.
                                if (UnicoTableComboBoxJIDENOVONAOUSAR.this.getEditor().getItem() != valueAt) {
                                    UnicoTableComboBoxJIDENOVONAOUSAR.this.setSelectedIndex(selectedRow);
                                    UnicoTableComboBoxJIDENOVONAOUSAR.this.getEditor().setItem(valueAt);

                                    if (UnicoTableComboBoxJIDENOVONAOUSAR.this.getPopupPanel() != null) {
                                        UnicoTableComboBoxJIDENOVONAOUSAR.this.getPopupPanel().setSelectedObject(valueAt, false);
                                    }
                                }
                            } else {
                                // With no row selected, the editor text is selected in full, so
                                // typing replaces it.
                                UnicoTableComboBoxJIDENOVONAOUSAR.this.getEditor().selectAll();
                            }
                        }
                    }
                });

                UnicoTableComboBoxJIDENOVONAOUSAR.this.setupTable(tabela);
            }
        };
    }

    @Override
    public void setSelectedItem(final Object item, final boolean notificar) {

        // Calls are forwarded only while a table row is tracked; with no tracked row every call,
        // null included, is ignored.
        if (table != null && indexSelectedTableItem > -1) {

            Object valueAt = table.getValueAt(indexSelectedTableItem, colunaPesquisa);

            // Null or empty text always passes, which clears the selection; any other item passes
            // only if it equals the colunaPesquisa cell of the tracked row.
            if (item == null || item.toString().isEmpty()) {
                super.setSelectedItem(item, notificar);
            } else {
                if (JideSwingUtilities.equals(valueAt, item)) {
                    super.setSelectedItem(item, notificar);
                }
            }
        }
    }

    private void configuraComponente(final TableModel model) {

        // At most 15 rows show in the popup before it scrolls.
        setMaximumRowCount(15);
        setTableModel(model);

        table = new JTable(model) {

            @Override
            public TableCellRenderer getCellRenderer(final int row, final int column) {

                TableCellRenderer cellRenderer = super.getCellRenderer(row, column);
                Object valor;

                // BigDecimal and Date cells get the matching renderer, which is created anew on
                // each lookup unless the default renderer already has that type.
                if ((valor = getValueAt(row, column)) instanceof BigDecimal) {
                    if (!(cellRenderer instanceof BigDecimalCellRenderer)) {
                        cellRenderer = new BigDecimalCellRenderer();
                    }
                } else if (valor instanceof Date) {

                    if (!(cellRenderer instanceof DateCellRenderer)) {
                        cellRenderer = new DateCellRenderer();
                    }
                }

                // The cast assumes every renderer is a Component, as Swing's default renderers
                // are.
                if (cellRenderer != null) {
                    ((Component) cellRenderer).setBackground(Color.WHITE);
                }

                if (configuradorTableCellRenderer != null) {
                    configuradorTableCellRenderer.configuraRenderer((Component) cellRenderer, row, column);
                }

                return cellRenderer;
            }
        };

        // Only whole rows can be selected, so changeSelection on any column selects the entire
        // row.
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);

        SelectAllUtils.install(getEditor().getEditorComponent());

        // The main index is set to -1; setSearchColumnIndices can later narrow the searched
        // columns.
        searchable = new TableSearchable(table);
        searchable.setMainIndex(-1);
        // Non-strict completion lets the editor hold text that matches no row; such text is
        // cleared on focus loss when no row has been chosen.
        new AutoCompletion((JTextComponent) this.getEditor().getEditorComponent(), searchable).setStrict(false);
    }

    public void atualizaCombo() {
        // Does nothing until a grid controller or business rule has been set.
        if (gridModel != null) {
            gridModel.atualizarDados();
        }
    }

    public boolean isLoadDataOnFocus() {
        return loadDataOnFocus;
    }

    public void setLoadDataOnFocus(final boolean carregar) {
        loadDataOnFocus = carregar;
    }

    /*
     * INICIO DOS METO
     * DS DA INTERFACE DE FORMULARIO
     */
    /**
     * Utilize o getValor() no lugar deste método.
     */
    public Object getValorSelecionado() {
        // Returns the combo's selected item, which is the search-column value, not the colunaValor
        // cell that getValor returns.
        return getSelectedItem();
    }

    /**
     * Compares the colunaValor cell of each row, converted to text by Util.all2Atring, ignoring
     * case; the first match wins. For example, "abc" matches a cell "ABC".
     */
    private boolean mudarSelecaoLinha(final Object valor) {

        boolean achou = false;

        for (int i = 0; i < table.getRowCount(); i++) {
            if (Util.all2Atring(table.getValueAt(i, getColunaValor())).equalsIgnoreCase(Util.all2Atring(valor))) {
                table.changeSelection(i, colunaValor, false, false);
                setSelectedIndex(i);
                achou = true;
                break;
            }
        }

        return achou;
    }

    /**
     * Utilize o setValor(Object)
     * @param valor
     */
    public void setValorSelecionado(final Object valor) {
        // Any NullPointerException raised here leaves the field empty instead of propagating.
        try {
            if (valor != null) {
                if (mudarSelecaoLinha(valor)) {
                    indexSelectedTableItem = table.getSelectedRow();
                    setSelectedItem(table.getValueAt(indexSelectedTableItem, getColunaPesquisa()));
                } else {
                    setValorNulo();
                }
                // The error is cleared whenever a non-null value is given, even if no row matched,
                // but no repaint is requested.
                dicaErro = null;
            } else {
            	setValorNulo();
            }
        } catch (NullPointerException e) {
        	setValorNulo();
        }
    }
    
    private void setValorNulo() {
    	// The item is cleared before the index is reset, so the row guard in the two-argument
    	// setSelectedItem override still sees the old row; reversing the order would make the
    	// guard drop the null.
    	setSelectedItem(null);
    	table.clearSelection();
    	indexSelectedTableItem = -1;
    }

    @Override
    public String getDica() {
        return dica;
    }

    @Override
    public void setDica(final String textoDica) {
        dica = textoDica;
    }

    @Override
    public String getNomeCampo() {
        return nomeCampo;
    }

    @Override
    public void setNomeCampo(final String nomeCampo) {
        this.nomeCampo = nomeCampo;
    }

    /**
     * Coloca o componente no valor selecionado
     */
    @Override
    public void setValor(final Object valor) {
        // Before data is loaded, or when the table is empty, the value is ignored, but the value
        // listeners still run.
        if (table != null && table.getRowCount() > 0) {
            setValorSelecionado(valor);
        }

        // Cleared on every call; the prompt-close handler sets it back to true after calling
        // setValor.
        valorRetornadoDePrompt = false;
        try {
			executaListenersValor();
		} catch (UnicoMensagemUsuarioException umue) {
			UnicoTratamentoExcecao.tratarErro(umue);
		}
    }

    /**
     * Checks every cell of every column without stopping, so the last match wins. For example, if
     * "10" is in row 1, column 0 and in row 4, column 2, row 4 is selected. With no match, the
     * current selection is kept.
     */
    public void setValorString(final String valor) {

        for (int i = 0; i < table.getRowCount(); i++) {
            for (int j = 0; j < table.getColumnCount(); j++) {
                if (Util.all2Atring(table.getValueAt(i, j)).equalsIgnoreCase(valor)) {
                    table.changeSelection(i, colunaValor, false, false);
                    indexSelectedTableItem = table.getSelectedRow();
                    setSelectedItem(table.getValueAt(indexSelectedTableItem, getColunaPesquisa()));
                }
            }
        }
    }
    
    public Object getValorString() {
    	return getSelectedItem();
    }
    
    private void executaListenersValor() throws UnicoMensagemUsuarioException {

        // An exception from one listener stops the listeners after it and is passed to the caller.
        for (ValorListener validador : listenersValor) {
            validador.afterSetValor();
        }
    }

    /**
     * Retorna o valor que está há coluna desse componente
     */
    @Override
    public Object getValor() {
        // Reads the row tracked by this class, not the combo's selected index.
        if (indexSelectedTableItem > -1) {
            return table.getValueAt(indexSelectedTableItem, getColunaValor());
        }

        return null;
    }

    /**
     * Retorna o valor que está há coluna desse componente
     */
    public Long getValorLong() {
        Object valor;
        // Returns null when the cell holds any type other than Long, such as an Integer or a
        // BigDecimal.
        if ((valor = getValor()) instanceof Long) {
            return (Long) valor;
        }
        return null;
    }
    
    /**
     * Retorna o valor que está na coluna informada
     */
    public Object getValorFromColuna(final int coluna) {
        // Uses the combo's selected index, which can differ from the tracked row used by getValor.
        if (getSelectedIndex() > -1) {
            return table.getValueAt(getSelectedIndex(), coluna);
        }

        return null;
    }

    public boolean isValorRetornadoDePrompt() {
        return valorRetornadoDePrompt;
    }

    public void setValorRetornadoDePrompt(final boolean valorRetornado) {
        valorRetornadoDePrompt = valorRetornado;
    }

    /**
     * Mensagem opcional para não obrigatoriedade
     * mostrada na statusbar
     */
    @Override
    public void setObrigatorio(final String mensagem) {
        // The message is stored even when obrigatorioPorVisao prevents the flag from changing.
        msgObrigatorio = mensagem;
        setObrigatorio(true);
    }

    /**
     * Indica se pode ficar em branco.
     * Definido o componente com obrigatório
     * automaticamente para mostrar o marcadorObrigatorio.
     */
    @Override
    public void setObrigatorio(final boolean valor) {
    	if (!obrigatorioPorVisao) {
    		obrigatorio = valor;	
    	}        
    }

    /**
     * Indica se pode ficar em branco.
     */
    @Override
    public boolean isObrigatorio() {
        return obrigatorio;
    }

    /**
     * Mensagem mostrada no marcarObrigatorio
     */
    @Override
    public String getMsgObrigatorio() {
        // When no specific message is set, the hint is used.
        if (msgObrigatorio != null) {
            return msgObrigatorio;
        } else {
            return dica;
        }
    }

    /**
     * Valor aplicado ao campo por aplicaValorDefault()
     * @param valor
     */
    @Override
    public void setValorDefault(final Object valor) {
        valorDefault = valor;
    }

    /**
     * Retorna o valor default definido no programa
     */
    @Override
    public Object getValorDefault() {
        return valorDefault;
    }

    /**
     * Aplica o valorDefault ao componente.
     */
    @Override
    public void aplicaValorDefault() {
        // Goes through setValor, so the value listeners run and the prompt flag is reset.
        setValor(valorDefault);
    }

    /*
     * FIM DOS METODOS
     * DA INTERFACE DE FORMULARIO
     */
    /**
     * @return A coluna que será retornada no {@link #getValor()}.
     */
    public int getColunaValor() {
        return colunaValor;
    }

    /**
     * Coluna onde está o valor a ser retornado no {@link #getValor()}.
     * @param coluna
     */
    public void setColunaValor(final int coluna) {
        this.colunaValor = coluna;
    }

    /**
     * @return coluna que será pesquisada ao definir um valorSelecionado
     */
    public int getColunaPesquisa() {
        return colunaPesquisa;
    }

    /**
     * Indica a coluna onde estão os dados a serem pesquisados ao definir um valorSelecionado
     * @param coluna
     */
    public void setColunaPesquisa(final int coluna) {
        colunaPesquisa = coluna;
        // Also sets the JIDE combo's value column, which the table's selection listener uses to
        // fill the editor.
        setValueColumnIndex(coluna);
    }

    /**
     * As colunas pelas quais serão pesquisadas.
     * @see com.jidesoft.swing.TableSearchable
     * @param lista
     */
    public void setSearchColumnIndices(final int... lista) {
        // Works only after setGridControler or setRegraNegocio has created the searchable.
        searchable.setSearchColumnIndices(lista);
    }

    public boolean isShowPopupOnFocus() {
        return showPopupOnFocus;
    }

    public void setShowPopupOnFocus(final boolean mostrar) {
        showPopupOnFocus = mostrar;
    }

    /*
     * METODOS RELACIONADOS À VALIDAÇÃO
     */
    /**
     * Valida o valor digitado pelo usuário
     * com todos os validadores adicionados pelo programador.
     */
    @Override
    public boolean validar() {
        // Validates the text currently in the editor, not the selected row's value.
        return validar(((JTextField) this.getEditor().getEditorComponent()).getText());
    }

    @Override
    public void paint(final Graphics g) {
        super.paint(g);
        // The status marker is drawn over the painted combo, showing both the error state and the
        // required state.
        UtilDesktop.paintStatus(g, this, dicaErro == null, isObrigatorio());
    }

    @Override
    public void setEnabled(final boolean habilitado) {
        // The component is enabled only when both the argument and editavel are true; the prompt
        // button follows the same result.
        super.setEnabled(habilitado && editavel);
        if (btnCadastro != null) {
            btnCadastro.setEnabled(habilitado && editavel);
        }
    }

    /**
     * Valida um texto digitado pelo usuário
     * @param texto
     * @return <b>true</b> se passou por todos os validadores
     */
    private boolean validar(final String texto) {

        // Stops at the first failing validator and keeps its message. Each passing validator
        // clears dicaErro. With no validators, dicaErro keeps whatever it held, for example a
        // message from marcarInvalido, yet the method returns true.
        boolean valido = true;

        for (int i = 0; i < listaValidadores.size(); i++) {

            UnicoValidadorListener validador = listaValidadores.get(i);

            try {
                validador.validaCampo(this, texto);
                dicaErro = null;
            } catch (UnicoMensagemUsuarioException umue) {
                dicaErro = umue.getMessage();
                valido   = false;
                break;
            }
        }

        // Repaints on every run, so the marker follows the latest result.
        this.repaint();

        return valido;
    }

    /**
     * Adiciona um validador programático
     * ao final da lista.
     */
    @Override
    public void addValidador(final UnicoValidadorListener validador) {
        listaValidadores.add(validador);
    }

    /**
     * Insere um validador programático
     * em uma determinada posição.
     */
    @Override
    public void insereValidador(final int indice, final UnicoValidadorListener validador) {
        // Follows List.add rules, so an index greater than the list size throws
        // IndexOutOfBoundsException.
        listaValidadores.add(indice, validador);
    }

    /**
     * Remove o validador programático
     * na posição informada.
     * Retona o validador removido.
     */
    @Override
    public UnicoValidadorListener removeValidador(final int indice) {
        return listaValidadores.remove(indice);
    }

    /**
     * Indica se o valor digitado pelo usuário passou
     * por todas as validações.
     */
    @Override
    public boolean isValido() {
        // Reflects both the validators and marcarInvalido/marcarValido, since all of them write
        // dicaErro.
        return dicaErro == null;
    }

    /**
     * Seta o componente como inválido
     * e mostra uma mensagem de erro.
     */
    @Override
    public void marcarInvalido(final String mensagem) {
        // The status bar shows this message only on the next focus gain.
        dicaErro = mensagem;
        repaint();
    }

    /**
     * Retira a mensagem de erro do componente.
     * Seta o componente como válido.
     */
    @Override
    public void marcarValido() {
        dicaErro = null;
        repaint();
    }

    /**
     * Informa se pode sair do campo quando passa por uma exceção de validação.
     * Não é recomendado utilizar este metodo
     * <b>false</b>.
     * Alterar para o mesmo apenas caso
     * haja uma obrigatoriedade muito forte
     * @param valor
     */
    @Override
    @Deprecated
    public void setPermiteSairCampoQuandoInvalido(final boolean valor) {
        permiteSairCampoQuandoInvalido = valor;
    }

    /**
     * Define de ao gravar, este campo deve ser validado ou não
     * @param valor <b>true</b> ou <b>false</b>
     */
    @Override
    public void setValidaComponenteAoGravar(final boolean valor) {
        validaComponenteAoGravar = valor;
    }

    /**
     * Retorna se componente deve ser validado ao gravar
     * @return <b>true</b> ou <b>false</b>
     */
    @Override
    public boolean isValidaComponenteAoGravar() {
        return validaComponenteAoGravar;
    }

    @Override
    public boolean isColorirComponenteComFoco() {
        return colorirComponenteComFoco;
    }

    @Override
    public void setColorirComponenteComFoco(final boolean colorir) {
        colorirComponenteComFoco = colorir;
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    private void chamaTrabalharCom() throws UnicoMensagemUsuarioException {

        // Without a prompt id nothing happens. The prompt window is fetched before the parent
        // window is checked, and no prompt opens if the combo has no Janela ancestor.
        if (idTrabalharCom == null) {
            return;
        }

        final JanelaTrabalharCom janelaTrabalharCom = getJanelaTrabalharCom();
        final Janela janelaPai;

        if ((janelaPai = getJanelaPai()) == null) {
            return;
        }

        // Records this combo as the last focused component of the active window before the prompt
        // document is added.
        TrabalharComFrame.getJanelaAtiva().setUltimoComponenteComFoco(this);
        janelaTrabalharCom.setIdJanelaPai(janelaPai.getId());
        TrabalharComFrame.addDocument(janelaTrabalharCom).addDocumentComponentListener(new DocumentComponentAdapter() {

            @Override
            public void documentComponentActivated(final DocumentComponentEvent evento) {
                // When the prompt document is activated, the parent window records this combo
                // again as its last focused component.
                janelaPai.setUltimoComponenteComFoco(UnicoTableComboBoxJIDENOVONAOUSAR.this);
            }

            @Override
            public void documentComponentClosed(final DocumentComponentEvent evento) {

                // The previous value is read before the data is reloaded, so the listener receives
                // the selection held before the prompt.
                Object valor = getValor();

                // Reloads the data so records created in the prompt window can be matched by
                // setValor.
                atualizaCombo();

                Object valorRetornoPrompt;

                if ((valorRetornoPrompt = janelaTrabalharCom.getValorRetornoPrompt()) != null) {
                    setValor(valorRetornoPrompt);
                    // Set after setValor, because setValor resets the flag to false.
                    valorRetornadoDePrompt = true;
                }

                if (acaoSelecaoPromptListener != null) {
					acaoSelecaoPromptListener.aposSelecaoPrompt(valor, valorRetornoPrompt);
                }
            }

        });
    }

    protected JanelaTrabalharCom getJanelaTrabalharCom() throws UnicoMensagemUsuarioException {

        // Looks up the program registered for idTrabalharCom and calls setModoPrompt on its window
        // before returning it; subclasses can override this to provide another window.
        final JanelaTrabalharCom janela = (JanelaTrabalharCom) UnicoCommandBar.getInstance().getPrograma().get(idTrabalharCom).getJanela();

        janela.setModoPrompt("");

        return janela;
    }

    private Janela getJanelaPai() {

        // Walks up the parents to the nearest Janela, returning null when the top is reached
        // first.
        Component component = this;
        Janela janela       = null;

        while(janela == null) {
            if ((component = component.getParent()) == null) {
                return null;
            } else if (component instanceof Janela) {
                janela = (Janela) component;
            }
        }

        return janela;
    }

    private boolean isDentroDeDialog() {

        Component component = this;

        // Returns true as soon as any ancestor is a JDialog.
        while ((component = component.getParent()) != null) {
            if (component instanceof JDialog) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getErro() {
        return this.dicaErro;
    }

    @Override
    protected void finalize () {
        // Releases the validator list, the models, the table, the search and the button references
        // held by this combo.
        if (listaValidadores != null) {
            listaValidadores.clear();
            listaValidadores = null;
        }

        gridModel = null;
        gridControler = null;
        setModel(null);
        setTableModel(null);
        table = null;
        searchable = null;
        btnCadastro = null;
        configuradorTableCellRenderer = null;
    }

    public void setConfiguradorTableCellRenderer(final UnicoConfiguradorTableCellRenderer configurador) {
        configuradorTableCellRenderer = configurador;
    }

    @Override
    public JTable getTable() {
        return table;
    }

    @Override
    public void setEditavel(final boolean valor) {
        editavel = valor;
    }

    @Override
    public boolean isEditavel() {
        return editavel;
    }

    /**
     * Retorna a largura real do componente, incluindo a largura do botão prompt.
     */
    @Override
    public int getLarguraReal() {

        // For example, a combo 180 wide with a visible prompt button reports 200.
        int larguraReal = Double.valueOf(this.getBounds().getWidth()).intValue();

        // The 20 is added only when the button exists and access to the prompt is not denied.
        if (idTrabalharCom != null && btnCadastro != null && Contexto.getInstance().getPermissao(idTrabalharCom) != TipoPermissao.ACESSO_NEGADO) {
            larguraReal += 20;
        }

        return larguraReal;
    }

    @Override
    public void setName(final String nome) {
        super.setName(nome);
        if (btnCadastro != null) {
            // The button gets a name derived from the combo's name, but only if the button already
            // exists when the name is set.
            btnCadastro.setName(StringDecoder.decode("") + nome);
        }
    }

    @Override
    public void setAcaoSelecaoPromptListener(final AcaoSelecaoPromptListener listener) {
        acaoSelecaoPromptListener = listener;
    }
    
    @Override
    public boolean isCampoNaoConfiguravel() {
		return campoNaoConfiguravel;
	}

	@Override
	public void setCampoNaoConfiguravel(final boolean campo) {
		this.campoNaoConfiguravel = campo;
	}

	@Override
	public boolean isObrigatorioPorVisao() {
		return this.obrigatorioPorVisao;
	}

	@Override
	public void setObrigatorioPorVisao(final boolean valor) {
		// setObrigatorio runs before the lock is updated. If the lock is off,
		// setObrigatorioPorVisao(true) sets obrigatorio to true and then locks it. If the lock is
		// on, setObrigatorioPorVisao(false) is ignored by setObrigatorio and only unlocks, so
		// obrigatorio stays true.
		this.setObrigatorio(valor);
		this.obrigatorioPorVisao = valor;
	}
}
