/*
 * A Swing formatted text field for entering numbers as BigDecimal, or hour and minute amounts when
 * quantidadeEmHoras is set. Constructors fix tamanho (total digits) and casasDecimais, then
 * configura installs a NumberFormatter built from getMascara, key, focus and mouse listeners, an
 * InputVerifier and two validators. validar runs the validators in the order they were added, and
 * the first failure stores its message in dicaErro. That one field drives isValido, getErro, the
 * status bar text shown on focus and the marker drawn by paint. setCasasDecimais and both
 * setFormato overloads rebuild the formatter so its mask follows the number of decimals.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

import unnamed.StringDecoder;

/**
 * Componente que permite a digitacao de valores numericos.
 */
@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification = "Código foi deixado por garantia")
public class UnicoNumberField extends JFormattedTextField implements UnicoFormComponent {

	public static final long serialVersionUID = -3362445624626122510L;

	/**
	 * Keys accepted by setFormato(String); each one selects a fixed tamanho and casasDecimais
	 * pair, for example PRECO gives 11 digits with 2 decimals.
	 */
	public final static String PRECO = "PRECO";

	public final static String MOEDA = "MOEDA";
	
	/** Campos de 16 digitos de tamanho. **/
	public final static String MOEDA_16 = "MOEDA 16";

	public final static String PERCENTUAL = "PERCENTUAL";

	public final static String QUANTIDADE = "QUANTIDADE";

	public final static String FATOR = "FATOR";

	public final static String LONGO = "LONGO";

	public final static String INTEIRO = "INTEIRO";

	public final static String SMALINT = "SMALINT";

	public final static String PESO = "PESO";

	/**
	 * Behaviour codes read by the second validator: 0 skips the sign check, 1 rejects zero and
	 * negatives, and 2, the default, rejects only negatives.
	 */
	public final static int COMPORTAMENTO_PERMITEZERO_E_NEGATIVO = 0;

	public final static int COMPORTAMENTO_NAO_PERMITEZERO_E_NEGATIVO = 1;

	public final static int COMPORTAMENTO_PERMITEZERO_E_NAOPERMITE_NEGATIVO = 2;

	/**
	 * Tooltip and status bar hint; getMsgObrigatorio also falls back to it when no required-field
	 * message was set.
	 */
	private String dica;

	/**
	 * Message from the last failed validation or marcarInvalido; null means valid.
	 */
	protected String dicaErro;

	private String nomeCampo;

	private String msgObrigatorio;

	private boolean obrigatorio;

	/**
	 * While true, setObrigatorio(boolean) ignores every change to obrigatorio.
	 */
	private boolean obrigatorioPorVisao;

	/**
	 * Value written by aplicaValorDefault through setValor; the Integer and Long overloads turn
	 * null into zero.
	 */
	private Object valorDefault = BigDecimal.ZERO;

	private int comportamentoAtual = COMPORTAMENTO_PERMITEZERO_E_NAOPERMITE_NEGATIVO;

	private boolean proximoFocoComEnter = true;

	private List<UnicoValidadorListener> listaValidadores;

	/**
	 * When true, the verifier still runs validation but always lets focus leave the field.
	 */
	private boolean permiteSairCampoQuandoInvalido = true;

	private boolean validaComponenteAoGravar = true;

	private boolean selecionaTudoAoReceberFoco = true;

	/**
	 * Digits after the decimal separator; used by the mask, the truncation in commitEdit and the
	 * digit-count check.
	 */
	private int casasDecimais;

	/**
	 * Total digits including decimals, so the integer part may hold tamanho minus casasDecimais
	 * digits.
	 */
	private int tamanho;

	private boolean colorirComponenteComFoco = true;

	private BigDecimal valorMaximoPermitido;

	private BigDecimal valorMinimoPermitido;

    /**
     * When true, setValor does nothing while the field has focus, so typing is not overwritten.
     */
    private boolean naoReceberValorQuandoPossuirFoco;

    private boolean editavel = true;

    /**
     * When false, getMascara skips Util.getMascaraPreco and returns its decoded fallback.
     */
    private boolean formatarNumero = true;

    /**
     * Hours mode: a MaskFormatter replaces the number formatter, getValor converts through
     * time2BigDecimal, and the sign and digit-count checks are skipped.
     */
    private boolean quantidadeEmHoras;

    private boolean permiteQuantidadeHorasMaiorQue24;

    private boolean campoNaoConfiguravel;

