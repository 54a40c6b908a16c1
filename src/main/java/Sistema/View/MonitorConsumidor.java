/*
 * Full-screen undecorated window on a chosen monitor that switches between named cards through a
 * CardLayout to show the customer the state of the till. The constructor builds the fixed message
 * cards and a reusable temporary card. registrarPainels adds the sale, balance and gourmet panels
 * from the PDV control, so those three cards can only appear after it runs. acaoAlterada maps each
 * new action to a card, filtered by a table of which action classes may leave the current card.
 * areaDisplayAlterada shows display panels in the temporary card, and cardAtual records the last
 * card shown, which drives that filter.
 */
package Sistema.View;

import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TranslucentPanel;
import Sistema.Control.Acao;
import Sistema.Control.FimOperacaoAcao;
import Sistema.Control.FinalizaAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.StandbyAcao;
import Sistema.Control.VendaAcao;
import Sistema.Model.Configuracao;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;
import Sistema.Util.FontePdv;
import Sistema.evlarix.PainelVendaGourmet;
import Sistema.evlarix.TerminalContaCliente;
import Sistema.evlarix.EvlarixAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evdemex.AparenciaEvdeMex;

/**
* Exibe informações para o consumidor final.
*/
public class MonitorConsumidor extends JDialog {

    /** Id da mensagem de abertura de caixa. **/
    public static final String CARD_CAIXA_INICIALIZANDO = "CARD_CAIXA_INICIALIZANDO";
    /** Id da mensagem de caixa livre. **/
    public static final String CARD_CAIXA_LIVRE = "CARD_CAIXA_LIVRE";
    /** Id da mensagem de caixa ocupado. **/
    public static final String CARD_CAIXA_OCUPADO = "CARD_CAIXA_OCUPADO";
    /** Id da mensagem de venda. **/
    public static final String CARD_VENDA = "CARD_VENDA";
    /** Id da mensagem de saldo. **/
    public static final String CARD_SALDO = "CARD_SALDO";
    /** Id do painel de venda gourmet. **/
    public static final String CARD_VENDA_GOURMET = "CARD_VENDA_GOURMET";
    /** Id da mensagem de obrigado. **/
    public static final String CARD_OBRIGADO = "CARD_OBRIGADO";
    public static final String CARD_TEMPORARIO = "CARD_TEMPORARIO";
    private TranslucentPanel container;
    private CardLayout cardLayout;
    /**
     * Name of the last card passed to exibirCard; acaoAlterada uses it as the key into transicoes.
     */
    private String cardAtual;
    /**
     * Panel behind CARD_TEMPORARIO, created by construirCardTemporario during construction and
     * then emptied and refilled for each temporary display.
     */
    private JPanel cardTemporario;
    /**
     * Message texts read from the configuration; they must be set before the card builders run,
     * because each builder reads one of them.
     */
    private String msgInicializacao;
    private String msgCaixaDisponivel;
    private String msgCaixaOcupado;
    private String msgFimOperacao;
    /**
     * For each card, the exact action classes allowed to move away from it; a card with no entry
     * accepts any action.
     */
    private Map<String, Set<Class<? extends Acao>>> transicoes;

    /**
     * Order matters here. The messages are read first for the card builders, and the dialog is
     * positioned before the background is configured, because configurarFundoPdv receives the
     * current size. The transitions are built before the first card is shown. An invalid screen
     * number aborts construction with the exception from posicionarDialog.
     */
    public MonitorConsumidor(final int tela, final Configuracao configuracao) throws UnicoMensagemUsuarioException {
        this.msgInicializacao = configuracao.getString(ImpressoraChequeFactory.decodeString(""));
        this.msgCaixaDisponivel = configuracao.getString(LeitorCMC7Factory.decodeString(""));
        this.msgCaixaOcupado = configuracao.getString(ImpressoraChequeFactory.decodeString(""));
        this.msgFimOperacao = configuracao.getString(LeitorCMC7Factory.decodeString(""));
        setUndecorated(true);
        setModal(false);
        posicionarDialog(tela);
        cardLayout = new CardLayout();
        container = new TranslucentPanel();
        container.setLayout(cardLayout);
        container.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        container.configurarFundoPdv(getSize().width, getSize().height);
        container.add(construirCardCaixaInicializando(), CARD_CAIXA_INICIALIZANDO);
        container.add(construirCardCaixaLivre(), CARD_CAIXA_LIVRE);
        container.add(construirCardCaixaOcupado(), CARD_CAIXA_OCUPADO);
        container.add(construirCardObrigado(), CARD_OBRIGADO);
        container.add(construirCardTemporario(), CARD_TEMPORARIO);
        getContentPane().add(container);
        configurarTransicoes();
        exibirCard(CARD_CAIXA_INICIALIZANDO);
    }

