package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jgoodies.looks.windows.WindowsComboBoxUI;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.swing.AutoCompletion;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.ComboBoxSearchable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import unnamed.XorStringDecoderA;

/**
 * Versão com autocomplete e prompt do unico
 * 
 */
@SuppressFBWarnings(value = {"FI_FINALIZER_NULLS_FIELDS","SE_BAD_FIELD"}, justification="C\u00f3digo foi deixado por garantia")
public class UnicoAutoCompletionComboBox<E> extends AutoCompletionComboBox implements UnicoFormComponent,ComponenteComBotaoPrompt {

	public static final long serialVersionUID = 2923729287950931307L;
	
	private String dica;
	private String nomeCampo;
	private Integer idTrabalharCom;
	// Ao ganhar o foco carrega os dados
	private boolean loadDataOnFocus = true;
	// Ao ganhar o foco mostra o JCombo
	private boolean showPopupOnFocus;
	private UnicoButton btnCadastro;
	protected boolean populadoPorSelect;

	private String msgObrigatorio;
	private boolean obrigatorio;
	private boolean obrigatorioPorVisao;
	private Object valorDefault;
	private String dicaErro;
	private java.util.List<UnicoValidadorListener> listaValidadores;
	private boolean permiteSairCampoQuandoInvalido = true;
	private boolean validaComponenteAoGravar = true;
	protected boolean comboCarregado;
	private boolean carregandoDados;
	protected DefaultComboBoxModel model;
	private ComboBoxSearchable searchable;
	private boolean colorirComponenteComFoco = true;
	private boolean editavel = true;
	
	private boolean pularCampoComEnter = true;
	
	// Armazena a referência de quem serve para montar o combo
	private AbstractRegraNegocio regraNegocio;
	
	private UnicoCarregarComboboxListener carregarComboboxListener;
	
	private boolean campoNaoConfiguravel;
	
	private transient AcaoSelecaoPromptListener acaoSelecaoPromptListener;

