/*
 * A virtual on-screen keyboard as an undecorated-in-use JDialog that forwards key codes to the
 * desktop application, with two layouts: a full alphanumeric board and a compact numeric pad. The
 * constructor builds every button once in initComponents, wiring each to a handler that calls
 * tecla with a KeyEvent code. That call goes either to the TecladoVirtualListener's
 * enviaPdvControl or to UtilDesktop.enviarTecla, depending on the flags given to habilita.
 * habilita picks the layout, adds a freshly laid-out TeclasContainer as a CardLayout card,
 * positions the dialog near the given y and centred horizontally, then shows it. Closing by ESC,
 * the hide button or dispose hands focus back to the listener, or to the component set with
 * setComponent when there is no listener.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.IconesFactory;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import evdemex.AparenciaEvdeMex;

import unnamed.XorStringDecoderA;

/**
 * Holds one set of buttons shared by both layouts, so a key such as teclaNum7 is the same object
 * whichever panel is built; a JButton can have only one parent, so adding it to a new panel
 * removes it from the previous one.
 */
public class TecladoVirtualUnico extends javax.swing.JDialog
{

    /**
     * Card name under which the alphanumeric panel is registered with cardTeclados and later
     * shown.
     */
    private static final String CARD_ALFA = "";
    /**
     * Card name for the numeric pad; habilita adds and shows the card under the same constant, so
     * both uses must stay in step.
     */
    private static final String CARD_NUM = "NUM";
    /**
     * Receiver of key codes when enviaTeclaPdvControl is true, and the target of focus restoration
     * whenever it is non-null; may be null, in which case keys go through UtilDesktop and focus
     * returns to component.
     */
    private TecladoVirtualListener listener;
    /**
     * Fallback focus target used by esconder and the windowClosed handler only while listener is
     * null; if both are null those paths throw a NullPointerException.
     */
    private Component component;
    private javax.swing.JButton teclaESC;
    private javax.swing.JButton teclaNumESC;
    private javax.swing.JButton teclaNumMais;
    private javax.swing.JButton tecla1;
    private javax.swing.JButton tecla0;
    private javax.swing.JButton teclaW;
    private javax.swing.JButton teclaQ;
    private javax.swing.JButton teclaO;
    private javax.swing.JButton teclaY;
    private javax.swing.JButton teclaT;
    private javax.swing.JButton teclaR;
    private javax.swing.JButton teclaE;
    private javax.swing.JButton teclaI;
    private javax.swing.JButton teclaU;
    private javax.swing.JButton tecla2;
    private javax.swing.JButton teclaP;
    private javax.swing.JButton teclaS;
    private javax.swing.JButton teclaA;
    private javax.swing.JButton teclaL;
    private javax.swing.JButton teclaH;
    private javax.swing.JButton teclaG;
    private javax.swing.JButton teclaF;
    private javax.swing.JButton teclaD;
    private javax.swing.JButton teclaK;
    private javax.swing.JButton teclaJ;
    private javax.swing.JButton tecla3;
    private javax.swing.JButton teclaSetaBaixo;
    private javax.swing.JButton teclaX;
    private javax.swing.JButton teclaZ;
    private javax.swing.JButton teclaPonto;
    private javax.swing.JButton teclaN;
    private javax.swing.JButton teclaB;
    private javax.swing.JButton teclaV;
    private javax.swing.JButton teclaC;
    private javax.swing.JButton teclaVirgula;
    private javax.swing.JButton teclaM;
    private javax.swing.JButton tecla4;
    private javax.swing.JButton teclaBackspace;
    private javax.swing.JButton teclaEspaco;
    private javax.swing.JButton teclaEnter;
    private javax.swing.JButton teclaShift;
    private javax.swing.JButton teclaNum1;
    private javax.swing.JButton teclaSetaCima;
    private javax.swing.JButton teclaNum2;
    private javax.swing.JButton teclaNum3;
    private javax.swing.JButton teclaNum4;
    private javax.swing.JButton tecla5;
    private javax.swing.JButton teclaNum5;
    private javax.swing.JButton teclaNum6;
    private javax.swing.JButton teclaNum7;
    private javax.swing.JButton teclaNum8;
    private javax.swing.JButton teclaNum9;
    private javax.swing.JButton teclaNum0;
    private javax.swing.JButton teclaNumBackspace;
    private javax.swing.JButton teclaNumEnter;
    private javax.swing.JButton teclaNumPonto;
    private javax.swing.JButton tecla6;
    private javax.swing.JButton tecla7;
    private javax.swing.JButton tecla8;
    private javax.swing.JButton tecla9;
    private javax.swing.JButton teclaEsconder;
    private javax.swing.JButton teclaNumEsconder;
    /**
     * Panel with a CardLayout that holds the keyboard panels; habilita adds a new card on every
     * call that passes the visibility check.
     */
    private javax.swing.JPanel container;
    private CardLayout cardTeclados;
    /**
     * Layout chosen by the last habilita call; read by the numeric decimal key to pick comma
     * (numeric mode) or period (alphanumeric mode).
     */
    private boolean alfa;
    /**
     * When true and a listener exists, key codes go to listener.enviaPdvControl instead of
     * UtilDesktop.enviarTecla.
     */
    private boolean enviaTeclaPdvControl;
    /**
     * Shift toggle state; only the key-2 handler reads it, sending VK_AT instead of VK_2 while it
     * is set.
     */
    private boolean shiftHabilitado;

