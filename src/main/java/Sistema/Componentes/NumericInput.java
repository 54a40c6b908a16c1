/*
 * A right-aligned Swing text field that reads a number through a DecimalFormat mask into
 * BigDecimal values, checks the value's sign when focus leaves, and can paint a themed rounded
 * background. The constructor wires everything: the formatter and verifier, select-all on focus
 * gain and a log entry on focus loss, optional virtual-keyboard listeners, and a key listener. The
 * key listener remaps keys through PdvControl's configured keyboard and forwards Enter, Esc and
 * F1–F12. keyPressed and keyTyped share the ignoraTecla flag, so a remapped press also swallows
 * the typed character that follows it. getValor and getValorInteiro commit pending text before
 * they read it.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;
import Sistema.RN.ValidaConfiguracoes;
import Sistema.Util.UIUtil;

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
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import evdemex.AparenciaEvdeMex;

public class NumericInput extends javax.swing.JFormattedTextField {

    static final long serialVersionUID = 1L;

    /**
     * These masks are passed as `mascara` to DecimalFormat: MOEDA groups thousands and keeps two
     * decimals, PERCENTUAL keeps two decimals without grouping, and INTEIRO has no fraction.
     */
    public static final String MOEDA = "###,###,##0.00";
    public static final String PERCENTUAL = "#0.00";
    public static final String INTEIRO = "#########0";

    // Condição para realizar a validação.
    public static final int NEGATIVOS = -1;
    /**
     * NumberVerifier rejects negatives for ZERO and rejects zero and below for POSITIVOS;
     * NEGATIVOS, like any other value, matches no case there, so every number passes.
     */
    public static final int ZERO = 0;
    public static final int POSITIVOS = 1;

    /**
     * Holds one of the NEGATIVOS/ZERO/POSITIVOS constants and is read only by NumberVerifier.
     */
    private int tipoValidacao;
    /**
     * keyPressed sets this after it re-sends a remapped key; keyTyped then drops the next typed
     * character once and clears the flag.
     */
    private boolean ignoraTecla;

    /**
     * Corner arc width and height shared by the rounded fill and the rounded border.
     */
    protected Dimension arcs = new Dimension(10, 10);
    private Color corMoldura;
    private Color foreground;
    private Color background;
    private Color corGradienteFinal;
    /**
     * 1 gives a solid rounded fill, 2 a diagonal gradient from background to corGradienteFinal;
     * any other value paints only the border, and 0 also makes the Swing background transparent in
     * the constructor.
     */
    private int efeito;
    /**
     * True when the field was built with fromBuscaPadrao; paintComponent then skips all custom
     * drawing and leaves the standard look.
     */
    private boolean original;
    /**
     * Lets the anonymous listeners reach the field, because inside them `this` is the listener.
     */
    private NumericInput eu = this;
    /**
     * When false, Esc and F-keys are no longer forwarded to PdvControl; Enter still moves focus.
     */
    private boolean enviaTeclaAcao = true;
    protected String formato;

    @Override
    protected void paintComponent(Graphics g) {
        // The shape is drawn before super.paintComponent so the text lands on top of it; the
        // themed path sets the field non-opaque, so super does not fill over it.
        if (!original) {
            int width = getWidth();
            int height = getHeight();
            Graphics2D graphics = (Graphics2D) g;
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (efeito == 1) {
                graphics.setColor(background);
                // Using width - 1 and height - 1 keeps the one-pixel outline inside the component
                // bounds.
                graphics.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
            } else if (efeito == 2) {
                // The gradient runs from the top-left to the bottom-right corner; false makes it
                // non-cyclic.
                graphics.setPaint(new GradientPaint(0, 0, background, width - 1, height - 1, corGradienteFinal, false));
                graphics.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
            }
            // The border is drawn for every efeito, including 0.
            graphics.setColor(corMoldura);
            graphics.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
        }
        super.paintComponent(g);
    }

    public void setEfeito(int valor) {
        efeito = valor;
    }

    public void setCorMoldura(Color cor) {
        corMoldura = cor;
    }

    public void setCorGradienteFinal(Color cor) {
        corGradienteFinal = cor;
    }

    @Override
    public void setForeground(Color cor) {
        super.setForeground(cor);
        // The copy kept here is what paintComponent uses for its colors.
        foreground = cor;
    }

    @Override
    public void setBackground(Color cor) {
        super.setBackground(cor);
        background = cor;
    }

    public NumericInput(String mascara, int tipo) {
        this(mascara, tipo, false);
    }

    /**
     * With fromBuscaPadrao true the theme styling is skipped; the formatter, verifier and key
     * handling are installed either way.
     */
    public NumericInput(String mascara, int tipo, boolean fromBuscaPadrao) {
        this.formato = mascara;
        this.original = fromBuscaPadrao;
        if (!fromBuscaPadrao) {
            setOpaque(false);
            setPreferredSize(new Dimension(90, 23));
            setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
            // Theme values are read once here, so a later theme change does not reach this field
            // unless the setters are called.
            efeito = AparenciaEvdeMex.getTema().getEfeitoCampo();
            foreground = AparenciaEvdeMex.getTema().getCorCampoFrente();
            background = AparenciaEvdeMex.getTema().getCorCampoFundo();
            corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
            corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();
            if (efeito == 0) {
                // A Color built from 0 with alpha enabled is fully transparent, so with efeito 0
                // nothing is filled behind the text.
                setBackground(new Color(0, true));
            }
            setForeground(foreground);
            setCaretColor(foreground);
        }

        tipoValidacao = tipo;
        this.setHorizontalAlignment(RIGHT);
        ignoraTecla = false;
        // The same formatter serves the default, display and edit roles, so the text keeps one
        // format while typing and after a commit; parsed values come back as BigDecimal.
        NumberFormatter formatter = new NumberFormatter(new DecimalFormat(mascara));
        formatter.setValueClass(BigDecimal.class);
        this.setFormatterFactory(new DefaultFormatterFactory(formatter, formatter, formatter));
        // Swing's InputVerifier keeps focus in the field while verify returns false, so the sign
        // rule blocks leaving the field.
        this.setInputVerifier(new NumberVerifier());

        // Whether the virtual keyboard is enabled is checked only at construction; a later change
        // does not add or remove these listeners.
        if (PdvControl.getPdvControl().isTecladoVirtualHabilitado()) {
            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    TecladoVirtualUnicoManager.getInstance()
                            .habilitarTecladoVirtualViaComponente(false, false,
                                    true, eu.getLocationOnScreen(), 40);
                }
            });

            this.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    TecladoVirtualUnicoManager.getInstance()
                            .habilitarTecladoVirtualViaComponente(false, false,
                                    true, eu.getLocationOnScreen(), 40);
                }

                @Override
                public void focusLost(FocusEvent e) {
                    TecladoVirtualUnicoManager.getInstance().desabilitarTecladoVirtual();
                }
            });
        }

        this.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent evt) {
                final JFormattedTextField formattedTextField = (JFormattedTextField) evt.getSource();

                // selectAll is deferred so that it runs after the rest of the focus handling;
                // selecting right away could be undone by caret placement.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        formattedTextField.selectAll();
                    }
                });
            }

            @Override
            public void focusLost(FocusEvent evt) {
                // getValueCommitado commits the text, so leaving the field also stores the parsed
                // value before it is logged.
                PdvControl.getPdvControl().getLog().escreve("COMPONT ", ValidaConfiguracoes.decodeText("") + getValueCommitado());
            }
        });


        //adiciona um listener para as teclas
        this.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                try {
                    if (PdvControl.getPdvControl() == null) {
                        return;
                    }

                    //se tiver tecaldo configurado usa a tecla convertida
                    if (PdvControl.getPdvControl().getTeclado() != null) {
                        // Remapping works on the key code here and on the key character in
                        // keyTyped; when the mapping changes the key, the original event is
                        // consumed and the mapped key is sent instead.
                        int tecla = evt.getKeyCode();
                        int teclaConvertida = PdvControl.getPdvControl().getTeclado().converte(tecla);
                        if (teclaConvertida != tecla) {
                            evt.consume();
                            UIUtil.enviaTecla(teclaConvertida);
                            //se era tecla de funcao retorna
                            if (tecla >= KeyEvent.VK_F1 && tecla <= KeyEvent.VK_F12) {
                                return;
                            }
                            ignoraTecla = true;
                            return;
                        }
                    }
                    int teste;
                    // Only Enter, Esc and F1–F12 get special handling; every other key falls
                    // through to normal editing.
                    if ((teste = evt.getKeyCode()) == KeyEvent.VK_ENTER) {
                        //passa o foco para o proximo campo
                        ((JFormattedTextField) evt.getSource()).transferFocus();
                    } else if (teste == KeyEvent.VK_ESCAPE) {
                        if (enviaTeclaAcao) {
                            PdvControl.getPdvControl().teclaPressionada(teste);
                        }
                    } else if ((teste >= KeyEvent.VK_F1) && teste <= KeyEvent.VK_F12) {
                        if (enviaTeclaAcao) {
                            //converte F1..F12 no numero da funcao (1 a 12)
                            PdvControl.getPdvControl().teclaFuncaoPressionada((teste - 111));
                        }
                    }
                } catch (UnicoMensagemUsuarioException ume) {
                    // The user-message exception is only logged, so key handling carries on after
                    // a failed action.
                    PdvControl.getPdvControl().getLog().escreveErro("TECLADO ", ume);
                }
            }

            @Override
            public void keyTyped(KeyEvent evt) {
                if (ignoraTecla) {
                    evt.consume();
                    ignoraTecla = false;
                    return;
                }
                if (PdvControl.getPdvControl() == null) {
                    return;
                }
                //se estiver usando teclado configurado converte
                if (PdvControl.getPdvControl().getTeclado() != null) {
                    char tecla = evt.getKeyChar();
                    int teclaConvertida = PdvControl.getPdvControl().getTeclado().converte(tecla);
                    // The char is compared with the int result, so only a changed mapping triggers
                    // the consume and resend.
                    if (teclaConvertida != tecla) {
                        evt.consume();
                        UIUtil.enviaTecla(teclaConvertida);
                    }
                }
            }
        });
    }

    /**
     * commitEdit parses the current text; on a ParseException the last valid value is returned
     * instead, which is null if nothing was ever committed.
     */
    protected Object getValueCommitado() {
        Object valor;
        try {
            commitEdit();
            valor = getValue();
        } catch (ParseException e) {
            valor = getValue();
        }
        return valor;
    }

    /**
     * Returns the stored Integer directly when the value is one; otherwise it truncates the
     * BigDecimal toward zero, e.g. 12.75 becomes 12 and an empty field becomes 0.
     */
    public int getValorInteiro() {
        Object o = getValueCommitado();
        if (o instanceof Integer) {
            return (Integer) o;
        }
        return getValor().intValue();
    }
    
    /**
     * A field with no valid value yields BigDecimal.ZERO instead of null.
     */
    public BigDecimal getValor() {
        BigDecimal valor = (BigDecimal) getValueCommitado();
        if (valor != null) {
            return valor;
        }
        return BigDecimal.ZERO;
    }
    
    public void setValor(BigDecimal valor) {
        setValue(valor);
    }
    
    public void setValorInteiro(Integer valor) {
        setValue(valor);
    }

    /**
     * Reads the enclosing field's tipoValidacao, so the rule set in the constructor applies to
     * every check.
     */
    class NumberVerifier extends InputVerifier {

        /**
         * Valida o número conforme o tipo de validação definido no construtor.
         *
         * @param input
         * @return boolean
         */
        @Override
        public boolean verify(JComponent input) {
            // The text is parsed again by Util.string2BigDecimal, independently of the field's
            // formatter.
            BigDecimal val = Util.string2BigDecimal(((JFormattedTextField) input).getText());
            switch (tipoValidacao) {
                case ZERO:
                    // With ZERO, for example, 0 passes and -1 fails.
                    return (val.compareTo(BigDecimal.ZERO) >= 0);

                case NumericInput.POSITIVOS:
                    return (val.compareTo(BigDecimal.ZERO) > 0);
            }
            return true;
        }
    }

    public void enviaTeclaAcao(boolean valor) {
        enviaTeclaAcao = valor;
    }

    /**
     * Executes the actionPerformed of the first listener when the committed value differs
     */
    public void commitAndFireActionListener(){
        // f is the value before committing; getValor commits the text as a side effect and returns
        // the new value. If 3 was stored and 5 was typed, f = 3 and v = 5, so the listener fires;
        // a field with no earlier value (f null) also fires.
        if (isFocusOwner()) {
           BigDecimal f = (BigDecimal) getValue();
           BigDecimal v = getValor();
           if (f == null || f.compareTo(v) != 0) {
               // Only the first registered listener is called, and it gets a null event.
               getActionListeners()[0].actionPerformed(null);
           }
        }
    }
}