	public UnicoAutoCompletionComboBox(String dica, Integer idTrabalharCom) {
		super();

		this.dica = dica;
		this.idTrabalharCom = idTrabalharCom;
		this.listaValidadores = new ArrayList<UnicoValidadorListener>();
		setToolTipText(dica);
		
		model = new DefaultComboBoxModel();
		setModel(model);

		InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		if (idTrabalharCom != null
				&& Contexto.getInstance().getPermissao(this.idTrabalharCom) != TipoPermissao.ACESSO_NEGADO) {
			if (Util.isMac()) {
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0),
						XorStringDecoderA.decryptWithFixedKey(""));
				getActionMap().put(XorStringDecoderA.decryptWithFixedKey(""), new ExecutaAction());
			} else {
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),
						XorStringDecoderA.decryptWithFixedKey(""));
				getActionMap().put(XorStringDecoderA.decryptWithFixedKey(""), new ExecutaAction());
			}
		}

		FocusListener focusListener = new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (dicaErro == null) {
					UnicoStatusBar.setDica(dica);
				} else {
					UnicoStatusBar.setErro(dicaErro);
				}
				UnicoStatusBar.setTamanho("");
				if (showPopupOnFocus && !isPopupVisible()) {
					showPopup();
				}
				if (loadDataOnFocus) {
					if (populadoPorSelect && isEnabled()) {
						carregaCombo();
					}
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Limpa a dica do statusBar para não aparecer ao trocar pra outra
				// janela
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
				// Padrão de exibir o campo sempre a partir do inicio...
				((JTextComponent) getEditor().getEditorComponent()).setCaretPosition(0);
			}
		};
		getEditor().getEditorComponent().addFocusListener(focusListener);
		addFocusListener(focusListener);

		getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evento) {				
				if (evento.getKeyCode() == KeyEvent.VK_ENTER && pularCampoComEnter){					
					((Component) evento.getSource()).transferFocus();
				} else {
					if (!isPopupVisible()
							&& evento.getKeyCode() != KeyEvent.VK_ESCAPE) {
						showPopup();
					}
				}

				if (evento.getKeyCode() == KeyEvent.VK_DOWN
						&& !comboCarregado && populadoPorSelect) {
					hidePopup();
					carregaCombo();
					showPopup();
				}
			}
		});

		addComponentListener(new ComponentAdapter() {
			private ContainerListener containerListener;
			private boolean botaoPromptAdicionado;

			private void posicionaBotao() {
				if (!botaoPromptAdicionado && getParent() != null && btnCadastro != null) {
					botaoPromptAdicionado = true;
					if(getParent().getLayout() instanceof FlowLayout){
						// Ajusta tamanho do componente para deixar o tamanho padrão.
						setPreferredSize(new Dimension(getWidth() - 22, getHeight()));
						// Adiciona o botão prompt ao parent
						int index = getParent().getComponentZOrder(UnicoAutoCompletionComboBox.this);
						getParent().add(btnCadastro, index + 1);
					}else{
						setBounds(getLocation().x, getLocation().y, getWidth() - 22, getHeight());
						
						btnCadastro.setLocation(getLocation().x + getWidth(), getLocation().y);
						
						getParent().add(btnCadastro);
					}

				}
			}

			public ContainerListener getContainerListener() {
				if (containerListener == null) {
					containerListener = new ContainerListener() {

						@Override
						public void componentAdded(ContainerEvent evento) {
							if (evento.getChild() != null
									&& evento.getChild().equals(
											UnicoAutoCompletionComboBox.this)) {
								botaoPromptAdicionado = false;
								posicionaBotao();
							}
						}

						@Override
						public void componentRemoved(ContainerEvent evento) {
						}

					};
				}
				return containerListener;
			}

			@Override
			public void componentResized(ComponentEvent e) {
				if (isDentroDeDialog()) {
					return;
				}

				if (getParent() != null && containerListener == null) {
					getParent().addContainerListener(getContainerListener());
				}

				if (UnicoAutoCompletionComboBox.this.idTrabalharCom != null && btnCadastro == null
						&& Contexto.getInstance().getPermissao(UnicoAutoCompletionComboBox.this.idTrabalharCom) != TipoPermissao.ACESSO_NEGADO) {

					criarBotaoCadastro();

				}

				posicionaBotao();
			}

			private void criarBotaoCadastro() {
				btnCadastro = new UnicoButton("", IconesFactory.Botoes.PESQUISAR_F11);
				btnCadastro.setSize(20, getHeight());
				
				btnCadastro.setRequestFocusEnabled(false);

				btnCadastro.setFocusable(false);

				btnCadastro.setEnabled(isEnabled());

				if (getName() != null) {
					btnCadastro.setName(XorStringDecoderA.decryptWithFixedKey("") + getName());
				}
				
				// recebe comando da classe
				btnCadastro.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evento) {
						try {
							chamaTrabalharCom();
						} catch (UnicoMensagemUsuarioException ex) {
							UnicoTratamentoExcecao.tratarErro(ex);
						}
					}
				});
			}
		});

		((JTextField) getEditor().getEditorComponent()).setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				boolean retorno = validar(((JTextField) input).getText());
				if (!permiteSairCampoQuandoInvalido) {
					return retorno;
				}
				return true;
			}
		});

		addValidador(new UnicoValidadorListener() {

			public void validaCampo(UnicoFormComponent componente, String novoValor) throws UnicoMensagemUsuarioException {
				if (isObrigatorio() && (novoValor == null || novoValor.equalsIgnoreCase(""))) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + getMsgObrigatorio() + XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
		});

		addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(final PopupMenuEvent evento) {
				if (!comboCarregado && populadoPorSelect) {
					hidePopup();
					carregaCombo();
					showPopup();
				}
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent evento) {
			}

			public void popupMenuCanceled(PopupMenuEvent evento) {
			}

		});

		UtilDesktop.configuraCampo(this);

	}

	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled && editavel);
		if (btnCadastro != null) {
			btnCadastro.setEnabled(enabled && editavel);
		}
	}
	
	
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (btnCadastro != null) {
			btnCadastro.setVisible(aFlag);
		}
	}
	
	@Override
	protected AutoCompletion createAutoCompletion() {
		if (UIManager.getUI(this) instanceof WindowsComboBoxUI) {
			setUI(new MyComboUI());
		}
		searchable = new ComboBoxSearchable(this);
		searchable.setShowPopupDuringSearching(false);
        AutoCompletion autoCompletion = new AutoCompletion((JTextComponent) getEditor().getEditorComponent(), searchable) {
			@Override
			protected com.jidesoft.swing.AutoCompletion.AutoCompletionDocument createDocument() {
				return new AutoCompletionDocument() {
					@Override
					public void insertString(int offset, String text, AttributeSet attributeSet) throws BadLocationException {
						if (!comboCarregado && populadoPorSelect) {
							carregaCombo();
						}
						super.insertString(offset, text, attributeSet);
					}
				};
			}
		};
		
		return autoCompletion;
	}
	
	
	public ComboBoxSearchable getSearchable() {
		return searchable;
	}
	

	private void unistallListenersFromModel() {
		model.removeListDataListener(searchable);
		removePropertyChangeListener(XorStringDecoderA.decryptWithFixedKey(""), searchable);
	}
	

	private void installListenerToModel() {
		getModel().addListDataListener(searchable);
		// interessante gerenciar as atualizacoes do combo box com jtextfield
		addPropertyChangeListener(XorStringDecoderA.decryptWithFixedKey(""), searchable);
	}
	

	/**
	 * Executa o trabalharCom
	 *
	 * @throws UnicoMensagemUsuarioException
	 */
	private void chamaTrabalharCom() throws UnicoMensagemUsuarioException {
		if (idTrabalharCom != null) {
			boolean cameAntesObrigatorio = isObrigatorio();

			JanelaTrabalharCom janelaTrabalharCom = (JanelaTrabalharCom) UnicoCommandBar.getInstance().getPrograma().get(idTrabalharCom).getJanela();
			janelaTrabalharCom.setModoPrompt("");

			Janela janelaPai = getJanelaPai();
			if (janelaPai == null) {
				return;
			}
			janelaTrabalharCom.setIdJanelaPai(janelaPai.getId());
			janelaPai.setUltimoComponenteComFoco(UnicoAutoCompletionComboBox.this);

			setObrigatorio(false);

			TrabalharComFrame.addDocument(janelaTrabalharCom).addDocumentComponentListener(new DocumentComponentAdapter() {
				public void documentComponentClosed(DocumentComponentEvent evento) {
					final Object valor = getValor();
					atualizaDados();
					Object valorRetornoPrompt = null;
					if ((valorRetornoPrompt = janelaTrabalharCom.getValorRetornoPrompt()) != null) {
						setValor(valorRetornoPrompt);
						UtilDesktop.setFocoNoComponente(UnicoAutoCompletionComboBox.this);
					}
					if (acaoSelecaoPromptListener != null) {
						acaoSelecaoPromptListener.aposSelecaoPrompt(valor, valorRetornoPrompt);
					}
					
				}
				
				@Override
				public void documentComponentActivated(DocumentComponentEvent e) {
					janelaPai.setUltimoComponenteComFoco(UnicoAutoCompletionComboBox.this);
				}

			});

			setObrigatorio(cameAntesObrigatorio);
		}
	}

	private Janela getJanelaPai() {
		Component componente = this;
		Janela janelaPai = null;
		while (janelaPai == null) {
			componente = componente.getParent();
			if (componente == null) {
				return janelaPai;
			}
			if(componente instanceof Janela){
				janelaPai = (Janela) componente;
			}
		}
		return janelaPai;
	}

	/**
	 * Retorna se o campo está em uma dialog
	 *
	 * @return
	 */
	private boolean isDentroDeDialog() {
		Component pai = this;
		do {
			pai = pai.getParent();
			if (pai == null) {
				return false;
			}
			if (pai instanceof JDialog) {
				break;
			}
		} while (true);
		return true;
	}

	public boolean isLoadDataOnFocus() {
		return loadDataOnFocus;
	}

	public void setLoadDataOnFocus(boolean loadDataOnFocus) {
		this.loadDataOnFocus = loadDataOnFocus;
	}

	public boolean isShowPopupOnFocus() {
		return showPopupOnFocus;
	}

	public void setShowPopupOnFocus(boolean showPopupOnFocus) {
		this.showPopupOnFocus = showPopupOnFocus;
	}

	protected void carregaCombo() {
		carregandoDados = true;

		if (model == null) {
			model = new DefaultComboBoxModel();
			setModel(model);
		}

		// Exibe para o usuário que está carregando os dados.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		populadoPorSelect = true;
		
		ItemComboBox itemSelecionado = null;
		if(getSelectedItem() instanceof ItemComboBox) {
			itemSelecionado = (ItemComboBox) getSelectedItem();
		}

		// Limpa cache de pesquisa
		unistallListenersFromModel();
		removeAllItems();
		
		comboCarregado = true;

		if (regraNegocio != null || carregarComboboxListener != null) {
			UnicoComboboxControler comboboxControler = buscarComboboxControler();
			if (comboboxControler != null && comboboxControler.getValores() != null) {
				for (ItemComboBox item : comboboxControler.getValores()) {
					model.addElement(item);
				}
			}
		}

		// Quando item inserido esteja no combobox novamente 
		if(itemSelecionado != null) {
			setValorSelecionado(itemSelecionado.getId());
		} else {
			setSelectedIndex(-1);
			setValorSelecionado(null);
		}
		
		installListenerToModel();
		
		setCursor(Cursor.getDefaultCursor());
		carregandoDados = false;
	}

	public void atualizaDados() {
		if (regraNegocio != null || carregarComboboxListener != null) {
			carregaCombo();
		}
	}

	public void adicionaItem(Object chave, String texto, boolean selecionado) {
		Object valor = chave;
		String descricao = texto;
		ItemComboBox itemComboBox = new ItemComboBox(valor, descricao);
		
		if (model == null) {
			model = new DefaultComboBoxModel();
		}
		unistallListenersFromModel();
		model.addElement(itemComboBox);
		installListenerToModel();
		
		if (selecionado) {
			setSelectedItem(itemComboBox);
		}
	}

	public void removeItemByID(Object chave) {
		int idx = 0;
		while (idx < getItemCount()) {
			if (valor2String(((ItemComboBox) getItemAt(idx)).getId()).equalsIgnoreCase(valor2String(chave))) {
				removeItemAt(idx);
				break;
			}
			idx++;
		}
	}

	protected Object getValorSelecionado() {
		Object valor = null;
		if (populadoPorSelect) {
			if (getSelectedItem() != null && getSelectedItem() instanceof ItemComboBox) {
				valor = ((ItemComboBox) getSelectedItem()).getId();
			}
		} else {
			if (getSelectedIndex() == -1) {
				valor = null;
			} else {
				valor = getSelectedIndex();
			}
		}
		return valor;
	}
	
	public Object getIDItemSelecionado() {
		Object valor = getSelectedItem();
		if (valor != null && valor instanceof ItemComboBox) {
			valor = ((ItemComboBox) valor).getId();	
		}
		return valor;
	}
	
	public String getTextoSelecionado() {
		return ((JTextField) getEditor().getEditorComponent()).getText();
	}

	/**
	 * Seleciona o valor solicitado
	 *
	 * @param novoValor Pode ser um campo do combo comboBox considerando todos os itens do combo. string O id a buscar no combo. long O id a buscar no combo. integer O indice a selecionar no jcombo.
	 */
	private void setValorSelecionado(Object novoValor) {
		if (getItemCount() == 0) {
			// Retorna se o combo nem foi montado ainda...
			return;
		}
		if (novoValor == null) {
			setSelectedIndex(-1);
			return;
		}
		if (novoValor instanceof Long) {
			if (comboCarregado) {
				boolean achou = false;
				int i = 0;
				while (i < getItemCount()) {
					String chave = valor2String(((ItemComboBox) getItemAt(i)).getId());
					if (chave != null && chave.equalsIgnoreCase(valor2String(novoValor))) {
						achou = true;
						setSelectedIndex(i);
						break;
					}
					i++;
				}

				if (!achou) {
					setSelectedIndex(-1);
				}
				return;
			}
		} else {
			if (novoValor instanceof Integer) {
				setSelectedIndex((Integer) novoValor);
				return;
			}

			int i = 0;
			while (i < getItemCount()) {
				if (novoValor.equals(((ItemComboBox) getItemAt(i)).getId())) {
					setSelectedIndex(i);
					break;
				}
				i++;
			}
		}
	}

	/**
	 * Seleciona o valor solicitado pelo texto
	 *
	 * @param texto Início do texto dos itens a selecionar no combo.
	 */
	public void setValorSelecionadoByTexto(String texto) {
		if (texto == null) {
			setSelectedIndex(-1);
		} else {
			for (int i = 0; i < getItemCount(); i++) {
				if (getItemAt(i).toString().startsWith(texto)) {
		            setSelectedIndex(i);
				}		
			}
		}
	}
	
	/**
	 * Define o texto a ser exibido de forma não efetiva
	 * @param texto
	 */
	public void setTexto(String texto) {
		((JTextComponent) getEditor().getEditorComponent()).setText(texto);
	}

	protected String valor2String(Object entrada) {
		if (entrada == null) {
			return null;
		} else if (entrada instanceof String) {
			return (String) entrada;
		}
		return entrada.toString();
	}

	/**
	 * Configura se o combo foi populado pelo select
	 *
	 * @param populadoPorSelect
	 */
	public void setPopuladoPorSelect(boolean populadoPorSelect) {
		this.populadoPorSelect = populadoPorSelect;
	}

	/**
	 * Configura se o combo foi carregado
	 *
	 * @param comboCarregado
	 */
	public void setComboCarregado(boolean comboCarregado) {
		this.comboCarregado = comboCarregado;
	}

	/**
	 * Retorna a dica do combo
	 *
	 * @return
	 */
	@Override
	public String getDica() {
		return dica;
	}

	/**
	 * Configura a dica do combo
	 *
	 * @param dica
	 */
	@Override
	public void setDica(String dica) {
		this.dica = dica;
		setToolTipText(dica);

	}

	/**
	 * Retorna o nome do campo
	 *
	 * @return nomeCampo
	 */
	@Override
	public String getNomeCampo() {
		return nomeCampo;
	}

	/**
	 * Configura o nome do campo
	 *
	 * @param nomeCampo
	 */
	@Override
	public void setNomeCampo(String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}

	/**
	 * Configura o valor do campo
	 *
	 * @param novoValor Pode ser um object do combo comboBox considerando todos os itens do combo. string O id a buscar no combo. long O id a buscar no combo. Integer. O indice a selecionar no jcombo.
	 */
	@Override
	public void setValor(Object novoValor) {
		Object valorAtual = getValor();
		setValorSelecionado(novoValor);
		if (novoValor != null) {
			dicaErro = null;
		}
		
		firePropertyChange(XorStringDecoderA.decryptWithFixedKey(""), valorAtual, novoValor);
		
		if (getSelectedIndex() > -1) {
			// Padrão de exibir o campo sempre a partir do inicio...
			((JTextComponent) getEditor().getEditorComponent()).setCaretPosition(0);
		}
	}
	
    @Override
    public void setSelectedItem(Object anObject) {  
    	Object valorAtual = getSelectedItem();
    	super.setSelectedItem(anObject);
    	firePropertyChange(XorStringDecoderA.decryptWithFixedKey(""), valorAtual, anObject);
	}

	/**
	 * Retorna o valor selecionado em forma de String
	 *
	 * @return String
	 */
	public String getValorString() {
		Object objeto = getValorSelecionado();
		if (objeto instanceof String) {
			return (String) objeto;
		}
		return null;
	}

	/**
	 * Retorna o valor selecionado em forma de Long
	 *
	 * @return Long
	 */
	public Long getValorLong() {
		Object objeto = getValorSelecionado();
		if (objeto instanceof Long) {
			return (Long) objeto;
		}
		return null;
	}

	/**
	 * Retorna o valor selecionado em forma de Integer
	 *
	 * @return Integer
	 */
	public Integer getValorInteger() {
		Object objeto = getValorSelecionado();
		if (objeto instanceof Integer) {
			return (Integer) objeto;
		}
		return null;
	}

	/**
	 * Retorna o valor selecionado
	 *
	 * @return Object
	 */
	@Override
	public Object getValor() {
		return getValorSelecionado();
	}

	/**
	 * Configura se o campo é obrigatório e diz qual mensagem deve ser exibida caso seja salvo o formulario sem que este campo esteja preenchido.
	 *
	 * @param msgLivre
	 */
	@Override
	public void setObrigatorio(String msgLivre) {
		this.msgObrigatorio = msgLivre;
		setObrigatorio(true);
	}

	/**
	 * Configura se o campo é obrigatório e a mensagem padrão deve ser exibida caso seja salvo o formulario sem que este campo esteja preenchido.
	 */
	@Override
	public void setObrigatorio(boolean obrigatorio) {
		// Sempre que a flag obrigatorioPorVisao estiver setada, o componente possui
		// um comportamento específico.
		if (!obrigatorioPorVisao) {
			this.obrigatorio = obrigatorio;
			// Se o campo estiver obrigatório, deve ser colocada a coloração padrão de
			// obrigatoriedade para marcar o componente, senão somente é definida
			// a preservação do estado e não o indicador visual para o componente.
			if (obrigatorio) {
				UtilDesktop.configuraCampo(this);
			}
		}
	}

	/**
	 * Retorna TRUE se o campo for obrigatório.
	 */
	@Override
	public boolean isObrigatorio() {
		return obrigatorio;
	}

	/**
	 * Retorna a mensagem que informa que o campo é obrigatório.
	 */
	@Override
	public String getMsgObrigatorio() {
		if (msgObrigatorio != null) {
			return msgObrigatorio;
		}
		return dica;
	}

	/**
	 * Define o valor default para o componente
	 */
	@Override
	public void setValorDefault(Object valor) {
		this.valorDefault = valor;
	}

	/**
	 * Retorna o valor default deste componente
	 */
	@Override
	public Object getValorDefault() {
		return valorDefault;
	}

	/**
	 * Aplica efetivamente o valor default ao componente
	 */
	@Override
	public void aplicaValorDefault() {
		setValor(valorDefault);
	}

	/**
	 * Devolve uma lista de todos os IDs no combo
	 *
	 * @return List<Long>
	 */
	public List<Long> getIds() {
		List<Long> listaIds = new ArrayList<Long>();
		for (int i = 0; i < getItemCount(); i++) {
			ItemComboBox item = (ItemComboBox) getItemAt(i);
			listaIds.add((Long) item.getId());
		}
		return listaIds;
	}

	/**
	 * Faz o paint do componente para indicar se esta obrigatório e ou invalido
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		UtilDesktop.paintStatus(g, UnicoAutoCompletionComboBox.this, dicaErro == null, isObrigatorio());
	}

	/**
	 * Valida o componente de acordo com a lista de validadores inseridos, o primeiro a estar invalido é selecionado
	 */
	@Override
	public boolean validar() {
		return validar(((JTextField) getEditor().getEditorComponent()).getText());
	}

	private boolean validar(String novoValor) {
		dicaErro = null;
		boolean valido = true;
		for (int indice = 0; indice < listaValidadores.size(); indice++) {
			UnicoValidadorListener listener = (UnicoValidadorListener) listaValidadores.get(indice);
			try {
				listener.validaCampo(this, novoValor);
			} catch (UnicoMensagemUsuarioException ex) {
				dicaErro = ex.getMessage();
				if (!permiteSairCampoQuandoInvalido) {
					MensagemSistema.showMensagemBalaoAtencao(this, dicaErro);
				}
				valido = false;
				break;
			}
		}
		repaint();
		return valido;
	}

	/**
	 * Adiciona um novo validador de campo
	 */
	@Override
	public void addValidador(UnicoValidadorListener validadorListener) {
		listaValidadores.add(validadorListener);
	}

	/**
	 * Insere um novo validador de campo em uma posicao específica
	 */
	@Override
	public void insereValidador(int posicao, UnicoValidadorListener validadorListener) {
		listaValidadores.add(posicao, validadorListener);
	}

	/**
	 * Remove um validador de campo em uma posicao específica
	 */
	@Override
	public UnicoValidadorListener removeValidador(int posicao) {
		return listaValidadores.remove(posicao);
	}

	/**
	 * Indica se o campo está valido ou não
	 */
	@Override
	public boolean isValido() {
		return dicaErro == null ? true : false;
	}

	@Override
	public void marcarInvalido(String dicaErro) {
		this.dicaErro = dicaErro;
		repaint();
	}

	@Override
	public void marcarValido() {
		this.dicaErro = null;
		repaint();
	}

	/**
	 * Permite definir se o campo permite sair tirar o foco do componente sem estar com valor valido
	 */
	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean permiteSairCampoQuandoInvalido) {
		this.permiteSairCampoQuandoInvalido = permiteSairCampoQuandoInvalido;
	}

	/**
	 * Permite definir se campo será validado na hora de gravar
	 */
	@Override
	public void setValidaComponenteAoGravar(boolean validaComponenteAoGravar) {
		this.validaComponenteAoGravar = validaComponenteAoGravar;
	}

	/**
	 * Indica se o campo será validado na hora de gravar
	 *
	 * @return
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
	public void setColorirComponenteComFoco(boolean colorirComponenteComFoco) {
		this.colorirComponenteComFoco = colorirComponenteComFoco;
	}
	
	@Override
	public String getErro() {
		return dicaErro;
	}

	/**
	 * Indica se o componente está populando seus dados.
	 * @return
	 */
	public boolean isCarregandoDados() {
		return carregandoDados;
	}

	/**
	 * Limpa recursos específicos
	 */
	@Override
	protected void finalize() {
		if (listaValidadores != null) {
			listaValidadores.clear();
			listaValidadores = null;
		}
		btnCadastro = null;
		for (int index = 0; index < this.getPropertyChangeListeners().length; index++) {
			this.getPropertyChangeListeners()[index] = null;
		}
		if (model != null) {
			model.removeAllElements();
			model = null;
		}

		searchable = null;
	}
	
	private UnicoComboboxControler buscarComboboxControler() {
		if (carregarComboboxListener != null) {
			return carregarComboboxListener.getCombo();
		}
		if (regraNegocio != null) {
			return regraNegocio.getCombo(Contexto.getInstance().getSessao());
		}
		return null;
	}
	
	public void setRegraNegocio(AbstractRegraNegocio regraNegocio) {
		this.regraNegocio = regraNegocio;
		carregaCombo();
	}
	
	public void setCarregarComboboxListener(UnicoCarregarComboboxListener carregarComboboxListener) {
		this.carregarComboboxListener = carregarComboboxListener;
		carregaCombo();
	}

	public void setPularCampoComEnter(boolean pularCampoComEnter) {
		this.pularCampoComEnter = pularCampoComEnter;
	}
	
	@Override
	public void setEditavel(boolean editavel) {
		this.editavel = editavel;
	}

	@Override
	public boolean isEditavel() {
		return this.editavel;
	}
	
	@Override
	public void setName(String name) {
	
		if (name != null) {
			name = name.replace(XorStringDecoderA.decryptWithFixedKey(""), "");	
		}
		
		super.setName(name);
		if (btnCadastro != null) {
			btnCadastro.setName(XorStringDecoderA.decryptWithFixedKey("") + name);
		}
	}

	private class ExecutaAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent evento) {

			if (isEnabled()) {

				try {

					chamaTrabalharCom();
				}
				catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}

		}
	}

	static class MyComboUI extends WindowsComboBoxUI {
		@Override
		protected ComboPopup createPopup() {
			BasicComboPopup popup = new BasicComboPopup(comboBox) {
				@Override
				protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
					int maxWidth = comboBox.getWidth();
					for (int i = 0; i < comboBox.getModel().getSize(); i++) {
						Object element = comboBox.getModel().getElementAt(i);
						if (element != null) {
							FontMetrics metrics = comboBox.getFontMetrics(comboBox.getFont());
							int elementWidth = metrics.stringWidth(element.toString());
							if (elementWidth > maxWidth) {
								maxWidth = elementWidth;
							}
						}
					}
					return super.computePopupBounds(px, py, maxWidth, ph);
				}
			};
			popup.getAccessibleContext().setAccessibleParent(comboBox);
			return popup;
		}
	}

	@Override
	public boolean isCampoNaoConfiguravel() {
		return campoNaoConfiguravel;
	}

	@Override
	public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel) {
		this.campoNaoConfiguravel = campoNaoConfiguravel;
	}
	
	@Override
	public void setAcaoSelecaoPromptListener(AcaoSelecaoPromptListener acaoSelecaoPromptListener) {
		this.acaoSelecaoPromptListener = acaoSelecaoPromptListener;
	}

	@Override
	public int getLarguraReal() {
		return 0;
	}

	public void setIdTrabalharCom(Integer idTrabalharCom) {
		this.idTrabalharCom = idTrabalharCom;
	}
	
	@Override
	public boolean isObrigatorioPorVisao() {
		return obrigatorioPorVisao;
	}
	
	@Override
	public void setObrigatorioPorVisao(boolean obrigatorioPorVisao) {
		setObrigatorio(obrigatorioPorVisao);
		this.obrigatorioPorVisao = obrigatorioPorVisao;
	}
}