    /**
     * The listener may be null; after construction the dialog has all buttons created but no
     * keyboard card until habilita runs.
     */
    public TecladoVirtualUnico(final TecladoVirtualListener listener)
    {
        // Passes a null Frame owner and false for modality, but initComponents later calls
        // setModal(true), so the dialog ends up modal.
        super((Frame) null, XorStringDecoderA.decryptWithFixedKey(""), false);
        this.listener = listener;
        initComponents();
        // Repeated after initComponents so the dialog still cannot take keyboard focus, which
        // keeps focus in the window the keys are meant for.
        setFocusableWindowState(false);
    }

    /**
     * Convenience overload that uses a vertical offset of 40 pixels; x is accepted but ignored by
     * the full overload, which always centres horizontally.
     */
    public void habilita(final boolean alfa, final boolean enviaTeclaPdvControl, final boolean habilitaTeclaESC, int x, int y)
    {
        habilita(alfa, enviaTeclaPdvControl, habilitaTeclaESC, x, y, 40);
    }

    public void setListener(final TecladoVirtualListener listener)
    {
        this.listener = listener;
    }

    /**
     * Shows the keyboard below (or above) the point y; because the dialog is modal, the
     * setVisible(true) at the end blocks the calling thread's event handling until the dialog is
     * disposed, per standard Swing behaviour.
     */
    public void habilita(final boolean alfa, final boolean enviaTeclaPdvControl, final boolean habilitaESC, int x, int y, final int deslocamento)
    {
        // Shift is cleared before the visibility check, so a call made while the keyboard is
        // already open still turns shift off even though nothing else changes.
        habilitarShift(false);
        // A second call while already shown is ignored apart from the shift reset, so the flags,
        // layout and position of the open keyboard stay as they were.
        if (isVisible())
        {
            return;
        }

        // Stored before the panel is built so the decimal key and tecla see the mode and routing
        // of this call.
        this.alfa = alfa;
        this.enviaTeclaPdvControl = enviaTeclaPdvControl;

        // Each branch sets a fixed window size matching its grid: the alphanumeric grid is six
        // rows of 54-pixel pitch (bottom edge 320) and at most 806 pixels wide, the numeric pad
        // four rows (bottom edge 212) and 266 pixels wide, plus the 5-pixel border and window
        // decorations.
        if (alfa)
        {
            setSize(new Dimension(835, 370));
            // A new TeclasContainer is built and added on every show; building it moves the shared
            // buttons into it, and the card name makes cardTeclados display this newest panel.
            container.add(CARD_ALFA, construirPainelAlfanumerico());
            cardTeclados.show(container, CARD_ALFA);
        }
        else
        {
            setSize(new Dimension(292, 262));
            container.add(CARD_NUM, construirPainelNumerico());
            cardTeclados.show(container, CARD_NUM);
        }

        // Screen size from the default Toolkit covers the primary screen only; the placement below
        // uses its height and width.
        final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        // If the dialog would run past the bottom of the screen it is placed above y instead of
        // below. Example: screen height 768, y 500, alphanumeric height 370, offset 40: 500+370+40
        // = 910 > 768, so y becomes 500-410 = 90. For the numeric pad at y 400: 400+262+40 = 702
        // fits, so y becomes 440.
        if (y + getSize().height + deslocamento > d.height)
        {
            y -= (getSize().height + deslocamento);
        }
        else
        {
            y += deslocamento;
        }

        // Horizontal centring, truncated to int: a 1366-pixel-wide screen and the 835-pixel
        // alphanumeric dialog give (1366-835)/2 = 265.5, so x = 265.
        x = (int) ((d.getWidth() - (double) getSize().width) / (double) 2);
        setLocation(x, y);

        // Both ESC buttons are set because either layout may be on screen; the flag affects only
        // ESC, not the hide buttons.
        teclaESC.setEnabled(habilitaESC);
        teclaNumESC.setEnabled(habilitaESC);

        // Must come last because the modal dialog blocks here until it is closed, so any setup
        // after this line would run only after the keyboard disappears.
        setVisible(true);
    }

