/*
 * A date-and-time combo box built on JIDE's DateComboBox that pairs a masked JFormattedTextField
 * editor with a non-lenient SimpleDateFormat parser, and implements the form-component contract:
 * required flag, default value, hint and error text, and a chain of validators. The constructor
 * registers a built-in validator that completes short years and parses the typed text into the
 * combo's date. createTextField supplies the editor, wiring the InputVerifier, Enter and
 * auto-advance keys, and focus handling that updates the status bar and applies the default.
 * validar runs the validators in list order and records the first failure in dicaErro, which
 * paint, isValido and getErro read. setMascara replaces the parser and the editor mask together so
 * that typing and parsing use the same layout.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.swing.JideButton;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import unnamed.StringDecoder;

@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification = "Código foi deixado por garantia")
public class UnicoDateTimeField extends DateComboBox implements UnicoFormComponent {

	public static final long serialVersionUID = 8538910642823704473L;
	/**
	 * Pattern for the constructor's SimpleDateFormat; once setMascara installs its own formatter,
	 * this pattern no longer governs parsing.
	 */
	private static final String formatoData = "";
	/**
	 * Mask for the first editor, the fallback pattern in setMascara, and the length threshold for
	 * auto-advance in keyReleased, even after setMascara installs a different mask.
	 */
	private static final String mascaraData = "";
	private String dica;
	/**
	 * Null means the field is valid; validar and marcarInvalido set it, paint draws it, and
	 * focusGained shows it in place of the hint.
	 */
	private String dicaErro = null;
	private String nomeCampo;
	/**
	 * Shared by the built-in validator and getValor, so both accept exactly the same text;
	 * replaced whenever setMascara runs.
	 */
	private SimpleDateFormat dateFormatter;
	/**
	 * Assigned in createTextField; getValor, setValor and setMascara all read this editor
	 * directly.
	 */
	private JFormattedTextField dateField;
	private String msgObrigatorio;
	private boolean obrigatorio;
	/**
	 * While true, setObrigatorio(boolean) leaves the required flag unchanged.
	 */
	private boolean obrigatorioPorVisao;
	/**
	 * Written back by focusLost when the field is left empty, unless limpaValorDefault is set.
	 */
	private Object valorDefault = null;
	/**
	 * Run in list order by validar; index 0 is the built-in validator added by the constructor.
	 */
	private List<UnicoValidadorListener> listaValidadores;
	/**
	 * When true, DataVerifier lets focus leave even if validation failed.
	 */
	private boolean permiteSairCampoQuandoInvalido = true;
	private boolean validaComponenteAoGravar = true;
	private boolean pulaCampoAoCompletarTamanho = true;
	private boolean colorirComponenteComFoco = true; // Sem implementação, apenas para herança da interface
	private boolean editavel = true;
	/**
	 * Pattern last applied by setMascara (including the fallback); empty until setMascara is
	 * called.
	 */
	private String mascaraAtual = "";
	/**
	 * Chooses which DataHoraFactory converters getLocalDateTime and setLocalDateTime use, so both
	 * directions agree.
	 */
	private boolean isUtilizarSegundos = false;
	private boolean limpaValorDefault;
	private boolean campoNaoConfiguravel;

	/**
	 * Cria um novo combo para seleção de datas e horas
	 *
	 */
	@SuppressWarnings("CPD-START")
	public UnicoDateTimeField(String dicaP) {
		super();
		dica = dicaP;
		listaValidadores = new ArrayList<>();
		dateFormatter = new SimpleDateFormat(formatoData);
		// Non-lenient parsing rejects out-of-range day or month values instead of rolling them
		// into the next month.
		dateFormatter.setLenient(false);
		setToolTipText(dica);
		setTimeDisplayed(true);
		setFormat(dateFormatter);
		// Registered first, so validators added later run only after this parse has succeeded.
		addValidador(new UnicoValidadorListener() {

			@Override
			public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
				String aux = Util.limpaMascara(valor, "");
				if (aux.equalsIgnoreCase("")) {
					// An empty field passes silently unless it is required.
					if (isObrigatorio()) {
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + getMsgObrigatorio() + StringDecoder.decode(""));
					}
				} else {
					Date d = null;
					try {
						// The text must split into at least three parts, with the year and time in
						// the third; fewer parts throw IndexOutOfBoundsException, which is
						// reported as invalid below.
						String[] split = valor.split(StringDecoder.decode(""));
						split[2] = split[2].trim();
						// The time is everything from the separator onward; if the separator is
						// missing, substring(-1) throws and the input is treated as invalid.
						String hora = split[2].substring(split[2].indexOf(StringDecoder.decode("")), split[2].length());
						hora = hora.trim();
						// A time part shorter than five characters is discarded, so only the date
						// is rebuilt.
						if ((hora == null) || hora.isEmpty() || hora.equalsIgnoreCase("") || hora.length() < 5) {
							hora = "";
						}
						split[2] = split[2].substring(0, split[2].indexOf(StringDecoder.decode("")));
						// Only a non-empty year of one or two digits gets a prefix; longer years
						// are parsed as typed.
						if ((!split[2].equalsIgnoreCase("")) && (split[2].length() <= 2)) {
							// The cutoff comes from a property read for the session's branch; a
							// blank value falls back to a fixed default.
							String quantidadeAceitaParaAnoDefault = (String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getSessao().getFilial(), 38);
							if ((quantidadeAceitaParaAnoDefault == null) || quantidadeAceitaParaAnoDefault.isEmpty() || quantidadeAceitaParaAnoDefault.equalsIgnoreCase(StringDecoder.decode(""))) {
								quantidadeAceitaParaAnoDefault = StringDecoder.decode("");
							}
							// Years at or above the cutoff get the first prefix and years below it
							// get the second; with a cutoff of 50, "50" takes the first and "49"
							// the second.
							split[2] = (Integer.parseInt(split[2]) >= Integer.parseInt(quantidadeAceitaParaAnoDefault) ? StringDecoder.decode("") : StringDecoder.decode("")) + split[2];
							valor = split[0] + StringDecoder.decode("") + split[1] + StringDecoder.decode("") + split[2] + StringDecoder.decode("") + hora;
						}
						d = dateFormatter.parse(valor);
						// Validation also stores the parsed date in the combo as a side effect.
						setDate(d);
					} catch (IndexOutOfBoundsException | ParseException e) {
						d = null;
					}
					if (d == null) {
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
					}
				}
			}
		});
		UtilDesktop.configuraCampo(this);
	}

	/**
	 * Cria o campo de texto do componente
	 */
	@SuppressWarnings("CPD-END")
	@Override
	protected JTextField createTextField() {
		dateField = new JFormattedTextField();
		dateField.setToolTipText(dica);
		// The verifier calls validar each time focus tries to leave the editor.
		dateField.setInputVerifier(new DataVerifier());

		MaskFormatter formatter = null;

		try {
			formatter = new MaskFormatter(mascaraData);
		} catch (ParseException e) {
			// A mask that MaskFormatter cannot parse becomes an unchecked UnicoException thrown
			// while the editor is being built.
			throw new UnicoException(StringDecoder.decode(""), e);
		}
		formatter.install(dateField);

		dateField.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Moving focus on Enter also triggers the InputVerifier.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					((JFormattedTextField) e.getSource()).transferFocus();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				// Only some typed characters trigger the check, and only while auto-advance is on.
				if (StringDecoder.decode("").contains("" + e.getKeyChar()) && pulaCampoAoCompletarTamanho) {
					int tamanhoTextoCampo = mascaraData.length();
					int tamanhoTextoMomento = dateField.getText().replaceAll(StringDecoder.decode(""), "").length();
					int tamanhoCursor = dateField.getCaretPosition();
					// Focus moves only when the stripped text is at least as long as the mask and
					// the caret sits at its end, for example 16 characters with the caret at 16
					// for a 16-character mask.
					if ((tamanhoTextoMomento >= tamanhoTextoCampo) && (tamanhoCursor == tamanhoTextoCampo)) {
						dateField.transferFocus();
					}
				}
			}

		});
		dateField.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
				// The default is restored only when the text does not parse to a date.
				if ((getValor() == null) && (valorDefault != null) && !limpaValorDefault) {
					aplicaValorDefault();
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				if (getValor() == null) {
					// An empty field places the caret at the first mask slot so typing fills it
					// from the start.
					dateField.setCaretPosition(0);
				}
				if (dicaErro == null) {
					UnicoStatusBar.setDica(dica);
				} else {
					UnicoStatusBar.setErro(dicaErro);
				}
				UnicoStatusBar.setTamanho(StringDecoder.decode(""));

			}
		});

		return dateField;
	}

	public boolean isPulaCampoAoCompletarTamanho() {
		return pulaCampoAoCompletarTamanho;
	}

	public void setPulaCampoAoCompletarTamanho(boolean pulaCampoAoCompletarTamanho) {
		this.pulaCampoAoCompletarTamanho = pulaCampoAoCompletarTamanho;
	}

	/**
	 * Cria o botão de seleção de data do componente
	 */
	@Override
	public AbstractButton createButtonComponent() {
		JideButton button = new JideButton(IconesFactory.getImageIcon(IconesFactory.ComponentImages.CALENDARIO));

		button.setMargin(new Insets(3, 3, 3, 3));
		button.setRequestFocusEnabled(false);
		button.setFocusable(false);

		return button;
	}

	/**
	 * Define o valor contido no componente
	 */
	@Override
	public void setSelectedItem(Object anObject) {
		// Text made only of mask characters is stored as null, so the combo holds no date instead
		// of a blank masked string.
		if ((anObject instanceof String) && Util.limpaMascara((String) anObject, "").equalsIgnoreCase("")) {
			anObject = null;
		}
		super.setSelectedItem(anObject);
	}

	/**
	 * Retorna o campo na forma de LocalDateTime
	 */
	@SuppressWarnings("CPD-START")
	public LocalDateTime getLocalDateTime() {
		if (isUtilizarSegundos) {
			return DataHoraFactory.date2LocalDateTimeSegundos((Date) getValor());
		} else {
			return DataHoraFactory.date2LocalDateTime((Date) getValor());
		}
	}
	
	/**
	 * Retorna o campo na forma de LocalDate
	 */
	public LocalDate getLocalDate() {
		// Null when the field holds no date.
		LocalDate date = null;
		LocalDateTime localDateTime = getLocalDateTime();
		if (localDateTime != null) {
			date = localDateTime.toLocalDate();
		}
		return date;
	}

	/**
	 * Define o valor do componente a partir de um LocalDateTime
	 */
	public void setLocalDateTime(LocalDateTime dataHoraP) {
		if (isUtilizarSegundos) {
			setDate(DataHoraFactory.localDateTime2DateSegundos(dataHoraP));
		} else {
			setDate(DataHoraFactory.localDateTime2Date(dataHoraP));
		}
	}
	/**
	 * Reads the editor text rather than the combo's selected item. Stripped text that is empty is
	 * parsed as is; otherwise the full masked text is parsed, and any ParseException yields null.
	 */
	@SuppressWarnings("CPD-END")

	@Override
	public Date getValor() {
		String aux = null;
		try {
			aux = Util.limpaMascara(dateField.getText(), "").trim();
			if (!aux.equalsIgnoreCase("")) {
				aux = dateField.getText();
			}
			return dateFormatter.parse(aux);
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public void setValor(Object valor) {
		// Null clears the editor text; values that are neither Date nor LocalDateTime are ignored.
		if (valor == null) {
			dateField.setText("");
		} else if (valor instanceof Date) {
			setDate((Date) valor);
		} else if (valor instanceof LocalDateTime) {
			setLocalDateTime((LocalDateTime) valor);
		}
	}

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
	public void setNomeCampo(String campo) {
		this.nomeCampo = campo;
	}

	@Override
	public void setObrigatorio(String msg) {
		// getMsgObrigatorio returns this message, or dica when none was set; if
		// obrigatorioPorVisao is true, the required flag is left unchanged.
		msgObrigatorio = msg;
		setObrigatorio(true);
		this.repaint();
	}

	@Override
	public void setObrigatorio(boolean value) {
		if (!obrigatorioPorVisao) {
			this.obrigatorio = value;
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
		} else {
			return dica;
		}
	}

	@Override
	public void setValorDefault(Object valorDefaultP) {
		this.valorDefault = valorDefaultP;
	}

	@Override
	public Object getValorDefault() {
		return valorDefault;
	}

	@Override
	public void aplicaValorDefault() {
		// Same rules as setValor: a null default clears the field and other types are ignored.
		setValor(valorDefault);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Status decorations are drawn after the combo so they appear on top, and they reflect the
		// current error and required state.
		UtilDesktop.paintStatus(g, this, dicaErro == null, isObrigatorio());
	}

	@Override
	public boolean validar() {
		// Validates the editor's raw text; DataVerifier instead passes the lower-cased text.
		return validar(((JFormattedTextField) (getEditor().getEditorComponent())).getText());
	}

	protected boolean validar(String valor) {
		// Cleared first so that a passing run removes an earlier error.
		dicaErro = null;
		boolean isSucesso = true;
		for (int i = 0; i < listaValidadores.size(); i++) {
			UnicoValidadorListener validador = listaValidadores.get(i);
			try {
				validador.validaCampo(this, valor);
			} catch (UnicoMensagemUsuarioException e) {
				dicaErro = e.getMessage();
				isSucesso = false;
				// The first failure stops the loop, so later validators do not run and only its
				// message is kept.
				break;
			}
		}
		this.repaint();
		return isSucesso;
	}

	@Override
	public void addValidador(UnicoValidadorListener validador) {
		listaValidadores.add(validador);
	}

	@Override
	public void insereValidador(int index, UnicoValidadorListener validador) {
		// Inserting at index 0 makes a validator run before the built-in parse.
		listaValidadores.add(index, validador);
	}

	@Override
	public UnicoValidadorListener removeValidador(int index) {
		// Removing index 0 removes the built-in parse and year completion unless something was
		// inserted ahead of it.
		return listaValidadores.remove(index);
	}

	@Override
	public boolean isValido() {
		return dicaErro == null;
	}

	@Override
	public void marcarInvalido(String aText) {
		dicaErro = aText;
		this.repaint();
	}

	@Override
	public void marcarValido() {
		dicaErro = null;
		this.repaint();
	}

	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean permiteSairCampoQuandoInvalidoP) {
		this.permiteSairCampoQuandoInvalido = permiteSairCampoQuandoInvalidoP;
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

	class DataVerifier extends InputVerifier {

		@Override
		public boolean verify(JComponent input) {
			JFormattedTextField ftf = (JFormattedTextField) input;
			boolean retorno = validar(ftf.getText().toLowerCase());
			// Returning false keeps focus in the editor until the text validates.
			if (!permiteSairCampoQuandoInvalido) {
				return retorno;
			}
			return true;
		}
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
		// While editavel is false, the component stays disabled whatever is requested; setEditavel
		// alone does not re-apply the enabled state.
		super.setEnabled(enabled && editavel);
	}

	public void setMascara(String stringMascara) {
		if (Util.stringNullOrEmpty(stringMascara)) {
			// Caso a máscara seja nula ou vazia, coloca a mascara data por padrão, para não quebrar o campo.
			stringMascara = mascaraData;
		}
		// A null or empty argument falls back to mascaraData, so both the parser and the mask are
		// always rebuilt.
		this.dateFormatter = new SimpleDateFormat(stringMascara);
		this.dateFormatter.setLenient(false);

		mascaraAtual = stringMascara;
		this.setFormat(null);
		this.setFormat(dateFormatter);
		
		StringBuilder sb = new StringBuilder();
		int i = 0;
		// Each pattern character becomes exactly one mask character, so the editor mask has the
		// same length as the date pattern.
		while (i < stringMascara.length()) {
			String character = stringMascara.charAt(i) + "";
			if (character.equals(StringDecoder.decode(""))) {
				sb.append(StringDecoder.decode(""));
			} else if (character.equals(StringDecoder.decode(""))) {
				sb.append(StringDecoder.decode(""));
			} else {
				sb.append(character.equals("") ? "" : StringDecoder.decode(""));
			}
			i++;
		}

		// Mantém a máscara sempre limpa
		dateField.setValue(null);
		MaskFormatter formatter;
		try {
			formatter = new MaskFormatter(sb.toString());
			dateField.setFormatterFactory(new DefaultFormatterFactory(formatter));
			formatter.install(dateField);
		} catch (ParseException e) {
			// A mask MaskFormatter rejects is wrapped in an unchecked UnicoException, after the
			// parser has already been replaced.
			throw new UnicoException(StringDecoder.decode(""), e);
		}
	}

	public String getMascaraAtual() {
		return this.mascaraAtual;
	}

	public void setUtilizarSegundos(boolean utilizarSegundos) {
		this.isUtilizarSegundos = utilizarSegundos;
	}

	public void setLimpaValorDefault(boolean limpaValorDefault) {
		this.limpaValorDefault = limpaValorDefault;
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
		// setObrigatorio runs before the flag is stored, so turning the flag on passes the guard;
		// when the flag was already true, this call changes nothing.
		setObrigatorio(obrigatorioPorVisao);
		this.obrigatorioPorVisao = obrigatorioPorVisao;
	}
}
