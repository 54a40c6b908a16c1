/*
 * Themed text input with a fixed length cap. While it has focus, it turns keys into point-of-sale
 * actions. Each keystroke first goes through the terminal keyboard mapper on PdvControl when one
 * is present. Enter and the arrow keys move focus, and F1–F12 and Escape are passed to
 * PdvControl's current action. The inner document cuts inserted text to the cap and can move focus
 * once the cap is reached. The inner verifier keeps focus in an empty mandatory field. When the
 * virtual keyboard is enabled, the field shows it on click or focus and hides it on focus loss.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.RN.ValeEstacionamento;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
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

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import evdemex.AparenciaEvdeMex;

public class TextInput extends JTextField {

	static final long serialVersionUID = 1L;

	private boolean obrigatorio;
	/**
	 * Self-reference used inside the inner classes and listeners to reach this field.
	 */
	private TextInput campo;
	/**
	 * Set by keyPressed after it resends a mapped key, so that keyTyped swallows the character the
	 * original key would still produce.
	 */
	private boolean ignoraTecla;

	protected Dimension arcs = new Dimension(10, 10);
	private Color corMoldura;

	private Color foreground, background;
	private Color corGradienteFinal;

	private int efeito;

	/**
	 * When true, paintComponent skips all custom drawing and the theme colours are never loaded.
	 */
	private boolean original;

	/**
	 * When false, function keys and Escape are not passed to the current action, as in
	 * TextInputDialog.
	 */
	private boolean enviaTeclaAcao = true;

	private String placeholder;

	private boolean transfereFocoAoCompletar = true;

	@Override
	protected void paintComponent(final Graphics grp) {
		// Legacy format: the standard look-and-feel painting only.
		if (original) {
			super.paintComponent(grp);
			return;
		}

		final int width = getWidth();
		final int height = getHeight();
		final Graphics2D g2d = (Graphics2D) grp;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Same fill rules as TextDisplay: 1 flat, 2 diagonal gradient, other values no fill.
		if (efeito == 1) {
			g2d.setColor(background);
			g2d.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height); // paint
																						// background
		} // fim if EFEITO flat
		else if (efeito == 2) {
			g2d.setPaint(new GradientPaint(0f, 0f, background, width - 1, height - 1, corGradienteFinal, false));
			g2d.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height); // paint
																						// background
		} // fim else se efeito glossy

		// desenha moldura
		g2d.setColor(corMoldura);
		g2d.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height); // draw
																					// border

		if (!Util.stringNullOrEmpty(placeholder) && this.getText().isEmpty()) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The placeholder is drawn only while the field is empty and the placeholder is
			// non-empty, using the disabled-text colour. Its baseline is at the left inset and max
			// ascent + top inset + 1, and it is drawn before the text so the caret paints over it.
			g2d.setColor(this.getDisabledTextColor());

			g2d.drawString(placeholder, getInsets().left, g2d.getFontMetrics().getMaxAscent() + getInsets().top + 1);
		}

		// paint borders and content
		super.paintComponent(grp);

	}

	public void setTransfereFocoAoCompletar(final boolean transfereFocoAoCompletar) {
		this.transfereFocoAoCompletar = transfereFocoAoCompletar;
	}

	public void setObrigatorio(final boolean obrigatorio) {
		this.obrigatorio = obrigatorio;
	}

	public boolean isObrigatorio() {
		return obrigatorio;
	}

	public void setEfeito(final int efeito) {
		this.efeito = efeito;
	}

	public void setCorMoldura(final Color corMoldura) {
		this.corMoldura = corMoldura;
	}

	public void setCorGradienteFinal(final Color corGradienteFinal) {
		this.corGradienteFinal = corGradienteFinal;
	}

	@Override
	public void setForeground(final Color foreground) {
		super.setForeground(foreground);
		this.foreground = foreground;
	}

	@Override
	public void setBackground(final Color background) {
		super.setBackground(background);
		this.background = background;
	}

	public TextInput(final int limit) {
		this(limit, false, false);
	}

	public TextInput(final int limit, final boolean campoObrigatorio) {
		this(limit, campoObrigatorio, false);
	}

	/**
	 * formatoAntigo decides both the painting path (through original) and whether theme colours
	 * and sizes are applied at all.
	 */
	public TextInput(final int limit, final boolean campoObrigatorio, final boolean formatoAntigo) {
		original = formatoAntigo;

		if (!formatoAntigo) {
			// esconde os defaults do setOpaque
			setOpaque(false);
			// The padding of 2 px vertical and 5 px horizontal keeps text clear of the rounded
			// frame.
			setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
			setPreferredSize(new Dimension(90, 23));

			efeito = AparenciaEvdeMex.getTema().getEfeitoCampo();
			foreground = AparenciaEvdeMex.getTema().getCorCampoFrente();
			background = AparenciaEvdeMex.getTema().getCorCampoFundo();
			corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
			corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();

			if (efeito == 0)
				setBackground(new Color(0, 0, 0, 0));

			setForeground(foreground);
			// The caret takes the theme foreground so it stays visible on the themed background.
			setCaretColor(foreground);

		}

		this.campo = this;
		obrigatorio = campoObrigatorio;

		// Every insert, typed or through setText, passes through this document, so the cap and the
		// focus transfer at the cap apply to both.
		setDocument(new JTextFieldLimit(limit));
		setInputVerifier(new TextInputVerifier());

		this.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(final FocusEvent arg0) {
				// seleciona todo o conteudo do campo
				final JTextField formattedTextField = (JTextField) arg0.getSource();
				// Deferred so the select-all runs after the focus event has been fully processed,
				// instead of being undone by caret placement that follows it.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						formattedTextField.selectAll();
					}
				});
			}

			@Override
			public void focusLost(final FocusEvent arg0) {
				// Logs the field's current text each time focus leaves it.
				PdvControl.getPdvControl().getLog().escreve("COMPONT ", ImpressoraChequeFactory.decodeXor("") + getText());
			}
		});

		this.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(final KeyEvent evento) {

				int keyCode;

				try {

					// Key events are ignored entirely until PdvControl exists.
					final PdvControl pdvControl = PdvControl.getPdvControl();

					if (pdvControl == null) {
						return;
					}

					if (pdvControl.getTeclado() != null) {
						int convertido;
						keyCode = evento.getKeyCode();

						// A key the mapper changes is consumed and replaced by the converted key
						// through UIUtil.enviaTecla.
						if ((convertido = pdvControl.getTeclado().converte(keyCode)) != keyCode) {
							evento.consume();
							UIUtil.enviaTecla(convertido);

							// Se for alguma tecla de funcao nao ignora a tecla
							// equivalente digitada
							if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12) {
								// Function keys produce no keyTyped event, so setting ignoraTecla
								// here would swallow the next unrelated typed character.
								return;
							}

							ignoraTecla = true;

							return;
						}
					}

					// Se for enter ou seta para baixo transfere o foco para o
					// proximo compenent
					keyCode = evento.getKeyCode();
					// Enter and Down both move focus forward; these checks run only for keys the
					// mapper left unchanged.
					if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_DOWN) {
						((JTextField) evento.getSource()).transferFocus();
						return;
					}

					// Se for seta para cima transfere o foco para o
					// component anterior
					if (keyCode == KeyEvent.VK_UP) {
						((JTextField) evento.getSource()).transferFocusBackward();
						return;
					}

					if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12) {

						if (enviaTeclaAcao) {
							// VK_F1 is 112, so F1 maps to action 1 and F12 to 12. With Alt held
							// the number shifts by 12, so Alt+F3 gives 15.
							int acao = keyCode - 111;
							if (evento.isAltDown()) {
								acao += 12;
							}
							PdvControl.getPdvControl().getAcaoAtual().trataRequisicaoFuncao(acao);
						}

						return;
					}

					// Only Escape reaches trataRequisicaoControle, and only while enviaTeclaAcao
					// is true; every other key goes on to normal typing.
					if (keyCode != KeyEvent.VK_ESCAPE || !enviaTeclaAcao) {
						return;
					}

					PdvControl.getPdvControl().getAcaoAtual().trataRequisicaoControle(keyCode);

				} catch (final UnicoMensagemUsuarioException e) {
					// Errors from the current action are logged rather than propagated out of the
					// key event.
					PdvControl.getPdvControl().getLog().escreveErro("TECLADO ", e);
				}
			}

			@Override
			public void keyTyped(final KeyEvent evento) {

				int convertido;
				char teclaCorrente;

				// The flag is cleared after one use, so only the single character following a
				// mapped key press is dropped.
				if (ignoraTecla) {
					evento.consume();
					ignoraTecla = false;
					return;
				}

				if (PdvControl.getPdvControl() == null) {
					return;
				}

				if (PdvControl.getPdvControl().getTeclado() != null) {
					teclaCorrente = evento.getKeyChar();

					// Typed characters are mapped separately from key codes, and a changed
					// character is consumed and resent.
					if ((convertido = PdvControl.getPdvControl().getTeclado().converte(teclaCorrente)) != teclaCorrente) {
						evento.consume();
						UIUtil.enviaTecla(convertido);
					}
				}

			}
		});

		// Checked once at construction; changing the setting later does not add or remove these
		// listeners.
		if (PdvControl.getPdvControl().isTecladoVirtualHabilitado()) {

			this.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(final MouseEvent e) {

					TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtualViaComponente(true, false, true,
							campo.getLocationOnScreen(), 40);

				}
			});

			this.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(final FocusEvent e) {
					TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtualViaComponente(true, false, true,
							campo.getLocationOnScreen(), 40);
				}

				@Override
				public void focusLost(final FocusEvent e) {
					TecladoVirtualUnicoManager.getInstance().desabilitarTecladoVirtual();
				}

			});
		}

	}

	/**
	 * Per-field document that caps the length at limit and, unlike TextLimitDocument, can move
	 * focus when the cap is reached.
	 */
	class JTextFieldLimit extends PlainDocument {

		static final long serialVersionUID = 1L;

		private int limit;

		JTextFieldLimit(final int limit) {
			this.limit = limit;
		}

		@Override
		public void insertString(final int offset, String str, final AttributeSet attr) {
			try {

				if (str == null) {
					return;
				}

				// Example: limit 5 and length 3. Inserting "ab" fits (5 ≤ 5). Inserting "abcd" (7
				// > 5) goes to Util.substringSePossivel with the remaining room of 2.
				if ((getLength() + str.length()) <= limit) {
					super.insertString(offset, str, attr);
				} else {

					final int diferenca;
					str = Util.substringSePossivel(str, (diferenca = limit - getLength()));
					super.insertString(offset, str, attr);
				}

				// Reaching exactly the cap sends focus to the next component, including when
				// setText fills the field.
				if (transfereFocoAoCompletar && getLength() == limit) {
					campo.transferFocus();
				}

			} catch (final BadLocationException e) {
				// A bad offset is rethrown as the project's unchecked UnicoException, keeping the
				// original as the cause.
				throw new UnicoException(PdvControl.decodeLiteral(""), e);
			}

		}

		@Override
		public void remove(final int offs, final int len) {
			try {
				super.remove(offs, len);
			} catch (final BadLocationException e) {
				throw new UnicoException(ValeEstacionamento.decodeString(""), e);
			}
		}

	}

	class TextInputVerifier extends InputVerifier {
		@Override
		public boolean verify(final JComponent componente) {
			boolean passou = true;

			// Only mandatory fields can fail: an empty text returns false, and Swing then keeps
			// focus in the field. Optional fields always pass.
			if (obrigatorio) {
				if (!((JTextField) componente).getText().isEmpty()) {
					passou = true;
				} else {
					passou = false;
				}
			}

			return passou;
		}
	}

	public void enviaTeclaAcao(final boolean enviaTeclaAcao) {
		this.enviaTeclaAcao = enviaTeclaAcao;
	}

	public void setPlaceholder(final String placeholder) {
		this.placeholder = placeholder;
	}

}