    /**
     * Closes the dialog; since it is a modal dialog, this releases a pending habilita call, and
     * the windowClosed listener then restores focus.
     */
    public void desabilita()
    {
        dispose();
    }

    /**
     * Shared by both Enter buttons so the alphanumeric and numeric Enter send the same VK_ENTER
     * code.
     */
    private void enter()
    {
        tecla(KeyEvent.VK_ENTER);
    }

    /**
     * Needed only when no listener is set, because that is when esconder and windowClosed return
     * focus to this component.
     */
    public void setComponent(Component component)
    {
        this.component = component;
    }

    /**
     * Hides the keyboard without sending any key, unlike the ESC buttons which send VK_ESCAPE
     * first. dispose also fires windowClosed, whose handler requests focus on the same target
     * again.
     */
    private void esconder()
    {
        dispose();
        if (listener != null)
        {
            listener.requestFocusInWindow();
        }
        else
        {
            component.requestFocusInWindow();
        }
    }

    /**
     * Single routing point for every key button. Routing to the listener needs both a non-null
     * listener and the flag from habilita; if either is missing the code goes to
     * UtilDesktop.enviarTecla.
     */
    private void tecla(int keyCode)
    {
        if ((listener != null) && enviaTeclaPdvControl)
        {
            listener.enviaPdvControl(keyCode);
        }
        else
        {
            UtilDesktop.enviarTecla(keyCode);
        }
    }


    /**
     * Lays out a 4-row pad on the 54-pixel pitch of TeclasContainer; the buttons are moved out of
     * any earlier alphanumeric panel when added here.
     */
    public TeclasContainer construirPainelNumerico()
    {
        TeclasContainer container = new TeclasContainer();

        container.addTecla(teclaNum7);
        container.addTecla(teclaNum8);
        container.addTecla(teclaNum9);
        // ESC spans two columns: x 162, width 2*50+4 = 104, so its right edge at 266 sets the pad
        // width.
        container.addTecla(teclaNumESC, 2);
        container.novaLinha();
        container.addTecla(teclaNum4);
        container.addTecla(teclaNum5);
        container.addTecla(teclaNum6);
        container.addTecla(teclaNumBackspace, 2);
        container.novaLinha();
        container.addTecla(teclaNum1);
        container.addTecla(teclaNum2);
        container.addTecla(teclaNum3);
        // Enter spans two columns and two rows (104 by 104) at x 162, y 108, covering the space to
        // the right of the last row, which therefore holds only three keys.
        container.addTecla(teclaNumEnter, 2, 2);
        container.novaLinha();
        // Last row: 0, decimal and hide at x 0, 54 and 108; the decimal key sends a comma in this
        // mode.
        container.addTecla(teclaNum0);
        container.addTecla(teclaNumPonto);
        container.addTecla(teclaNumEsconder);

        return container;
    }

