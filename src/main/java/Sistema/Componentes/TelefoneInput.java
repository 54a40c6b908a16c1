/*
 * Phone-number input field that paints its own rounded, theme-coloured background and border and
 * switches between two mask formatters based on how long the stripped text is. On focus gain the
 * text is stripped and shown under the nine-digit mask. On focus loss determinarMascara picks the
 * eight- or nine-digit mask by length and the value is logged. Key events pass through
 * PdvControl's keyboard converter first; Enter moves focus, while Escape and F1–F12 are forwarded
 * to PdvControl unless enviaTeclaAcao is false. A required field keeps focus until the
 * TelefoneVerifier accepts its text.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;
import Sistema.RN.ConfiguraContaCorrentePix;
import Sistema.RN.GravaConfiguracaoPdv;
import Sistema.Util.UIUtil;
import Sistema.evlarix.ContaStruct;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import evdemex.AparenciaEvdeMex;

public class TelefoneInput extends JFormattedTextField {
	
	private boolean obrigatorio;
	/**
	 * Set by keyPressed after it sends a converted key, so that the next keyTyped event is
	 * swallowed once and the original character is not inserted as well.
	 */
	private boolean ignoraTecla;
	/**
	 * Corner arc width and height, used by both the fill and the border in paintComponent.
	 */
	protected Dimension arcs = new Dimension(10, 10);
	private Color corMoldura;
	private Color foreground;
	private Color background;
	private Color corGradienteFinal;
	/**
	 * Selects the fill in paintComponent: 1 is a solid background, 2 is a diagonal gradient, and
	 * any other value draws no fill.
	 */
	private int efeito;
	/**
	 * Lets the anonymous listeners read this field's screen position when they open the virtual
	 * keyboard.
	 */
	private TelefoneInput eu;
	/**
	 * When false, Escape and F1–F12 are still swallowed by keyPressed but are not forwarded to
	 * PdvControl.
	 */
	private boolean enviaTeclaAcao = true;
	
	private MaskFormatter noveDigitosFormatter;
	private MaskFormatter oitoDigitosFormatter;
	
	private DefaultFormatterFactory noveDigitosFormatterFactory;
	private DefaultFormatterFactory oitoDigitosFormatterFactory;
	
	/**
	 * Because the field is not opaque, the superclass paints only text and caret, so the rounded
	 * fill and border are drawn here first, sized width−1 by height−1 so the stroke stays inside
	 * the bounds.
	 */
	protected void paintComponent(Graphics g) {
		int x = getWidth();
		int y = getHeight();
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		if (efeito == 1) {
			g2d.setColor(background);
			g2d.fillRoundRect(0, 0, x - 1, y - 1, arcs.width, arcs.height);
		} else if (efeito == 2) {
			// The gradient runs from background at the top-left corner to corGradienteFinal at the
			// bottom-right corner, without cycling.
			g2d.setPaint(new GradientPaint(0.0F, 0.0F, background, x - 1, y - 1, corGradienteFinal, false));
			g2d.fillRoundRect(0, 0, x - 1, y - 1, arcs.width, arcs.height);
		}

		g2d.setColor(corMoldura);
		g2d.drawRoundRect(0, 0, x - 1, y - 1, arcs.width, arcs.height);
		super.paintComponent(g);
	}
	
	public void setEfeito(int efeito) {
		this.efeito = efeito;
	}
	
	public void setCorMoldura(Color corMoldura) {
		this.corMoldura = corMoldura;
	}
	
	public void setCorGradienteFinal(Color corGradienteFinal) {
		this.corGradienteFinal = corGradienteFinal;
	}
	
	@Override
	public void setForeground(Color foreground) {
		super.setForeground(foreground);
		this.foreground = foreground;
	}
	
	/**
	 * Keeps the stored copy in step with the Swing property, so paintComponent fills with the last
	 * colour set.
	 */
	@Override
	public void setBackground(Color background) {
		super.setBackground(background);
		this.background = background;
	}
	
	public TelefoneInput(boolean obrigatorio) {
		this.eu = (TelefoneInput) this;		
		this.setOpaque(false);
		this.setPreferredSize(new Dimension(90, 23));
		this.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		
		// Theme values are read once here; after construction, only the setters change them.
		efeito = AparenciaEvdeMex.getTema().getEfeitoCampo();
		foreground = AparenciaEvdeMex.getTema().getCorCampoFrente();
		background = AparenciaEvdeMex.getTema().getCorCampoFundo();
		corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
		corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();
		
		// efeito 0: fundo transparente
		if (efeito == 0) {
			setBackground(new Color(0, 0, 0, 0));
		}
		
		this.setForeground(foreground);
		this.setCaretColor(foreground);			
		this.obrigatorio = obrigatorio;
		this.ignoraTecla = false;
		
		// construirMascaras must run first, because configurarMascaraDinamica installs the
		// nine-digit factory that it creates.
		construirMascaras();
		configurarMascaraDinamica();
		
		this.setInputVerifier(new TelefoneVerifier());
		
		// These hooks are added only if the virtual keyboard is enabled when the field is built: a
		// click opens it with the first flag true, focus gain opens it with that flag false, and
		// focus loss closes it.
		if(PdvControl.getPdvControl().isTecladoVirtualHabilitado()) {
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent me) {
					TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtualViaComponente(true, false, true, eu.getLocationOnScreen(), 40);						
				}
			});
			addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent fe) {					
					TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtualViaComponente(false, false, true, eu.getLocationOnScreen(), 40);
				}
				
				@Override
				public void focusLost(FocusEvent fe) {
					TecladoVirtualUnicoManager.getInstance().desabilitarTecladoVirtual();					
				}
			});
		}
	
		addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(java.awt.event.FocusEvent evt) {
				// Logs the field's value under the COMPONT tag on every focus loss.
				PdvControl.getPdvControl().getLog().escreve("COMPONT ", ContaStruct.decryptString("") + getValue());
			}
			
			@Override
			public void focusGained(java.awt.event.FocusEvent evt) {
				final JFormattedTextField formattedTextField = (JFormattedTextField) evt.getSource();
				// Selection is deferred until current focus handling ends, because the mask
				// listener rewrites the text on focus gain and that setText would drop an
				// immediate selection.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						formattedTextField.selectAll();
					}
				});
			}
		});
		
		this.addKeyListener(new KeyAdapter() {
			
			public void keyTyped(KeyEvent e) {				
				// Drops exactly one typed event after keyPressed has already sent a replacement
				// key.
				if (ignoraTecla) {
					e.consume();
					ignoraTecla = false;
					return;
				}
				
				if (PdvControl.getPdvControl() == null) {
					return;
				}
				
				if (PdvControl.getPdvControl().getTeclado() != null) {
					char tecla = e.getKeyChar();
					int novaTecla = 0;
					// When the terminal keyboard maps the character to a different code, the
					// original is consumed and the mapped code is sent instead; characters that
					// map to themselves pass through.
					if ((novaTecla = PdvControl.getPdvControl().getTeclado().converte(tecla)) != tecla) {
						e.consume();
						UIUtil.enviaTecla(novaTecla);
					}
				}
			}
			
			public void keyPressed(KeyEvent e) {				
				try {
					if (PdvControl.getPdvControl() == null) {
						return;
					}
					if (PdvControl.getPdvControl().getTeclado() != null) {
						int novaTecla = 0;
						int tecla = e.getKeyCode();
						if ((novaTecla = PdvControl.getPdvControl().getTeclado().converte(tecla)) != tecla) {
							e.consume();
							UIUtil.enviaTecla(novaTecla);
							// Function keys F1–F12 (codes 112–123) produce no typed event, so the
							// skip flag is set only for other keys.
							if (tecla < 112 || tecla > 123) {
								ignoraTecla = true;
							}
							return;
						}
					}
					int tecla = 0;
					
					tecla = e.getKeyCode();
					// Enter (10) moves focus on, which runs the verifier; Escape (27) goes to
					// teclaPressionada; any key outside F1–F12 returns here and is left to the
					// field.
					if (tecla == 10) {
						((JFormattedTextField) e.getSource()).transferFocus();
						return;
					} else if (tecla == 27) {
						if (enviaTeclaAcao) {
							PdvControl.getPdvControl().teclaPressionada(tecla);
						}
						return;
					} else if (tecla < 112 || tecla > 123) {
						return;
					}

					if (enviaTeclaAcao) {
						// Maps function keys to 1–12: F1 (112) becomes 1, and F12 (123) becomes
						// 12.
						PdvControl.getPdvControl().teclaFuncaoPressionada(tecla - 111);
					}
				} catch (UnicoMensagemUsuarioException ex) {
					PdvControl.getPdvControl().getLog().escreveErro("TECLADO ", ex);
				}

			}
		});
	}

	/**
	 * setValueContainsLiteralCharacters(false) keeps mask literals out of the value, and
	 * setCommitsOnValidEdit(true) commits after each valid edit. If a ParseException occurs, it is
	 * logged and the factories remain null.
	 */
	private void construirMascaras() {
		try {
			noveDigitosFormatter = new MaskFormatter(ConfiguraContaCorrentePix.decodeString(""));
			oitoDigitosFormatter = new MaskFormatter(GravaConfiguracaoPdv.decodeXorString(""));
			
			noveDigitosFormatter.setValueContainsLiteralCharacters(false);
			oitoDigitosFormatter.setValueContainsLiteralCharacters(false);
			
			noveDigitosFormatter.setCommitsOnValidEdit(true);
			oitoDigitosFormatter.setCommitsOnValidEdit(true);
			
			noveDigitosFormatterFactory = new DefaultFormatterFactory(noveDigitosFormatter);
			oitoDigitosFormatterFactory = new DefaultFormatterFactory(oitoDigitosFormatter);
		} catch (ParseException e) {			
			PdvControl.getPdvControl().getLog().escreveErro("SYSERR  ", e);
		}
	}
	
	@Override
	public void setText(String t) {			
		super.setText(t);		
	}
	
	/**
	 * Strips the given text, puts it in the field, and then lets determinarMascara choose and
	 * apply the mask.
	 */
	public void setTelefone(String telefone) {
		String telefoneLimpo = getTelefoneLimpo(telefone);
	
		this.setText(telefoneLimpo);
		
		determinarMascara();
	}
	
	/**
	 * Stripped text of up to 11 characters gets the eight-digit factory, and 12 or more gets the
	 * nine-digit one; for example, length 11 picks oitoDigitos and 12 picks noveDigitos. The text
	 * is set again after the switch so that the new formatter parses it, and empty text clears the
	 * value with setValue(null).
	 */
	private void determinarMascara() {
		String telefoneLimpo = getTelefoneLimpo();
		
		if(!telefoneLimpo.isEmpty()) {
			if(telefoneLimpo.length() <= 11) {
				this.setFormatterFactory(oitoDigitosFormatterFactory);
			} else {
				this.setFormatterFactory(noveDigitosFormatterFactory);
			}
			
			this.setText(telefoneLimpo);
		} else {
			this.setValue(null);
		}
	}
	
	/**
	 * Starts with the nine-digit mask; the focus listener then widens it on entry and narrows it
	 * on exit.
	 */
	private void configurarMascaraDinamica() {
		this.setFormatterFactory(noveDigitosFormatterFactory);
		
		this.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				determinarMascara();
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				String telefoneLimpo = getTelefoneLimpo();
				
				if(!telefoneLimpo.isEmpty()) {					
					setFormatterFactory(noveDigitosFormatterFactory);
					
					setText(telefoneLimpo);
				} else {
					setValue(null);
				}
			}
		});
	}
	
	public String getTelefoneLimpo() {
		return getTelefoneLimpo(this.getText());
	}
	
	/**
	 * Removes every match of the pattern from ConfiguraContaCorrentePix.decodeString; null input
	 * gives an empty string, never null.
	 */
	private String getTelefoneLimpo(String telefone) {
		String telefoneLimpo = "";
		
		if(telefone == null) {
			return telefoneLimpo;
		} else {
			telefoneLimpo = telefone.replaceAll(ConfiguraContaCorrentePix.decodeString(""), "");
		} 
		
		return telefoneLimpo;	
	}
	
	/**
	 * Returns the displayed text, mask literals included, unlike getTelefoneLimpo.
	 */
	public String getValor() {
		return this.getText();
	}
	
	public void setEnviaTeclaAcao(boolean val) {
		this.enviaTeclaAcao = val;
	}
	
	public void setMascaraNoveDigitos() {
		this.setFormatterFactory(noveDigitosFormatterFactory);
	}
	
	public void setMascaraOitoDigitos() {
		this.setFormatterFactory(oitoDigitosFormatterFactory);
	}
	
	/**
	 * For a required field, focus may leave only when the trimmed displayed text, literals
	 * included, has at least 13 characters, so 12 keeps focus; an optional field always passes,
	 * even when empty.
	 */
	class TelefoneVerifier extends InputVerifier {
		public boolean verify(JComponent input) {
			String texto = ((JTextField) input).getText();
			if (obrigatorio) {
				if (texto.trim().length() >= 13) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}			
		}
	}
}
