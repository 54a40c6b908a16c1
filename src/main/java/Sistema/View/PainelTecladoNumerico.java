/*
 * Builds an on-screen numeric keypad of thirteen non-focusable buttons (ten digits, a period,
 * Enter and backspace) laid out with a GridBagLayout inside a rounded panel. Each button press is
 * forwarded to the controller given to the constructor as a KeyEvent virtual key code through
 * teclaPressionada. The constructor must run initComponents before resizing, because the sizing
 * pass walks the panel's children and casts each one to JButton. The monitor resolution reported
 * by the static PdvControl instance then picks a compact or a square button size. A checked
 * user-message exception raised by the controller is rethrown from the listener wrapped in an
 * unchecked UnicoException.
 */
package Sistema.View;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Componentes.RoundedPanel;
import Sistema.Control.PdvControl;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Model.AtributosVenda;
import Sistema.Model.LinhaCupom;
import Sistema.Model.OperacaoParaRecuperar;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.ComprovantePagamentoGenerico;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.Tef.auttar.AuttarUtil;
import Sistema.Util.FontePdv;
import Sistema.Util.ValidarOperacao;
import Sistema.evlarix.ContaStruct;
import Sistema.evlarix.TerminalFactory;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * The panel keeps no keypad state of its own; what a key means at a given moment is decided
 * entirely by the controller.
 */
public class PainelTecladoNumerico extends RoundedPanel {

    static final long serialVersionUID = 1L;
    // Main control
    private PdvControl pdvControl;
    // Buttons
    private JButton botao0;
    private JButton botao1;
    private JButton botao2;
    private JButton botao3;
    private JButton botao4;
    private JButton botao5;
    private JButton botao6;
    private JButton botao7;
    private JButton botao8;
    private JButton botao9;
    /**
     * Backspace button; it is the only one placed in a fourth column.
     */
    private JButton botaoBS;
    private JButton botaoEnter;
    private JButton botaoPonto;

    // Public method

    /**
     * Construtor padrão; associa a interface ao Controle de Venda
     * 
     * @param controle Controle de Venda
     */
    public PainelTecladoNumerico(PdvControl controle) {
        super();
        pdvControl = controle;
        // The buttons must exist and already be added to the panel before the sizing loop below,
        // which reads them back through getComponents.
        initComponents();

        // Set the right button size
        Component[] buttons = this.getComponents();
        int i = 0;
        for (i = 0; i < buttons.length; i++) {
            // Resolution code 1 gets compact 45x27 buttons and any other value gets 60x60. Both
            // replace the 100x100 preferred size set in initComponents, while minimum and maximum
            // stay at 100x100. The value comes from the static PdvControl instance rather than the
            // controle parameter and is read again for every button.
            switch (PdvControl.getPdvControl().getResolucaoMonitor()) {
                case 1:
                    ((JButton) buttons[i]).setPreferredSize(new Dimension(45, 27));
                    break;
                default:
                    ((JButton) buttons[i]).setPreferredSize(new Dimension(60, 60));
                    break;
            }
        }
    }

