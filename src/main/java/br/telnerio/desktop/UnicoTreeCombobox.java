package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.combobox.TreeComboBox;
import com.jidesoft.combobox.TreeComboBoxSearchable;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.swing.AutoCompletion;
import com.jidesoft.swing.SelectAllUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import unnamed.XorStringDecoderA;

/**
 * Classe que representa uma TreeComboBox. Herda de TreeComboBox, implementa UnicoFormComponent.
 * Exibe informacoes em arvore no ComboBox.
 */

@SuppressFBWarnings(value = {"FI_FINALIZER_NULLS_FIELDS", "SE_BAD_FIELD"}, justification = "Código foi deixado por garantia")
public class UnicoTreeCombobox extends TreeComboBox implements UnicoFormComponent, ComponenteComBotaoPrompt {

	public static final long serialVersionUID = 7500385645720560437L;
	private String dica;
	private String dicaErro;
	private String nomeCampo;
	private Integer idTrabalharCom;
	private UnicoButton btnCadastro;
	private DefaultTreeModel model;
	private String msgObrigatorio;
	private boolean obrigatorio;
	private boolean obrigatorioPorVisao;
	private Object valorDefault;
	private boolean showPopupOnFocus;
	private boolean selecionaApenasUltimoNivel = true;
	private List<UnicoValidadorListener> listaValidadores;
	private boolean permiteSairCampoQuandoInvalido = true;
	private boolean validaComponenteAoGravar = true;
	private TreePath itemSelecionado;
	private boolean colorirComponenteComFoco = true;
	private boolean editavel = true;
	private TreeComboBoxControler treeComboBoxControler;
	private transient AcaoSelecaoPromptListener acaoSelecaoPromptListener;
	private boolean atribuindoValor;
	private boolean campoNaoConfiguravel;

	public UnicoTreeCombobox(final String dicaCampo, final Integer idTrabalhar, final TreeComboBoxControler controlador) {
		super();
		this.dica = dicaCampo;
		this.idTrabalharCom = idTrabalhar;
		this.setToolTipText(dicaCampo);
		treeComboBoxControler = controlador;
		listaValidadores = new ArrayList<UnicoValidadorListener>();

		FocusListener focoListener = new FocusListener() {

			@Override
			public void focusGained(final FocusEvent evento) {
				if (dicaErro == null) {
					UnicoStatusBar.setDica(dicaCampo);
				} else {
					UnicoStatusBar.setErro(dicaErro);
				}
				UnicoStatusBar.setTamanho("");
				if ((showPopupOnFocus == true) && (isPopupVisible() == false)) {
					showPopup();
				}
			}

			@Override
			public void focusLost(final FocusEvent evento) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
			}
		};

		this.getEditor().getEditorComponent().addFocusListener(focoListener);
		this.addFocusListener(focoListener);

		this.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