    /**
     * Builds six rows: ESC, the number row with backspace and arrows, the three letter rows each
     * followed by a three-key numeric block, and the space-bar row. The right-hand numeric block
     * reuses the same teclaNum buttons as the numeric pad.
     */
    private TeclasContainer construirPainelAlfanumerico()
    {
        TeclasContainer container = new TeclasContainer();

        // The eight blank slots after ESC only advance x; nothing else is placed in this row.
        container.addTecla(teclaESC, 2);
        container.addEspacamentoUmaTecla();
        container.addEspacamentoUmaTecla();
        container.addEspacamentoUmaTecla();
        container.addEspacamentoUmaTecla();
        container.addEspacamentoUmaTecla();
        container.addEspacamentoUmaTecla();
        container.addEspacamentoUmaTecla();
        container.addEspacamentoUmaTecla();

        container.novaLinha();

        // Number row: ten keys at x 0 to 486, backspace at 540 with width 104, one blank slot,
        // then the two arrow keys at 702 and 756, giving the widest right edge, 806.
        container.addTecla(tecla1);
        container.addTecla(tecla2);
        container.addTecla(tecla3);
        container.addTecla(tecla4);
        container.addTecla(tecla5);
        container.addTecla(tecla6);
        container.addTecla(tecla7);
        container.addTecla(tecla8);
        container.addTecla(tecla9);
        container.addTecla(tecla0);
        // Backspace takes two columns, so it ends at 644 and the next position is 648.
        container.addTecla(teclaBackspace, 2);
        container.addEspacamentoUmaTecla();
        container.addTecla(teclaSetaBaixo);
        container.addTecla(teclaSetaCima);


        container.novaLinha();

        // One blank slot indents the Q row by 54 pixels, so after ten letters and another gap the
        // 7-8-9 keys start at x 648, lining up under backspace.
        container.addEspacamentoUmaTecla();
        container.addTecla(teclaQ);
        container.addTecla(teclaW);
        container.addTecla(teclaE);
        container.addTecla(teclaR);
        container.addTecla(teclaT);
        container.addTecla(teclaY);
        container.addTecla(teclaU);
        container.addTecla(teclaI);
        container.addTecla(teclaO);
        container.addTecla(teclaP);
        container.addEspacamentoUmaTecla();
        container.addTecla(teclaNum7);
        container.addTecla(teclaNum8);
        container.addTecla(teclaNum9);

        container.novaLinha();

        // A one-and-a-half slot gap is 81 pixels; two of them around nine letters (81+486+81) also
        // bring 4-5-6 to x 648, keeping the numeric block in one column.
        container.addEspacamentoUmaTeclaMeia();
        container.addTecla(teclaA);
        container.addTecla(teclaS);
        container.addTecla(teclaD);
        container.addTecla(teclaF);
        container.addTecla(teclaG);
        container.addTecla(teclaH);
        container.addTecla(teclaJ);
        container.addTecla(teclaK);
        container.addTecla(teclaL);
        container.addEspacamentoUmaTeclaMeia();
        container.addTecla(teclaNum4);
        container.addTecla(teclaNum5);
        container.addTecla(teclaNum6);

        container.novaLinha();

        // Two-column Shift (108 pixels of advance), eight keys ending with comma, then two-column
        // Enter, which again ends at 648 where 1-2-3 start.
        container.addTecla(teclaShift, 2);
        container.addTecla(teclaZ);
        container.addTecla(teclaX);
        container.addTecla(teclaC);
        container.addTecla(teclaV);
        container.addTecla(teclaB);
        container.addTecla(teclaN);
        container.addTecla(teclaM);
        container.addTecla(teclaVirgula);
        container.addTecla(teclaEnter, 2);
        container.addTecla(teclaNum1);
        container.addTecla(teclaNum2);
        container.addTecla(teclaNum3);

        container.novaLinha();

        // Space is six columns wide: 6*50+5*4 = 320 pixels at x 162, then three blank slots bring
        // 0, decimal and plus to x 648.
        container.addTecla(teclaEsconder);
        container.addEspacamentoUmaTecla();
        container.addEspacamentoUmaTecla();
        container.addTecla(teclaEspaco, 6);
        container.addEspacamentoUmaTecla();
        container.addEspacamentoUmaTecla();
        container.addEspacamentoUmaTecla();
        container.addTecla(teclaNum0);
        container.addTecla(teclaNumPonto);
        container.addTecla(teclaNumMais);

        return container;
    }