    // Private methods
    /**
     * Monta a interface grafica do painel
     */
    private void initComponents() {

        // Creation order has no effect on where a button appears; the constraints passed to add,
        // and for the 2 key the add order, decide the layout.
        botao8 = new JButton();
        botao9 = new JButton();
        botao4 = new JButton();
        botao7 = new JButton();
        botao5 = new JButton();
        botao6 = new JButton();
        botao1 = new JButton();
        botao0 = new JButton();
        botao2 = new JButton();
        botao3 = new JButton();
        botaoPonto = new JButton();
        botaoEnter = new JButton();
        botaoBS = new JButton();

        // A one-pixel empty border keeps the buttons just inside the rounded edge.
        this.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.setLayout(new GridBagLayout());

        // The same font and 100x100 sizes are repeated for every button; the preferred size is
        // overwritten afterwards by the constructor's resolution-based size.
        botao8.setFont(FontePdv.NORMAL_10); // NOI18N
        botao8.setText("");
        // Not focusable, so clicking the button leaves keyboard focus on whatever component
        // already held it.
        botao8.setFocusable(false);
        botao8.setMaximumSize(new Dimension(100, 100));
        botao8.setMinimumSize(new Dimension(100, 100));
        botao8.setPreferredSize(new Dimension(100, 100));
        // Swing's actionPerformed cannot declare checked exceptions, so each listener catches the
        // checked UnicoMensagemUsuarioException from its handler and rethrows it as the cause of a
        // UnicoException, which then propagates on the event dispatch thread.
        botao8.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botao8ActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(GravaEventoSistemaPdv.decodeXorString(""), e);
                }
            }
        });
        // Explicit cells: 1, 3 and backspace in row 0; 4, 5, 6 in row 1; 7, 8, 9 in row 2; 0,
        // period and Enter in row 3. 8 takes column 1 of row 2, and 2 uses default constraints.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        this.add(botao8, gridBagConstraints);

        botao9.setFont(FontePdv.NORMAL_10); // NOI18N
        botao9.setText(CargaBaseLocal.decodeText(""));
        botao9.setFocusable(false);
        botao9.setMaximumSize(new Dimension(100, 100));
        botao9.setMinimumSize(new Dimension(100, 100));
        botao9.setPreferredSize(new Dimension(100, 100));
        // Same wrapping as the 8 key; only the handler and the message source differ.
        botao9.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botao9ActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(PagamentoFechamentoCupom.xorDecode(""), e);
                }
            }
        });
        // 9 sits right of 8, at column 2 of row 2.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        this.add(botao9, gridBagConstraints1);

        botao4.setFont(FontePdv.NORMAL_10); // NOI18N
        botao4.setText(ComprovantePagamentoGenerico.decodeXorText(""));
        botao4.setFocusable(false);
        botao4.setMaximumSize(new Dimension(100, 100));
        botao4.setMinimumSize(new Dimension(100, 100));
        botao4.setPreferredSize(new Dimension(100, 100));
        botao4.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botao4ActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(OperacaoParaRecuperar.xorDecode(""), e);
                }
            }
        });
        // 4 opens row 1 at column 0.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        this.add(botao4, gridBagConstraints2);

        botao7.setFont(FontePdv.NORMAL_10); // NOI18N
        botao7.setText("");
        botao7.setFocusable(false);
        botao7.setMaximumSize(new Dimension(100, 100));
        botao7.setMinimumSize(new Dimension(100, 100));
        botao7.setPreferredSize(new Dimension(100, 100));
        botao7.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botao7ActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(CarteiraDigitalManager.decodeString(""), e);
                }
            }
        });
        // 7 starts row 2 at column 0, directly below 4.
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        this.add(botao7, gridBagConstraints3);

        botao5.setFont(FontePdv.NORMAL_10); // NOI18N
        botao5.setText(CargaBaseLocal.decodeText(""));
        botao5.setFocusable(false);
        botao5.setMaximumSize(new Dimension(100, 100));
        botao5.setMinimumSize(new Dimension(100, 100));
        botao5.setPreferredSize(new Dimension(100, 100));
        botao5.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botao5ActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(AuttarUtil.decodeXorString(""), e);
                }
            }
        });
        // 5 takes the middle column of row 1.
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        this.add(botao5, gridBagConstraints4);

        botao6.setFont(FontePdv.NORMAL_10); // NOI18N
        botao6.setText(ComprovantePagamentoGenerico.decodeXorText(""));
        botao6.setFocusable(false);
        botao6.setMaximumSize(new Dimension(100, 100));
        botao6.setMinimumSize(new Dimension(100, 100));
        botao6.setPreferredSize(new Dimension(100, 100));
        botao6.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botao6ActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(TerminalFactory.xorDecodeString(""), e);
                }
            }
        });
        // 6 closes row 1 at column 2.
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 2;
        gridBagConstraints5.gridy = 1;
        this.add(botao6, gridBagConstraints5);

        botao1.setFont(FontePdv.NORMAL_10); // NOI18N
        botao1.setText("");
        botao1.setFocusable(false);
        botao1.setMaximumSize(new Dimension(100, 100));
        botao1.setMinimumSize(new Dimension(100, 100));
        botao1.setPreferredSize(new Dimension(100, 100));
        botao1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botao1ActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(ContaStruct.decryptString(""), e);
                }
            }
        });
        // 1 takes the top-left cell; no other button names column 1 of row 0 explicitly.
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 0;
        this.add(botao1, gridBagConstraints6);

        botao0.setFont(FontePdv.NORMAL_10); // NOI18N
        botao0.setText("");
        botao0.setFocusable(false);
        botao0.setMaximumSize(new Dimension(100, 100));
        botao0.setMinimumSize(new Dimension(100, 100));
        botao0.setPreferredSize(new Dimension(100, 100));
        botao0.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botao0ActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(LancarProdutoResult.decodeXorString(""), e);
                }
            }
        });
        // 0 sits under 7 at column 0 of row 3 in a single-width cell.
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 3;
        this.add(botao0, gridBagConstraints7);

        botao2.setFont(FontePdv.NORMAL_10); // NOI18N
        botao2.setText("");
        botao2.setFocusable(false);
        botao2.setMaximumSize(new Dimension(100, 100));
        botao2.setMinimumSize(new Dimension(100, 100));
        botao2.setPreferredSize(new Dimension(100, 100));
        botao2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botao2ActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(VendeItemSelfCheckout.unscrambleText(""), e);
                }
            }
        });
        // Default constraints leave gridx and gridy as GridBagConstraints.RELATIVE, so this
        // button's cell is computed by GridBagLayout from the add order instead of being fixed
        // like the other twelve.
        this.add(botao2, new GridBagConstraints());

        botao3.setFont(FontePdv.NORMAL_10); // NOI18N
        botao3.setText(CargaBaseLocal.decodeText(""));
        botao3.setFocusable(false);
        botao3.setMaximumSize(new Dimension(100, 100));
        botao3.setMinimumSize(new Dimension(100, 100));
        botao3.setPreferredSize(new Dimension(100, 100));
        botao3.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botao3ActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(ReimprimeComprovanteAcao.decodeText(""), e);
                }
            }
        });
        // 3 at column 2 of row 0.
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 0;
        this.add(botao3, gridBagConstraints8);

        botaoPonto.setFont(FontePdv.NORMAL_10); // NOI18N
        botaoPonto.setText(ComprovantePagamentoGenerico.decodeXorText(""));
        botaoPonto.setFocusable(false);
        botaoPonto.setMaximumSize(new Dimension(100, 100));
        botaoPonto.setMinimumSize(new Dimension(100, 100));
        botaoPonto.setPreferredSize(new Dimension(100, 100));
        botaoPonto.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botaoPontoActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(AtributosVenda.decodeString(""), e);
                }
            }
        });
        // Period sits between 0 and Enter on the bottom row.
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 3;
        this.add(botaoPonto, gridBagConstraints9);

        botaoEnter.setFont(FontePdv.NORMAL_10); // NOI18N
        botaoEnter.setText(CargaBaseLocal.decodeText(""));
        botaoEnter.setFocusable(false);
        botaoEnter.setMaximumSize(new Dimension(100, 100));
        botaoEnter.setMinimumSize(new Dimension(100, 100));
        botaoEnter.setPreferredSize(new Dimension(100, 100));
        botaoEnter.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botaoEnterActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(ValidarOperacao.decodeText(""), e);
                }
            }
        });
        // Enter takes the bottom-right cell of the three-column grid.
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 2;
        gridBagConstraints10.gridy = 3;
        this.add(botaoEnter, gridBagConstraints10);

        botaoBS.setFont(FontePdv.NORMAL_10); // NOI18N
        botaoBS.setText(ComprovantePagamentoGenerico.decodeXorText(""));
        botaoBS.setFocusable(false);
        botaoBS.setMaximumSize(new Dimension(100, 100));
        botaoBS.setMinimumSize(new Dimension(100, 100));
        botaoBS.setPreferredSize(new Dimension(100, 100));
        botaoBS.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    botaoBSActionPerformed(evt);
                } catch (UnicoMensagemUsuarioException e) {
                    throw new UnicoException(LinhaCupom.xorDecode(""), e);
                }
            }
        });
        // Column 3 holds only this cell in row 0 and is empty in rows 1 to 3.
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 3;
        gridBagConstraints11.gridy = 0;
        this.add(botaoBS, gridBagConstraints11);
    }

    /**
     * Passa o botao acionado para a tecla 4 associada no Controle
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException
     */
    private void botao4ActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // The event is never read; only the fixed key code reaches the controller, so for the
        // controller this button is the same as any other caller sending VK_4.
        pdvControl.teclaPressionada(KeyEvent.VK_4);
    }

    /**
     * Passa o botao acionado para a tecla 7 associada no Controle
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException
     */
    private void botao7ActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // As with the other digits, only UnicoMensagemUsuarioException is wrapped by the listener;
        // any unchecked exception from the controller passes through unchanged.
        pdvControl.teclaPressionada(KeyEvent.VK_7);
    }

    /**
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws UnicoMensagemUsuarioException
     */
    private void botao8ActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // VK_8 equals the character code of '8'.
        pdvControl.teclaPressionada(KeyEvent.VK_8);
    }

    /**
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws UnicoMensagemUsuarioException
     */
    private void botao9ActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // Sends VK_9, the highest of the digit codes.
        pdvControl.teclaPressionada(KeyEvent.VK_9);
    }

    /**
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws UnicoMensagemUsuarioException
     */
    private void botao5ActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // Sends VK_5.
        pdvControl.teclaPressionada(KeyEvent.VK_5);
    }

    /**
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws UnicoMensagemUsuarioException
     */
    private void botao6ActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // Sends VK_6.
        pdvControl.teclaPressionada(KeyEvent.VK_6);
    }

    /**
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws UnicoMensagemUsuarioException
     */
    private void botao1ActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // Sends VK_1.
        pdvControl.teclaPressionada(KeyEvent.VK_1);
    }

    /**
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws UnicoMensagemUsuarioException
     */
    private void botao2ActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // Sends VK_2, whatever cell the relative layout gave the button.
        pdvControl.teclaPressionada(KeyEvent.VK_2);
    }

    /**
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws UnicoMensagemUsuarioException
     */
    private void botao3ActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // Sends VK_3.
        pdvControl.teclaPressionada(KeyEvent.VK_3);
    }

    /**
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws UnicoMensagemUsuarioException
     */
    private void botao0ActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // VK_0 through VK_9 are consecutive codes, 0x30 to 0x39, so a controller can derive the
        // digit by subtracting VK_0.
        pdvControl.teclaPressionada(KeyEvent.VK_0);
    }

    /**
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws UnicoMensagemUsuarioException
     */
    private void botaoPontoActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // VK_PERIOD, not VK_DECIMAL, is sent, so the controller receives the main-keyboard period
        // code rather than the numeric-pad decimal code.
        pdvControl.teclaPressionada(KeyEvent.VK_PERIOD);
    }

    /**
     *
     * @param evt ActionEvent associado ao botao que foi acionado
     * @throws UnicoMensagemUsuarioException
     */
    private void botaoEnterActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        // VK_ENTER is the same code the Enter key produces.
        pdvControl.teclaPressionada(KeyEvent.VK_ENTER);
    }

    /**
     * Sends VK_BACK_SPACE; what erasing means is decided by the controller.
     */
    private void botaoBSActionPerformed(ActionEvent evt) throws UnicoMensagemUsuarioException {
        pdvControl.teclaPressionada(KeyEvent.VK_BACK_SPACE);
    }
}