			/*
			 * (non-Javadoc)
			 *
			 * @see java.awt.event.KeyAdapter #keyPressed(java.awt.event.KeyEvent)
			 */
			@Override
			public void keyPressed(final KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
					((Component) evento.getSource()).transferFocus();
				} else if (evento.getKeyCode() == KeyEvent.VK_F11
				        && (idTrabalhar != null
				            && Contexto.getInstance()
				                    .getPermissao(idTrabalhar) != TipoPermissao.ACESSO_NEGADO)) {
					try {
						chamaTrabalharCom();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				} else if (!isPopupVisible()) {
					showPopup();
				}
			}
		});

		this.addComponentListener(new ComponentAdapter() {

			private ContainerListener containerListener;
			private boolean botaoPromptAdicionado;

			private void posicionaBotao() {
				if ((botaoPromptAdicionado == false) && (getParent() != null) && btnCadastro != null) {
					botaoPromptAdicionado = true;
					if (getParent().getLayout() instanceof FlowLayout) {
						setPreferredSize(new Dimension(getWidth() - 22, getHeight()));
						int componentZOrder = getParent().getComponentZOrder(UnicoTreeCombobox.this);
						getParent().add(btnCadastro, componentZOrder + 1);
					} else {
						setBounds(getLocation().x, getLocation().y, getWidth() - 20, getHeight());
						btnCadastro.setLocation(getLocation().x + getWidth(), getLocation().y);
						getParent().add(btnCadastro);
					}
				}
			}

			public ContainerListener getContainerListener() {

				containerListener = new ContainerListener() {

					@Override
					public void componentRemoved(final ContainerEvent evento) {
					}

					@Override
					public void componentAdded(final ContainerEvent evento) {
						if (evento.getChild() != null) {
							if (evento.getChild().equals(UnicoTreeCombobox.this) || evento.getChild().equals(btnCadastro)) {
								botaoPromptAdicionado = !(evento.getChild().equals(UnicoTreeCombobox.this));
								posicionaBotao();
							}
						}
					}
				};

				return containerListener;
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * java.awt.event.ComponentAdapter#componentResized(java.awt.event.
			 * ComponentEvent)
			 */
			@Override
			public void componentResized(final ComponentEvent evento) {
				if (isDentroDeDialog()) {
					return;
				}
				if ((getParent() != null) && (containerListener == null)) {
					getParent().addContainerListener(getContainerListener());
				}

				if (idTrabalharCom != null
				        && (btnCadastro == null && Contexto.getInstance().getPermissao(idTrabalharCom) != TipoPermissao.ACESSO_NEGADO)) {
					criarBotaoCadastro();
				}
				posicionaBotao();
			}

			private void criarBotaoCadastro() {
				btnCadastro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR_F11);
				btnCadastro.setPreferredSize(new Dimension(18, getHeight()));
				btnCadastro.setSize(new Dimension(18, getHeight()));
				btnCadastro.setRequestFocusEnabled(false);
				btnCadastro.setFocusable(false);
				btnCadastro.setEnabled(isEnabled());

				btnCadastro.addActionListener(new ActionListener() {

					/*
					 * (non-Javadoc)
					 *
					 * @see
					 * java.awt.event.ActionListener#actionPerformed(
					 * java.awt.event.ActionEvent)
					 */
					@Override
					public void actionPerformed(final ActionEvent evento) {
						try {
							chamaTrabalharCom();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				});
			}
		});

		model = new DefaultTreeModel(montaArvoreHierarquia());
		this.setTreeModel(model);

		((JTextField) getEditor().getEditorComponent()).setInputVerifier(new InputVerifier() {

			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * javax.swing.InputVerifier#verify(javax.swing.JComponent)
			 */
			@Override
			public boolean verify(final JComponent componente) {
				boolean valido = validar(((JTextField) componente).getText());
				if (!permiteSairCampoQuandoInvalido) {
					return valido;
				} else {
					return true;
				}
			}
		});

		addValidador(new UnicoValidadorListener() {

			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * br.telnerio.desktop.UnicoValidadorListener#validaCampo(br.
			 * telnerio .desktop.UnicoFormComponent,
			 * java.lang.String)
			 */
			@Override
			public void validaCampo(final UnicoFormComponent componente, final String texto) throws UnicoMensagemUsuarioException {
				if (isObrigatorio() && (texto == null || texto.equalsIgnoreCase(""))) {

					String titulo = XorStringDecoderA.decode("");
					StringBuilder descricao = new StringBuilder();
					descricao.append(XorStringDecoderA.decode(""));
					descricao.append(getMsgObrigatorio());
					descricao.append(XorStringDecoderA.decode(""));

					throw new UnicoMensagemUsuarioException(titulo, descricao.toString());
				}
			}
		});
		TreeComboBoxSearchable s = new TreeComboBoxSearchable(this) {

			@Override
			protected boolean compare(final String str1, final String str2) {
				if (atribuindoValor) {
					if (str1 != null && str2 != null) {
						return str1.equalsIgnoreCase(str2);
					} else {
						return false;
					}

				} else {
					return super.compare(str1, str2);
				}
			}

		};
		s.setRecursive(true);
		s.setShowPopupDuringSearching(false);
		new AutoCompletion(((JTextField) getEditor().getEditorComponent()), s);
		UtilDesktop.configuraCampo(this);
	}

	@Override
	protected JTextField createTextField() {
		JTextField textField = super.createTextField();
		SelectAllUtils.install(textField);
		return textField;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled && editavel);
		if (btnCadastro != null) {
			btnCadastro.setEnabled(enabled && editavel);
		}
	}

	@Override
	public void setVisible(final boolean visible) {
		super.setVisible(visible);
		if (btnCadastro != null) {
			btnCadastro.setVisible(visible);
		}
	}

	/**
	 * Define o valor selecionado como lembrete.
	 *
	 * @param item
	 *            o item selecionado.
	 */
	public void setSelectedItemReminder(final Object item) {
		selectedItemReminder = item;
	}

	/**
	 * Retorna true, caso o usuário possa apenas selecionar itens do último nível.
	 *
	 * @return true, caso o usuário possa apenas selecionar itens do último nível.
	 */
	public boolean isSelecionaApenasUltimoNivel() {
		return selecionaApenasUltimoNivel;
	}

	/**
	 * Define se o usuário pode apenas selecionar itens do último nível.
	 *
	 * @param selecionaApenasUltimoNivel
	 *            true para permitir, false para não.
	 */
	public void setSelecionaApenasUltimoNivel(final boolean selecionaApenasUltimoNivel) {
		this.selecionaApenasUltimoNivel = selecionaApenasUltimoNivel;
	}

	@Override
	protected boolean isValidSelection(final TreePath selection) {
		if (selecionaApenasUltimoNivel && (selection != null)) {
			if (itemSelecionadoIsUltimoNivel(selection)) {
				itemSelecionado = selection;
				return true;
			} else {
				return false;
			}
		} else {
			itemSelecionado = selection;
			return true;
		}
	}

	/**
	 * Método que verifica se o item selecionado está no último nivel.
	 *
	 * @return verdadeiro ou falso
	 */

	private boolean itemSelecionadoIsUltimoNivel(final Object object) {
		TreePath selectedPath = (TreePath) object;

		if (selectedPath == null) {
			return false;
		}

		Nivel nivel = (Nivel) selectedPath.getLastPathComponent();

		// se nao possuir filhos, o item atual e do ultimo nivel.
		if (nivel.getChildCount() == 0) {
			return true;
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jidesoft.combobox.TreeComboBox#setSelectedItem(java.lang.Object)
	 */

	@Override
	public void setSelectedItem(Object item) {
		super.setSelectedItem(item);
		if (item == null) {
			itemSelecionado = null;
		} else if (item instanceof TreePath) {
			itemSelecionado = (TreePath) item;
		}
	}

	/**
	 * Cria uma lista de niveis
	 *
	 * @return List<Nivel>
	 */
	private List criaListaNivel() {

		List listaCheck = new ArrayList();
		for (Object item : treeComboBoxControler.getDados()) {
			Object[] linha = (Object[]) item;
			Nivel n = new Nivel(linha);
			listaCheck.add(n);
			adicionaNivelFilho(linha, n);

		}
		return listaCheck;
	}

	/**
	 * Adicionar os niveis filhos
	 *
	 * @param row
	 *            Object[]
	 * @param n
	 *            Nivel
	 */
	private void adicionaNivelFilho(final Object[] row, final Nivel n) {

		if (row[row.length - 1] instanceof List) {
			for (Object[] linha : (List<Object[]>) row[row.length - 1]) {
				Nivel n2 = null;
				n2 = new Nivel(linha);
				n.add(n2);
				adicionaNivelFilho(linha, n2);

			}
		}
	}

	/**
	 * Cria arvore de hierarquia
	 *
	 * @return DefaultMutableTreeNode
	 */
	private DefaultMutableTreeNode montaArvoreHierarquia() {
		Nivel root = new Nivel("Grupos");
		for (Nivel nivel : (List<Nivel>) criaListaNivel()) {
			root.add(nivel);
		}
		return root;
	}

	/**
	 * Retorna o texto do item selecionado
	 *
	 * @return String
	 */
	public String getTextoSelecionado() {
		String retorno = null;
		if (itemSelecionado != null) {
			Nivel nivelAtual = (Nivel) itemSelecionado.getLastPathComponent();
			retorno = nivelAtual.getDescricao();
		}
		return retorno;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#getDica()
	 */
	@Override
	public String getDica() {
		return dica;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#setDica(java.lang.String)
	 */
	@Override
	public void setDica(final String novaDica) {
		this.dica = novaDica;
		this.setToolTipText(novaDica);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#getNomeCampo()
	 */
	@Override
	public String getNomeCampo() {
		return nomeCampo;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#setNomeCampo(java.lang.
	 * String)
	 */
	@Override
	public void setNomeCampo(final String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#setValor(java.lang.Object)
	 */
	@Override
	public void setValor(final Object valor) {
		setValorSelecionado(valor);
		if (valor != null) {
			dicaErro = null;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#getValor()
	 */
	@Override
	public Object getValor() {
		return getValorSelecionado();
	}

	/**
	 * Retorna valor convertido para long do campo.
	 * 
	 * @return Valor do campo (long).
	 */
	public Long getValorLong() {
		return (Long) getValor();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * br.telnerio.desktop.UnicoFormComponent#setObrigatorio(java.lang.String)
	 */
	@Override
	public void setObrigatorio(final String mensagemAviso) {
		this.msgObrigatorio = mensagemAviso;
		setObrigatorio(true);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * br.telnerio.desktop.UnicoFormComponent#setObrigatorio(boolean)
	 */
	@Override
	public void setObrigatorio(final boolean isObrigatorio) {
		if (!obrigatorioPorVisao) {
			this.obrigatorio = isObrigatorio;
			repaint();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#isObrigatorio()
	 */
	@Override
	public boolean isObrigatorio() {
		return this.obrigatorio;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#getMsgObrigatorio()
	 */
	@Override
	public String getMsgObrigatorio() {
		if (msgObrigatorio != null) {
			return msgObrigatorio;
		}
		return this.dica;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * br.telnerio.desktop.UnicoFormComponent#setValorDefault(java.lang.Object)
	 */
	@Override
	public void setValorDefault(final Object valor) {
		this.valorDefault = valor;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#getValorDefault()
	 */
	@Override
	public Object getValorDefault() {
		return valorDefault;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#aplicaValorDefault()
	 */
	@Override
	public void aplicaValorDefault() {
		setValor(valorDefault);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#isValido()
	 */
	@Override
	public boolean isValido() {
		if (dicaErro == null) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * br.telnerio.desktop.UnicoFormComponent#marcarInvalido(java.lang.String)
	 */
	@Override
	public void marcarInvalido(final String mensagemErro) {
		this.dicaErro = mensagemErro;
		repaint();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#marcarValido()
	 */
	@Override
	public void marcarValido() {
		dicaErro = null;
		repaint();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#
	 * setPermiteSairCampoQuandoInvalido(boolean)
	 */
	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(final boolean permite) {
		permiteSairCampoQuandoInvalido = permite;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * br.telnerio.desktop.UnicoFormComponent#setValidaComponenteAoGravar(
	 * boolean)
	 */
	@Override
	public void setValidaComponenteAoGravar(final boolean valida) {
		this.validaComponenteAoGravar = valida;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * br.telnerio.desktop.UnicoFormComponent#isValidaComponenteAoGravar()
	 */
	@Override
	public boolean isValidaComponenteAoGravar() {
		return validaComponenteAoGravar;
	}

	class Nivel extends DefaultMutableTreeNode {

		private Object[] linha;
		private String descricao;

		/**
		 * Construtor de nivel.
		 * 
		 * @param linha
		 *            os dados desse nível.
		 */
		public Nivel(final Object[] linha) {
			super();
			this.linha = linha;
		}

		public Nivel(final String descricao) {
			super();
			this.descricao = descricao;
		}

		public Object getId() {
			if (linha != null) {
				return linha[treeComboBoxControler.getIdxColunaID()];
			}
			return null;
		}

		/**
		 * Retorna o texto que sera apresentando para o usuario.
		 *
		 * @return String
		 */
		public String getDescricao() {
			if (descricao != null) {
				return descricao;
			}
			return treeComboBoxControler.getValorDescricaoCombo(linha);
		}

		/**
		 * Retorna uma representacao em string do item da lista.
		 *
		 * @return String
		 */
		@Override
		public String toString() {
			return getDescricao();
		}
	}

	/**
	 * Retorna true, caso o item selecionado esteja no último nível.
	 *
	 * @return true, caso o item selecionado não possua filhos.
	 */
	public boolean isUltimoNivel() {
		TreePath itemEncontrado = (TreePath) this.getSelectedItem();
		if (itemEncontrado != null) {
			/**
			 * Como se cada nivel eh uma lista entao para ver se esta nivel
			 * eh o ultimo nivel tenho que ir no nivel filho e ver se existi
			 * um nivel abaixo dele.
			 */
			Nivel lastnivel = (Nivel) itemEncontrado.getLastPathComponent();
			if ((lastnivel.children() != null) && (lastnivel.children().hasMoreElements())) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Atribui ao componente o valor selecionado.
	 *
	 * @param valor
	 *            Objeto
	 */
	private void setValorSelecionado(final Object valor) {

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		atribuindoValor = true;
		if (valor == null) {
			this.setSelectedItem(null);
		} else {
			buscaNivel((Nivel) root, valor);
		}
		atribuindoValor = false;
	}

	public void setValorString(final String valor) {

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		atribuindoValor = true;
		if (valor == null) {
			this.setSelectedItem(null);
		} else {
			buscaNivelString((Nivel) root, valor);
		}
		atribuindoValor = false;
	}

	/**
	 * Retorna o valor selecionado por uma pesquisa em arvore.
	 *
	 * @return Object
	 */
	public Object getValorSelecionado() {
		String textoCombo = ((JTextComponent) this.getEditor().getEditorComponent()).getText();
		if ((textoCombo == null) || textoCombo.isEmpty()) {
			itemSelecionado = null;
		}
		if (itemSelecionado == null) {
			return null;
		} else {
			Nivel atual;
			atual = (Nivel) itemSelecionado.getLastPathComponent();
			return atual.getId();
		}
	}

	/**
	 * Busca recursivamente o nivel.
	 *
	 * @param parent
	 *            Nivel
	 * @param valor
	 *            Object
	 * @return boolean
	 */
	private boolean buscaNivel(final Nivel parent, final Object valor) {

		boolean achou = false;

		for (int i = 0; i < parent.getChildCount(); i++) {
			Nivel filho = (Nivel) parent.getChildAt(i);
			if (filho.getId().equals(valor)) {
				TreePath e = new TreePath(filho.getPath());
				if (selecionaApenasUltimoNivel) {
					if (itemSelecionadoIsUltimoNivel(e)) {
						setSelectedItem(e);
					}
				} else {
					setSelectedItem(e);
				}
				achou = true;
				break;
			} else if (!filho.isLeaf()) {
				achou = buscaNivel(filho, valor);
				if (achou) {
					break;
				}
			}
		}

		return achou;
	}

	private boolean buscaNivelString(final Nivel parent, final String valor) {

		boolean achou = false;

		for (int i = 0; i < parent.getChildCount(); i++) {
			Nivel filho = (Nivel) parent.getChildAt(i);
			if (valor.equalsIgnoreCase(filho.getDescricao())) {
				TreePath e = new TreePath(filho.getPath());
				if (selecionaApenasUltimoNivel) {
					if (itemSelecionadoIsUltimoNivel(e)) {
						setSelectedItem(e);
					}
				} else {
					setSelectedItem(e);
				}
				achou = true;
				break;
			} else if (!filho.isLeaf()) {
				achou = buscaNivelString(filho, valor);
				if (achou) {
					break;
				}
			}
		}

		return achou;
	}

	/**
	 * Atualizar dados no TreeCombobox
	 *
	 */
	public void atualizaDados() {
		Object o = null;
		if (this.getSelectedItem() != null) {
			o = this.getSelectedItem();
		}
		model = new DefaultTreeModel(montaArvoreHierarquia());
		this.setTreeModel(null);
		this.setTreeModel(model);
		if (o != null) {
			setSelectedItem(o);
		}
	}

	/**
	 * Chama trabalharCom caso exista algum configurado
	 *
	 * @throws UnicoMensagemUsuarioException
	 */
	private void chamaTrabalharCom() throws UnicoMensagemUsuarioException {
		if (idTrabalharCom != null) {
			final Janela janelaTrabalharCom = UnicoCommandBar.getInstance().getPrograma().get(idTrabalharCom).getJanela();
			janelaTrabalharCom.setModoPrompt("");
			final Janela janelaPai = getJanelaPai();
			if (janelaPai != null) {
				janelaTrabalharCom.setIdJanelaPai(janelaPai.getId());
			}
			TrabalharComFrame.addDocument(janelaTrabalharCom).addDocumentComponentListener(
			        new DocumentComponentAdapter() {

				        /*
				         * (non-Javadoc)
				         *
				         * @see
				         * com.jidesoft.document.DocumentComponentAdapter#
				         * documentComponentActivated(com.jidesoft.document.
				         * DocumentComponentEvent)
				         */
				        @Override
				        public void documentComponentActivated(final DocumentComponentEvent e) {
					        if (janelaPai != null) {
						        janelaPai.setUltimoComponenteComFoco(UnicoTreeCombobox.this);
					        }
				        }

				        /*
				         * (non-Javadoc)
				         *
				         * @see
				         * com.jidesoft.document.DocumentComponentAdapter#
				         * documentComponentClosed(com.jidesoft.document.
				         * DocumentComponentEvent)
				         */
				        @Override
				        public void documentComponentClosed(final DocumentComponentEvent e) {
					        Object valorAntigo = getValor();
					        atualizaDados();
					        Object novoValor = janelaTrabalharCom.getValorRetornoPrompt();
					        if (novoValor != null) {
						        setValor(novoValor);
						        UtilDesktop.setFocoNoComponente(UnicoTreeCombobox.this);
					        }
					        if (acaoSelecaoPromptListener != null) {
						        acaoSelecaoPromptListener.aposSelecaoPrompt(valorAntigo, novoValor);
					        }
				        }
			        });
		}
	}

	/**
	 * Retorna a janela que contém este componente.
	 *
	 * @return a janela pai, ou null caso não exista
	 */
	private Janela getJanelaPai() {
		Component componente = this;
		Janela janelaPai = null;
		while (janelaPai == null && componente != null) {
			componente = componente.getParent();
			if (componente instanceof Janela) {
				janelaPai = (Janela) componente;
			}
		}
		return janelaPai;
	}

	/**
	 * Retorna o comportamento do sistema relativo ao efeito que aparece ao colocar o foco em um campo. Utilizado
	 * principalmente para mostrar o popup.
	 * 
	 * @return a configuração
	 */
	public boolean isShowPopupOnFocus() {
		return showPopupOnFocus;
	}

	/**
	 * Define o comportamento do sistema para o efeito que aparece em campos ao ganharem foco.
	 * 
	 * @param showPopupOnFocus
	 *            a configuração
	 */
	public void setShowPopupOnFocus(final boolean showPopupOnFocus) {
		this.showPopupOnFocus = showPopupOnFocus;
	}

	/*
	 * @see br.telnerio.desktop.UnicoFormComponent#validar()
	 */
	@Override
	public boolean validar() {
		return validar(((JTextComponent) this.getEditor().getEditorComponent()).getText());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(final Graphics g) {
		super.paint(g);
		boolean valido = false;
		if (dicaErro == null) {
			valido = true;
		}
		UtilDesktop.paintStatus(g, this, valido, isObrigatorio());
	}

	/**
	 * Percorre a lista de validadores atribuidos ao componente, validando-os um por um. Atribui ao componente a dica de
	 * erro retornada pelo validador que o considerou invalido.
	 *
	 * @param value
	 *            O valor atual do componente.
	 * @return Se o campo e valido.
	 */
	private boolean validar(final String value) {
		dicaErro = null;
		boolean isValido = true;
		for (int i = 0; i < listaValidadores.size(); ++i) {
			UnicoValidadorListener uvl = listaValidadores.get(i);
			try {
				uvl.validaCampo(this, value);
			} catch (UnicoMensagemUsuarioException e) {
				dicaErro = e.getMessage();
				isValido = false;
				break;
			}
		}
		repaint();
		return isValido;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#addValidador()
	 */
	@Override
	public void addValidador(final UnicoValidadorListener uvl) {
		this.listaValidadores.add(uvl);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#insereValidador()
	 */
	@Override
	public void insereValidador(final int pos, final UnicoValidadorListener uvl) {
		this.listaValidadores.add(pos, uvl);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#removeValidador()
	 */
	@Override
	public UnicoValidadorListener removeValidador(final int pos) {
		return this.listaValidadores.remove(pos);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#isColorirComponenteComFoco()
	 */
	@Override
	public boolean isColorirComponenteComFoco() {
		return colorirComponenteComFoco;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * br.telnerio.desktop.UnicoFormComponent#setColorirComponenteComFoco()
	 */
	@Override
	public void setColorirComponenteComFoco(final boolean colorir) {
		this.colorirComponenteComFoco = colorir;
	}

	@Override
	public String getErro() {
		return dicaErro;
	}

	@Override
	public void setEditavel(final boolean editavel) {
		this.editavel = editavel;
	}

	@Override
	public boolean isEditavel() {
		return editavel;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			UnicoTratamentoExcecao.logar(e);
		}
		if (listaValidadores != null) {
			listaValidadores.clear();
			listaValidadores = null;
		}
		model = null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * br.telnerio.desktop.UnicoFormComponent#isCampoNaoConfiguravel()
	 */
	@Override
	public boolean isCampoNaoConfiguravel() {
		return campoNaoConfiguravel;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * br.telnerio.desktop.UnicoFormComponent#setCampoNaoConfiguravel(boolean)
	 */
	@Override
	public void setCampoNaoConfiguravel(final boolean naoConfiguravel) {
		this.campoNaoConfiguravel = naoConfiguravel;
	}

	private boolean isDentroDeDialog() {
		boolean dentro = false;
		Component componente = this;
		while ((componente = componente.getParent()) != null) {
			if (componente instanceof JDialog) {
				dentro = true;
				break;
			}
		}
		return dentro;
	}

	@Override
	public void setAcaoSelecaoPromptListener(final AcaoSelecaoPromptListener acaoSelecaoPromptListener) {
		this.acaoSelecaoPromptListener = acaoSelecaoPromptListener;
	}

	@Override
	public int getLarguraReal() {
		return 0;
	}

	/**
	 * Define o comportamento do combobox relativo ao exibir/remover itens inativos.<br>
	 * 
	 * @param comportamento
	 *            a configuração
	 */
	public void setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo comportamento) {
		treeComboBoxControler.setFiltrarInativos(comportamento.equals(ComportamentoComponenteRegistroInativo.NAO_PERMITIR));
		atualizaDados();
	}

	/**
	 * Define as condições adicionais do combobox às quais serão utilizadas ao popular o mesmo.<br>
	 * Atualiza os dados do combobox ao final do método
	 * 
	 * @param condicoes
	 *            as condições a serem utilizadas
	 */
	public void setCondicoes(List<Condicao> condicoes) {
		treeComboBoxControler.limparCondicoes();
		if (!Util.listNullOrEmpty(condicoes)) {
			for (Condicao condicao : condicoes) {
				treeComboBoxControler.addCondicao(condicao);
			}
		}
		atualizaDados();
	}

	/**
	 * Permite atribuir um id que permite acesso a janela de cadastro deste combobox
	 * 
	 * @param idTrabalharCom
	 *            O id da janela de cadastro para este combobox
	 */
	public void setIdTrabalharCom(Integer idTrabalharCom) {
		this.idTrabalharCom = idTrabalharCom;
	}

	@Override
	public boolean isObrigatorioPorVisao() {
		return this.obrigatorioPorVisao;
	}

	@Override
	public void setObrigatorioPorVisao(final boolean obrigatorioPorVisao) {
		this.setObrigatorio(obrigatorioPorVisao);
		this.obrigatorioPorVisao = obrigatorioPorVisao;
	}
}
