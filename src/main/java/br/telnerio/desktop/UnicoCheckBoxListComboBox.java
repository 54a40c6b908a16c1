/*
 * A multi-select check-box combo box used as a form field: it loads its items on demand, reports
 * the checked entries as the field value and tracks a required flag and an error text. When
 * populadoPorSelect is true, carregaCombo fills the shared model with ItemComboBox entries from a
 * listener or a business rule, and getValor and setValor translate between checked items and a
 * list of their ids; otherwise values are indexes or item texts. F11 or a side button opens the
 * window keyed by idTrabalharCom, and closing it reloads the items and checks the returned value.
 * dicaErro holds the validation state that the status bar, paint and isValido read.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.combobox.CheckBoxListComboBox;
import com.jidesoft.combobox.MultiSelectListChooserPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideButton;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import unnamed.XorStringDecoderA;

/**
 * The type parameter E is used only by the unchecked casts in setLista and getLista.
 */
@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification = "Código foi deixado por garantia")
public class UnicoCheckBoxListComboBox<E>
				extends CheckBoxListComboBox
				implements UnicoFormComponent {

	public static final long				serialVersionUID					= -62553077352249777L;

	/**
	 * Read only in createListChooserPanel, so it must be set through the constructor to add the
	 * check-all and clear buttons to the popup.
	 */
	private boolean									selecionarTodos;
	private String									dica;
	private String									nomeCampo;
	/**
	 * Key into the command bar's program map; when non-null, resizing creates the side button and
	 * F11 opens that program's window.
	 */
	private Integer									idTrabalharCom;
	private boolean									loadDataOnFocus						= true;
	private boolean									showPopupOnFocus					= false;
	private JideButton						btnCadastro;
	/**
	 * Chooses the value mode: true means items are ItemComboBox entries and values are id lists;
	 * false means getValor returns an index and setValor matches item text.
	 */
	private boolean									populadoPorSelect					= false;
	private String									msgObrigatorio;
	private boolean									obrigatorio;
	private boolean									obrigatorioPorVisao;
	private Object									valorDefault						= null;
	/**
	 * A non-null value marks the field invalid; set by marcarInvalido and cleared by marcarValido
	 * or by setValor with a non-null value.
	 */
	private String									dicaErro;
	private List<UnicoValidadorListener>			listaValidadores;
	private boolean									validaComponenteAoGravar			= true;
	/**
	 * Set by carregaCombo so the lazy load from the popup listener and the Down key runs once,
	 * until setComboCarregado(false) resets it.
	 */
	private boolean									comboCarregado						= false;
	/**
	 * carregaCombo and addItem write to this model; setListaValores installs a different model on
	 * the combo without updating this field.
	 */
	private DefaultComboBoxModel model;
	private boolean									colorirComponenteComFoco			= true;
	/**
	 * Combined with the argument in setEnabled; changing it does not reapply the enabled state by
	 * itself.
	 */
	private boolean									editavel							= true;
	private AbstractRegraNegocio					regraNegocio;
	private UnicoCarregarComboboxListener	carregarComboboxListener;
	private boolean campoNaoConfiguravel;
	/**
	 * Builds the field without the check-all and clear buttons in the popup.
	 */
	public UnicoCheckBoxListComboBox(String dicaInicial, Integer idTrabalharComInicial) {
		this(dicaInicial, idTrabalharComInicial, false);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public UnicoCheckBoxListComboBox(String dicaInicial, Integer idTrabalharComInicial, boolean selecionarTodosInicial) {
		dica = dicaInicial;
		idTrabalharCom = idTrabalharComInicial;
		listaValidadores = new ArrayList<>();
		selecionarTodos = selecionarTodosInicial;
		setToolTipText(dicaInicial);

		setEditable(false);

		model = new DefaultComboBoxModel();
		setModel(model);

		// The same name keys both the input map and the action map entry, so F11 anywhere inside
		// this combo reaches ExecutaAction; both lines must use the same name.
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), XorStringDecoderA.decryptWithFixedKey(""));
		getActionMap().put(XorStringDecoderA.decryptWithFixedKey(""), new ExecutaAction());

		// Shared by the combo and its editor so the status bar updates whichever one gains focus;
		// a pending error text takes precedence over the hint.
		FocusListener focusListener = new FocusListener() {

			@Override
			public void focusGained(FocusEvent evento) {
				if (dicaErro == null) {
					// Uses the hint captured at construction, so a later setDica changes the
					// tooltip but not this status bar text.
					UnicoStatusBar.setDica(dicaInicial);
				} else {
					UnicoStatusBar.setErro(dicaErro);
				}

				UnicoStatusBar.setTamanho("");

				if (showPopupOnFocus && !isPopupVisible()) {
					showPopup();
				}
			}

			@Override
			public void focusLost(FocusEvent evento) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
			}
		};

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
				    ((Component) evento.getSource()).transferFocus();
				}
			}
		});

		getEditor().getEditorComponent().addFocusListener(focusListener);

		addFocusListener(focusListener);

		// On the editor, Enter moves focus on, and any other key except Escape opens the popup
		// when it is closed.
		getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evento) {

				if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
				    ((Component) evento.getSource()).transferFocus();
				} else if (!isPopupVisible() && evento.getKeyCode() != KeyEvent.VK_ESCAPE) {
					showPopup();
				}

	            // carregaCombo ends by hiding the popup, so it is reopened afterwards to show the
	            // freshly loaded items.
	            if (evento.getKeyCode() == KeyEvent.VK_DOWN && !comboCarregado && populadoPorSelect) {
	                hidePopup();
	                carregaCombo();
	                showPopup();
	            }
			}
		});

		addComponentListener(new ComponentAdapter() {

			private void posicionaBotao() {
				if (btnCadastro != null) {
					// getLocation is relative to the parent, and the button is added to that same
					// parent, so this places it flush against the combo's right edge.
					btnCadastro.setLocation(getLocation().x + getWidth(), getLocation().y);
				}
			}

			@Override
			public void componentResized(ComponentEvent evento) {
				// Runs on every resize event, so each one builds a new button and adds it to the
				// parent; the field keeps only the newest.
				if (idTrabalharComInicial != null) {

					btnCadastro = new JideButton(IconesFactory.getImageIcon(IconesFactory.Botoes.PESQUISAR_F11));
					btnCadastro.setSize(20, getHeight());
					btnCadastro.setRequestFocusEnabled(false);
					btnCadastro.setFocusable(false);
					btnCadastro.setEnabled(isEnabled());

					posicionaBotao();

					btnCadastro.addActionListener(new ExecutaAction());
					getParent().add(btnCadastro);
				}
			}

			@Override
			public void componentMoved(ComponentEvent evento) {
				posicionaBotao();
			}
		});

		// Treats the erro argument as the field's content: when required and it is null or empty,
		// throws a user message built around getMsgObrigatorio.
		addValidador(new UnicoValidadorListener() {

			@Override
			public void validaCampo(UnicoFormComponent componente, String erro) throws UnicoMensagemUsuarioException {
				if (isObrigatorio() && (erro == null || erro.equalsIgnoreCase(""))) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + getMsgObrigatorio() + XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
		});

		addPopupMenuListener( new PopupMenuListener()
		{

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent evento) {
				// Loads items the first time the popup opens; the hide and show around
				// carregaCombo reopen it with the new contents.
				if (!comboCarregado && populadoPorSelect) {
	                hidePopup();
	                carregaCombo();
	                showPopup();
	            }

			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent evento) {}

			@Override
			public void popupMenuCanceled(PopupMenuEvent evento) {}
		});

		UtilDesktop.configuraCampo(this);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// With editavel false the combo and its button stay disabled whatever value is passed.
		super.setEnabled(enabled && editavel);
		if (btnCadastro!= null) {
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

	/**
	 * Opens the program's window in prompt mode as a document linked to the enclosing Janela; when
	 * it closes, the items are reloaded and any value it returned becomes the checked selection.
	 */
	private void chamaTrabalharCom() throws UnicoMensagemUsuarioException {
		if (idTrabalharCom != null) {
			final Janela janela = UnicoCommandBar.getInstance().getPrograma().get(idTrabalharCom).getJanela();
			janela.setModoPrompt("");
			final Janela janelaPai = getJanelaPai();
			if (janelaPai != null) {
				janela.setIdJanelaPai(janelaPai.getId());
			}

			TrabalharComFrame.addDocument(janela).addDocumentComponentListener(new DocumentComponentAdapter() {
				@Override
				public void documentComponentClosed(DocumentComponentEvent evento) {
					atualizaDados();
					Object retorno = janela.getValorRetornoPrompt();

					if (retorno != null) {
						// atualizaDados has just set populadoPorSelect, so wrapping the single
						// returned value in a list lets setValorSelecionado match it against item
						// ids.
						setValor(Arrays.asList(retorno));
						UtilDesktop.setFocoNoComponente(UnicoCheckBoxListComboBox.this);
					}
				}

				@Override
				public void documentComponentActivated(DocumentComponentEvent evento) {
					if (janelaPai != null) {
						// Records this combo as the parent window's last focused component
						// whenever the opened document is activated.
						janelaPai.setUltimoComponenteComFoco(UnicoCheckBoxListComboBox.this);
					}
				}
			});
		}
	}

	/**
	 * Walks up getParent and returns the first Janela ancestor, or null when the chain ends
	 * without one.
	 */
	private Janela getJanelaPai() {
		Component comp = this;
		Janela janela = null;
		while (true) {
			if (janela == null) {
				comp = comp.getParent();
				// sem Janela entre os containers pais
				if (comp == null)
					return null;
				if (comp instanceof Janela)
					janela = (Janela) comp;
			} else {
				return janela;
			}
		}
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

	/**
	 * Reloads the model from the configured source, the listener taking priority over the business
	 * rule, clears the selection and always leaves the popup hidden.
	 */
	protected void carregaCombo() {

		model.removeAllElements();

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Both flags are set even when no source is configured, so an empty combo counts as loaded
		// and the lazy load does not retry.
		populadoPorSelect = true;
		comboCarregado = true;
		UnicoComboboxControler valores = null;

		if (regraNegocio != null || carregarComboboxListener != null) {
			valores = buscarComboboxControler();
			if (valores != null && valores.getValores() != null)
				for (ItemComboBox item : valores.getValores()) {
					model.addElement(item);
				}
		}

		// Any earlier selection is dropped after a reload; callers such as chamaTrabalharCom
		// reapply the value afterwards.
		setSelectedIndex(-1);

		setCursor(Cursor.getDefaultCursor());

		hidePopup();
	}

	private UnicoComboboxControler buscarComboboxControler() {
		if (carregarComboboxListener != null)
			return carregarComboboxListener.getCombo();
		else if (regraNegocio != null)
			return regraNegocio.getCombo(Contexto.getInstance().getSessao());
		return null;
	}

	/**
	 * Setting a source loads the items at once rather than waiting for the popup.
	 */
	public void setRegraNegocio(AbstractRegraNegocio regraNegocio) {
		this.regraNegocio = regraNegocio;
		carregaCombo();
	}

	public void setCarregarComboboxListener(UnicoCarregarComboboxListener listener) {
		this.carregarComboboxListener = listener;
		carregaCombo();
	}

	/**
	 * String.split takes a regular expression, so separators such as a dot or a pipe need
	 * escaping; for example "A;B;C" with ";" gives three string items. Null or empty input leaves
	 * the model unchanged.
	 */
	public void setListaValores(String valores, String separador) {
		if (!Util.stringNullOrEmpty(valores)) {
			setModel(new DefaultComboBoxModel( valores.split(separador)));
		}
	}

	public void addItem(Object itemComboBox) {
		model.addElement(itemComboBox);
	}

	public void atualizaDados() {
		carregaCombo();
	}

	/**
	 * In select mode returns the ids of the checked items, for example items with ids 3 and 7 give
	 * [3, 7]; otherwise returns the selected index, or null when it is -1.
	 */
	private Object getValorSelecionado() {

		if (populadoPorSelect) {
			if (getSelectedObjects() != null) {
				List<Object> lista = new ArrayList<>();
				for (Object obj : getSelectedObjects()) {
					lista.add(((ItemComboBox) obj).getId());
				}
				return lista;
			} else {
				return null;
			}
		}

		if (getSelectedIndex() == -1) {
			return null;
		} else {
			return getSelectedIndex();
		}
	}

	List<String> getValorTextoSelecionado() {
		if (getSelectedObjects() != null) {
			return Stream.of(getSelectedObjects()).map(Object::toString).collect(Collectors.toList());
		} else {
			return null;
		}

	}

	/**
	 * Assumes every model element is an ItemComboBox; selects the first item with an equal id, and
	 * no match leaves the selection unchanged.
	 */
	public void setSelectPorId(Long id) {
		for (int i = 0; i < getModel().getSize(); i++) {
			if (((ItemComboBox) getModel().getElementAt(i)).getId().equals(id)) {
				setSelectedIndex(i);
				break;
			}
		}
	}

	private void  setValorSelecionado(Object valor) {

		if (valor == null) {
			setSelectedIndex(-1);
			return;
		}

		if (populadoPorSelect) {
			boolean achou = false;
			List<Object> novaLista = new ArrayList<>();
			// Each listed value is compared with every item id in value order, and values without
			// a match are skipped: [5, 9] with only id 9 present checks item 9 alone, and no match
			// at all clears the selection.
			if (getModel().getSize() > 0 && valor instanceof List) {
				List<?> listaValores = ((List<?>) valor);

				for (int pos = 0; pos < listaValores.size(); pos++) {

					for (int i = 0; i < getModel().getSize(); i++) {
						ItemComboBox elementAt = (ItemComboBox) getModel().getElementAt(i);
						if (elementAt.getId().equals(listaValores.get(pos))) {
							novaLista.add(elementAt);
							achou = true;
							break;
						}
					}
				}
			}

			if (!achou) {
				setSelectedIndex(-1);
			} else {
				setSelectedObjects(novaLista.toArray());
			}

			return;
		}

		// Outside select mode only a list of strings is matched, case-insensitively against item
		// text; when nothing matches the current selection is kept, and non-list values do
		// nothing.
		if (valor instanceof List<?>) {
			List<Object> novaLista = new ArrayList<>();
			List<String> listaTexto = (List<String>) valor;
			for (String texto : listaTexto) {
				for (int i = 0; i < getModel().getSize(); i++) {
					Object elementAt = getModel().getElementAt(i);
					if (elementAt.toString().equalsIgnoreCase(texto)) {
						novaLista.add(elementAt);
						break;
					}
				}
			}

			if (!novaLista.isEmpty()) {
				setSelectedObjects(novaLista.toArray());
			}
		}
	}
	
	/**
	 * Checks every index from 0 to size - 1; an empty model passes an empty array.
	 */
	public void selecionarTodos() {
		int[] selectedIndices = new int[getModel().getSize()]; 
		for (int i = 0; i < selectedIndices.length; i++) {
			selectedIndices[i] = i;
		}
		setSelectedIndices(selectedIndices);
	}

	public void setPopuladoPorSelect(boolean populadoPorSelect) {
		this.populadoPorSelect = populadoPorSelect;
	}

	public void setComboCarregado(boolean comboCarregado) {
		this.comboCarregado = comboCarregado;
	}

	// implemetacao UnicoFormComponente

	@Override
	public String getDica() {
		return dica;
	}

	@Override
	public void setDica(String dica) {
		this.dica = dica;
		setToolTipText(dica);
	}

	@Override
	public String getNomeCampo() {
		return nomeCampo;
	}

	@Override
	public void setNomeCampo(String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}

	@Override
	public void setValor(Object valor) {
		setValorSelecionado(valor);
		if (valor != null) {
		    // A null value clears the selection but leaves any error text in place.
		    dicaErro = null;
		}
	}

	@Override
	public Object getValor() {
		return getValorSelecionado();
	}

	/**
	 * Ids das filiais marcadas; sem nenhuma marcada, a filial do contexto
	 * quando <code>usarFilialPadrao</code>, senão nulo.
	 */
	public Long[] getIdsFiliais(boolean usarFilialPadrao) {
		List<Long> ids = getListaIdSelecionado();
		if (!ids.isEmpty()) {
			return ids.toArray(new Long[0]);
		}
		if (usarFilialPadrao) {
			return new Long[] { Contexto.getInstance().getFilial().getId() };
		}
		return null;
	}

	/**
	 * Never returns null; each item id is cast to Long, so an item with another id type throws
	 * ClassCastException.
	 */
	public List<Long> getListaIdSelecionado() {
		List<Long> lista = new ArrayList<Long>();
		Object[] selectedObjects = getSelectedObjects();
		if (selectedObjects != null) {
			for (Object obj : selectedObjects) {
				lista.add((Long) ((ItemComboBox) obj).getId());
			}
		}
		return lista;
	}

	@Override
	public void setObrigatorio(String msg) {
		msgObrigatorio = msg;
		setObrigatorio(true);
	}

	@Override
	public void setObrigatorio(boolean obrigatorio) {
		// Once obrigatorioPorVisao is set, calls here are ignored and the required flag stays
		// locked.
		if (!obrigatorioPorVisao) {
		    this.obrigatorio = obrigatorio;
		    if (obrigatorio)
		    	UtilDesktop.configuraCampo(this);
		}
	}

	@Override
	public boolean isObrigatorio() {
		return obrigatorio;
	}

	@Override
	public String getMsgObrigatorio() {
		// Without a custom message, the hint text names the required field.
		if (msgObrigatorio != null) {
			return msgObrigatorio;
		}

		return dica;
	}

	@Override
	public void setValorDefault(Object valorDefault) {
		this.valorDefault = valorDefault;
	}

	@Override
	public Object getValorDefault() {
		return valorDefault;
	}

	@Override
	public void aplicaValorDefault() {
		// Goes through setValor, so a null default clears the selection.
		setValor(valorDefault);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		// The valid flag passed to the painter depends only on whether dicaErro is null.
		UtilDesktop.paintStatus(g, this, (dicaErro == null) ? true : false, this.isObrigatorio());
	}

	@Override
	public boolean validar() {
		// Always true; the validators in listaValidadores are not run here.
		return true;
	}

	@Override
	public void addValidador(UnicoValidadorListener listener) {
		listaValidadores.add(listener);
	}

	@Override
	public void insereValidador(int posicao, UnicoValidadorListener new_listener) {
		// Follows List.add, so a position outside 0 to size throws IndexOutOfBoundsException.
		listaValidadores.add(posicao, new_listener);
	}

	@Override
	public UnicoValidadorListener removeValidador(int posicao) {
		return listaValidadores.remove(posicao);
	}

	@Override
	public boolean isValido() {
		if (dicaErro == null) {
		    return true;
		}

		return false;
	}

	@Override
	public void marcarInvalido(String erro) {

        // Repaints so paint draws the invalid state at once.
        this.dicaErro = erro;
        repaint();

	}

	@Override
	public void marcarValido() {
	    this.dicaErro = null;
		repaint();
	}

	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean permite) {

	}

	@Override
	public void setValidaComponenteAoGravar(boolean validaComponenteAoGravar) {
		this.validaComponenteAoGravar = validaComponenteAoGravar;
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
	public void setColorirComponenteComFoco(boolean colorirComponenteComFoco) {
		this.colorirComponenteComFoco = colorirComponenteComFoco;
	}

	@Override
	protected void finalize() {
		if (listaValidadores != null) {
			listaValidadores.clear();
			listaValidadores = null;
		}
	}

	@Override
	public String getErro() {
		return dicaErro;
	}

	@Override
	public void setEditavel(boolean editavel) {
		this.editavel = editavel;
	}

	@Override
	public boolean isEditavel() {
		return editavel;
	}

	/**
	 * Classe para implementar os atalhos de teclado
	 */
	private class ExecutaAction
					extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent evento) {

		    // Inside this inner class isEnabled resolves to the action's own enabled state, not
		    // the combo's; errors from opening the window go to UnicoTratamentoExcecao.
		    if (isEnabled()) {
				try {
					chamaTrabalharCom();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}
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
	public boolean isObrigatorioPorVisao() {
		return obrigatorioPorVisao;
	}

	@Override
	public void setObrigatorioPorVisao(boolean obrigatorioPorVisao) {
		// setObrigatorio runs before the lock changes: setting true while unlocked makes the field
		// required and then locks it, while setting false while locked leaves it required and only
		// unlocks it.
		setObrigatorio(obrigatorioPorVisao);
		this.obrigatorioPorVisao = obrigatorioPorVisao;
	}

	public void setLista(List<E> lista) {
		// Passes the elements straight to the superclass, unlike setValor, which matches ids or
		// text against the model.
		this.setSelectedObjects(lista.toArray());
	}

	public List<E> getLista() {
		List<E> lista = new ArrayList<>();

		for (Object object : getSelectedObjects()) {
			lista.add((E) object);
		}

		return lista;
	}
	
	@Override
	protected MultiSelectListChooserPanel createListChooserPanel(ComboBoxModel model,
			Class<?> type, ConverterContext context) {
		// When selecionarTodos is set, adds a row with check-all and clear buttons that act
		// directly on the popup's check-box list.
		MultiSelectListChooserPanel listChooserPanel = super.createListChooserPanel(model, type, context);
		if (selecionarTodos) {
			UnicoButton btnSelecionarTodos = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.SELECIONAR);
			btnSelecionarTodos.addActionListener(evento -> {
				((CheckBoxList) listChooserPanel.getList()).selectAll();
			});
			
			UnicoButton btnLimparSelecionados = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
			btnLimparSelecionados.addActionListener(evento -> {
				CheckBoxList single = (CheckBoxList) listChooserPanel.getList();
				// Clears only when at least one box is checked.
				if (single.getCheckBoxListSelectedIndices().length > 0) {
					single.selectNone();
				}
			});
			
			JPanel panel = new JPanel();
			// Negative insets pull the button row closer to the chooser panel's edges.
			panel.setBorder(BorderFactory.createEmptyBorder(-5, -4, -5, 0));
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel.add(btnSelecionarTodos);
			panel.add(btnLimparSelecionados);
			
			listChooserPanel.add(panel, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return listChooserPanel;
	}
}