    /**
     * Creates every button, sets the dialog's window behaviour and focus handling, assigns fonts,
     * labels or icons and action handlers, then installs the card panel; it runs once from the
     * constructor, before any habilita call.
     */
    private void initComponents()
    {
        teclaI = new JButton();
        teclaB = new JButton();
        teclaR = new JButton();
        teclaV = new JButton();
        teclaE = new JButton();
        teclaPonto = new JButton();
        teclaY = new JButton();
        teclaN = new JButton();
        teclaT = new JButton();
        teclaM = new JButton();
        teclaQ = new JButton();
        teclaO = new JButton();
        teclaC = new JButton();
        tecla0 = new JButton();
        teclaVirgula = new JButton();
        teclaW = new JButton();
        teclaP = new JButton();
        teclaU = new JButton();
        teclaEnter = new JButton();
        teclaShift = new JButton();
        teclaEspaco = new JButton();
        teclaBackspace = new JButton();
        teclaSetaCima = new JButton();
        teclaSetaBaixo = new JButton();
        teclaS = new JButton();
        teclaA = new JButton();
        teclaL = new JButton();
        teclaH = new JButton();
        teclaG = new JButton();
        teclaF = new JButton();
        teclaD = new JButton();
        teclaK = new JButton();
        tecla2 = new JButton();
        tecla1 = new JButton();
        tecla9 = new JButton();
        teclaJ = new JButton();
        tecla6 = new JButton();
        tecla5 = new JButton();
        teclaZ = new JButton();
        tecla4 = new JButton();
        teclaX = new JButton();
        tecla3 = new JButton();
        tecla8 = new JButton();
        tecla7 = new JButton();
        teclaESC = new JButton();
        teclaEsconder = new JButton();
        teclaNumMais = new JButton();
        teclaNum6 = new JButton();
        teclaNum5 = new JButton();
        teclaNum4 = new JButton();
        teclaNum2 = new JButton();
        teclaNum3 = new JButton();
        teclaNum1 = new JButton();
        teclaNum0 = new JButton();
        teclaNum8 = new JButton();
        teclaNum7 = new JButton();
        teclaNumBackspace = new JButton();
        teclaNum9 = new JButton();
        teclaNumESC = new JButton();
        teclaNumEnter = new JButton();
        teclaNumPonto = new JButton();
        teclaNumEsconder = new JButton();

        // Closing through the window decoration disposes the dialog, which fires windowClosed and
        // therefore the focus restoration below.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Keeps the keyboard above other windows while the user taps keys.
        setAlwaysOnTop(true);
        setFocusCycleRoot(false);
        // Together with setFocusableWindowState(false) the dialog never becomes the focus owner,
        // so clicks on its buttons do not take focus from the target window.
        setFocusable(false);
        setFocusableWindowState(false);
        // Turns on modality even though the constructor passed false; habilita's setVisible(true)
        // therefore blocks until dispose.
        setModal(true);
        setResizable(false);
        // Runs after any dispose (ESC, hide button, desabilita, window close) and returns focus to
        // the listener, or to component when listener is null; with both null this throws.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent evento)
            {
                if (listener != null)
                {
                    listener.requestFocusInWindow();
                }
                else
                {
                    component.requestFocusInWindow();
                }
            }
        });

        // One bold 14-point font is shared by all text buttons; the arrow and hide buttons use
        // icons and keep their default font.
        Font fonteBotoes = new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 14);

        teclaI.setFont(fonteBotoes);
        teclaI.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaI.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton18ActionPerformed(evento);
            }
        });

        teclaB.setFont(fonteBotoes);
        teclaB.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaB.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton35ActionPerformed(evento);
            }
        });

        teclaR.setFont(fonteBotoes);
        teclaR.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaR.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton16ActionPerformed(evento);
            }
        });

        teclaV.setFont(fonteBotoes);
        teclaV.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaV.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton36ActionPerformed(evento);
            }
        });

        teclaE.setFont(fonteBotoes);
        teclaE.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaE.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton17ActionPerformed(evento);
            }
        });

        teclaPonto.setFont(fonteBotoes);
        teclaPonto.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaPonto.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton33ActionPerformed(evento);
            }
        });

        teclaY.setFont(fonteBotoes);
        teclaY.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaY.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton14ActionPerformed(evento);
            }
        });

        teclaN.setFont(fonteBotoes);
        teclaN.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaN.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton34ActionPerformed(evento);
            }
        });

        teclaT.setFont(fonteBotoes);
        teclaT.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaT.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton15ActionPerformed(evento);
            }
        });

        teclaM.setFont(fonteBotoes);
        teclaM.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaM.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton39ActionPerformed(evento);
            }
        });

        teclaQ.setFont(fonteBotoes);
        teclaQ.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaQ.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton12ActionPerformed(evento);
            }
        });

        teclaO.setFont(fonteBotoes);
        teclaO.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaO.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton13ActionPerformed(evento);
            }
        });

        teclaC.setFont(fonteBotoes);
        teclaC.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaC.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton37ActionPerformed(evento);
            }
        });

        tecla0.setFont(fonteBotoes);
        tecla0.setText(XorStringDecoderA.decryptWithFixedKey(""));
        tecla0.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton10ActionPerformed(evento);
            }
        });

        teclaVirgula.setFont(fonteBotoes);
        teclaVirgula.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaVirgula.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton38ActionPerformed(evento);
            }
        });

        teclaW.setFont(fonteBotoes);
        teclaW.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaW.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton11ActionPerformed(evento);
            }
        });

        teclaP.setFont(fonteBotoes);
        teclaP.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaP.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton20ActionPerformed(evento);
            }
        });

        teclaU.setFont(fonteBotoes);
        teclaU.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaU.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton19ActionPerformed(evento);
            }
        });

        teclaEnter.setFont(fonteBotoes);
        teclaEnter.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaEnter.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton42ActionPerformed(evento);
            }
        });

        teclaShift.setFont(fonteBotoes);
        teclaShift.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaShift.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                // Shift is a toggle: each press flips shiftHabilitado and swaps the button's
                // colours via habilitarShift; it sends no key itself.
                habilitarShift(!shiftHabilitado);
            }
        });

        teclaEspaco.setFont(fonteBotoes);
        teclaEspaco.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaEspaco.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton41ActionPerformed(evento);
            }
        });

        teclaBackspace.setFont(fonteBotoes);
        teclaBackspace.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaBackspace.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton40ActionPerformed(evento);
            }
        });

        // The up-arrow icon's handler sends VK_DOWN (jButton46ActionPerformed), and the down-arrow
        // icon's handler sends VK_UP.
        teclaSetaCima.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.SETA_CIMA));
        teclaSetaCima.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton46ActionPerformed(evento);
            }
        });

        teclaSetaBaixo.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.SETA_BAIXO));
        teclaSetaBaixo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton30ActionPerformed(evento);
            }
        });

        teclaS.setFont(fonteBotoes);
        teclaS.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaS.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton21ActionPerformed(evento);
            }
        });

        teclaA.setFont(fonteBotoes);
        teclaA.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaA.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton22ActionPerformed(evento);
            }
        });

        teclaL.setFont(fonteBotoes);
        teclaL.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaL.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton23ActionPerformed(evento);
            }
        });

        teclaH.setFont(fonteBotoes);
        teclaH.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaH.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton24ActionPerformed(evento);
            }
        });

        teclaG.setFont(fonteBotoes);
        teclaG.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaG.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton25ActionPerformed(evento);
            }
        });

        teclaF.setFont(fonteBotoes);
        teclaF.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaF.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton26ActionPerformed(evento);
            }
        });

        teclaD.setFont(fonteBotoes);
        teclaD.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaD.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton27ActionPerformed(evento);
            }
        });

        teclaK.setFont(fonteBotoes);
        teclaK.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton28ActionPerformed(evento);
            }
        });

        tecla2.setFont(fonteBotoes);
        tecla2.setText(XorStringDecoderA.decryptWithFixedKey(""));
        tecla2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton2ActionPerformed(evento);
            }
        });

        tecla1.setFont(fonteBotoes);
        tecla1.setText(XorStringDecoderA.decryptWithFixedKey(""));
        tecla1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton1ActionPerformed(evento);
            }
        });

        tecla9.setFont(fonteBotoes);
        tecla9.setText(XorStringDecoderA.decryptWithFixedKey(""));
        tecla9.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton9ActionPerformed(evento);
            }
        });

        teclaJ.setFont(fonteBotoes);
        teclaJ.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaJ.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton29ActionPerformed(evento);
            }
        });

        tecla6.setFont(fonteBotoes);
        tecla6.setText(XorStringDecoderA.decryptWithFixedKey(""));
        tecla6.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton6ActionPerformed(evento);
            }
        });

        tecla5.setFont(fonteBotoes);
        tecla5.setText(XorStringDecoderA.decryptWithFixedKey(""));
        tecla5.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton5ActionPerformed(evento);
            }
        });

        teclaZ.setFont(fonteBotoes);
        teclaZ.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaZ.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton32ActionPerformed(evento);
            }
        });

        tecla4.setFont(fonteBotoes);
        tecla4.setText(XorStringDecoderA.decryptWithFixedKey(""));
        tecla4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton4ActionPerformed(evento);
            }
        });

        teclaX.setFont(fonteBotoes);
        teclaX.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaX.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton31ActionPerformed(evento);
            }
        });

        tecla3.setFont(fonteBotoes);
        tecla3.setText(XorStringDecoderA.decryptWithFixedKey(""));
        tecla3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton3ActionPerformed(evento);
            }
        });

        tecla8.setFont(fonteBotoes);
        tecla8.setText(XorStringDecoderA.decryptWithFixedKey(""));
        tecla8.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton8ActionPerformed(evento);
            }
        });

        tecla7.setFont(fonteBotoes);
        tecla7.setText(XorStringDecoderA.decryptWithFixedKey(""));
        tecla7.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton7ActionPerformed(evento);
            }
        });

        teclaESC.setFont(fonteBotoes);
        teclaESC.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaESC.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                bESCActionPerformed(evento);
            }
        });

        // Both hide buttons (this one and teclaNumEsconder) call esconder through separate
        // handlers with identical behaviour.
        teclaEsconder.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.TECLADO_ESCONDER));
        teclaEsconder.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                teclaEsconder1ActionPerformed(evento);
            }
        });

        teclaNumMais.setFont(fonteBotoes);
        teclaNumMais.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNumMais.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                btnMaisActionPerformed(evento);
            }
        });

        teclaNum6.setFont(fonteBotoes);
        teclaNum6.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNum6.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton51ActionPerformed(evento);
            }
        });

        teclaNum5.setFont(fonteBotoes);
        teclaNum5.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNum5.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton50ActionPerformed(evento);
            }
        });

        teclaNum4.setFont(fonteBotoes);
        teclaNum4.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNum4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton49ActionPerformed(evento);
            }
        });

        teclaNum2.setFont(fonteBotoes);
        teclaNum2.setText("");
        teclaNum2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton47ActionPerformed(evento);
            }
        });

        teclaNum3.setFont(fonteBotoes);
        teclaNum3.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNum3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton48ActionPerformed(evento);
            }
        });

        teclaNum1.setFont(fonteBotoes);
        teclaNum1.setText("");
        teclaNum1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton45ActionPerformed(evento);
            }
        });

        teclaNum0.setFont(fonteBotoes);
        teclaNum0.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNum0.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton55ActionPerformed(evento);
            }
        });

        teclaNum8.setFont(fonteBotoes);
        teclaNum8.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNum8.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton53ActionPerformed(evento);
            }
        });

        teclaNum7.setFont(fonteBotoes);
        teclaNum7.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNum7.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton52ActionPerformed(evento);
            }
        });

        teclaNumBackspace.setFont(fonteBotoes);
        teclaNumBackspace.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNumBackspace.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton56ActionPerformed(evento);
            }
        });

        teclaNum9.setFont(fonteBotoes);
        teclaNum9.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNum9.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton54ActionPerformed(evento);
            }
        });

        teclaNumESC.setFont(fonteBotoes);
        teclaNumESC.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNumESC.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                bESCNumericoActionPerformed(evento);
            }
        });

        teclaNumEnter.setFont(fonteBotoes);
        teclaNumEnter.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNumEnter.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton58ActionPerformed(evento);
            }
        });

        teclaNumPonto.setFont(fonteBotoes);
        teclaNumPonto.setText(XorStringDecoderA.decryptWithFixedKey(""));
        teclaNumPonto.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                jButton59ActionPerformed(evento);
            }
        });

        teclaNumEsconder.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.TECLADO_ESCONDER));
        teclaNumEsconder.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evento)
            {
                teclaEsconder2ActionPerformed(evento);
            }
        });

        // The panel is created last, after all buttons, and starts with no cards; habilita adds
        // the first card.
        cardTeclados = new CardLayout();
        container = new JPanel(cardTeclados);
        // A 5-pixel empty margin around the key grid, included in the fixed dialog sizes set in
        // habilita.
        container.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        getContentPane().add(container);
    }

    /**
     * Sends VK_PLUS; the plus key appears only on the alphanumeric layout.
     */
    private void btnMaisActionPerformed(java.awt.event.ActionEvent evento)         
    {                                         
        tecla(KeyEvent.VK_PLUS);
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_1);
    }

    /**
     * The only handler that reads shiftHabilitado: with shift on it sends VK_AT, otherwise VK_2.
     * Shift stays on afterwards until toggled or reset by habilita.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evento)
    {
        if (shiftHabilitado)
        {
            tecla(KeyEvent.VK_AT);
        }
        else
        {
            tecla(KeyEvent.VK_2);
        }
    }

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_3);
    }

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_4);
    }

    private void jButton5ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_5);
    }

    private void jButton6ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_6);
    }

    private void jButton7ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_7);
    }

    private void jButton8ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_8);
    }

    private void jButton9ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_9);
    }

    private void jButton10ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_0);
    }

    /**
     * Alphanumeric Enter; shares enter() with the numeric Enter handler.
     */
    private void jButton42ActionPerformed(java.awt.event.ActionEvent evento)
    {
        enter();
    }

    /**
     * Sends ESC first and then disposes, so the target receives the key before focus is returned
     * by windowClosed.
     */
    private void bESCActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_ESCAPE);
        dispose();
    }

    private void jButton40ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_BACK_SPACE);
    }

    private void jButton41ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_SPACE);
    }

    private void jButton12ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_Q);
    }

    private void jButton11ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_W);
    }

    private void jButton17ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_E);
    }

    private void jButton16ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_R);
    }

    private void jButton15ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_T);
    }

    private void jButton14ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_Y);
    }

    private void jButton19ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_U);
    }

    private void jButton18ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_I);
    }

    private void jButton13ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_O);
    }

    private void jButton20ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_P);
    }

    private void jButton22ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_A);
    }

    private void jButton21ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_S);
    }

    private void jButton27ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_D);
    }

    private void jButton26ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_F);
    }

    private void jButton25ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_G);
    }

    private void jButton24ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_H);
    }

    private void jButton29ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_J);
    }

    private void jButton28ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_K);
    }

    private void jButton23ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_L);
    }

    /**
     * Attached to teclaSetaBaixo; sends VK_UP.
     */
    private void jButton30ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_UP);
    }

    private void jButton32ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_Z);
    }

    private void jButton31ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_X);
    }

    private void jButton37ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_C);
    }

    private void jButton36ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_V);
    }

    private void jButton35ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_B);
    }

    private void jButton34ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_N);
    }

    private void jButton39ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_M);
    }

    private void jButton38ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_COMMA);
    }

    private void jButton33ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_PERIOD);
    }

    /**
     * Attached to teclaSetaCima; sends VK_DOWN.
     */
    private void jButton46ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_DOWN);
    }

    /**
     * Numeric-pad handlers from here send the same VK_0 to VK_9 codes as the number row, so the
     * receiver cannot tell which row was pressed.
     */
    private void jButton45ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_1);
    }

    private void jButton47ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_2);
    }

    private void jButton48ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_3);
    }

    private void jButton49ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_4);
    }

    private void jButton50ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_5);
    }

    private void jButton51ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_6);
    }

    private void jButton52ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_7);
    }

    private void jButton53ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_8);
    }

    private void jButton54ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_9);
    }

    private void jButton55ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_0);
    }

    private void jButton56ActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_BACK_SPACE);
    }

    /**
     * Numeric-pad ESC: same order as the alphanumeric one, key first, then dispose.
     */
    private void bESCNumericoActionPerformed(java.awt.event.ActionEvent evento)
    {
        tecla(KeyEvent.VK_ESCAPE);
        dispose();
    }

    private void jButton58ActionPerformed(java.awt.event.ActionEvent evento)
    {
        enter();
    }

    /**
     * The decimal key depends on the mode from the last habilita: comma when the numeric pad is
     * shown, period when the alphanumeric board is shown.
     */
    private void jButton59ActionPerformed(java.awt.event.ActionEvent evento)
    {
        if (!alfa)
        {
            tecla(KeyEvent.VK_COMMA);
        }
        else
        {
            tecla(KeyEvent.VK_PERIOD);
        }
    }

    /**
     * Same as teclaEsconder2ActionPerformed; one is wired to each hide button.
     */
    private void teclaEsconder1ActionPerformed(java.awt.event.ActionEvent evento)
    {
        esconder();
    }

    private void teclaEsconder2ActionPerformed(java.awt.event.ActionEvent evento)
    {
        esconder();
    }

    /**
     * Stores the flag and shows it by swapping the theme's button foreground and background
     * colours on the Shift key; with shift off the normal colours are restored.
     */
    private void habilitarShift(boolean habilitar)
    {
        shiftHabilitado = habilitar;
        if (habilitar)
        {
            teclaShift.setBackground(AparenciaEvdeMex.getTema().getCorBotaoFrente());
            teclaShift.setForeground(AparenciaEvdeMex.getTema().getCorBotaoFundo());
        }
        else
        {
            teclaShift.setBackground(AparenciaEvdeMex.getTema().getCorBotaoFundo());
            teclaShift.setForeground(AparenciaEvdeMex.getTema().getCorBotaoFrente());
        }
    }

    /**
     * Absolute-layout panel that places keys left to right on a fixed grid: it keeps a cursor (x,
     * y), and each key or gap advances x, while novaLinha moves down one row and back to column 0.
     */
    private static class TeclasContainer extends JPanel
    {

        /**
         * Key side in pixels; with ESPACAMENTO the grid pitch is 54 pixels.
         */
        private final int TAMANHO_TECLA = 50;
        private final int ESPACAMENTO = 4;
        /**
         * Cursor for the next key's top-left corner, starting at (0, 0); callers must add keys in
         * row order because x only moves forward until novaLinha.
         */
        private int x;
        private int y;

        public TeclasContainer()
        {
            setLayout(null);
            setOpaque(false);
        }

        /**
         * Resets x and moves y down one pitch: rows start at 0, 54, 108, and so on.
         */
        public void novaLinha()
        {
            x = 0;
            y += TAMANHO_TECLA + ESPACAMENTO;
        }

        public void addTecla(JButton tecla)
        {
            this.addTecla(tecla, 1);
        }

        /**
         * Advances by one and a half pitches, 54*3/2 = 81 pixels with integer division; used to
         * stagger the A-to-L row.
         */
        public void addEspacamentoUmaTeclaMeia()
        {
            x += (TAMANHO_TECLA + ESPACAMENTO) * 3 / 2;
        }

        /**
         * Leaves one key-sized gap (54 pixels) without adding a component.
         */
        public void addEspacamentoUmaTecla()
        {
            x += TAMANHO_TECLA + ESPACAMENTO;
        }

        /**
         * Multi-column key on a single row.
         */
        public void addTecla(JButton tecla, int colunas)
        {
            this.addTecla(tecla, colunas, 1);
        }

        /**
         * Sizes the key to span the given columns and rows including the gaps between them, places
         * it at the cursor, and advances x by its width plus one gap; y is unchanged, so a
         * multi-row key overlaps the following rows' space.
         */
        public void addTecla(JButton tecla, int colunas, int linhas)
        {
            // Counts below 1 are treated as 1, so a zero or negative span still yields a normal
            // single key.
            colunas = Math.max(colunas, 1);
            linhas = Math.max(linhas, 1);

            // Span to pixels: 2 columns give 50*2 + 1*4 = 104, 6 columns give 300 + 20 = 320; the
            // parameters are reused to hold pixel sizes from here on.
            colunas = (TAMANHO_TECLA * colunas) + ((colunas - 1) * ESPACAMENTO);
            linhas = (TAMANHO_TECLA * linhas) + ((linhas - 1) * ESPACAMENTO);
            tecla.setBounds(x, y, colunas, linhas);
            add(tecla);
            // A 2-column key at x 0 moves the cursor to 108, exactly two pitches, so following
            // keys stay on the grid.
            x += colunas + ESPACAMENTO;
        }
    }
}
