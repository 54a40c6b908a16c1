/*
 * Time entry field for hours and minutes that draws the same rounded, theme-colored frame as the
 * other fields and plugs into the keyboard handling of PdvControl. The constructor installs the
 * ##:## mask, a DataVerifier, focus listeners that select all text and log the value on exit,
 * optional virtual-keyboard listeners and a key listener. keyPressed and keyTyped share the
 * ignoraTecla flag: when keyPressed remaps a key, the next typed character is swallowed. getValor
 * and setValor convert between the text and LocalTime using the formato pattern.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;
import Sistema.Util.UIUtil;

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
import java.time.LocalTime;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

import evdemex.AparenciaEvdeMex;

public class HourInput
        extends JFormattedTextField {

    private static final String formato = "";
    private static final String mascara = "##:##";
    private SimpleDateFormat dateFormatter;
    /**
     * Set in keyPressed after a key is remapped and cleared by the next keyTyped, which it
     * consumes, so the original character never reaches the text.
     */
    private boolean ignoraTecla;
    protected Dimension arcs = new Dimension(10, 10);
    private Color corMoldura;
    private Color foreground;
    private Color background;
    private Color corGradienteFinal;
    private int efeito;
    /**
     * Reference to this component, used by the anonymous listeners to ask for its screen position.
     */
    private HourInput eu;
    /**
     * When false, Escape and F1 to F12 are no longer forwarded to PdvControl; it is set through
     * enviaTeclaAcao.
     */
    private boolean enviaTeclaAcao = true;
    
    @Override
    @SuppressWarnings("empty-statement")
    protected void paintComponent(Graphics g) {
        int l = this.getWidth();
        int h = this.getHeight();
        Graphics2D  g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // 1 = fundo solido, 2 = fundo em gradiente
        if (efeito == 1) {
            // Same drawing as the display field: mode 1 is solid, mode 2 is a diagonal gradient,
            // then the outline is drawn and the superclass paints the text on top.
            g2d.setColor(background);
            g2d.fillRoundRect(0, 0, l - 1, h - 1, arcs.width, arcs.height);
        } else if (efeito == 2) {
            GradientPaint gradient = new GradientPaint(0, 0, background, l - 1, h - 1, corGradienteFinal, false);
            g2d.setPaint(gradient);
            g2d.fillRoundRect(0, 0, l - 1, h - 1, arcs.width, arcs.height);
        };
        g2d.setColor(corMoldura);
        g2d.drawRoundRect(0, 0, l - 1, h - 1, arcs.width, arcs.height);
        super.paintComponent(g);
    }

    public void setEfeito(int area) {
        this.efeito = area;
    }

    public void setCorMoldura(Color cor) {
        this.corMoldura = cor;
    }

    public void setCorGradienteFinal(Color cor) {
        this.corGradienteFinal = cor;
    }

    @Override
    public void setForeground(Color cor) {
        super.setForeground(cor);
        foreground = cor;
    }

    @Override
    public void setBackground(Color cor) {
        super.setBackground(cor);
        background = cor;
    }

    public HourInput() {
        super();
        eu = this;
        setOpaque(false);
        setPreferredSize(new Dimension(90, 23));
        setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        // Takes the effect and colors from the theme's field entries; effect 0 makes the
        // background fully transparent.
        efeito = AparenciaEvdeMex.getTema().getEfeitoCampo();
        foreground = AparenciaEvdeMex.getTema().getCorCampoFrente();
        background = AparenciaEvdeMex.getTema().getCorCampoFundo();
        corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
        corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();
        if (efeito == 0) {
            setBackground(new Color(0, 0, 0, 0));
        };
        setForeground(foreground);
        setCaretColor(foreground);
        ignoraTecla = false;
        MaskFormatter formatter;
        try {
            formatter = new MaskFormatter(mascara);
            // install attaches the mask to this field; if the mask fails to parse, the error is
            // only logged and the field has no mask.
            formatter.install(this);
        } catch (ParseException e) {
            PdvControl.getPdvControl().getLog().escreveErro("SYSERR  ", e);
        };
        dateFormatter = new SimpleDateFormat(formato);
        dateFormatter.setLenient(false);
        // DataVerifier's shouldYieldFocus returns true, so an unparseable time does not keep focus
        // in the field.
        this.setInputVerifier(new DataVerifier());
        // The virtual-keyboard listeners are added only when PdvControl reports the keyboard
        // enabled at construction. A click and a focus gain call the manager with different first
        // arguments, and losing focus hides the keyboard.
        if (PdvControl.getPdvControl().isTecladoVirtualHabilitado()) {
            addMouseListener(new MouseAdapter() {

                @Override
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
        };
        addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                final JFormattedTextField localTextField = (JFormattedTextField) e.getSource();
                // The selection is deferred to the end of the event queue, so it runs after the
                // focus change has been processed.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        localTextField.selectAll();
                    }

                });
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Logs the field's value each time it loses focus.
                PdvControl.getPdvControl().getLog().escreve("TECLADO ", WrapLayout.decodeWrapLayout("") + getValue());
            }

        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent ke) {
                // Does nothing when the controller or its keyboard mapping is missing.
                if (PdvControl.getPdvControl() != null) {
                    try {
                        if (PdvControl.getPdvControl().getTeclado() == null) {
                            return;
                        };
                        int tecla = ke.getKeyCode();
                        int teclaConversao = PdvControl.getPdvControl().getTeclado().converte(tecla);
                        // A key that the mapping changes is consumed and re-sent as the converted
                        // code. Function keys skip the ignoraTecla flag because they produce no
                        // typed character to swallow.
                        if (teclaConversao != tecla) {
                            ke.consume();
                            UIUtil.enviaTecla(teclaConversao);
                            if (!(tecla >= KeyEvent.VK_F1 && tecla <= KeyEvent.VK_F12)) {
                                ignoraTecla = true;
                                return;
                            }
                        } else {
                            // An unmapped Enter moves focus to the next component; Escape and
                            // function keys go to the controller only while enviaTeclaAcao is
                            // true.
                            if (tecla == KeyEvent.VK_ENTER) {
                                ((JFormattedTextField) ((JFormattedTextField) ke.getSource())).transferFocus();
                            } else {
                                if (tecla == KeyEvent.VK_ESCAPE && enviaTeclaAcao) {
                                    PdvControl.getPdvControl().teclaPressionada(tecla);
                                } else {
                                    if (tecla >= KeyEvent.VK_F1 && tecla <= KeyEvent.VK_F12 && enviaTeclaAcao) {
                                        // VK_F1 is 112, so subtracting 111 turns F1 to F12 into
                                        // function numbers 1 to 12.
                                        PdvControl.getPdvControl().teclaFuncaoPressionada(tecla - 111);
                                    };
                                };
                            };
                        };
                    } catch (UnicoMensagemUsuarioException umue) {
                        // Controller errors are logged rather than thrown out of the event
                        // handler.
                        PdvControl.getPdvControl().getLog().escreveErro("TECLADO ", umue);
                    };
                };
            }

            @Override
            public void keyTyped(KeyEvent ke) {
                // Consumes the character paired with a key already re-sent in keyPressed.
                if (ignoraTecla) {
                    ke.consume();
                    ignoraTecla = false;
                    return;
                };
                if (PdvControl.getPdvControl() == null || PdvControl.getPdvControl().getTeclado() == null) {
                    return;
                };
                char ch = ke.getKeyChar();
                int codConv;
                codConv = PdvControl.getPdvControl().getTeclado().converte(ch);
                // Typed characters also pass through the mapping; a changed character is consumed
                // and re-sent as the converted code.
                if (codConv != ch) {
                    ke.consume();
                    UIUtil.enviaTecla(codConv);
                };
            }

        });

    }

    public LocalTime getValor() {
        // Parses the displayed text with formato; the verifier treats a null result from the same
        // call as invalid.
        return DataHoraFactory.string2LocalTime(getText(), formato);
    }

    public void setValor(LocalTime valor) {
        setText(Util.formataDataHora(valor, formato));
    }

    /**
     * Accepts the field's text only when DataHoraFactory can parse it, lowercased, into a
     * LocalTime with formato.
     */
    private static class DataVerifier
            extends InputVerifier {

        @Override
        public boolean shouldYieldFocus(JComponent input) {
            // Focus may always leave, whatever verify returns.
            return true;
        }

        @Override
        public boolean verify(JComponent input) {
            JFormattedTextField data = (JFormattedTextField) input;
            String textoVerificar = data.getText().toLowerCase();
            LocalTime temp = DataHoraFactory.string2LocalTime(textoVerificar, formato);
            if (temp == null) {
                return false;
            };
            return true;
        }

    }

    public void enviaTeclaAcao(boolean status) {
        enviaTeclaAcao = status;
    }

}
