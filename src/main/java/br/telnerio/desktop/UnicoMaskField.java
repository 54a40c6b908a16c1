/*
 * A Swing formatted text field that applies an input mask, runs a list of validators and reports
 * hints and errors to the shared status bar. setMascara installs a MaskFormatter, replaces the key
 * listeners and rebuilds the validator list. validar runs the validators in order, stops at the
 * first user-message exception and stores its message in dicaErro. dicaErro is the field's
 * validity state: paint, isValido, getErro and the focus listener read it, while setValor,
 * marcarValido and each validation run reset it. getValor returns the trimmed text, or null when
 * nothing is left once the mask is removed.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.UtilDesktop;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification = "Código foi deixado por garantia")
public class UnicoMaskField extends JFormattedTextField implements UnicoFormComponent {

	public static final long serialVersionUID = -7451406330174054766L;
	private String dica;
	/**
	 * Null means valid; otherwise it holds the message that is shown on focus and that drives the
	 * painted status.
	 */
	private String dicaErro = null;
	private String nomeCampo;
	/**
	 * The mask now installed: empty until setMascara succeeds and again after limpaMascara.
	 * Validators read it when they run, not when they are added.
	 */
	private String formato = "";
	private String msgObrigatorio;
	private boolean obrigatorio;
	/**
	 * When true, setObrigatorio(boolean) is ignored, so only setObrigatorioPorVisao changes the
	 * required flag.
	 */
	private boolean obrigatorioPorVisao;
	private Object valorDefault = null;
	private List<UnicoValidadorListener> listaValidadores;
	/**
	 * Read by MaskVerifier: when true, focus may leave an invalid field, but validation still runs
	 * and marks it.
	 */
	private boolean permiteSairCampoQuandoInvalido = true;
	private boolean validaComponenteAoGravar = true;
	private boolean colorirComponenteComFoco = true;
	private boolean editavel = true;
	private boolean campoNaoConfiguravel;

	public UnicoMaskField(final String mascara, final String dica) {
		super();
		this.dica = dica;
		this.listaValidadores = new ArrayList<>();
		setToolTipText(dica);
		// COMMIT commits the edit on focus loss when it parses, and otherwise keeps the text
		// instead of reverting it.
		setFocusLostBehavior(JFormattedTextField.COMMIT);
		// The validator list must exist before this call, because setMascara clears it and adds
		// validators to it.
		setMascara(mascara);
		setInputVerifier(new MaskVerifier());
		addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(final FocusEvent evento) {
				// On entering an empty field, the caret goes to the start so typing fills the mask
				// from its first slot.
				if (getValor() == null) {
					setCaretPosition(0);
				}
			}

		});
		addFocusListener(new FocusListener() {

			@Override
			public void focusGained(final FocusEvent evento) {
				// A failed last validation shows its error instead of the hint.
				if (dicaErro == null) {
					UnicoStatusBar.setDica(dica);
				} else {
					UnicoStatusBar.setErro(dicaErro);
				}

				// The size shown always comes from the constructor's mask, even if setMascara
				// later installs another one.
				UnicoStatusBar.setTamanho(Integer.toString(mascara.length()));
			}

			@Override
			public void focusLost(final FocusEvent evento) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
			}

		});

		// Time masks get one more validator, added after setMascara's, so it runs last. It splits
		// the text into at most three parts for hours with seconds and two otherwise, normalises
		// each part and writes the result back through setValor, which clears dicaErro.
		if (TipoMascara.HORA.getId().equalsIgnoreCase(mascara)
				|| TipoMascara.HORA_COM_SEGUNDOS.getId().equalsIgnoreCase(mascara)) {
			addValidador((componente, valor) -> {
				if (getValor() != null) {
					String[] tempoSeparado =
							valor.split("", TipoMascara.HORA_COM_SEGUNDOS.getId().equalsIgnoreCase(mascara) ? 3 : 2);
					for (int indice = 0; indice < tempoSeparado.length; indice++) {
						valor = tempoSeparado[indice];
						if (Util.stringNullOrEmpty(valor)) {
							valor = XorStringDecoderA.decode("");
						} else if (valor.contains(XorStringDecoderA.decode(""))) {
							valor = valor.replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						} else if (valor.length() < 2) {
							valor = new StringBuilder(valor).append(XorStringDecoderA.decode("")).toString();
						}
						tempoSeparado[indice] = valor;
					}
					setValor(String.join("", tempoSeparado));
				}

			});
		}
		UtilDesktop.configuraCampo(this);
	}

	/**
	 * Removes every key listener, including any added from outside this class, so setMascara
	 * leaves only its own.
	 */
	private void removeKeyListener() {
		for (KeyListener teclaListener : getKeyListeners()) {
			removeKeyListener(teclaListener);
		}
	}

	public void setMascara(final String mascara) {
		setMascara(mascara, true);
	}

	/**
	 * Does nothing for a null or empty mask. Otherwise it replaces the formatter, the key
	 * listeners and the whole validator list, so validators added by callers and the constructor's
	 * time validator are dropped.
	 */
	public void setMascara(final String mascara, final boolean limparValor) {
		if (!Util.stringNullOrEmpty(mascara)) {
			try {
				MaskFormatter formatador = new MaskFormatter(mascara);
				if (TipoMascara.TELEFONE.getId().equalsIgnoreCase(mascara)
						|| TipoMascara.TELEFONE_9_DIGITOS.getId().equalsIgnoreCase(mascara)
						|| TipoMascara.TELEFONE_COM_COMPLEMENTO.getId().equalsIgnoreCase(mascara)
						|| TipoMascara.TELEFONE_WHATSAPP.getId().equalsIgnoreCase(formato)) {
					// Phone masks restrict which characters the formatter accepts.
					formatador.setValidCharacters(XorStringDecoderA.decode(""));
				}
				// With limparValor false, the current value is kept across the formatter change.
				if (limparValor) {
					setValue(null);
				}
				setFormatterFactory(new DefaultFormatterFactory(formatador));
				formato = mascara;
				removeKeyListener();
				addKeyListener(new KeyAdapter() {

					@Override
					public void keyPressed(final KeyEvent evento) {
						// Enter moves focus to the next component.
						if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
							((JFormattedTextField) evento.getSource()).transferFocus();
						}
					}

					@Override
					public void keyReleased(final KeyEvent evento) {
						if (evento.getKeyCode() != KeyEvent.VK_SHIFT) {
							if (!mascara.isEmpty()) {
								// Avança para o próximo campo quando a máscara estiver preenchida
								int tamanhoMascara = mascara.length();
								// Auto-advance: after a pattern is stripped, the text length must
								// reach the mask length and the caret must sit at the end. For a
								// 14-character mask that means a length of 14 and a caret at 14.
								int tamanhoValor = getValor() == null ? 0
										: ((String) getValor()).replaceAll(XorStringDecoderA.decode(""), "").length();
								int posicaoCursor = getCaretPosition();
								if (tamanhoValor >= tamanhoMascara && posicaoCursor == tamanhoMascara) {
									((JFormattedTextField) evento.getSource()).transferFocus();
								}
							}
						}

					}

				});

				// Validators are removed from index 0 until the list is empty.
				if (!Util.listNullOrEmpty(listaValidadores)) {
					while (!listaValidadores.isEmpty()) {
						removeValidador(0);
					}
				}

				if (TipoMascara.TELEFONE.getId().equalsIgnoreCase(formato)
						|| TipoMascara.TELEFONE_9_DIGITOS.getId().equalsIgnoreCase(formato)
						|| TipoMascara.TELEFONE_COM_COMPLEMENTO.getId().equalsIgnoreCase(formato)
						|| TipoMascara.TELEFONE_WHATSAPP.getId().equalsIgnoreCase(formato)) {
					// An empty number passes and non-digit content fails. For masks other than
					// WhatsApp, the digit count must be 12 under TELEFONE_9_DIGITOS and 11
					// otherwise, so 11 digits under the 9-digit mask throws.
					addValidador((component, value) -> {
						String numero = Util.limpaMascara(value, formato);
						if (!Util.stringNullOrEmpty(numero)) {
							if (Util.isApenasNumeros(numero)) {
								if (!TipoMascara.TELEFONE_WHATSAPP.getId().equalsIgnoreCase(formato)) {
									String numeroLimpo = Util.apenasNumeros(numero);
									int tamanhoEsperado =
											TipoMascara.TELEFONE_9_DIGITOS.getId().equalsIgnoreCase(formato) ? 12 : 11;
									if (numeroLimpo.length() != tamanhoEsperado) {
										throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
												XorStringDecoderA.decode("") + dica + XorStringDecoderA.decode("")
														+ (tamanhoEsperado == 12 ? XorStringDecoderA.decode("")
																: XorStringDecoderA.decode(""))
														+ XorStringDecoderA.decode("")
														+ (tamanhoEsperado == 12 ? XorStringDecoderA.decode("")
																: XorStringDecoderA.decode(""))
														+ XorStringDecoderA.decode(""));
									}
								}
							} else {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
										XorStringDecoderA.decode("") + dica + XorStringDecoderA.decode(""));
							}
						}
					});
				}

				// Always added last. CPF, CNPJ and CNPJ_CPF masks call Util.validaCPFCNPJ with 0,
				// 1 or 2. An empty unmasked value becomes null and fails only when the field is
				// required, with the message from getMsgObrigatorio.
				addValidador((component, value) -> {
					value = Util.limpaMascara(value, formato);
					if (!value.equalsIgnoreCase("")) {
						if (formato.equalsIgnoreCase(TipoMascara.CPF.getId())) {
							Util.validaCPFCNPJ(0, value);
						} else if (formato.equalsIgnoreCase(TipoMascara.CNPJ.getId())) {
							Util.validaCPFCNPJ(1, value);
						} else if (formato.equalsIgnoreCase(TipoMascara.CNPJ_CPF.getId())) {
							value = Util.apenasNumeros(value);
							Util.validaCPFCNPJ(2, value);
						}
					} else {
						value = null;
					}
					if (isObrigatorio() && value == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode("") + getMsgObrigatorio() + XorStringDecoderA.decode(""));
					}
				});
			} catch (ParseException erro) {
				// MaskFormatter throws ParseException for a malformed mask pattern; it is rethrown
				// unchecked.
				throw new UnicoException(XorStringDecoderA.decode(""), erro);
			}
		}
	}

	/**
	 * Drops the formatter so the text is free, clears it and resets formato, so getValor tests
	 * emptiness with no mask.
	 */
	public void limpaMascara() {
		this.setFormatterFactory(null);
		setValor("");
		this.formato = "";
	}

	@Override
	public Object getValor() {
		// The mask is removed only to test for emptiness; a non-empty field returns the formatted
		// text, trimmed.
		String campoSemFormatacao = Util.limpaMascara(getText(), formato).trim();
		if (!campoSemFormatacao.equalsIgnoreCase("")) {
			return getText().trim();
		} else {
			return null;
		}
	}

	public String getValorString() {
		return (String) getValor();
	}

	@Override
	public void setValor(final Object valor) {
		Object valorParaFormatar = valor;
		if (valorParaFormatar != null) {
			// For 9-digit phones only the digits are kept. If they are not exactly 12 and number
			// more than 3, a fixed string is inserted after the third digit: with 11 digits, the
			// first three, the insert, then the other eight.
			if (TipoMascara.TELEFONE_9_DIGITOS.getId().equalsIgnoreCase(formato)) {
				if (((String) (valorParaFormatar = Util.apenasNumeros((String) valorParaFormatar))).length() != 12
						&& ((String) valorParaFormatar).length() > 3) {
					valorParaFormatar = ((String) valorParaFormatar).substring(0, 3) + XorStringDecoderA.decode("")
							+ ((String) valorParaFormatar).substring(3);
				}
			}
			// Any non-null value clears the error state; null goes straight to setText.
			dicaErro = null;
			valorParaFormatar = ((String) valorParaFormatar).trim();
		}
		setText((String) valorParaFormatar);
	}

	@Override
	public String getDica() {
		return dica;
	}

	@Override
	public void setDica(final String novaDica) {
		this.dica = novaDica;
		setToolTipText(novaDica);
	}

	@Override
	public String getNomeCampo() {
		return nomeCampo;
	}

	@Override
	public void setNomeCampo(final String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}

	@Override
	public void setObrigatorio(final String msgObrigatorio) {
		this.msgObrigatorio = msgObrigatorio;
		// The message is stored even when obrigatorioPorVisao makes the flag change a no-op.
		setObrigatorio(true);
		repaint();
	}

	@Override
	public void setObrigatorio(final boolean obrigatorio) {
		if (!obrigatorioPorVisao) {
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
		// Falls back to the hint when no message was given.
		if (msgObrigatorio != null) {
			return msgObrigatorio;
		} else {
			return dica;
		}
	}

	@Override
	public void setValorDefault(final Object valorDefault) {
		this.valorDefault = valorDefault;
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
	public void paint(final Graphics g) {
		super.paint(g);
		// The status marks are drawn over the normal painting, from validity and the required
		// flag.
		UtilDesktop.paintStatus(g, this, dicaErro == null, this.isObrigatorio());
	}

	@Override
	public boolean validar() {
		return validar(getText());
	}

	private boolean validar(final String campo) {
		// Reset first, so a passing run clears an earlier error. Only
		// UnicoMensagemUsuarioException is caught; any other exception propagates out of validar.
		dicaErro = null;
		boolean validado = true;
		for (int indice = 0; indice < listaValidadores.size(); indice++) {
			UnicoValidadorListener validador = listaValidadores.get(indice);
			try {
				validador.validaCampo(this, campo);
			} catch (UnicoMensagemUsuarioException e) {
				dicaErro = e.getMessage();
				validado = false;
				break;
			}
		}
		repaint();
		return validado;
	}

	@Override
	public void addValidador(final UnicoValidadorListener validadorListener) {
		listaValidadores.add(validadorListener);
	}

	@Override
	public void insereValidador(final int posicao, final UnicoValidadorListener validadorListener) {
		// Position 0 makes the validator run before all the others.
		listaValidadores.add(posicao, validadorListener);
	}

	@Override
	public UnicoValidadorListener removeValidador(final int posicao) {
		return listaValidadores.remove(posicao);
	}

	@Override
	public boolean isValido() {
		// Reflects only the last validation or explicit marking, not the current text.
		if (dicaErro == null)
			return true;
		return false;
	}

	@Override
	public void marcarInvalido(final String msgInvalido) {
		dicaErro = msgInvalido;
		repaint();
	}

	@Override
	public void marcarValido() {
		dicaErro = null;
		repaint();
	}

	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(final boolean permiteSairCampoQuandoInvalido) {
		this.permiteSairCampoQuandoInvalido = permiteSairCampoQuandoInvalido;
	}

	@Override
	public void setValidaComponenteAoGravar(final boolean validar) {
		validaComponenteAoGravar = validar;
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
	public void setColorirComponenteComFoco(final boolean colorirComponenteComFoco) {
		this.colorirComponenteComFoco = colorirComponenteComFoco;

	}

	/**
	 * Once this runs, listaValidadores is null.
	 */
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
	public void setEditavel(final boolean editavel) {
		this.editavel = editavel;
	}

	@Override
	public boolean isEditavel() {
		return editavel;
	}

	@Override
	public void setEnabled(final boolean habilitaComponente) {
		// The field is enabled only when both the request and editavel are true. setEditavel alone
		// does not change the current state.
		super.setEnabled(habilitaComponente && editavel);
	}

	public String getFormato() {
		return formato;
	}

	@Override
	public boolean isCampoNaoConfiguravel() {
		return campoNaoConfiguravel;
	}

	@Override
	public void setCampoNaoConfiguravel(final boolean campoNaoConfiguravel) {
		this.campoNaoConfiguravel = campoNaoConfiguravel;
	}

	@Override
	public boolean isObrigatorioPorVisao() {
		return obrigatorioPorVisao;
	}

	@Override
	public void setObrigatorioPorVisao(final boolean obrigatorio) {
		// setObrigatorio is called before the flag is set, so the value is applied even when the
		// flag was false. Once the flag is true, plain setObrigatorio calls are ignored.
		this.setObrigatorio(obrigatorio);
		this.obrigatorioPorVisao = obrigatorio;
	}

	/**
	 * Runs on each attempt to move focus away. It always validates, but blocks leaving only when
	 * permiteSairCampoQuandoInvalido is false.
	 */
	class MaskVerifier extends InputVerifier {

		@Override
		public boolean verify(final JComponent input) {
			JTextField component = (JTextField) input;
			boolean valida = validar(component.getText());
			if (!permiteSairCampoQuandoInvalido) {
				return valida;
			}
			return true;
		}

	}
}