    /**
     * Example: while CARD_SALDO is showing, a VendaAcao or FimOperacaoAcao is handled but a
     * StandbyAcao is ignored; while CARD_VENDA is showing, only StandbyAcao, FinalizaAcao and
     * TerminalContaCliente are handled.
     */
    private void configurarTransicoes() {
        transicoes = new HashMap<>();
        Set<Class<? extends Acao>> acoes;
        acoes = new HashSet<>();
        acoes.add(StandbyAcao.class);
        acoes.add(FinalizaAcao.class);
        acoes.add(TerminalContaCliente.class);
        transicoes.put(CARD_VENDA, acoes);
        acoes = new HashSet<>();
        acoes.add(FimOperacaoAcao.class);
        acoes.add(VendaAcao.class);
        transicoes.put(CARD_SALDO, acoes);
        acoes = new HashSet<>();
        acoes.add(EvlarixAcao.class);
        acoes.add(FinalizaAcao.class);
        transicoes.put(CARD_VENDA_GOURMET, acoes);
    }

    /**
     * Both PainelVenda instances are added to the aggregate sale panel, the second with the
     * balance flag set; the gourmet panel is taken from the control as is. Until this runs,
     * showing these three card names leaves the current card on screen, since CardLayout ignores
     * unknown names.
     */
    public void registrarPainels() {
        final PainelVendaAgregado painelVenda = PdvControl.getPdvControl().getPainelVenda();
        PainelVenda painel = new PainelVenda();
        painelVenda.addPainel(painel);
        container.add(painel, CARD_VENDA);
        /**Painel saldo**/
        painel = new PainelVenda();
        painel.setExibirSaldo(true);
        painelVenda.addPainel(painel);
        container.add(painel, CARD_SALDO);
        /**Paineis dos cardPlayouts do Evlarix**/
        final PainelVendaGourmet painelVendaGourmet = PdvControl.getPdvControl().getPainelVendaGourmet();
        container.add(painelVendaGourmet, CARD_VENDA_GOURMET);
    }

    /**
     * The screen number is one-based. With two monitors, tela 2 uses device index 1 and takes its
     * full bounds, while tela 0 or 3 throws UnicoMensagemUsuarioException with a message that
     * includes the number.
     */
    private void posicionarDialog(final int tela) throws UnicoMensagemUsuarioException {
        final GraphicsDevice[] dispositivos = listarDispositivosGraficos();
        if (tela - 1 >= 0 && tela - 1 < dispositivos.length) {
            final Rectangle bounds = dispositivos[tela - 1]
                .getDefaultConfiguration()
                .getBounds();
            setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        } else {
            throw new UnicoMensagemUsuarioException(
                ImpressoraChequeFactory.decodeString(""), LeitorCMC7Factory.decodeString(
                "") + tela + ImpressoraChequeFactory.decodeString(
                ""));
        }
    }

    /**
     * Keeps cardAtual in step with the card on screen, which the transition filter in acaoAlterada
     * depends on.
     */
    public void exibirCard(final String card) {
        cardLayout.show(container, card);
        cardAtual = card;
    }

