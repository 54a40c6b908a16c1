/*
 * Swing combo box with form-field behavior: a status-bar hint or error on focus, Enter to move
 * focus, a popup on typing, a chain of validators, a required flag, a default value and value
 * listeners. Validation starts from the input verifier or validar() and goes into the private
 * validar(String). That method runs the validators in order and stores the first error in
 * dicaErro, a field shared by paint, isValido, getErro and focus handling. setValor uses prefix
 * matching for strings and index or item selection for other values, then notifies value
 * listeners. On the Windows look and feel, a custom UI widens the popup to fit its longest item.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

import unnamed.XorStringDecoderA;

/**
 * Componente que implementa a interface UnicoFormComponent.
 */
@SuppressFBWarnings(value={"FI_FINALIZER_NULLS_FIELDS"},  justification="Código foi deixado por garantia")
public class UnicoComboBox<E> extends JComboBox implements UnicoFormComponent {

	public static final long serialVersionUID = -4363144514677051413L;

	private String dica;
	// Current error message, where null means valid. It is set by validation or marcarInvalido and
	// read by paint, isValido, getErro and focusGained.
	private String dicaErro = null;
	private String nomeCampo;
	// When above zero, getValor returns only the first this many characters of the selected text.
	private int quantidadeCaracteresValor = 0;
	private String msgObrigatorio;
	private boolean obrigatorio;
	// While true, setObrigatorio ignores every call, so only setObrigatorioPorVisao decides the
	// required flag.
	private boolean obrigatorioPorVisao;
	private Object valorDefault = null;
	private boolean showPopupOnFocus;
	private List<UnicoValidadorListener> listaValidadores;
	// Read by the input verifier: when false, focus cannot leave the field while its value is
	// invalid.
	private boolean permiteSairCampoQuandoInvalido = true;
	private boolean validaComponenteAoGravar = true;
	private boolean colorirComponenteComFoco = true;
	private boolean editavel = true;
	private Set<ValorListener> listenersValor;
	private boolean campoNaoConfiguravel;
	
	/**
	 * Irá iniciar um combo box vazio
	 */
	public UnicoComboBox(final String textoDica) {
		super();
		this.dica = textoDica;
		listenersValor = new HashSet<ValorListener>();
		listaValidadores = new ArrayList<UnicoValidadorListener>();
		this.setToolTipText(textoDica);		
		// The custom UI is installed only when the default UI is the Windows combo UI; other looks
		// keep their own popup.
		if (UIManager.getUI(this) instanceof WindowsComboBoxUI) {
			this.setUI(new MyComboUI());
		}
		this.addKeyListener(new KeyAdapter() {
			/**
			 * Método que irá conter as açoes que vão ser realizadas durante a digitação do usuário
			 */
			@Override
			public void keyPressed(KeyEvent tecla) {
				// Enter moves focus to the next component; any other key except Escape opens the
				// popup if it is closed.
				if (tecla.getKeyCode() == KeyEvent.VK_ENTER) {
					tecla.getComponent().transferFocus();
				} else if (!UnicoComboBox.this.isPopupVisible() && tecla.getKeyCode() != KeyEvent.VK_ESCAPE) {
					UnicoComboBox.this.showPopup();
				}

			}
		});
		this.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent evento) {
				// On focus, the status bar shows the pending error instead of the hint whenever
				// one exists.
				if (dicaErro == null) {
					UnicoStatusBar.setDica(textoDica);
				} else {
					UnicoStatusBar.setErro(dicaErro);
				}
				UnicoStatusBar.setTamanho("");
				if (showPopupOnFocus && !isPopupVisible() && isShowing()) {
					showPopup();
				}
			};

