/*
 * A Swing table combo box for forms that shows rows from a grid model in a popup table, keeps the
 * chosen row's index, and exposes one column as the field value and another as the displayed text.
 * Data enters through setGridControler or setRegraNegocio, which build the model, table, search
 * and auto-completion. Keys, mouse clicks and focus changes then update the remembered row index
 * that getValor reads. A validator chain sets the error message that drives painting and the
 * status bar. When a prompt id is set and permission allows, a side button or F11 opens a prompt
 * window whose returned value is selected when the window closes.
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

import com.jidesoft.combobox.TableComboBox;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.swing.AutoCompletion;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.TableSearchable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification = "Código foi deixado por garantia")
public class UnicoTableComboBox 
	extends TableComboBox
	implements UnicoFormComponent, ComponenteComBotaoPrompt {

	public static final long serialVersionUID = 5109878008754151853L;

	/**
	 * Id of the prompt window opened by the side button or F11; null disables both and keeps the
	 * button from being created.
	 */
	private Integer idTrabalharCom;

	/*
	 * Este botao permite fazer aqui mesmo o cadastro, caso o Prompt desejado permita isso. 
	 * Basta inserir a Prop de IDTrabalharCom(com o valor para cadastro do prompt)
	 * 
	 */
	private JideButton btnCadastro;
	
	/**
	 * Built in configuraComponente and handed to the superclass through createTable, so it is null
	 * until a model has been configured.
	 */
	private javax.swing.JTable table;
	/**
	 * Created by createTextField; configuraComponente installs selection and auto-completion on
	 * it, so it must already exist by then.
	 */
	private javax.swing.JTextField campoPesquisa;

	private String dica; //dica estatica que explica o que deve ser digitado no campo
	private String dicaErro = null; //mensagem de erro de validacao
	private String nomeCampo;

	private String msgObrigatorio;
	private boolean obrigatorio;
	private boolean obrigatorioPorVisao;
	private Object valorDefault = null;
	/**
	 * Column whose cell is returned by getValor and matched by setValor.
	 */
	private int colunaValor = 0;
	/**
	 * Column whose cell becomes the combo's selected item, which is the text shown in the field.
	 */
	private int colunaPesquisa = 0;
	/**
	 * Row of the table that holds the current value, or -1 for none; getValor returns null while
	 * it is -1, and focus or popup handlers reselect this row.
	 */
	private int indexSelectedTableItem = -1;
	private boolean showPopupOnFocus  = false;
	private transient TableSearchable searchable;
	private transient List<UnicoValidadorListener> listaValidadores;

	private boolean permiteSairCampoQuandoInvalido =  true;
	private boolean validaComponenteAoGravar = true;
	private boolean loadDataOnFocus = true;
	private boolean ajustarTableConformeColunas = true;
	private boolean colorirComponenteComFoco = true;
	
	/**
	 * Set to true only after a value returned by the prompt window is applied; every setValor
	 * resets it to false.
	 */
	private boolean valorRetornadoDePrompt = false;
	private transient UnicoConfiguradorTableCellRenderer configuradorTableCellRenderer = null;
	
    /*
     *  Quando true, o setText do campo de pesquisa limpa a selecao da tabela
     *  em vez de alterar o texto.
     */
    private boolean deletePressionado =false;
    
    /*
     * Indica se o ultimo caracter digitado foi um espaco.
     */
    private boolean ultimoCaracterFoiEspaco = false;
    
    private boolean editavel = true;
    
    /**
     * Result of the last setValorSelecionado call: true only when a row matched the requested
     * value.
     */
    private boolean encontrouValorSelecionado;
    private transient AcaoSelecaoPromptListener acaoSelecaoPromptListener;

	private UnicoGridModel gridModel;

	/**
	 * GridControler usado na montagem do combo
	 */
	protected GridControler gridControler;
	/**
	 * A HashSet, so adding the same listener twice registers it once and the notification order is
	 * not fixed.
	 */
	private transient Set<ValorListener> listenersValor;

	private boolean campoNaoConfiguravel;
    
    /**
	 * @param textoDica dica exibida no campo
	 * @param idTrabalhar id da janela de prompt usada para cadastro
	 */
    public UnicoTableComboBox(String textoDica, Integer idTrabalhar) {
		super();
		this.dica = textoDica;
		this.idTrabalharCom = idTrabalhar;
		setToolTipText(textoDica);
		this.listaValidadores = new ArrayList<>();
		listenersValor = new HashSet<>();
		// Enter moves focus to the next component and Escape closes the popup; other keys are
		// handled by the search field's own listener.
		getEditor().getEditorComponent().addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyPressed(java.awt.event.KeyEvent evento) {
				int keyCode = evento.getKeyCode();
				if (keyCode == KeyEvent.VK_ENTER) {
					((JTextField) evento.getSource()).transferFocus();
				}
				if (keyCode == KeyEvent.VK_ESCAPE) {
					hidePopup();
				}
			}
		});

		// The same listener is added to both the editor and the combo, so either one gaining focus
		// reloads data and restores the selection.
		FocusListener focusListener = new FocusListener() {
			@Override
			public void focusGained(FocusEvent evento) {
				if (loadDataOnFocus) {
					atualizaCombo();	
				}						
				if (showPopupOnFocus && !isPopupVisible()) {
					showPopup();
				}
				// Reselects the remembered row only while it still exists, e.g. index 4 needs at
				// least 5 rows in the model.
				if (indexSelectedTableItem > -1 && gridModel != null && gridModel.getRowCount() - 1 >= indexSelectedTableItem) {
					table.changeSelection(indexSelectedTableItem, colunaValor, false, false);					
				}
				
				// Runs after the current event has been handled; the status bar shows the error
				// message when the field is invalid and the plain hint otherwise.
				SwingUtilities.invokeLater(new Runnable() {					
					@Override
					public void run() {
						if (dicaErro == null) {
							UnicoStatusBar.setDica(getDica());
						} else {
							UnicoStatusBar.setErro(dicaErro);	
						}
						UnicoStatusBar.setTamanho("");
					}
				});
				
			}
			@Override
			public void focusLost(FocusEvent evento) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
			}			
		};	
		getEditor().getEditorComponent().addFocusListener(focusListener);
		addFocusListener(focusListener);
		((JTextField) getEditor().getEditorComponent()).setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent campo) {
				boolean valido = validar(((JTextField) campo).getText());
				if (permiteSairCampoQuandoInvalido) {
					return true;
				} else {
					return valido;
				}
			}
		});

		// Built-in first validator: a required field with null or empty text fails with the
		// required-field message.
		addValidador(new UnicoValidadorListener() {
			@Override
			public void validaCampo(UnicoFormComponent componente, String texto)
					throws UnicoMensagemUsuarioException {

				if (isObrigatorio() && (texto == null || texto.equalsIgnoreCase(""))) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey("") + getMsgObrigatorio() + XorStringDecoderA.decryptWithFixedKey(""));
				}

			}
		});
		
		addComponentListener(new ComponentAdapter() {		
			private ContainerListener containerListener;
			// True once the button has been placed; the container listener and the button's
			// setEnabled set it back to false so the next resize places it again.
			private boolean botaoPromptAdicionado;
			
			// Places the button at most once per reset of the flag, and only when the combo has a
			// parent and the button exists.
			private void posicionaBotao() {
				// verifica se o botao de prompt ja foi adicionado
				if (!botaoPromptAdicionado && getParent() != null && btnCadastro != null) {
					
					botaoPromptAdicionado = true;					
					
					// With FlowLayout the combo's preferred width shrinks by 22 and the button is
					// inserted right after it; otherwise the bounds shrink by 20 and the button
					// sits at the new right edge, e.g. width 200 at x 10 becomes 180 with the
					// button at x 190.
					if (getParent().getLayout() instanceof FlowLayout) {
						
						// reserva espaco para o botao
						setPreferredSize(new Dimension(getWidth()-22, getHeight()));
						int componentZOrder = getParent().getComponentZOrder(UnicoTableComboBox.this);
						getParent().add(btnCadastro, componentZOrder+1);
						
					} else { // posiciona o botao manualmente ao lado do combo
						
						UnicoTableComboBox.this.setBounds(getLocation().x, getLocation().y, getWidth() - 20, getHeight());
						btnCadastro.setLocation(getLocation().x + UnicoTableComboBox.this.getWidth(), getLocation().y);
						getParent().add(btnCadastro);	
					}	
					
				}
			}
			
			ContainerListener getContainerListener() {
				containerListener = new ContainerListener() {							
					@Override
					public void componentRemoved(ContainerEvent evento) {}						
					@Override
					public void componentAdded(ContainerEvent evento) {
						// Adding the combo again clears the flag so it is repositioned; adding the
						// button itself sets the flag, since the button is already in place.
						if (evento.getChild() != null && (evento.getChild().equals(UnicoTableComboBox.this) || evento.getChild().equals(btnCadastro))) {
							botaoPromptAdicionado = !evento.getChild().equals(UnicoTableComboBox.this);
							posicionaBotao();
						}
					}
				};
				return containerListener;
			}
			@Override
			public void componentResized(ComponentEvent evento) {
				
				// Inside a JDialog no button is ever created or placed.
				if (isDentroDeDialog()) {
					return;
				}
				
				// The container listener is registered once, on the first parent seen during a
				// resize.
				if (getParent() != null && containerListener == null) {
					getParent().addContainerListener(getContainerListener());
				}
				// The button is created lazily on a resize, only when a prompt id exists and
				// permission is not denied.
				if (idTrabalharCom != null && btnCadastro == null && Contexto.getInstance().getPermissao(idTrabalharCom) != TipoPermissao.ACESSO_NEGADO) {
					criarBotaoCadastro();
				}
				posicionaBotao();				
			}

			private void criarBotaoCadastro() {
				btnCadastro = new JideButton(IconesFactory.getImageIcon(IconesFactory.Botoes.PESQUISAR_F11)) {					
					@Override
					public void setEnabled(boolean b) {
						super.setEnabled(b);
						// permite que o botao seja posicionado novamente
						botaoPromptAdicionado = false; 
					}
				};
				// 18 pixels wide, which fits in the 20 or 22 pixels taken from the combo's width.
				btnCadastro.setSize(18, UnicoTableComboBox.this.getHeight());
				// Not focusable, so a click on the button leaves focus and its verifier on the
				// combo.
				btnCadastro.setRequestFocusEnabled(false); 
				btnCadastro.setFocusable(false);
				btnCadastro.setEnabled(UnicoTableComboBox.this.isEnabled());
				
				btnCadastro.addActionListener(evento -> {
					try {
						chamaTrabalharCom();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				});
				
			}
		});
		
		// Runs last, after all listeners and the validator above are in place.
		UtilDesktop.configuraCampo(this);

	}

	/**
	 * Listeners run after every setValor, even when no row was selected.
	 */
	public void addValorListener(ValorListener valorListener) {
		listenersValor.add(valorListener);
	}

	/**
	 * Para comboBoxes o idTrabalharCom deve chamar um prompt que irá criar o item
	 * e setar o valor criado no comboBox
	 */
	public Integer getIdTrabalharCom() {
		return idTrabalharCom;
	}

	public void setIdTrabalharCom(Integer novoIdTrabalharCom) {
		this.idTrabalharCom = novoIdTrabalharCom;
	}
	
	public boolean isAjustarTableConformeColunas() {
		return ajustarTableConformeColunas;
	}

	/**
	 * Por padrao e true.
	 * @param ajustarTableConformeColunas
	 */
	public void setAjustarTableConformeColunas(boolean ajustarTableConformeColunas) {
		this.ajustarTableConformeColunas = ajustarTableConformeColunas;
	}

	@Override
	protected void showPopupPanel() {
		//desligando a flag de delete pressionado
		deletePressionado = false;
		
		resetPopup();
		super.showPopupPanel();
		if (table != null) {      
	        Font font = (Font)javax.swing.UIManager.
	        	get(XorStringDecoderA.decryptWithFixedKey(""));
	            
			table.setFont(font);	
		}
		
	    // Selects the remembered row once the popup is open, only if that row still exists in the
	    // model.
	    if (gridModel != null && indexSelectedTableItem > -1 && gridModel.getRowCount() - 1 >= indexSelectedTableItem) {
			table.changeSelection(indexSelectedTableItem, colunaValor, true, true);
	    }
	}

	/**
	 * Must run before the field is used, because it creates the table, search and completion. The
	 * previous value is read first and restored only when the new table has rows; otherwise the
	 * field stays empty.
	 */
	public void setGridControler(GridControler gridControler) {
		Object valorTemp = getValor();
		setIndexSelectedTableItem(-1);
		this.gridControler = gridControler;
		gridModel = new UnicoGridModel(gridControler);
		configuraComponente(gridModel);
		configuraTamanhoPeloGridControler();
		if (table.getRowCount() > 0 && valorTemp != null) {
			setValor(valorTemp);
		}
	}

	public void setRegraNegocio(AbstractRegraNegocio regra) {
		Object valorTemp = getValor();
		setIndexSelectedTableItem(-1);
		// Builds the model and the stored GridControler from two separate getGridCombo calls on
		// the same rule.
		gridModel = new UnicoGridModel(regra.getGridCombo(Contexto.getInstance().getSessao()));
		gridControler = regra.getGridCombo(Contexto.getInstance().getSessao());
		configuraComponente(gridModel);
		configuraTamanhoPeloGridControler();
		if (table.getRowCount() > 0 && valorTemp != null) {
			setValor(valorTemp);
		}
	}

	public GridControler getGridControler() {
		return gridControler;
	}

	/**
	 * Assumes each GridControler column has the same index in the table's column model; hidden
	 * columns get zero minimum, maximum and preferred width so they take no space.
	 */
	private void configuraTamanhoPeloGridControler() {
		ColunaSQL coluna;
		for (int idx = 0; idx < gridControler.getColunas().size(); idx++) {
			coluna = (ColunaSQL) gridControler.getColunas().get(idx);
			if (!coluna.isVisivel()) {
				table.getColumnModel().getColumn(idx).setMaxWidth(0);
				table.getColumnModel().getColumn(idx).setMinWidth(0);
				table.getColumnModel().getColumn(idx).setPreferredWidth(0);
			} else {
				table.getColumnModel().getColumn(idx).setPreferredWidth(coluna.getTamanho());	
			}
		}
		
	}

	private void configuraComponente(TableModel tableModel) {
		// Popup shows up to 15 rows before scrolling.
		setMaximumRowCount(15);
		setTableModel(tableModel);
		
		table = new javax.swing.JTable(tableModel) {
			public static final long serialVersionUID = -6933668746640346225L;
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				TableCellRenderer cellRenderer = super.getCellRenderer(row, column);
				Object valueAt = getValueAt(row, column);
				if (valueAt instanceof java.math.BigDecimal && !(cellRenderer instanceof BigDecimalCellRenderer)) {
					cellRenderer = new BigDecimalCellRenderer();
				} else if (valueAt instanceof java.util.Date && !(cellRenderer instanceof DateCellRenderer)) {
					cellRenderer = new DateCellRenderer();
				}
				if (cellRenderer != null) {
					((Component)cellRenderer).setBackground(Color.WHITE);
				}
				if (configuradorTableCellRenderer != null) {
					configuradorTableCellRenderer.configuraRenderer((Component)cellRenderer, row, column);
				}
				
				return cellRenderer;
			}
		};
	    
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		// A click on a row becomes the remembered value row.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evento) {
				setIndexSelectedTableItem(table.getSelectedRow()); 
			}						
		});
		SelectAllUtils.install(campoPesquisa);
		searchable = new UnicoTableComboBoxTableSearchable(this, table);
		// Search starts with no main column chosen.
		searchable.setMainIndex(-1);
		new AutoCompletion(campoPesquisa, searchable);
		
	}

	public void atualizaCombo() {
		if (gridModel != null) {
    		gridModel.atualizarDados();
    	}
	}

	/**
	 * Returns the table built in configuraComponente instead of making a new one, so the
	 * superclass and this class share one table.
	 */
	@Override
	protected javax.swing.JTable createTable(TableModel model) {
		return table;
	}

	@Override
	protected JTextField createTextField() {
		campoPesquisa = new JTextField() {
			public static final long serialVersionUID = -766873333527730124L;
			@Override
			public void setText(String t) {
			    if(!deletePressionado) {
			        super.setText(t);
			    } else {
			    	table.clearSelection();
			    	setIndexSelectedTableItem(-1);
			    }
			}
		};
		
		campoPesquisa.addKeyListener(new KeyAdapter() {		
			@Override
			public void keyPressed(KeyEvent evento) {
				// F11 opens the prompt only when a prompt id is set and permission is not denied,
				// and the key goes no further.
				if (idTrabalharCom != null && Contexto.getInstance().getPermissao(idTrabalharCom) != TipoPermissao.ACESSO_NEGADO) {
					if (evento.getKeyCode() == KeyEvent.VK_F11) {
						try {
							chamaTrabalharCom();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
						return;	
					}
				}	
				// Any other key except Enter and Tab opens the popup and restores the remembered
				// row, so typing searches inside the open table.
				if (!isPopupVisible() && evento.getKeyCode() != java.awt.event.KeyEvent.VK_ENTER && evento.getKeyCode() != java.awt.event.KeyEvent.VK_TAB) {
					showPopup();
					if (indexSelectedTableItem > -1) {
						table.changeSelection(indexSelectedTableItem, colunaValor, true, true);
					}
				}
			}            
			
			@Override
			public void keyReleased(KeyEvent evento) {
				// Arrow keys move the table selection while the popup is open, so the new row is
				// stored on release.
				if (evento.getKeyCode() == java.awt.event.KeyEvent.VK_UP || evento.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN ) {
					if (isPopupVisible()) {
						setIndexSelectedTableItem(table.getSelectedRow());								
					} 
				}
			}
		}); 
		return campoPesquisa;
	}

	public boolean isLoadDataOnFocus() {
		return loadDataOnFocus;
	}

	public void setLoadDataOnFocus(boolean loadDataOnFocus) {
		this.loadDataOnFocus = loadDataOnFocus;
	}

	public Object getValorSelecionado() {
		return this.getSelectedItem();
	}
	
	/**
	 * Compares the value column of each row as case-insensitive strings and stops at the first
	 * match, e.g. value 7 matches a cell holding "7" in row 3, leaving row 3 selected and
	 * remembered.
	 */
	private boolean mudarSelecaoLinha(Object valor){
		boolean achou = false;		
		for (int idx = 0; idx < table.getRowCount(); idx++) {
			if (Util.all2Atring(table.getValueAt(idx, getColunaValor())).equalsIgnoreCase(Util.all2Atring(valor))) {
				table.changeSelection(idx, colunaValor, false, false);
				setIndexSelectedTableItem(idx);
				achou = true;
				return true;	
			}
		}		
		return achou;
	}
	
	/**
	 * A null value, a value with no matching row, or a NullPointerException while matching all
	 * leave the field empty. A matching row puts its search-column cell in the combo as the
	 * selected item.
	 */
	public void setValorSelecionado(Object valor) {
		encontrouValorSelecionado = false;
		try {
			if (valor != null) {
				encontrouValorSelecionado = mudarSelecaoLinha(valor);
				if (encontrouValorSelecionado) {
					setSelectedItem(table.getValueAt(indexSelectedTableItem, getColunaPesquisa()));
				} else {
					setValorNulo();
				}
				// Clears any error for a non-null value, even when no row matched.
				dicaErro = null;
			} else {
				setValorNulo();	
			}
		} catch (NullPointerException e) {
			setValorNulo();
		} 
	}

	private void setValorNulo() {
		setSelectedItem(null);
		table.clearSelection();
		setIndexSelectedTableItem(-1);
	}
	@Override
	public String getDica() {
		return this.dica;
	}

	
	@Override
	public void setDica(String s) {
		this.dica = s;
		setToolTipText(s);
	}

	@Override
	public String getNomeCampo() {
		return this.nomeCampo;
	}

	
	@Override
	public void setNomeCampo(String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}

	/**
	 * Este metodo somente deve ser usado para setar um dos valores do grid,
	 * segundo definido na coluna do valor.
	 */
	@Override
	public void setValor(Object valor) {
		// With no table or an empty table the current selection is left as it was; listeners run
		// in every case and their errors are reported instead of propagated.
		deletePressionado = false;
		if (table != null && table.getRowCount() > 0) {
			setValorSelecionado(valor);	
		}		
		valorRetornadoDePrompt = false;
		try {
			executaListenersValor();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);	
		}
	}
	
	/**
	 * Seleciona a linha que possui, em qualquer coluna, o texto informado.
	 */
	public void setValorString(String valor) {
		int idxString;
		for (int linha = 0; linha < table.getRowCount(); linha++) {
			for (int coluna = 0; coluna < table.getColumnCount(); coluna++) {
				// Compares every cell with the text ignoring case and does not stop at a match, so
				// the last matching row wins, e.g. matches in rows 2 and 5 leave row 5 selected.
				idxString = Util.all2Atring(table.getValueAt(linha, coluna)).equalsIgnoreCase(valor) ? linha:-1;
				if (idxString>=0) {
					table.changeSelection(linha, colunaValor, false, false);
					setIndexSelectedTableItem(table.getSelectedRow()); 
					setSelectedItem(table.getValueAt(indexSelectedTableItem, getColunaPesquisa()));
				}
			}
		}	
	}
	
	public Object getValorString() {
		return this.getSelectedItem();
	}
	
	private void executaListenersValor() throws UnicoMensagemUsuarioException {
		for (ValorListener listener : listenersValor) {
			listener.afterSetValor();				
		}		
	}

	@Override
	public Object getValor() {
		// Needs both a selected item and a remembered row; either missing gives null.
		if (getSelectedItem() != null && indexSelectedTableItem > -1) {
			return table.getValueAt(indexSelectedTableItem, getColunaValor());	
		} else {
			return null;
		}
	}

	public Long getValorLong() {
		Object valor = getValor();
		// Any value that is not a Long, such as an Integer, gives null.
		if (valor instanceof Long) {
			return (Long)valor;
		} else {
			return null;
		}
	}
	
	/**
	 * 
	 * @param coluna indice da coluna
	 * @return valor da coluna no table
	 */
	public Object getValorFromColuna(int coluna) {
		// Uses the combo's selected index rather than the remembered table row.
		if (getSelectedIndex() > -1) {
			return table.getValueAt(getSelectedIndex(), coluna);
		} else {
			return null;
		}
	}
	
	public boolean isValorRetornadoDePrompt() {
		return valorRetornadoDePrompt;
	}

	public void setValorRetornadoDePrompt(boolean valorRetornadoDePrompt) {
		this.valorRetornadoDePrompt = valorRetornadoDePrompt;
	}

	@Override
	public void setObrigatorio(String s) {
		// Sets the message and then marks the field required through the other overload, so it has
		// no effect while obrigatorioPorVisao is true.
		this.msgObrigatorio = s;
		setObrigatorio(true);
	}

	@Override
	public void setObrigatorio(boolean obrigatorio) {
		// While the view has fixed the required state, calls from here are ignored.
		if (!obrigatorioPorVisao) {
			this.obrigatorio = obrigatorio;	
		}
	}

	@Override
	public boolean isObrigatorio() {
		return obrigatorio;
	}

	@Override
	public String getMsgObrigatorio() {
		// Falls back to the hint when no message was given.
		if(msgObrigatorio!=null){
			return msgObrigatorio;
		}else{
			return dica;
		}
	}

	@Override
	public void setValorDefault(Object valor) {
		this.valorDefault = valor; 
	}

	@Override
	public Object getValorDefault() {
		return valorDefault;
	}

	@Override
	public void aplicaValorDefault() {
		setValor(valorDefault);

	}

	/**
	 * Use getValor para pegar o valor da coluna colunaValor.
	 */
	public int getColunaValor() {
		return colunaValor;
	}

	public void setColunaValor(int colunaValor) {
		this.colunaValor = colunaValor;
	}

	/**
	 * Use getValorSelecionado() para pegar o valor da coluna Pesquisa.
	 */
	public int getColunaPesquisa() {
		return colunaPesquisa;
	}

	public void setColunaPesquisa(int colunaPesquisa) {
		this.colunaPesquisa = colunaPesquisa;
		// Also tells the superclass which column supplies the displayed value.
		setValueColumnIndex(colunaPesquisa);
	}

	public void setSearchColumnIndices(int... columnIndices) {
		// Needs searchable, which exists only after a grid has been configured.
		searchable.setSearchColumnIndices(columnIndices);
	}

	public boolean isShowPopupOnFocus() {
		return showPopupOnFocus;
	}

	public void setShowPopupOnFocus(boolean showPopupOnFocus) {
		this.showPopupOnFocus = showPopupOnFocus;
	}

	@Override
	public boolean validar() {
		return validar(((JTextField)getEditor().getEditorComponent()).getText());
	}

	/**
	 * Pinta status em volta do componente se esta como invalido, obrigatorio, valido.
	 */
	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
		// Draws the status after the normal paint, using whether an error is set and whether the
		// field is required.
		UtilDesktop.paintStatus(graphics, this, dicaErro == null ? true : false, isObrigatorio());
	}

	@Override
	public void setEnabled(boolean enabled) {
		// A non-editable field stays disabled whatever is passed; the button is enabled only when
		// both the argument and editavel are true.
		if (!editavel) {
			super.setEnabled(false);	
		} else {
			super.setEnabled(enabled);	
		}
		if (btnCadastro != null) {
			btnCadastro.setEnabled(enabled && editavel);
		}
	}

	/**
	 * Runs the validators in list order and stops at the first one that throws, keeping its
	 * message as the error; if all pass the error is cleared. The repaint refreshes the status
	 * drawn by paint.
	 */
	private boolean validar(String texto) {
		UnicoValidadorListener listener;
		boolean valido = true;
		int i = 0;
		while (i < listaValidadores.size()) {
			listener = listaValidadores.get(i);
			try {
				listener.validaCampo(this, texto);
				dicaErro = null;
				i++;
			} catch (UnicoMensagemUsuarioException e) {
				dicaErro = e.getMessage();
				valido = false;
				break;
			}
		}
		repaint();
		return valido;
	}

	@Override
	public void addValidador(UnicoValidadorListener validador) {
		listaValidadores.add(validador);
	}

	@Override
	public void insereValidador(int indice, UnicoValidadorListener validador) {
		// Lets a validator run before others, e.g. index 0 runs ahead of the built-in required
		// check.
		listaValidadores.add(indice, validador);
		
	}

	@Override
	public UnicoValidadorListener removeValidador(int indice) {
		return listaValidadores.remove(indice);
	}

	@Override
	public boolean isValido() {
		if (dicaErro == null) {
			return true;
		} else { 
			return false;
		}
	}

	@Override
	public void marcarInvalido(String mensagemErro) {
		dicaErro = mensagemErro;
		repaint();
	}

	@Override
	public void marcarValido() {
		dicaErro = null;
		repaint();
	}

	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean permiteSairCampoInvalido) {
		this.permiteSairCampoQuandoInvalido = permiteSairCampoInvalido;
	}
	
	@Override
	public void setValidaComponenteAoGravar(boolean validaComponenteAoGravart) {
		this.validaComponenteAoGravar = validaComponenteAoGravart;
	}

	@Override
	public boolean isValidaComponenteAoGravar() {
		return validaComponenteAoGravar;
	}

	@Override
	public boolean isColorirComponenteComFoco() {
		return colorirComponenteComFoco;
	}

	@Override
	public void setColorirComponenteComFoco(boolean colorir) {
		this.colorirComponenteComFoco = colorir;
	}

	/**
	 * Does nothing without a prompt id or when no Janela is found among the ancestors. Before
	 * opening, the combo is stored as the last focused component of the active frame and the
	 * prompt learns its parent's id.
	 */
	private void chamaTrabalharCom() throws UnicoMensagemUsuarioException {
		if (idTrabalharCom != null) {
			final JanelaTrabalharCom janelaTrabalharCom = getJanelaTrabalharCom();
			final Janela janelaPai = getJanelaPai();
			
			if (janelaPai == null) {
				return;
			}			
			final Janela trabalharComFrame = TrabalharComFrame.getJanelaAtiva(); 			
			trabalharComFrame.setUltimoComponenteComFoco(this);
			janelaTrabalharCom.setIdJanelaPai(janelaPai.getId());	
			
			TrabalharComFrame.addDocument(janelaTrabalharCom).addDocumentComponentListener(new DocumentComponentAdapter() {			
				@Override
				public void documentComponentClosed(DocumentComponentEvent evento) {
					// The value before the prompt is saved first so the selection listener
					// receives both the old value and the returned one, which may be null.
					Object valor = getValor();
					atualizaCombo();
					Object objetoSelecionado;
					if ((objetoSelecionado = janelaTrabalharCom.getValorRetornoPrompt()) != null) {
						// The flag is set after setValor because setValor resets it to false.
						setValor(objetoSelecionado);
						valorRetornadoDePrompt = true;
					}
					if (acaoSelecaoPromptListener != null) {
						acaoSelecaoPromptListener.aposSelecaoPrompt(valor, objetoSelecionado);	
					}					
				}
				
				@Override
				public void documentComponentActivated(DocumentComponentEvent evento) {
					// Each time the prompt is activated the parent window again records this combo
					// as its last focused component.
					janelaPai.setUltimoComponenteComFoco(UnicoTableComboBox.this);
				}
			});		
		}
	}

	protected JanelaTrabalharCom getJanelaTrabalharCom() throws UnicoMensagemUsuarioException {
		// Finds the program registered under the prompt id and takes its window, which must be a
		// JanelaTrabalharCom.
		JanelaTrabalharCom janelaTrabalharCom = (JanelaTrabalharCom) UnicoCommandBar.getInstance().getPrograma().get(idTrabalharCom).getJanela();
		janelaTrabalharCom.setModoPrompt("");
		return janelaTrabalharCom;
	}

	/**
	 * Se retornar nulo e pq nao encontrou a janela
	 */
	private Janela getJanelaPai() {
		// Walks up the parent chain and returns the first Janela, or null at the top.
		Component componente = UnicoTableComboBox.this;
		Janela janelaPai = null;
		while (janelaPai == null) {
			componente = componente.getParent();
			if (componente == null) {
				return janelaPai;
			} else if (componente instanceof Janela) {
				return (Janela) componente;
			}
		}
		return janelaPai;
	}

	/**
	 * True if any ancestor is a JDialog, false once the parent chain ends.
	 */
	private boolean isDentroDeDialog() {
		Component componente = UnicoTableComboBox.this;
		while (true) {
			componente = componente.getParent();
			if (componente == null) {
				return false;
			} else if (componente instanceof JDialog) {
				return true;
			}
		}
	}
	
	@Override
	public String getErro() {
		return dicaErro;
	}
	
	@Override
	protected void finalize() {
		// Empties the validator list and drops the references to the models, table, field, search,
		// button and renderer configurator.
		if (listaValidadores != null) {
			listaValidadores.clear();
			listaValidadores = null;
		}
		gridModel = null;
		gridControler = null;
		setModel(null);
		setTableModel(null);
		table = null;
		campoPesquisa = null;
		searchable = null;
		btnCadastro = null;
		configuradorTableCellRenderer = null;
		
	}
	
	public void setConfiguradorTableCellRenderer(UnicoConfiguradorTableCellRenderer configuradorTableCellRenderer) {
		this.configuradorTableCellRenderer = configuradorTableCellRenderer;
	}
	
	@Override
	public JTable getTable() {
		return table;
	}

	@Override
	public void setEditavel(boolean editavel) {
		this.editavel = editavel;
	}
	
	@Override
	public boolean isEditavel() {
		return editavel;
	}
	
	@Override
	public int getLarguraReal() {
		// Adds back 20 pixels for the side button when it exists and permission is not denied,
		// e.g. a bounds width of 180 reports 200.
		int width = Double.valueOf(getBounds().getWidth()).intValue();
		if (idTrabalharCom != null && btnCadastro != null && Contexto.getInstance().getPermissao(idTrabalharCom) != TipoPermissao.ACESSO_NEGADO) {
			width = width + 20;
		}
		return width;
	}
	
	@Override
	public void setName(String name) {
		super.setName(name);
		// The button's name is built from the combo's name, so it changes along with it; a button
		// created later is not renamed here.
		if (btnCadastro != null) {
			btnCadastro.setName(XorStringDecoderA.decryptWithFixedKey("")+name);	
		}		
	}

	@Override
	public void setAcaoSelecaoPromptListener(AcaoSelecaoPromptListener<?> acaoSelecaoPromptListener) {
		this.acaoSelecaoPromptListener = acaoSelecaoPromptListener;
	}

	@Override
	public boolean isCampoNaoConfiguravel() {
		return campoNaoConfiguravel;
	}
	
	@Override
	public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel) {
		this.campoNaoConfiguravel = campoNaoConfiguravel;
	}			

	/**
	 * Altera o indice da linha selecionada na tabela.
	 * @param indexSelectedTableItem
	 */
	final void setIndexSelectedTableItem(int indexSelectedTableItem) {
		this.indexSelectedTableItem = indexSelectedTableItem;
	}	
	
	public boolean isEncontrouValorSelecionado() {
		return encontrouValorSelecionado;
	}

	@Override
	public boolean isObrigatorioPorVisao() {
		return obrigatorioPorVisao;
	}

	/**
	 * Sets both the required state and the lock, so later setObrigatorio calls are ignored until
	 * this is called with false.
	 */
	@Override
	public void setObrigatorioPorVisao(boolean obrigatorio) {
		this.obrigatorio = obrigatorio;
		this.obrigatorioPorVisao = obrigatorio;
		
	}

	/**
	 * Package-level static accessors read and write private state of the given combo; the setters
	 * return the value they stored.
	 */
	static int getIndexSelectedTableItem(UnicoTableComboBox comboBox) {
		return comboBox.indexSelectedTableItem;
	}

	static JTable getTableDoComboBox(UnicoTableComboBox comboBox) {
		return comboBox.table;
	}

	static boolean isUltimoCaracterFoiEspaco(UnicoTableComboBox comboBox) {
		return comboBox.ultimoCaracterFoiEspaco;
	}

	static boolean setUltimoCaracterFoiEspaco(UnicoTableComboBox comboBox, boolean valor) {
		comboBox.ultimoCaracterFoiEspaco = valor;
		return valor;
	}

	static boolean setDeletePressionado(UnicoTableComboBox comboBox, boolean valor) {
		comboBox.deletePressionado = valor;
		return valor;
	}

}
