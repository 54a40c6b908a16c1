/*
 * Extends a Swing text field with a length-limited, filtering document, a chain of validators and
 * form flags read by the rest of the desktop layer. Typed or set text passes through the inner
 * JTextFieldLimit, which can drop, strip accents from, recase or reject it before it reaches the
 * document, then updates the status bar count. validar runs each UnicoValidadorListener in list
 * order, stops at the first UnicoMensagemUsuarioException and keeps its message in dicaErro, which
 * paint, isValido and the focus listener read. The Enter/Tab handler and the input verifier both
 * call validar and use the permission flags to decide whether focus may leave.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;
import br.telnerio.desktop.util.UtilDesktop;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(
		value = "FI_FINALIZER_NULLS_FIELDS",
		justification = "Código foi deixado por garantia")
public class UnicoTextField extends JTextField implements UnicoFormComponent {

	public static final long		serialVersionUID						= 67989730456602584L;

	/**
	 * Upper bound for the document length; the single-argument constructor leaves it at 0, so
	 * insertString admits no non-empty string until setTamanhoMaximo raises it.
	 */
	private int						tamanhoMaximo;
	private String					dica;
	/**
	 * Holds the message of the last failed validation; null means valid, and paint, isValido,
	 * getErro and the focus listener all read it.
	 */
	protected String				dicaErro								= null;
	private String					nomeCampo;
	private String					msgObrigatorio;
	private boolean					obrigatorio;
	/**
	 * While true, setObrigatorio(boolean) is ignored, so setObrigatorio(String) still stores its
	 * message but cannot change the mandatory state.
	 */
	private boolean					obrigatorioPorVisao;
	private Object					valorDefault							= null;
	private List<UnicoValidadorListener>	listaValidadores;
	/**
	 * Consulted only by the input verifier; when false, focus cannot be moved away while
	 * validation fails.
	 */
	private boolean					permiteSairCampoQuandoInvalido			= true;
	/**
	 * Consulted by the Enter/Tab handler, and only when executarValidacaoNoEnter is also true.
	 */
	private boolean					permiteSairCampoComEnterTabQuandoInvalido	= true;
	private boolean					validaComponenteAoGravar				= true;
	private boolean					colorirComponenteComFoco				= true;
	private boolean					executarValidacaoNoEnter				= true;
	/**
	 * 0 keeps the typed case, 1 lowercases and 2 uppercases each inserted string; any other value
	 * acts like 0.
	 */
	private int						comportamentoDigitacao					= 0;
	private JTextFieldLimit			textFieldLimit;
	private boolean					pularCampoComEnter						= true;
	private boolean					selecionarTextoAoGanharFoco;
	private boolean					editavel								= true;
	private boolean					apenasNumeros;
	private String					caracteresPermitidos;
	private boolean					naoPermitirAcentos;
	private boolean					campoNaoConfiguravel;

	// Construtores
	/**
	 * <p>
	 * Construtor para criação de um textfield.
	 * </p>
	 *
	 * @param tamanho :
	 *            tamanho máximo digitável no textfield
	 * @param dica :
	 *            utilizado na criação da dica digitável pelo usuário
	 */
	public UnicoTextField(int tamanho, String dica) {

		super();

		tamanhoMaximo = tamanho;
		this.dica = dica;

		initComponente();

	}

	/**
	 * <p>
	 * Construtor para criação de um textfield.
	 * </p>
	 *
	 * @param dica :
	 *            utilizado na criação da dica digitável pelo usuário
	 */
	public UnicoTextField(String dica) {

		super();

		this.dica = dica;

		initComponente();

	}

	/**
	 * @general Inicializa componente
	 */
	private void initComponente() {

		// Replacing the document makes every insert, typed or set through setText, pass through
		// JTextFieldLimit's filters and size check.
		listaValidadores = new ArrayList<>();
		textFieldLimit = new JTextFieldLimit();
		setDocument(textFieldLimit);

		setToolTipText(dica);

		addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evento) {

				super.keyPressed(evento);
				int keyCode = evento.getKeyCode();
				// Enter and Tab both advance focus only when pularCampoComEnter is set; otherwise
				// this handler leaves the key untouched.
				if (pularCampoComEnter && (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_TAB)) {
					// Focus stays in the field only when validation on Enter is enabled, leaving
					// with Enter/Tab is forbidden and validar fails; validar also updates dicaErro
					// and repaints.
					if (executarValidacaoNoEnter && !permiteSairCampoComEnterTabQuandoInvalido && !validar()) {
						evento.consume();
						return;
					}
					pulaCampo();
				}
			}

			private void pulaCampo() {
				transferFocus();
			}

			@Override
			public void keyReleased(KeyEvent evento) {

				super.keyReleased(evento);

				int codigoTecla = evento.getKeyCode();
				// evita executar transfer quando a tecla apertada era pra
				// mudar de letra minuscula para maiuscula
				if (codigoTecla != KeyEvent.VK_SHIFT) {
					// Auto-advance once the trimmed text fills the limit and the caret sits at its
					// end, e.g. with tamanhoMaximo 5, typing the fifth character puts the caret at
					// 5 and focus moves on; an empty field counts as length 0.
					int tamanho = getValor() == null ? 0 : getText().trim().length();
					int posicaoCursor = getCaretPosition();
					if (tamanho >= tamanhoMaximo && posicaoCursor == tamanhoMaximo) {
						pulaCampo();
					}
				}
			}
		});



		addFocusListener(new UnicoTextFieldFocusListener(this));

		// Teclado Virtual
		if (TecladoVirtualUnicoManager.getInstance().isUltilizaTecladoVirtual()) {
			// The mouse listener is added only if the virtual keyboard manager reports it in use
			// at construction time.
			addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {

					TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(evento.getComponent());
				}
			});
		}

		// Validador Montado
		setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent componente) {

				// Validation always runs, so dicaErro and the painted status are refreshed even
				// when leaving is allowed.
				boolean formatoValido = validar((((JTextField) componente).getText()));
				// só impede a saída do campo quando não é permitido sair com valor inválido
				return !permiteSairCampoQuandoInvalido ? formatoValido : true;
			}
		});



		// Seta validaçãoDefault - validação obrigatoriedade
		addValidador((campo, valor) -> {
			String valor1 = valor;
			// Registered first in the list, so with validar stopping at the first failure this
			// message wins over validators appended later with addValidador; blank or
			// whitespace-only text fails it.
			if (isObrigatorio() && (valor1 == null || valor1.trim().isEmpty())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + getMsgObrigatorio() + XorStringDecoderA.decode(""));
			}
		});

		// Configura campo
		UtilDesktop.configuraCampo(this);
	}

	/**
	 * @general método para mostrar informações sobre a quantidade de caracteres restantes
	 */
	final void mostraTamanho() {
		// Shows the current document length followed by tamanhoMaximo, joined by a decoded
		// separator; called after each accepted insert or removal and on focus gain.
		UnicoStatusBar.setTamanho(getDocument().getLength() + XorStringDecoderA.decode("") + tamanhoMaximo);
	}

	@Override
	public String getDica() {
		return dica;
	}

	@Override
	public void setDica(String value) {

		this.dica = value;
		setToolTipText(value);
	}

	@Override
	public String getNomeCampo() {
		return nomeCampo;
	}

	@Override
	public void setNomeCampo(String value) {
		nomeCampo = value;
	}

	@Override
	public void setValor(Object valor) {

		String valorAtual = getText();
		// The cast accepts only a String or null; any other value type throws ClassCastException.
		setText((String) valor);
		// An error is cleared only for a non-null value, so setting null keeps any previous
		// dicaErro.
		if (valor != null) {
			dicaErro = null;
		}

		// Listeners receive the previous text and the new value object as given.
		firePropertyChange(XorStringDecoderA.decode(""), valorAtual, valor);

	}

	@Override
	public Object getValor() {
		// Empty text maps to null, but whitespace-only text maps to an empty string after trim,
		// e.g. "  " gives "", not null.
		if (getText() != null && this.getText().isEmpty()) {
			return null;
		} else {

			return getText().trim();
		}
	}

	/**
	 * <p>
	 * Método para retornar o valor de um determinado campo como String
	 * </p>
	 *
	 * @return Retorna o valor de um determinado campo do tipo String.
	 */
	public String getValorString() {
		if (getText() != null && this.getText().isEmpty()) {
			return null;
		} else {

			return getText().trim();
		}
	}

	@Override
	public void setObrigatorio(String msg) {

		this.msgObrigatorio = msg;
		setObrigatorio(true);
	}

	@Override
	public void setObrigatorio(boolean obrigatorio) {
		// Ignored while obrigatorioPorVisao is set; otherwise repaint refreshes the mandatory
		// marker drawn in paint.
		if (!obrigatorioPorVisao) {
			this.obrigatorio = obrigatorio;
			this.repaint();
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
		// Falls back to the hint text when no explicit message was given.
		return dica;
	}

	@Override
	public void setValorDefault(Object valor) {
		valorDefault = valor;

	}

	@Override
	public Object getValorDefault() {
		return valorDefault;
	}

	@Override
	public void aplicaValorDefault() {
		setValor(this.valorDefault);
	}


	@Override
	public boolean validar() {
		return validar(getText());

	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		// Drawn after the normal paint so the status overlay sits on top; the valid flag comes
		// only from dicaErro, so marcarInvalido changes it without running validators.
		UtilDesktop.paintStatus(g, this, (dicaErro == null), this.isObrigatorio());
	}

	protected boolean validar(String textoValidado) {
		boolean valido = true;

		// Cleared first so a run where every validator passes leaves the field valid.
		dicaErro = null;
		for (UnicoValidadorListener validador : listaValidadores) {
			try {
				// The first validator receives the raw text, empty as ""; each later one receives
				// getValorString, so it sees the text trimmed and empty text as null.
				validador.validaCampo(this, textoValidado);
				// o validador pode ter alterado o texto do campo
				textoValidado = getValorString();
			} catch (UnicoMensagemUsuarioException erro) {
				// The first failure stops the chain and its message becomes the error read by
				// getErro and the focus listener.
				dicaErro = erro.getMessage();
				valido = false;
				break;
			}
		}
		// Repaint runs on success and failure so the status overlay matches the new dicaErro.
		this.repaint();

		return valido;

	}

	@Override
	public void addValidador(UnicoValidadorListener validador) {
		listaValidadores.add(validador);
	}

	@Override
	public void insereValidador(int posicao, UnicoValidadorListener validador) {
		if (posicao < listaValidadores.size()) {
			listaValidadores.add(posicao, validador);
		}

	}

	@Override
	public UnicoValidadorListener removeValidador(int posicao) {

		// Throws IndexOutOfBoundsException for a position outside the list; position 0 holds the
		// built-in mandatory check unless another validator was inserted before it.
		return listaValidadores.remove(posicao);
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
	public void marcarInvalido(String texto) {
		// Sets the error without running validators; the next validar call clears or replaces it.
		dicaErro = texto;
		this.repaint();
	}

	@Override
	public void marcarValido() {
		dicaErro = null;
		this.repaint();
	}


	@Deprecated
	@Override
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


	/**
	 *
	 * @return retorna o comportamento de digitação (1 converte para
	 *         minúsculas, 2 converte para maiúsculas)
	 */
	public int getComportamentoDigitacao() {
		return this.comportamentoDigitacao;
	}

	/**
	 *
	 * @param value :
	 *            comportamento
	 */
	public void setComportamentoDigitacao(int value) {
		this.comportamentoDigitacao = value;
	}

	@Override
	protected void finalize() {
		if (listaValidadores != null) {
			listaValidadores.clear();
			listaValidadores = null;
		}

		textFieldLimit = null;
	}

	public int getTamanhoMaximo() {
		return tamanhoMaximo;
	}

	public void setTamanhoMaximo(int valor) {
		this.tamanhoMaximo = valor;
	}

	@Override
	public String getErro() {
		return dicaErro;
	}

	public boolean isPermiteSairCampoComEnterTabQuandoInvalido() {
		return permiteSairCampoComEnterTabQuandoInvalido;
	}

	public void setPermiteSairCampoComEnterTabQuandoInvalido(boolean permiteSairCampoComEnterTabQuandoInvalido) {
		this.permiteSairCampoComEnterTabQuandoInvalido = permiteSairCampoComEnterTabQuandoInvalido;
	}

	public boolean isExecutarValidacaoNoEnter() {
		return executarValidacaoNoEnter;
	}

	public void setExecutarValidacaoNoEnter(boolean executarValidacaoNoEnter) {
		this.executarValidacaoNoEnter = executarValidacaoNoEnter;
	}

	public boolean isPularCampoComEnter() {
		return pularCampoComEnter;
	}

	public void setPularCampoComEnter(boolean pularCampoComEnter) {
		this.pularCampoComEnter = pularCampoComEnter;
	}

	public void setNaoPermitirAcentos(boolean value) {
		naoPermitirAcentos = value;
	}

	public void setSelecionarTextoAoGanharFoco(boolean value) {
		selecionarTextoAoGanharFoco = value;
	}

	boolean isSelecionarTextoAoGanharFoco() {
		return selecionarTextoAoGanharFoco;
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
	public void setEnabled(boolean enabled) {
		// A non-editable field stays disabled whatever is requested; setEditavel alone does not
		// change the current enabled state, so it takes effect on the next setEnabled call.
		super.setEnabled(enabled && editavel);
	}

	public boolean isApenasNumeros() {
		return apenasNumeros;
	}

	public void setApenasNumeros(boolean apenasNumeros) {
		this.apenasNumeros = apenasNumeros;
	}

	public void setCaracteresPermitidos(String caracteresPermitidos) {
		this.caracteresPermitidos = caracteresPermitidos;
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
		// setObrigatorio runs before the flag changes: enabling applies mandatory=true and then
		// locks it, while clearing an already set flag has the call ignored and leaves the
		// mandatory state as it was.
		setObrigatorio(obrigatorioPorVisao);
		this.obrigatorioPorVisao = obrigatorioPorVisao;
	}





	/**
	 * Document that filters and limits every insertion into the field, then refreshes the status
	 * bar count.
	 */
	private class JTextFieldLimit extends PlainDocument {

		JTextFieldLimit() {

			super();
		}

		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

			// A null insert is a no-op.
			if (str == null) {
				return;
			}

			if (XorStringDecoderA.decode("").contains(str)) return;

			if (isApenasNumeros() && !Character.isDigit(str.charAt(0))) {
				return;
			}

			// Accent removal and case conversion happen before the allowed-character and length
			// checks, so those checks see the transformed text.
			if (naoPermitirAcentos) {
				str = (Util.removerAcentos(str));
			}

			if (getComportamentoDigitacao() == 1) {
				str = str.toLowerCase();
			} else if (getComportamentoDigitacao() == 2) {
				str = str.toUpperCase();
			}

			// The whole inserted string must appear as a contiguous substring of
			// caracteresPermitidos, e.g. with "0123456789" allowed, pasting "12" passes but "13"
			// is rejected.
			if (getOuter().caracteresPermitidos != null && !caracteresPermitidos.contains(str)) {
				return;
			}

			// Oversized inserts are dropped whole, not truncated: with tamanhoMaximo 10 and 8
			// characters present, a 3-character paste gives 11 and nothing is inserted.
			if ((getLength() + str.length()) <= tamanhoMaximo) {
				super.insertString(offs, str, a);
				mostraTamanho();
			}

		}

		@Override
		public void remove(int offs, int len) throws BadLocationException {

			// Zero-length removals skip both the document call and the status refresh.
			if (len > 0) {
				super.remove(offs, len);
				mostraTamanho();
			}
		}

		private UnicoTextField getOuter() {
			// "outer class bridge"
			return UnicoTextField.this;
		}
	} // Fim da class inner
}