    /**
     * With this set, blank text makes getValor return null and commitEdit store a null value
     * instead of a number.
     */
    private boolean retornarNullSeBranco;

    /**
     * Extra text placed in the message when behaviour 1 rejects a zero or negative value.
     */
    private String msgComportamento;


	/**
	 * Starts from 4 digits with 2 decimals, so an unknown format key keeps those values;
	 * setFormato builds the mask and configura builds it again.
	 */
	public UnicoNumberField(String formato, String novaDica) {
		this.dica = novaDica;
		this.tamanho = 4;
		this.casasDecimais = 2;
		this.setFormato(formato);
		configura();
	}

	/**
	 * Uses the given digit counts directly, with no named format.
	 */
	public UnicoNumberField(int novoTamanho, int novasCasas, String novaDica) {
		this.tamanho = novoTamanho;
		this.casasDecimais = novasCasas;
		this.dica = novaDica;
		configura();
	}

	/**
	 * tamanho and casasDecimais stay at 0 until a setter is called, so the mask has no decimals.
	 */
	public UnicoNumberField(String novaDica) {
		this.dica = novaDica;
		configura();
	}

	/**
	 * Builds the formatter before the listeners, and creates listaValidadores before the
	 * addValidador calls that depend on it.
	 */
	private void configura() {
		setToolTipText(dica);
		setHorizontalAlignment(SwingConstants.RIGHT);
		setMascara(getMascara());
		// Turning off focus traversal keys lets Tab reach keyPressed, where the listener below
		// moves focus on both Tab and Enter.
		setFocusTraversalKeysEnabled(false);
		setInputVerifier(new NumberVerifier());
		listaValidadores = new ArrayList<>();
		this.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evento) {
				int keyCode = evento.getKeyCode();
				// With proximoFocoComEnter false, Tab and Enter do not move focus, because the
				// traversal keys are off.
				if ((proximoFocoComEnter)
						&& ((keyCode == KeyEvent.VK_ENTER) || (keyCode == KeyEvent.VK_TAB))) {
					((JFormattedTextField) evento.getSource()).transferFocus();
				}
			}
		});
		this.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent evento) {
				// Shows the pending error in place of the hint, so an invalid field keeps its
				// message visible when re-entered.
				if (dicaErro == null) {
					UnicoStatusBar.setDica(dica);
				} else {
					UnicoStatusBar.setErro(dicaErro);
				}
				UnicoStatusBar.setTamanho("");
				// selectAll is queued to run after the current focus event has been processed,
				// instead of running inside it.
				SwingUtilities.invokeLater(() -> {
				    if (selecionaTudoAoReceberFoco) {
                        selectAll();
                    }
                });

				TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(evento.getComponent());
			}

			@Override
			public void focusLost(FocusEvent evento) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
				TecladoVirtualUnicoManager.getInstance().desabilitarTecladoVirtual();
			}
		});

		// The mouse listener is added only if the virtual keyboard is in use when the field is
		// built; turning it on later adds no listener.
		if (TecladoVirtualUnicoManager.getInstance().isUltilizaTecladoVirtual()) {
			this.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(evento.getComponent());
				}
			});
		}

        // Format and range validator, added first, so it runs before the required-field check.
        this.addValidador(new UnicoValidadorListener() {
            // Without the over-24 option, the text must parse as ISO_TIME, so 23:59 passes and
            // 25:00 fails; with it, only the digit test applies.
            private boolean isHoraValida(String hora) {
                if(!isPermiteQuantidadeHorasMaiorQue24()) {
                    try {
                        LocalTime.parse(hora, DateTimeFormatter.ISO_TIME);
                        return true;
                    } catch (Throwable e) {
                        return false;
                    }
                }
                else {
                    return Util.isApenasNumeros(hora.replaceAll("", ""));
                }
            }

            @Override
            public void validaCampo(UnicoFormComponent campo, String texto) throws UnicoMensagemUsuarioException {
                if (!Util.stringNullOrEmpty(texto)) {
                    if (quantidadeEmHoras) {
                        // Reads the field's own text rather than the argument, since the verifier
                        // passes a string built from the numeric value.
                        texto = getText();
                        // An invalid time is padded and checked once more; if that passes, the
                        // padded text replaces the field's text.
                        if (!isHoraValida(texto)) {
                            String inicio = Util.zeroEsquerda(texto.split("")[0].trim(), 2);
                            String fim = Util.zeroDireita(texto.split("")[1].trim(), 2);
                            texto = inicio + "" + fim;

                            if (!isHoraValida(texto)) {
                                throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                                        StringDecoder.decode(""));
                            } else {
                               setText(texto);
                            }
                        }
                    } else {
                        // After trimming, one substring is removed and commas become dots, so 1,50
                        // becomes 1.50; the parse only tests the format and its result is
                        // discarded.
                        texto = texto.trim();
                        try {
                            texto = texto.replace(StringDecoder.decode(""), "");
                            texto = texto.replace(',', '.');

                            new BigDecimal(texto);
                        } catch (NumberFormatException nfe) {
                            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                        }

                        // The bounds are compared with getValor, the field's current value, not
                        // with the argument; a null bound skips its check.
                        BigDecimal valor = getValor();
                        if (valorMinimoPermitido != null && valor.compareTo(valorMinimoPermitido) < 0) {
                            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                                    StringDecoder.decode("") + Util.bigDecimal2String(valorMinimoPermitido,
                                            Util.getMascaraQuantidade(casasDecimais)));
                        }
                        if (valorMaximoPermitido != null && valor.compareTo(valorMaximoPermitido) > 0) {
                            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                                    StringDecoder.decode("") + Util.bigDecimal2String(valorMaximoPermitido,
                                            Util.getMascaraQuantidade(casasDecimais)));
                        }
                    }
                }
            }
        });

		// Second validator: the required check runs first, then the sign and digit-count checks,
		// which are skipped in hours mode.
		this.addValidador((campo, texto) -> {
			if ((isObrigatorio()) && ((texto == null) || (texto.equalsIgnoreCase("")))) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
						StringDecoder.decode("") + getMsgObrigatorio() + StringDecoder.decode(""));
			}

            if (!quantidadeEmHoras) {
                BigDecimal decimal = Util.string2BigDecimal(texto, getCasasDecimais());
                // The sign rule depends on comportamentoAtual; any code other than 1 or 2 accepts
                // every sign.
                switch (getComportamentoAtual()) {
                    case COMPORTAMENTO_NAO_PERMITEZERO_E_NEGATIVO:
                        if (decimal.compareTo(BigDecimal.ZERO) <= 0) {
                            texto = msgComportamento == null ? StringDecoder.decode("")
                                    : StringDecoder.decode("") + msgComportamento + StringDecoder.decode("");
                            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), texto);
                        }
                        break;
                    case COMPORTAMENTO_PERMITEZERO_E_NAOPERMITE_NEGATIVO:
                        if (decimal.compareTo(BigDecimal.ZERO) < 0) {
                            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                        }
                        break;
                    default:
                        break;
                }

                // precision minus scale counts integer digits: with tamanho 11 and 2 decimals, 9
                // are allowed, and 1234567890.00 (precision 12, scale 2) gives 10 and fails.
                int digitosInteiros = getTamanho() - getCasasDecimais();
                if (decimal.precision() - decimal.scale() > digitosInteiros) {
                    String prefixo = StringDecoder.decode("") + digitosInteiros + StringDecoder.decode("");
                    if (getCasasDecimais() > 0) {
                        prefixo = prefixo + StringDecoder.decode("") + getCasasDecimais() +
                                StringDecoder.decode("");
                    }
                    throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), prefixo);
                }
            }
		});
		UtilDesktop.configuraCampo(this);
	}
	@Override
	public void commitEdit() {
	    try {
	        // A blank field with retornarNullSeBranco commits null rather than a parsed zero.
	        if (retornarNullSeBranco && Util.stringNullOrEmpty(getText())) {
				this.setValue(null);
			}
			else if (!quantidadeEmHoras) {
                // Truncates to casasDecimais with ROUND_FLOOR before the parent commit; with 2
                // decimals, 1.239 becomes 1.23 and -1.231 becomes -1.24.
                this.setValor(this.getValor().setScale(casasDecimais, BigDecimal.ROUND_FLOOR));
            }

            super.commitEdit();
        } catch (ParseException nfe) {
		    // A parse failure only triggers the component's invalid-edit feedback; the exception
		    // does not reach the caller.
		    invalidEdit();
        }
	}

	public boolean isSelecionaTudoAoReceberFoco() {
		return selecionaTudoAoReceberFoco;
	}

	public void setSelecionaTudoAoReceberFoco(boolean novoSelecionaTudo) {
		this.selecionaTudoAoReceberFoco = novoSelecionaTudo;
	}

	public boolean isProximoFocoComEnter() {
		return proximoFocoComEnter;
	}

	public void setProximoFocoComEnter(boolean novoProximoFoco) {
		this.proximoFocoComEnter = novoProximoFoco;
	}

	/**
	 * Changes only the digit-count limit; the mask does not depend on it, so no formatter rebuild
	 * is needed.
	 */
	public void setTamanho(int novoTamanho) {
		tamanho = novoTamanho;
	}

	public int getTamanho() {
		return tamanho;
	}

	/**
	 * Rebuilds the formatter at once, because the mask depends on the number of decimals.
	 */
	public void setCasasDecimais(int novasCasas) {
		casasDecimais = novasCasas;
		setMascara(getMascara());
	}

	public int getCasasDecimais() {
		return casasDecimais;
	}

	private String getMascara() {
		String mascara = StringDecoder.decode("");
		if (isFormatarNumero()) {
			mascara = Util.getMascaraPreco(casasDecimais);
		}
		return mascara;
	}

	/**
	 * Sets both counts and rebuilds the mask in one call.
	 */
	public void setFormato(int novoTamanho, int novasCasas) {
		this.tamanho = novoTamanho;
		this.casasDecimais = novasCasas;
		this.setMascara(getMascara());
	}

	/**
	 * A key with no case leaves the current counts but still rebuilds the mask; a null key makes
	 * the string switch throw NullPointerException.
	 */
	public void setFormato(String formato) {
        switch (formato) {
            case PRECO:
                tamanho = 11;
                casasDecimais = 2;
                break;
            case MOEDA:
                tamanho = 12;
                casasDecimais = 2;
                break;
            case MOEDA_16:
                tamanho = 16;
                casasDecimais = 2;
                break;
            case PERCENTUAL:
                tamanho = 4;
                casasDecimais = 2;
                break;
            case QUANTIDADE:
                tamanho = 12;
                casasDecimais = 3;
                break;
            case FATOR:
                tamanho = 5;
                casasDecimais = 3;
                break;
            case LONGO:
                tamanho = 18;
                casasDecimais = 0;
                break;
            case INTEIRO:
                tamanho = 9;
                casasDecimais = 0;
                break;
            case SMALINT:
                tamanho = 4;
                casasDecimais = 0;
                break;
            case PESO:
                tamanho = 12;
                casasDecimais = 3;
                break;
            default:
				break;
		}
		// Adapta a mascara para a formatação
		this.setMascara(getMascara());
	}

	/**
	 * Does nothing in hours mode, so the MaskFormatter stays. The same formatter serves the
	 * default, display and edit roles, and its value class is BigDecimal.
	 */
	public void setMascara(String mascara) {
		if (!quantidadeEmHoras) {
            NumberFormatter formatter = new NumberFormatter(new DecimalFormat(mascara));
            formatter.setValueClass(BigDecimal.class);
            this.setFormatterFactory(new DefaultFormatterFactory(formatter, formatter, formatter));
        }
	}

	@Override
	public BigDecimal getValor() {
        // The stripped text is used only for the blank test; the conversions below parse the
        // unmodified text.
        String textoSemMascara = getText().replace(StringDecoder.decode(""), "");
        textoSemMascara = textoSemMascara.replace(',', '.');
        if (retornarNullSeBranco && Util.stringNullOrEmpty(textoSemMascara)) {
            return null;
        } else {
	        if(quantidadeEmHoras) {
                // Hours mode returns decimal hours, for example 1.50 for one and a half hours.
                return time2BigDecimal(this.getText(), casasDecimais);
            }
            return Util.string2BigDecimal(this.getText(), casasDecimais);
        }

	}

	public void setQuantidadeEmHoras(boolean quantidadeEmHoras) {
        // The flag is set first, so setValor(null) and setMascara below act in the new mode.
        this.quantidadeEmHoras = quantidadeEmHoras;
        this.setValor(null);

	    if (quantidadeEmHoras) {
	    	this.setHorizontalAlignment(SwingConstants.LEFT);
            try {
                // If the mask pattern fails to parse, the error is logged and the previous
                // formatter factory is kept.
                this.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter(StringDecoder.decode(""))));
            } catch (ParseException e) {
                UnicoTratamentoExcecao.logar(e);
            }
        } else {
            this.setHorizontalAlignment(SwingConstants.RIGHT);
            // Runs only because the flag is already false, which restores the numeric formatter.
            setMascara(getMascara());
        }
    }

    public boolean isQuantidadeEmHoras() {
        return quantidadeEmHoras;
    }

	@Override
	public String getDica() {
		return dica;
	}

	@Override
	public void setDica(String novaDica) {
		this.dica = novaDica;
		setToolTipText(novaDica);
	}

	@Override
	public String getNomeCampo() {
		return nomeCampo;
	}

	@Override
	public void setNomeCampo(String nome) {
		nomeCampo = nome;
	}

	@Override
	public void setValor(Object valor) {
		// Checked before anything else, so a focused field keeps what the user is typing.
		if (naoReceberValorQuandoPossuirFoco && hasFocus()) {
			return;
		}

        if (quantidadeEmHoras) {
            // In hours mode only String and BigDecimal values are applied; null and other types
            // leave the field unchanged.
            if (valor instanceof String) {
                setText(Util.all2Atring(valor));
            } else if (valor instanceof BigDecimal) {
                setValue(Util.bigDecimal2Hora((BigDecimal) valor));
            }
        } else {
            setValue(valor);
        }
	}

	/**
	 * Stores the message even when obrigatorioPorVisao blocks the flag change.
	 */
	@Override
	public void setObrigatorio(String mensagem) {
		this.msgObrigatorio = mensagem;
		setObrigatorio(true);
		repaint();
	}

	/**
	 * Ignored while obrigatorioPorVisao is true; repaints so the required marker updates.
	 */
	@Override
	public void setObrigatorio(boolean valor) {
		if(!obrigatorioPorVisao) {
			this.obrigatorio = valor;
			repaint();
		}
	}

	@Override
	public boolean isObrigatorio() {
		return obrigatorio;
	}

	/**
	 * Falls back to dica when no message was given.
	 */
	@Override
	public String getMsgObrigatorio() {
		if (msgObrigatorio != null) {
			return msgObrigatorio;
		} else {
			return dica;
		}
	}

	public void setValorDefault(Integer valor) {
		if (valor == null) {
			valorDefault = BigDecimal.ZERO;
		} else {
			valorDefault = new BigDecimal(valor);
		}
	}

    public void setValorDefault(Long valor) {
        if (valor == null) {
            valorDefault = BigDecimal.ZERO;
        } else {
            valorDefault = new BigDecimal(valor);
        }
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
		setValor(valorDefault);
	}

	public int getComportamentoAtual() {
		return comportamentoAtual;
	}

	public void setComportamentoAtual(int comportamento) {
		this.comportamentoAtual = comportamento;
	}

	/**
	 * Draws the status marker over the normal painting; the marker reflects whether an error is
	 * pending and whether the field is required.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		boolean isVazioAutomatico = dicaErro == null;
		UtilDesktop.paintStatus(g, this, isVazioAutomatico, isObrigatorio());
	}

	@Override
	public boolean validar() {
		return validar(getText());
	}

	/**
	 * Each validator that passes clears dicaErro; the first exception stores its message and stops
	 * the loop. An empty list returns true and leaves dicaErro unchanged.
	 */
	protected boolean validar(String texto) {
		boolean countinua = true;
		for (int i = 0; i < listaValidadores.size(); i++) {
			UnicoValidadorListener listener = listaValidadores.get(i);
			try {
				listener.validaCampo(this, texto);
				dicaErro = null;
			} catch (UnicoMensagemUsuarioException mu) {
				dicaErro = mu.getMessage();
				countinua = false;
				break;
			}
		}
		repaint();
		return countinua;
	}

	@Override
	public void addValidador(UnicoValidadorListener validador) {
		listaValidadores.add(validador);
	}

	/**
	 * ArrayList insertion, so an index outside the list throws IndexOutOfBoundsException.
	 */
	@Override
	public void insereValidador(int indice, UnicoValidadorListener validador) {
		listaValidadores.add(indice, validador);
	}

	@Override
	public UnicoValidadorListener removeValidador(int indice) {
		return listaValidadores.remove(indice);
	}

	/**
	 * Reflects the last validation or marcar call, not the current text.
	 */
	@Override
	public boolean isValido() {
		if (dicaErro == null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void marcarInvalido(String erro) {
		dicaErro = erro;
		repaint();
	}

	@Override
	public void marcarValido() {
		dicaErro = null;
		repaint();
	}

	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean permite) {
		permiteSairCampoQuandoInvalido = permite;
	}

	@Override
	public void setValidaComponenteAoGravar(boolean valida) {
		this.validaComponenteAoGravar = valida;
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

	@Override
	protected void finalize() {
		if (this.listaValidadores != null) {
			this.listaValidadores.clear();
			this.listaValidadores = null;
		}
	}

	@Override
	public String getErro() {
		return dicaErro;
	}

	public BigDecimal getValorMaximoPermitido() {
		return valorMaximoPermitido;
	}

	public void setValorMaximoPermitido(BigDecimal valorMaximoPermitido) {
		this.valorMaximoPermitido = valorMaximoPermitido;
	}

	public BigDecimal getValorMinimoPermitido() {
		return valorMinimoPermitido;
	}

	public void setValorMinimoPermitido(BigDecimal valorMinimoPermitido) {
		this.valorMinimoPermitido = valorMinimoPermitido;
	}

	public boolean isNaoReceberValorQuandoPossuirFoco() {
		return naoReceberValorQuandoPossuirFoco;
	}

	public void setNaoReceberValorQuandoPossuirFoco(
			boolean naoReceberValorQuandoPossuirFoco) {
		this.naoReceberValorQuandoPossuirFoco = naoReceberValorQuandoPossuirFoco;
	}

	@Override
	public void setEditavel(boolean permitido) {
		this.editavel = permitido;
	}

	@Override
	public boolean isEditavel() {
		return editavel;
	}

	/**
	 * The field is enabled only if editavel is also true; setEditavel alone does not change the
	 * current state until setEnabled is called again.
	 */
	@Override
	public void setEnabled(boolean habilitado) {
		super.setEnabled(habilitado && editavel);
	}

	/**
	 * Validates the value formatted through the mask rather than the raw text; the result blocks
	 * focus only when permiteSairCampoQuandoInvalido is false.
	 */
	private class NumberVerifier extends InputVerifier {

		@Override
		public boolean verify(JComponent componente) {
			UnicoNumberField field = (UnicoNumberField) componente;
			BigDecimal valor = field.getValor();
			boolean retorno = validar(Util.bigDecimal2String(valor, field.getMascara()));
			if (!permiteSairCampoQuandoInvalido) {
				return retorno;
			} else {
				return true;
			}
		}

	}

	public boolean isFormatarNumero() {
		return formatarNumero;
	}

	public void setFormatarNumero(boolean formatarNumero) {
		this.formatarNumero = formatarNumero;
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
	 * Hours h and minutes m become (h*60+m)/60 rounded half-even to casas decimals, so 1 and 30
	 * give 1.50 at two decimals and 0 and 20 give 0.33. Any failure returns zero.
	 */
	public BigDecimal time2BigDecimal(String horaMinuto, int casas) {
		try {
            String horas = horaMinuto.split("")[0];
            if(Util.stringNullOrEmpty(horas)) {
                horas = StringDecoder.decode("");
            }

            String minutos = horaMinuto.split("")[1];
            if(Util.stringNullOrEmpty(minutos)) {
                minutos = StringDecoder.decode("");
            }
            double valor = (Integer.parseInt(horas) * 60 +
                    Integer.parseInt(minutos)) / 60d;
            return new BigDecimal(valor).setScale(casas, BigDecimal.ROUND_HALF_EVEN);
        } catch (Throwable e) {
		    return BigDecimal.ZERO;
        }

	}

	public void setRetornarNullSeBranco(boolean retornarNullSeBranco) {
		this.retornarNullSeBranco = retornarNullSeBranco;
	}

	public boolean isRetornarNullSeBranco() {
		return retornarNullSeBranco;
	}

	@Override
	public boolean isObrigatorioPorVisao() {
		return obrigatorioPorVisao;
	}

	/**
	 * setObrigatorio runs while the old flag is still in force: enabling it first sets obrigatorio
	 * to true, while disabling it leaves obrigatorio unchanged because the old flag blocks the
	 * call.
	 */
	@Override
	public void setObrigatorioPorVisao(boolean obrigatorioPorVisao) {
		setObrigatorio(obrigatorioPorVisao);
		this.obrigatorioPorVisao = obrigatorioPorVisao;
	}

	public boolean isPermiteQuantidadeHorasMaiorQue24() {
		return permiteQuantidadeHorasMaiorQue24;
	}

	public void setPermiteQuantidadeHorasMaiorQue24(boolean permiteQuantidadeHorasMaiorQue24) {
		this.permiteQuantidadeHorasMaiorQue24 = permiteQuantidadeHorasMaiorQue24;
	}

	public String getMsgComportamento() {
		return msgComportamento;
	}

	/**
	 * Read only by the behaviour-1 rejection message.
	 */
	public void setMsgComportamento(String mensagem) {
		msgComportamento = mensagem;
	}
}
