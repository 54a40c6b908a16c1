/*
 * A password field with a themed rounded background that caps its length through a custom document
 * and moves focus onward once the limit is reached. The constructor installs the document,
 * select-all on focus gain, optional virtual-keyboard listeners and a key listener. The key
 * listener remaps keys through PdvControl's configured keyboard and forwards Enter, Esc and
 * F-keys, where Alt adds 12 to the function number. keyPressed and keyTyped share ignoraTecla so
 * that a remapped press also drops the typed character that follows.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.Util.Log;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.execoes.UnicoException;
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

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import evdemex.AparenciaEvdeMex;

public class PasswordInput extends javax.swing.JPasswordField {

    static final long serialVersionUID = 1L;
    
    /**
     * Set first in the constructor; the listeners and the inner document use it to reach this
     * field.
     */
    private PasswordInput eu;
    /**
     * Set by keyPressed after it re-sends a remapped non-function key; keyTyped consumes the next
     * typed character once and clears the flag.
     */
    private boolean ignoraTecla;
    
    protected Dimension arcs = new Dimension(10, 10);
    private Color corMoldura;
    private Color foreground;
    private Color background;
    private Color corGradienteFinal;
    /**
     * 1 gives a solid fill, 2 a diagonal gradient to corGradienteFinal; any other value paints
     * only the border, and 0 also makes the Swing background transparent.
     */
    private int efeito;
    /**
     * When false, Esc and F-keys are not passed to PdvControl; Enter still moves focus.
     */
    private boolean enviaTeclaAcao = true;
    
    @Override
    protected void paintComponent(Graphics g) {
        // Unlike the themed setup in the constructor, custom painting runs whatever
        // fromBuscaPadrao was.
        int width = getWidth();
        int height = getHeight();
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (efeito == 1) {
            graphics.setColor(background);
            graphics.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
        } else if (efeito == 2) {
            graphics.setPaint(new GradientPaint(0, 0, background, width - 1, height - 1, corGradienteFinal, false));
            graphics.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
        }
        graphics.setColor(corMoldura);
        graphics.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);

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
        foreground = cor;
    }

    @Override
    public void setBackground(Color cor) {
        super.setBackground(cor);
        background = cor;
    }

    public PasswordInput(int size) {
        this(size, false);
    }

    /**
     * size becomes the document's character limit; fromBuscaPadrao true skips only the theme
     * styling.
     */
    public PasswordInput(int size, boolean fromBuscaPadrao) {
        eu = this;
        if (!fromBuscaPadrao) {
            setOpaque(false);
            setPreferredSize(new Dimension(90, 23));
            setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
            efeito = AparenciaEvdeMex.getTema().getEfeitoCampo();
            foreground = AparenciaEvdeMex.getTema().getCorCampoFrente();
            background = AparenciaEvdeMex.getTema().getCorCampoFundo();
            corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
            corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();
            if (efeito == 0) {
                // A fully transparent color, so efeito 0 leaves nothing painted behind the text.
                setBackground(new Color(0, true));
            }
            setForeground(foreground);
            setCaretColor(foreground);
        }

        this.ignoraTecla = false;
        // Because the limit lives in the document, it applies to typed and pasted text alike.
        this.setDocument(new JPasswordFieldLimit(size));

        // Checked only here, so the virtual-keyboard listeners are added only if the keyboard is
        // enabled at construction.
        if (PdvControl.getPdvControl().isTecladoVirtualHabilitado()) {
            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    TecladoVirtualUnicoManager.getInstance()
                            .habilitarTecladoVirtualViaComponente(true, false,
                                    true, eu.getLocationOnScreen(), 40);
                }
            });

            this.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    TecladoVirtualUnicoManager.getInstance()
                            .habilitarTecladoVirtualViaComponente(true, false,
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
                final JPasswordField formattedTextField = (JPasswordField) evt.getSource();

                // Deferred so the selection is made after the rest of the focus handling has run.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        formattedTextField.selectAll();
                    }
                });
            }

            @Override
            public void focusLost(FocusEvent evt) {
                // The logged text does not read the field, so the password never reaches the log.
                PdvControl.getPdvControl().getLog().escreve("COMPONT ", TefDiscadoDebug.decodeXorString(""));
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
                        // When the configured keyboard maps the key code to another code, the
                        // original event is consumed and the mapped code is sent instead.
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
                    if ((teste = evt.getKeyCode()) == KeyEvent.VK_ENTER) {
                        //passa o foco para o proximo campo
                        ((JPasswordField) evt.getSource()).transferFocus();
                    } else if (teste == KeyEvent.VK_ESCAPE) {
                        if (enviaTeclaAcao) {
                            PdvControl.getPdvControl().teclaPressionada(teste);
                        }
                    } else if ((teste >= KeyEvent.VK_F1) && teste <= KeyEvent.VK_F12) {
                        if (enviaTeclaAcao) {
                            //converte F1..F12 no numero da funcao (1 a 12, ou 13 a 24 com Alt)
                            int num = teste - 111;
                            if (evt.isAltDown()) {
                                num += 12;
                            }
                            PdvControl.getPdvControl().teclaFuncaoPressionada(num);
                        }
                    }
                } catch (UnicoMensagemUsuarioException ume) {
                    // The user-message exception is logged and not rethrown, so input keeps
                    // working.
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
                    // The char is compared with the int mapping; only a changed key is consumed
                    // and re-sent.
                    if (teclaConvertida != tecla) {
                        evt.consume();
                        UIUtil.enviaTecla(teclaConvertida);
                    }
                }
            }
        });
    }

    /**
     * A PlainDocument that refuses inserts that would pass the limit and moves focus from the
     * enclosing field once the text is exactly at the limit.
     */
    class JPasswordFieldLimit extends PlainDocument {

        //limitador da quantidade de caracteres nos campos
        static final long serialVersionUID = 1L;
        /**
         * The maximum number of characters, taken from the constructor's size.
         */
        private int limit;
        
        JPasswordFieldLimit(int limite) {
            super();
            this.limit = limite;
        }

        @Override
        public void insertString(int offset, String str, AttributeSet atributos) {
            try {
                // A null insert is ignored and does not move focus.
                if (str == null) {
                    return;
                }
                // Text goes in only if all of it fits, so a long paste is rejected, not cut: with
                // limit 4 and 3 characters present, inserting "12" gives 5 > 4 and nothing is
                // added.
                if ((getLength() + str.length()) <= limit) {
                    super.insertString(offset, str, atributos);
                }
                // Checked after every insert attempt, including rejected ones, so once the field
                // is full any further input also moves focus.
                if (getLength() == limit) {
                    //se possível, passa o foco para o proximo campo do formulario
                    (eu).transferFocus();
                }
            } catch (BadLocationException e) {
                //caso dê algum erro, lança a excessão de aplicação
                throw new UnicoException(Log.decodeText(""), e);
            }
        }
        
        @Override
        public void remove(int offs, int len) {
            //sobreescreve o metodo remove
            try {
                // Removal has no limit check; only a bad offset or length raises an error, wrapped
                // as in insertString.
                super.remove(offs, len);
            } catch (BadLocationException ex) {
                //caso dê algum erro, lança a excessão de aplicação
                throw new UnicoException(VasilhameTotalizacao.decodeString(""), ex);
            }
        }
    }
    
    /**
     * Turns the forwarding of Esc and F-keys to PdvControl on or off.
     */
    public void enviaTeclaAcao(boolean valor) {
        enviaTeclaAcao = valor;
    }
}