			@Override
			public void focusLost(FocusEvent evento) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
			}
		});

		this.setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent componente) {
				// Validation always runs here and updates the error mark, even when leaving the
				// field is allowed anyway.
				Object objeto = getSelectedItem();
				String valor = "";
				if (objeto != null) {
					valor = objeto.toString();
				}
				boolean valido = UnicoComboBox.this.validar(valor);
				
				if (!UnicoComboBox.this.permiteSairCampoQuandoInvalido) {
					return valido;
				}
				return true;
			}
		});

		// Validação de campo obrigatório
		addValidador( new UnicoValidadorListener(){
			@Override
			public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
				// Null or empty text fails only while the field is required; the message is built
				// around getMsgObrigatorio, which falls back to the hint.
				if (UnicoComboBox.this.isObrigatorio() && (valor == null || valor.equalsIgnoreCase(""))) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") +
							UnicoComboBox.this.getMsgObrigatorio() + XorStringDecoderA.decode(""));

				}
			}
		});
		UtilDesktop.configuraCampo(this);
	}

	public void add(List itens) {
		Iterator iterator = itens.iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			this.addItem(object);
		}
	}

	public String getTextoSelecionado() {
		// Returns null when nothing is selected, instead of the editor text.
		if (getSelectedIndex() < 0) {
			return null;
		}
		return getSelectedItem().toString();
		
	}

	protected void setValorSelecionado(Object valor) {
		
		// An Integer is taken as an index unless the first model item is itself an Integer.
		// Example: with items A, B, C, value 1 selects B and value 5 is ignored, keeping the
		// selection; with Integer items, 1 is selected by equality.
		if (valor instanceof Integer && getItemCount() > 0 && !(getModel().getElementAt(0) instanceof Integer)) {
			if ((Integer) valor < getItemCount()) {
				setSelectedIndex((Integer) valor);
			}
		}else{
			setSelectedItem(valor);
		}
		
	}

	protected void setValorSelecionadoComecandoCom(String valor) {
		boolean achou = false;
		// Selects the first item whose text starts with valor, case-sensitive. Example: with items
		// "10 - A" and "11 - B", valor "11" selects index 1; a null, empty or unmatched valor
		// clears the selection.
		for (int i = 0; i < getItemCount(); i++) {
			Object item = getItemAt(i);
			if (item == null) {
				continue;
			}
			String texto = item.toString();
			if (valor != null && texto.startsWith(valor) && !valor.equalsIgnoreCase("")) {
				achou = true;
				setSelectedIndex(i);
				break;
			}
		}
		if (!achou) {
			setSelectedIndex(-1);
		}
	}

	/**
	 * Seta o item de um UnicoComponentBox
	 * @param idItem
	 */
	public void setValorItemComboBox(Object idItem) {
		boolean achou = false;
		for (int i = 0; i < getItemCount(); i++) {
			Object item = getItemAt(i);
			if (item == null) {
				continue;
			}
			// Only ItemComboBox items take part, and ids are compared as text ignoring case, so id
			// 7 matches "7".
			if (item instanceof ItemComboBox && ((ItemComboBox) item).getId().toString().equalsIgnoreCase(idItem.toString())) {
				achou = true;
				setSelectedItem(item);
				break;
			}
		}
		if (!achou) {
			setSelectedIndex(-1);
		}
	}

	@Override
	public String getDica() {
		return this.dica;
	}

	@Override
	public void setDica(String dica) {
		this.dica = dica;
		this.setToolTipText(dica);
	}

	@Override
	public String getNomeCampo() {
		return this.nomeCampo;
	}

	@Override
	public void setNomeCampo(String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}

	public int getQuantidadeCaracteresValor() {
		return quantidadeCaracteresValor;
	}

	public void setQuantidadeCaracteresValor(int quantidadeCaracteresValor) {
		this.quantidadeCaracteresValor = quantidadeCaracteresValor;
	}

	@Override
	public void setValor(Object object) {
		try {
			// Strings go to prefix matching and everything else to index or item selection; value
			// listeners run after either path, even when nothing matched.
			if (object instanceof String) {
				setValorSelecionadoComecandoCom((String) object);
			} else {
				setValorSelecionado(object);
			}
			executaListenersValor();
		}catch (final UnicoMensagemUsuarioException e) {
			// A failure thrown by a value listener is handled by UnicoTratamentoExcecao instead of
			// reaching the caller.
			UnicoTratamentoExcecao.tratarErro(e);	
		}
		
	}

	@Override
	public Object getValor() {
		// Se possuir quantidade de caracteres no campo valor então retornar apenas o valor do tamnho da quantidade de caracteres do campo valor
		if (quantidadeCaracteresValor > 0) {
			if (getSelectedItem() != null) {
				try {
					return ((String) getSelectedItem()).substring(0, quantidadeCaracteresValor);

				} catch (IndexOutOfBoundsException e) {
					return null;
				} catch (NullPointerException e) {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return getSelectedItem();
		}
	}

	/**
	 * Marca o campo como obrigatório e gera uma mensagem de obrigatoriedade para o usuário
	 */
	@Override
	public void setObrigatorio(String msgObrigatorio) {
		this.msgObrigatorio = msgObrigatorio;
		// Goes through setObrigatorio(boolean), so the flag stays as it is while
		// obrigatorioPorVisao is set, though the message is still stored.
		this.setObrigatorio(true);
		this.repaint();
	}

	/**
	 * Marca o campo como obrigatório
	 */
	@Override
	public void setObrigatorio(boolean obrigatorio) {
		if(!obrigatorioPorVisao){
			this.obrigatorio = obrigatorio;
			repaint();
		}
	}

	@Override
	public boolean isObrigatorio() {
		return obrigatorio;
	}

	@Override
	public String getMsgObrigatorio() {
		if (msgObrigatorio != null) {
			return msgObrigatorio;
		}
		return dica;
	}

	/**
	 * Vincula um valor default ao componente
	 * @param valor Valor então vinculado ao componente
	 */
	@Override
	public void setValorDefault(Object valor) {
		valorDefault = valor;
	}

	@Override
	public Object getValorDefault() {
		return valorDefault;
	}

	/**
	 * Aplica o valor default vinculado ao objeto
	 */
	@Override
	public void aplicaValorDefault() {
		// Routes through setValor, so the same matching rules apply and value listeners fire.
		setValor(valorDefault);

	}

	public boolean isShowPopupOnFocus() {
		return showPopupOnFocus;
	}

	public void setShowPopupOnFocus(boolean showPopupOnFocus) {
		this.showPopupOnFocus = showPopupOnFocus;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// The status decoration is drawn over the normal painting, using the current error state
		// and the required flag.
		UtilDesktop.paintStatus(g, this, dicaErro == null, isObrigatorio());
	}

	/**
	 * Valida tratando a entrada digitada individualmente
	 */
	@Override
	public boolean validar() {
		String texto = "";
		// With nothing selected, the editor text is validated, which requires the editor component
		// to be a JTextComponent.
		if (this.getSelectedIndex() > -1) {
			if (getSelectedItem() instanceof String) {
				texto = (String) getSelectedItem();
			} else {
				texto = this.getSelectedItem().toString();
			}
		} else {
			texto = ((JTextComponent) this.getEditor().getEditorComponent()).getText();
		}
		return validar(texto);
	}

	/**
	 * Executa as verificações de troca de foco, gera um mensagem ao usuário de acordo com a verificação que acusou erro.
	 */
	private boolean validar(String valor) {
		boolean valido = true;

		// Validators run in list order and stop at the first failure, whose message becomes
		// dicaErro. Each pass clears it, so a run where all pass leaves the field valid; with an
		// empty list the previous error remains.
		for (int i = 0; i < listaValidadores.size(); i++) {
			UnicoValidadorListener validador = listaValidadores.get(i);
			try {
				validador.validaCampo(this, valor);
				dicaErro = null;
			} catch (UnicoMensagemUsuarioException e) {
				dicaErro = e.getMessage();
				valido = false;
				break;
			}
		}
		repaint();
		return valido;
	}

	/**
	 * Adiciona um validador ao componente
	 */
	@Override
	public void addValidador(UnicoValidadorListener validador) {
		listaValidadores.add(validador);
	}

	/**
	 * Insere um validador ao componente em uma determinada posição
	 */
	@Override
	public void insereValidador(int posicao, UnicoValidadorListener validador) {
		// Position follows List.add: 0 puts the validator ahead of the required check added by the
		// constructor, while it is still first.
		listaValidadores.add(posicao, validador);
	}

	/**
	 * Remove o validador adicionado pela posição informada
	 */
	@Override
	public UnicoValidadorListener removeValidador(int posicao) {
		return listaValidadores.remove(posicao);
	}

	/**
	 * Retorna se o campo atende a alguma validação
	 */
	@Override
	public boolean isValido() {
		// Reflects the last validation or marker call, not a fresh check.
		if (dicaErro == null) {
			return true;
		}
		return false;
	}

	@Override
	public void marcarInvalido(String msgErro) {
		dicaErro = msgErro;
		repaint();
	}

	@Override
	public void marcarValido() {
		dicaErro = null;
		repaint();

	}

	/**
	 * Este método serve para marcar o campo como válido ou não, caso o campo não ser válido o foco é mantido e não será possível sair do campo até o mesmo ser válido.
	 * 
	 * @param permiteSairCampoQuandoInvalido - true ou false
	 */
	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean permiteSairCampoQuandoInvalido) {
		this.permiteSairCampoQuandoInvalido = permiteSairCampoQuandoInvalido; 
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
		// Empties and drops the validator list when the object is finalized.
		if (this.listaValidadores != null) {
			this.listaValidadores.clear();
			this.listaValidadores = null;
		}
	}

	@Override
	public String getErro() {
		return this.dicaErro;
	}

	/**
	 * Método para setar uma lista de valores da uma String com seus valores separados por um parâmentro tipado e separado pela string
	 * 
	 * @param valor
	 * @param split
	 */
	public void setListaValores(String valor, String split) {
		// split is a regular expression as in String.split, so a character such as "|" must be
		// escaped.
		this.setListaValores(valor.split(split));

	}

	/**
	 * Seta um vetor de objetos no combo
	 * @param valor
	 */
	public void setListaValores(Object[] valor) {
		// A null array is ignored; otherwise the whole model is replaced, and a new
		// DefaultComboBoxModel selects its first item when the array is not empty.
		if (valor != null) {
			this.setModel(new DefaultComboBoxModel<Object>(valor));
		}
	}

	@Override
	public void setEditavel(boolean permiteEdicao) {
		this.editavel = permiteEdicao;
	}

	@Override
	public boolean isEditavel() {
		return this.editavel;
	}

	@Override
	public void setEnabled(boolean b) {
		// Enabled only when editavel is also true. setEditavel does not call this, so setEnabled
		// must be called again for a change to take effect.
		super.setEnabled(b && editavel);
	}
	
	public void addValorListener(ValorListener valorListener) {
		this.listenersValor.add(valorListener);
	}
	
	protected void executaListenersValor() throws UnicoMensagemUsuarioException {
		// listenersValor is a HashSet, so listeners run in no fixed order and the same listener
		// added twice runs once.
		for (ValorListener valorListener : listenersValor) {
			valorListener.afterSetValor();
		}
	}
	
	/**
	 * Guarda o item selecionado antes da troca, usado em selectedItemChanged
	 */
	@Override
	public void setSelectedItem(Object anItem) {
		// Saves the previous item before the change so that selectedItemChanged can compare the
		// two.
		selectedItemReminder = getSelectedItem();
		super.setSelectedItem(anItem);
	}
	
	/**
	 * Só notifica a troca de item quando o item selecionado realmente mudou
	 */
	@Override
	protected void selectedItemChanged() {
		// Item events are skipped when the new selection equals the old one under Util.equals.
		if (!Util.equals(selectedItemReminder, getSelectedItem())) {
			super.selectedItemChanged();
		}
	}	
	
	class MyComboUI extends WindowsComboBoxUI {

		@Override
		protected ComboPopup createPopup() {
			ComboPopup comboPopUp = new BasicComboPopup(comboBox) {
				@Override
				public void show() {
					// Width starts from the widest item and is reduced by the popup insets; height
					// fits up to the maximum row count.
					Dimension popupSize = new Dimension(getPopupWidthForRow(), getSize().height);
					Insets insets = getInsets();
					popupSize.setSize(popupSize.width - (insets.right + insets.left), getPopupHeightForRowCount(comboBox.getMaximumRowCount()));
					Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height, popupSize.width, popupSize.height);
					Dimension tamanho = popupBounds.getSize();
					Point posicao = popupBounds.getLocation();
					scroller.setMaximumSize(tamanho);
					scroller.setPreferredSize(tamanho);
					scroller.setMinimumSize(tamanho);
					list.revalidate();

					// Listeners are notified before the list selection is synced and the popup is
					// placed just below the combo.
					comboBox.firePopupMenuWillBecomeVisible();
					if (comboBox.getSelectedIndex() == -1) {
						list.clearSelection();
					} else {
						list.setSelectedIndex(comboBox.getSelectedIndex());
						list.ensureIndexIsVisible(comboBox.getSelectedIndex());
					}

					show(comboBox, posicao.x, posicao.y);
				}

				private int getPopupWidthForRow() {
					int larguraMaximo = 0;
					// Adds 20 pixels when the rows exceed the maximum row count. Example: a combo
					// 100 wide, a longest item of 150 pixels and too many rows gives 170; few rows
					// and short items keep 100.
					if (list.getModel().getSize() > UnicoComboBox.this.getMaximumRowCount()) {
						larguraMaximo = 20;
					}
					int popupWidth = comboBox.getBounds().width + larguraMaximo;
					for (int i = 0; i < list.getModel().getSize(); i++) {
						Object elemento = list.getModel().getElementAt(i);
						if (elemento == null) {
							continue;
						}
						int width = list.getFontMetrics(list.getFont()).stringWidth(elemento.toString()) + larguraMaximo;

						if (width > popupWidth) {
							popupWidth = width;
						}
					}
					return popupWidth;
				}
			};

			return comboPopUp;

		}

		@Override
		public void configureEditor() {
			super.configureEditor();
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
	public boolean isObrigatorioPorVisao(){
		return obrigatorioPorVisao;
	}
	@Override
	public void setObrigatorioPorVisao(boolean obrigatorio){
		// setObrigatorio runs before the flag is stored, because a flag already true would make it
		// ignore the call.
		this.setObrigatorio(obrigatorio);
		this.obrigatorioPorVisao = obrigatorio;	
	}
}