    /**
     * Removing the old content first keeps a single panel in the temporary card at a time.
     */
    public void exibirCardTemporario(final JPanel painel) {
        cardTemporario.removeAll();
        cardTemporario.add(painel, LeitorCMC7Factory.decodeString(""));
        exibirCard(CARD_TEMPORARIO);
    }

    /**
     * Each message card is a rounded panel holding one title label built from the configured text.
     */
    private JPanel construirCardCaixaInicializando() {
        final JPanel panel = criarPanelCard();
        panel.add(criarLabelTitulo(msgInicializacao),
            ImpressoraChequeFactory.decodeString(""));
        return panel;
    }

    private JPanel construirCardCaixaLivre() {
        final JPanel panel = criarPanelCard();
        panel.add(criarLabelTitulo(msgCaixaDisponivel),
            LeitorCMC7Factory.decodeString(""));
        return panel;
    }

    private JPanel construirCardCaixaOcupado() {
        final JPanel panel = criarPanelCard();
        panel.add(criarLabelTitulo(msgCaixaOcupado),
            ImpressoraChequeFactory.decodeString(""));
        return panel;
    }

    private JPanel construirCardObrigado() {
        final JPanel panel = criarPanelCard();
        panel.add(criarLabelTitulo(msgFimOperacao),
            LeitorCMC7Factory.decodeString(""));
        return panel;
    }

    /**
     * Also stores the panel in cardTemporario, since exibirCardTemporario refills it later.
     */
    private JPanel construirCardTemporario() {
        cardTemporario = criarPanelCard();
        return cardTemporario;
    }

    /**
     * The filter compares exact classes with getClass, while the dispatch below uses instanceof,
     * so the first matching branch wins. Example: on CARD_VENDA a FinalizaAcao passes the filter
     * and leads to CARD_SALDO. On CARD_CAIXA_LIVRE, which has no entry, any action passes, and one
     * matching none of the tested types shows CARD_CAIXA_OCUPADO.
     */
    public void acaoAlterada(final Acao acao) {
        final Set<Class<? extends Acao>> acoes = transicoes.get(cardAtual);
        if (acoes != null && !acoes.contains(acao.getClass())) {
            return;
        }

        if (acao instanceof VendaAcao) {
            exibirCard(CARD_VENDA);
        } else if (acao instanceof FinalizaAcao) {
            exibirCard(CARD_SALDO);
        } else if (acao instanceof FimOperacaoAcao) { 
            exibirCard(CARD_OBRIGADO);
        } else if (acao instanceof StandbyAcao) {
            exibirCard(CARD_CAIXA_LIVRE);
        } else if (acao instanceof TerminalContaCliente) {
        	exibirCard(CARD_VENDA_GOURMET);
        } else {
            exibirCard(CARD_CAIXA_OCUPADO);
        }
    }

    private static RoundedPanel criarPanelCard() {
        RoundedPanel painel = new RoundedPanel();
        painel.setLayout(new BorderLayout());
        painel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        return painel;
    }

    /**
     * The label text places the title between two decoded strings and is drawn centred with
     * FontePdv.NEGRITO_72 in the theme's title colour.
     */
    private static Label criarLabelTitulo(final String titulo) {
        final Label txtTitulo = new Label(
            ImpressoraChequeFactory.decodeString("") + titulo + LeitorCMC7Factory.decodeString(
                ""));
        txtTitulo.setFont(FontePdv.NEGRITO_72);
        txtTitulo.setHorizontalAlignment(SwingConstants.CENTER);
        txtTitulo.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
        return txtTitulo;
    }

    /**
     * The order of this array from the local graphics environment defines which device each screen
     * number in posicionarDialog selects.
     */
    public static GraphicsDevice[] listarDispositivosGraficos() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    }

    /**
     * Only DisplayConsumidor areas are shown, through their main panel in the temporary card; any
     * other panel is ignored.
     */
    public void areaDisplayAlterada(final JPanel area) {
        if (area instanceof DisplayConsumidor){
            exibirCardTemporario(((DisplayConsumidor)area).construirPanelPrincipal());
        }
    }
}
