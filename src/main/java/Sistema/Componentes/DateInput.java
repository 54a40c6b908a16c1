/*
 * A masked date text field with a rounded, theme-colored frame, whose date pattern and mask are
 * chosen per instance. The main constructor reads the theme, installs the mask and an inner
 * verifier, and wires focus, mouse and key listeners. Each key goes through the controller's
 * mapping, and a converted key suppresses the character the original would have typed. getValor
 * and setValor turn the text into a LocalDate and back using the same pattern the verifier parses
 * with.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;
import Sistema.Control.TravaAcao;
import Sistema.RN.InicializaImpressoraNaoFiscal;
import Sistema.Tef.auttar.AuttarUtil;
import Sistema.Util.UIUtil;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

import evdemex.AparenciaEvdeMex;

public class DateInput extends JFormattedTextField {
    private static final long serialVersionUID = 1L;
    /**
     * Fixed for the instance and read by getValor, setValor and the inner DataVerifier, so all
     * three use one pattern.
     */
    private final String formatoData;
    /**
     * The pattern given to MaskFormatter. The verifier also derives its comparison string from it.
     */
    private final String mascaraData;
    private SimpleDateFormat dateFormatter;
    /**
     * keyPressed sets this after replacing a non-function key, and keyTyped clears it while
     * swallowing the leftover character.
     */
    private boolean ignoraTecla;
    // Esquinas redondeadas para el componente.
    protected Dimension arcs = new Dimension(10, 10);

    // Color del marco formado a partir de las esquinas.
    private Color corMoldura;

    // Color de información a representar.
    private Color foreground;

    // Fondo de color del componente.
    private Color background;

    // Segundo color utilizado can efectos de relleno.
    private Color corGradienteFinal;

    // Tipo de relleno de efecto utilizado en el componente, si hay
    private int efeito;

    /**
     * Lets the anonymous listeners reach this field, whose screen position the virtual keyboard
     * needs.
     */
    private DateInput eu;

    /**
     * When false, Escape and F-keys stay local instead of reaching the controller. It is set by
     * setEnviaTeclaAcao.
     */
    private boolean enviaTeclaAcao = true;


    /**
     * Non-opaque, so it paints its own shape. efeito 1 gives a solid fill, 2 a top-left to
     * bottom-right gradient from background to corGradienteFinal, and any other value no fill. The
     * border is drawn for every efeito. The superclass paints the text last so it stays visible
     * over the shape.
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Using width-1 and height-1 keeps the outline's right and bottom pixels within bounds.
        int width = getWidth();
        int height = getHeight();

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);

        if (efeito == 1) {
            g2.setColor(background);
            g2.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
        } else if (efeito == 2) {
            GradientPaint gp = new GradientPaint(0, 0, background, width - 1,
                                                 height - 1, corGradienteFinal, false);
            g2.setPaint(gp);
            g2.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
        }

        g2.setColor(corMoldura);
        g2.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);

        super.paintComponent(g);
    }

    /**
     * Asigna el relleno del efecto.
     *
     * Valores posibles:
     * <ul>
     * <li> 1: relleno con color sólido
     * <li> 2: relleno con efecto de suavizado
     * </ul>
     *
     * @param efeito int Tipo de efecto de llenado.
     */
    public void setEfeito(int efeito) {
        this.efeito = efeito;
    }

    /**
     * Método para establecer el color del panel de arista redondeada.
     *
     * @param corMoldura Color El color del panel de arista redondeada.
     */
    public void setCorMoldura(Color corMoldura) {
        this.corMoldura = corMoldura;
    }

    /**
     * Método para establecer el color final del efecto de relleno,
     * siempre y cuando tenga un :-)
     *
     * @param corGradienteFinal Color Color del effect
     */
    public void setCorGradienteFinal(Color corGradienteFinal) {
        this.corGradienteFinal = corGradienteFinal;
    }

    /**
     * Establece el color de primer plano del componente.
     *
     * @param c   Color El nuevo color de primer plano.
     */
    @Override
    public void setForeground(Color c) {
        super.setForeground(c);
        this.foreground = c;
    }

    /**
     * Establece el color de fondo del componente.
     *
     * @param c   Color El nuevo color de fondo.
     */
    @Override
    public void setBackground(Color c) {
        super.setBackground(c);
        // Keeps the field that paintComponent fills with in step with the superclass color.
        this.background = c;
    }

    public DateInput() {
        // Uses the pattern and the mask obtained from the two decoding helpers as defaults.
        this(TravaAcao.decodeString(""), AuttarUtil.decodeText(""));
    }

    /**
     * Both strings are stored first because the MaskFormatter, the SimpleDateFormat and the
     * verifier built below depend on them. An invalid mask is only logged, and the field then
     * works without it.
     */
    public DateInput(String formatoData, String mascaraData) {
        this.formatoData = formatoData;
        this.mascaraData = mascaraData;
        eu = this;
        setOpaque(false);
        // Preferred size is 90x23 pixels with 2-by-5-pixel inner padding.
        setPreferredSize(new Dimension(90, 23));
        setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

        efeito = AparenciaEvdeMex.getTema().getEfeitoCampo();
        foreground = AparenciaEvdeMex.getTema().getCorCampoFrente();
        background = AparenciaEvdeMex.getTema().getCorCampoFundo();
        corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
        corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();
        if (efeito == 0) {
            // With no fill effect, the background becomes fully transparent (alpha 0), and the
            // override also records it in the background field.
            this.setBackground(new Color(0, 0, 0, 0));
        }
        setForeground(foreground);
        setCaretColor(foreground);
        ignoraTecla = false;
        try {
            MaskFormatter maskFormatter = new MaskFormatter(mascaraData);
            maskFormatter.install(this);
        } catch (ParseException e) {
            PdvControl.getPdvControl().getLog().escreveErro("SYSERR  ", e);
        }
        dateFormatter = new SimpleDateFormat(formatoData);
        dateFormatter.setLenient(false);
        setInputVerifier(new DataVerifier());

        // The on-screen keyboard listeners are added only if the controller enables that keyboard
        // at construction. A click passes true as the first argument and focus gain passes false.
        // Losing focus hides the keyboard.
        if (PdvControl.getPdvControl().isTecladoVirtualHabilitado()) {
            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtualViaComponente(true, false, true, eu.getLocationOnScreen(), 40);
                }
            });

            this.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtualViaComponente(false, false, true, eu.getLocationOnScreen(), 40);
                }

                @Override
                public void focusLost(FocusEvent e) {
                    TecladoVirtualUnicoManager.getInstance().desabilitarTecladoVirtual();
                }
            });
        }
        addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent event) {
                JFormattedTextField src = (JFormattedTextField) event.getSource();
                // Deferred so the selection survives the rest of the focus-gained processing,
                // letting the first typed character replace the whole date.
                SwingUtilities.invokeLater(src::selectAll);
            }

            @Override
            public void focusLost(FocusEvent e) {
                // On focus loss, logs the current value after a decoded prefix.
                PdvControl.getPdvControl().getLog().escreve("TECLADO ", new StringBuilder().insert(0, InicializaImpressoraNaoFiscal.decodeText("")).append(getValue()).toString());
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (PdvControl.getPdvControl() == null) {
                    return;
                }

                try {
                    if (PdvControl.getPdvControl().getTeclado() == null) {
                        return;
                    }

                    // Codes the mapping changes are consumed and re-sent as the converted code.
                    int keyCodeAnt = e.getKeyCode();
                    int keyCode = PdvControl.getPdvControl().getTeclado().converte(keyCodeAnt);

                    if (keyCode != keyCodeAnt) {
                        e.consume();
                        UIUtil.enviaTecla(keyCode);
                        // Valida as teclas de função para não ignorabTeclas.
                        if (keyCodeAnt >= KeyEvent.VK_F1 && keyCodeAnt <= KeyEvent.VK_F12) {
                            return;
                        }

                        // Set only for non-function keys, because F1–F12 yield no keyTyped event
                        // that could clear it again.
                        ignoraTecla = true;
                        return;
                    }

                    // Enter transfers focus, which runs DataVerifier. Rejected text keeps the
                    // caret here.
                    if (keyCode == KeyEvent.VK_ENTER) {
                        JFormattedTextField src = (JFormattedTextField) e.getSource();
                        src.transferFocus();
                    } else if (keyCode == KeyEvent.VK_ESCAPE) {
                        if (enviaTeclaAcao) {
                            PdvControl.getPdvControl().teclaPressionada(keyCode);
                        }
                    } else if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12) {
                        if (enviaTeclaAcao) {
                            // Converts the key to a 1-based function number. For example, F12
                            // gives VK_F12 - VK_F1 + 1 = 12.
                            PdvControl.getPdvControl().teclaFuncaoPressionada(keyCode - KeyEvent.VK_F1 + 1);
                        }
                    }
                } catch (UnicoMensagemUsuarioException e1) {
                    // Exceptions from the mapping or the controller are logged, and the key goes
                    // no further.
                    PdvControl.getPdvControl().getLog().escreveErro("TECLADO ", e1);
                }
            }

            @Override
            public void keyTyped(final KeyEvent e) {
                // Checked before the controller lookups, so the pending flag is cleared even when
                // they would return early.
                if (ignoraTecla) {
                    e.consume();
                    ignoraTecla = false;
                    return;
                }
                if (PdvControl.getPdvControl() == null) {
                    return;
                }

                if (PdvControl.getPdvControl().getTeclado() == null) {
                    return;
                }

                char keyCodeAnt = e.getKeyChar();
                int keyCode = PdvControl.getPdvControl().getTeclado().converte(keyCodeAnt);

                // A typed character changed by the mapping is consumed and its converted code is
                // sent instead.
                if (keyCode != (int) keyCodeAnt) {
                    e.consume();
                    UIUtil.enviaTecla(keyCode);
                }
            }
        });

    }

    /**
     * Enables or disables forwarding of Escape and F1–F12 to the controller.
     */
    public void setEnviaTeclaAcao(boolean b) {
        enviaTeclaAcao = b;
    }

    public LocalDate getValor() {
        // Parses the visible text, not the committed value, with this instance's pattern.
        return DataHoraFactory.string2LocalDate(getText(), formatoData);
    }

    public void setValor(LocalDate data) {
        // Formats the date with this instance's pattern and writes it as plain text under the
        // mask.
        setText(Util.formataDataHora(data, formatoData));
    }

    /**
     * Non-static, so it reads this instance's pattern and mask. It accepts text matching the
     * mask-derived string or text that parses to a non-null LocalDate, and on false Swing keeps
     * focus in the field.
     */
    class DataVerifier extends InputVerifier {
        @Override
        public boolean verify(JComponent input) {
            JFormattedTextField jFormattedTextField = (JFormattedTextField) input;
            String str = jFormattedTextField.getText().toLowerCase();
            // The lowercased field text is compared with this string derived from the mask, and a
            // match is accepted without parsing.
            String mdm = mascaraData.replaceAll("", DoInBackGround.decodeText(""));
            if (str != null && str.equals(mdm)) {
                return true;
            }

            if (DataHoraFactory.string2LocalDate(str, DateInput.this.formatoData) != null) {
                return true;
            }

            return false;
        }
    }
}
