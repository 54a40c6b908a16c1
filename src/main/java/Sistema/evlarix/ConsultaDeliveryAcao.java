/*
 * Shows a read-only delivery customer sheet on the PDV display and turns the menu keys into
 * follow-up actions. executa sets up the menu, the form built lazily by the getTxt getters, and a
 * footer with the order count and a hidden trote icon. It then fills the form by phone lookup
 * (buscaClientePeloNumero) or straight from a given Entidade (carregarCliente). The cliente field
 * is the shared state: loading, the icon's click handler, each menu key and exibeAlertaTrote all
 * read it, and the trote key changes it and sends it with setClienteTrote. ESC restores the
 * display and hands control to the retorno action.
 */
package Sistema.evlarix;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.Label;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.TelefoneInput;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.RN.GeraCupomPromocional;
import Sistema.Util.FontePdv;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Captacao;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.RegiaoEntidade;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.CaptacaoRN;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evlarix.pojo.StatusAgendamentoPedido;

public class ConsultaDeliveryAcao implements Acao {

    /**
     * Function key codes that the menu passes to trataRequisicaoFuncao. Each one is registered by
     * a habilitaOpcao call in executa, and exibeAlertaTrote retitles the TECLA_TROTE button.
     */
    private static final int TECLA_EFETUAR_PEDIDO = 1;
    private static final int TECLA_CONSULTAR_HISTORICO = 2;
    private static final int TECLA_ALTERAR_CADASTRO = 3;
    private static final int TECLA_RASTREAR_PEDIDOS = 4;
    private static final int TECLA_TROTE = 5;

    /**
     * Controller taken once when the class loads; every instance uses it for menus, display,
     * logging and remote calls.
     */
    private static final PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * Evaluated once per class load: true when the configuration entry is absent or 0, since the
     * default is 0. It decides whether the CEP field joins the city row, and whether ordering
     * checks delivery coverage by CEP or by city.
     */
    private static final boolean isDeliveryComCep = pdvControl.getConfiguracao().getInt(GeraCupomPromocional.decodeXorString(""), 0) == 0;

    /**
     * Action run again on ESC; also handed to ClienteDeliveryAcao when the phone lookup finds no
     * usable customer.
     */
    private Acao retorno;
    /**
     * Phone number to search; only the String constructor sets it, and executa uses it when
     * cliente is null or has a null or zero id.
     */
    private String numero;
    /**
     * Customer on screen; replaced by the phone lookup or setCliente, and read by every menu key.
     */
    private Entidade cliente;
    /**
     * Chooses AGENDAMENTO_PENDENTE over SEM_AGENDAMENTO when an order is opened, and is passed on
     * to the history screen.
     */
    private boolean agendado;

    private FormPanel formPanel;
    private TextInput txtClienteNome;
    private TelefoneInput txtClienteTelefone;

    private Label lblNumPedidos;
    private TextInput txtCep;
    private TextInput txtEstado;
    private TextInput txtCidade;
    private TextInput txtEndereco;
    private TextInput txtNumero;
    private TextInput txtComplemento;
    private TextInput txtReferencia;
    private TextInput txtBairro;
    private NumericInput txtValorEntrega;

    private TextInput txtCaptacao;
    private TextInput txtRegiao;

    private JLabel iconeTrote;

    private TextInput txtInformacaoPdv;

    /**
     * The three constructors differ only in how the customer arrives: not at all, as a phone
     * number to look up, or as an Entidade shown directly when its id is non-zero.
     */
    public ConsultaDeliveryAcao(boolean agendado, Acao retorno) {
        super();
        this.agendado = agendado;
        this.retorno = retorno;
    }

    public ConsultaDeliveryAcao(String numero, boolean agendado, Acao retorno) {
        super();
        this.numero = numero;
        this.agendado = agendado;
        this.retorno = retorno;
    }

    public ConsultaDeliveryAcao(Entidade cliente, boolean agendado, Acao retorno) {
        super();
        this.cliente = cliente;
        this.agendado = agendado;
        this.retorno = retorno;
    }

    /**
     * Created on first call and read-only, with width fixed at 100 while keeping the component's
     * own preferred height; carregarCliente writes the delivery fee into it.
     */
    public NumericInput getTxtValorEntrega() {
        if (txtValorEntrega == null) {
            txtValorEntrega = new NumericInput("", 0);
            txtValorEntrega.setEditable(false);
            txtValorEntrega.setPreferredSize(new Dimension(100, txtValorEntrega.getPreferredSize().height));
        }
        return txtValorEntrega;
    }

    /**
     * The address getters share one pattern: created on first call, read-only, bold 24 font, and a
     * per-field preferred width with the default height kept, so later calls return the same
     * component the form already holds.
     */
    public TextInput getTxtBairro() {
        if (txtBairro == null) {
            txtBairro = new TextInput(50);
            txtBairro.setEditable(false);
            txtBairro.setFont(FontePdv.NEGRITO_24);
            txtBairro.setPreferredSize(new Dimension(500, txtBairro.getPreferredSize().height));
        }
        return txtBairro;
    }

    public TextInput getTxtComplemento() {
        if (txtComplemento == null) {
            txtComplemento = new TextInput(50);
            txtComplemento.setEditable(false);
            txtComplemento.setFont(FontePdv.NEGRITO_24);
            txtComplemento.setPreferredSize(new Dimension(500, txtComplemento.getPreferredSize().height));
        }
        return txtComplemento;
    }

    public TextInput getTxtReferencia() {
        if (txtReferencia == null) {
            txtReferencia = new TextInput(50);
            txtReferencia.setEditable(false);
            txtReferencia.setFont(FontePdv.NEGRITO_24);
            txtReferencia.setPreferredSize(new Dimension(500, txtReferencia.getPreferredSize().height));
        }
        return txtReferencia;
    }

    /**
     * Width 80 keeps the number narrow beside the street field in the same row.
     */
    public TextInput getTxtNumero() {
        if (txtNumero == null) {
            txtNumero = new TextInput(50);
            txtNumero.setEditable(false);
            txtNumero.setPreferredSize(new Dimension(80, txtNumero.getPreferredSize().height));
            txtNumero.setFont(FontePdv.NEGRITO_24);
        }
        return txtNumero;
    }

    public TextInput getTxtEndereco() {
        if (txtEndereco == null) {
            txtEndereco = new TextInput(50);
            txtEndereco.setEditable(false);
            txtEndereco.setPreferredSize(new Dimension(300, txtEndereco.getPreferredSize().height));
            txtEndereco.setFont(FontePdv.NEGRITO_24);
        }
        return txtEndereco;
    }

    public TextInput getTxtCidade() {
        if (txtCidade == null) {
            txtCidade = new TextInput(50);
            txtCidade.setEditable(false);
            txtCidade.setPreferredSize(new Dimension(200, txtCidade.getPreferredSize().height));
            txtCidade.setFont(FontePdv.NEGRITO_24);
        }
        return txtCidade;
    }

    public TextInput getTxtCaptacao() {
        if (txtCaptacao == null) {
            txtCaptacao = new TextInput(255);
            txtCaptacao.setEditable(false);
            txtCaptacao.setPreferredSize(new Dimension(500, txtCaptacao.getPreferredSize().height));
            txtCaptacao.setFont(FontePdv.NEGRITO_24);
        }
        return txtCaptacao;
    }

    public TextInput getTxtRegiao() {
        if (txtRegiao == null) {
            txtRegiao = new TextInput(255);
            txtRegiao.setEditable(false);
            txtRegiao.setPreferredSize(new Dimension(500, txtRegiao.getPreferredSize().height));
            txtRegiao.setFont(FontePdv.NEGRITO_24);
        }
        return txtRegiao;
    }

    /**
     * Width 95 fits the state code beside the city in one row.
     */
    public TextInput getTxtEstado() {
        if (txtEstado == null) {
            txtEstado = new TextInput(50);
            txtEstado.setEditable(false);
            txtEstado.setPreferredSize(new Dimension(95, txtEstado.getPreferredSize().height));
            txtEstado.setFont(FontePdv.NEGRITO_24);
        }
        return txtEstado;
    }

    /**
     * Built even when CEP mode is off, because carregarCliente always writes into it; it is added
     * to the form only when isDeliveryComCep is true.
     */
    public TextInput getTxtCep() {
        if (txtCep == null) {
            txtCep = new TextInput(50);
            txtCep.setEditable(false);
            txtCep.setPreferredSize(new Dimension(195, txtCep.getPreferredSize().height));
            txtCep.setFont(FontePdv.NEGRITO_24);
        }
        return txtCep;
    }

    /**
     * Footer label for the order count, with text aligned to the bottom and a 5-pixel empty
     * border.
     */
    public Label getLblNumPedidos() {
        if (lblNumPedidos == null) {
            lblNumPedidos = new Label();
            lblNumPedidos.setFont(FontePdv.NEGRITO_24);
            lblNumPedidos.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            lblNumPedidos.setVerticalAlignment(SwingConstants.BOTTOM);
        }
        return lblNumPedidos;
    }

    /**
     * Unlike the address fields, keeps the component's default font.
     */
    public TextInput getTxtClienteNome() {
        if (txtClienteNome == null) {
            txtClienteNome = new TextInput(50);

            txtClienteNome.setEditable(false);
            txtClienteNome.setPreferredSize(new Dimension(500, txtClienteNome.getPreferredSize().height));
        }
        return txtClienteNome;
    }

    public TelefoneInput getTxtClienteTelefone() {
        if (txtClienteTelefone == null) {
            txtClienteTelefone = new TelefoneInput(false);
            txtClienteTelefone.setEditable(false);
            txtClienteTelefone.setPreferredSize(new Dimension(200, txtClienteTelefone.getPreferredSize().height));
        }
        return txtClienteTelefone;
    }

    /**
     * Built once per instance; later executa calls reuse this panel and its fields, so they show
     * whatever the last carregarCliente wrote.
     */
    private FormPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new FormPanel("", Densidade.ALTA);
            formPanel.setComBorda(false);

            // Maximum height is unbounded so the form can stretch vertically inside the
            // BorderLayout area.
            formPanel.setMaximumSize(new Dimension(formPanel.getMaximumSize().width, Integer.MAX_VALUE));

            formPanel.addComponent(getTxtClienteNome(), DoInBackGround.decodeText(""));
            formPanel.addComponent(getTxtClienteTelefone(), GeraCupomPromocional.decodeXorString(""));
            formPanel.addComponent(getTxtRegiao(), DoInBackGround.decodeText(""));

            // Street and number share one horizontal row with a 5-pixel gap; the panel is
            // transparent so the rounded background shows through.
            JPanel panelEndereco = new JPanel();
            panelEndereco.setLayout(new BoxLayout(panelEndereco, BoxLayout.X_AXIS));

            panelEndereco.add(getTxtEndereco());
            panelEndereco.add(Box.createHorizontalStrut(5));
            panelEndereco.add(getTxtNumero());

            panelEndereco.setOpaque(false);
            formPanel.addComponent(panelEndereco, GeraCupomPromocional.decodeXorString(""));

            JPanel panelCidade = new JPanel();
            panelCidade.setLayout(new BoxLayout(panelCidade, BoxLayout.X_AXIS));

            panelCidade.add(getTxtCidade());
            panelCidade.add(Box.createHorizontalStrut(5));
            panelCidade.add(getTxtEstado());

            // CEP is appended to the city row only in CEP mode.
            if (isDeliveryComCep) {
                panelCidade.add(Box.createHorizontalStrut(5));
                panelCidade.add(getTxtCep());
            }

            panelCidade.setOpaque(false);
            formPanel.addComponent(panelCidade, DoInBackGround.decodeText(""));
            formPanel.addComponent(getTxtComplemento(), GeraCupomPromocional.decodeXorString(""));
            formPanel.addComponent(getTxtReferencia(), DoInBackGround.decodeText(""));
            formPanel.addComponent(getTxtBairro(), GeraCupomPromocional.decodeXorString(""));
            formPanel.addComponent(getTxtValorEntrega(), DoInBackGround.decodeText(""));
            formPanel.addComponent(getTxtCaptacao(), GeraCupomPromocional.decodeXorString(""));
            formPanel.addComponent(getTxtInformacaoPdv(), DoInBackGround.decodeText(""));
        }
        return formPanel;
    }

    @Override
    public void setaPdvControl(PdvControl pdv) {
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", GeraCupomPromocional.decodeXorString(""));

        // The menu is reset, then ESC and the five function keys are enabled; the caption given to
        // TECLA_TROTE here is replaced by exibeAlertaTrote at the end of this method.
        pdvControl.evlarixLayout();
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(DoInBackGround.decodeText(""));

        pdvControl.getPainelMenu().habilitaOpcao(TECLA_ALTERAR_CADASTRO, GeraCupomPromocional.decodeXorString(""), TipoBotaoPdv.NEUTRO);
        pdvControl.getPainelMenu().habilitaOpcao(TECLA_EFETUAR_PEDIDO, DoInBackGround.decodeText(""), TipoBotaoPdv.POSITIVO);
        pdvControl.getPainelMenu().habilitaOpcao(TECLA_CONSULTAR_HISTORICO, GeraCupomPromocional.decodeXorString(""), TipoBotaoPdv.NEUTRO);

        pdvControl.getPainelMenu().habilitaOpcao(TECLA_RASTREAR_PEDIDOS, DoInBackGround.decodeText(""), TipoBotaoPdv.POSITIVO);
        pdvControl.getPainelMenu().habilitaOpcao(TECLA_TROTE, GeraCupomPromocional.decodeXorString(""), TipoBotaoPdv.NEGATIVO);

        pdvControl.getPainelEntradaSaida().habilitaMensagem("");

        JPanel panelArea = new RoundedPanelEvlarix();
        panelArea.setLayout(new BorderLayout());
        panelArea.setOpaque(false);
        panelArea.add(getFormPanel(), DoInBackGround.decodeText(""));

        // The icon is recreated on every executa and starts hidden, and exibeAlertaTrote sets its
        // visibility. A click opens JanelaTroteEvlarix with the stored observation, and does
        // nothing while cliente is null.
        iconeTrote = new JLabel(IconeEvlarix.ATENCAO_TROTE.getIcon());
        iconeTrote.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        iconeTrote.setVisible(false);
        iconeTrote.setCursor(new Cursor(Cursor.HAND_CURSOR));
        iconeTrote.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evento) {
                if (cliente != null) {
                    new JanelaTroteEvlarix(pdvControl, cliente.getTroteObs()).setVisible(true);
                }
            }
        });

        JPanel panelRodape = new JPanel();
        panelRodape.setOpaque(false);
        panelRodape.setLayout(new BorderLayout());

        panelRodape.add(getLblNumPedidos(), GeraCupomPromocional.decodeXorString(""));
        panelRodape.add(iconeTrote, DoInBackGround.decodeText(""));

        panelArea.add(panelRodape, GeraCupomPromocional.decodeXorString(""));

        // The display area is set before the customer is loaded, so when buscaClientePeloNumero
        // hands over to ClienteDeliveryAcao, that action starts after this area is in place.
        pdvControl.setaAreaDisplay(panelArea);

        // A cliente whose id is null or 0 is treated as unsaved and triggers the phone lookup; any
        // other cliente is shown as given.
        if (cliente == null || Util.longNullOuZero(cliente.getId())) {
            buscaClientePeloNumero();
        } else {
            carregarCliente();
        }

        // Runs last so the icon and the TROTE caption match the loaded customer; if the lookup
        // handed over to another action and cliente is still null, the icon stays hidden.
        exibeAlertaTrote();

    }

    /**
     * Each key that opens another screen passes this as a return point, so that screen can come
     * back here.
     */
    @Override
    public void trataRequisicaoFuncao(int funcao) {
        if (funcao == TECLA_ALTERAR_CADASTRO) {
            PdvControl.getPdvControl().executaAcao(new ClienteDeliveryAcao("", "", cliente, this, this));
        } else if (funcao == TECLA_CONSULTAR_HISTORICO) {
            PdvControl.getPdvControl().executaAcao(new HistoricoClienteDeliveryAcao(cliente, agendado, this));
        } else if (funcao == TECLA_RASTREAR_PEDIDOS) {
            PdvControl.getPdvControl().executaAcao(new RastreioPedidosDeliveryAcao(cliente, this));
        } else if (funcao == TECLA_EFETUAR_PEDIDO) {
            // Coverage check before an order is opened. In CEP mode a non-empty CEP is checked
            // with isRealizaEntrega, and an empty CEP lets the order go ahead. Otherwise the
            // city's own realizaEntrega flag decides, and a missing city id or an unknown city
            // lets the order go ahead. A refusal shows a message and returns.
            if (isDeliveryComCep) {
                if (!Util.stringNullOrEmpty(cliente.getEndereco().getCep())) {
                    if (!PdvControl.getPdvControl().getClientEvlarix().isRealizaEntrega(cliente.getEndereco().getCep())) {
                        PdvControl.getPdvControl().exibeMensagem(DoInBackGround.decodeText(""), GeraCupomPromocional.decodeXorString(""));
                        return;
                    }
                }
            } else {
                Long idCidade = cliente.getEndereco().getIdCidade();
                if (!Util.longNullOuZero(idCidade)) {
                    Cidade cidade = CidadeRN.getInstance().buscarPorId(idCidade);
                    if (cidade != null) {
                        if (!cidade.isRealizaEntrega()) {
                            PdvControl.getPdvControl().exibeMensagem(DoInBackGround.decodeText(""), GeraCupomPromocional.decodeXorString(""));
                            return;
                        }
                    }
                }
            }
            try {
                // For a trote customer the supervisor step runs first; if it throws
                // UnicoMensagemUsuarioException, no order is opened and the message is shown.
                if (cliente.isTrote()) {
                    SupervisorEvlarix.efetuarPedidoParaClienteTrote(cliente.getCodigo());
                }
                // Information is cut to 255 characters, the same capacity given to
                // txtInformacaoPdv.
                String informacao = Util.substringSePossivel(cliente.getInformacaoPdv(), 255);
                DeliveryAcao.get().abreNovoPedido(cliente, informacao, agendado ? StatusAgendamentoPedido.AGENDAMENTO_PENDENTE : StatusAgendamentoPedido.SEM_AGENDAMENTO);
            } catch (UnicoMensagemUsuarioException e) {
                pdvControl.exibeMensagem(e);
            }
        } else if (funcao == TECLA_TROTE && cliente != null) {
            if (cliente.isTrote()) {
                cliente.setTrote(false);
                cliente.setTroteObs("");
            } else {
                JanelaTroteEvlarix janela = new JanelaTroteEvlarix(pdvControl, "");
                janela.setVisible(true);
                if (janela.salvou) {
                    cliente.setTrote(true);
                    cliente.setTroteObs(janela.texto);
                }
            }
            pdvControl.getClientEvlarix().setClienteTrote(cliente.getCodigo(), cliente.isTrote(), cliente.getTroteObs());
            exibeAlertaTrote();
        }

    }

    @Override
    public void trataEntradaDados(String dados) {
    }

    /**
     * ESC is the only control handled: restore the display area, run retorno, then give focus
     * back.
     */
    @Override
    public void trataRequisicaoControle(int controle) {
        if (controle == KeyEvent.VK_ESCAPE) {
            pdvControl.restauraPainelAreaDisplay();
            pdvControl.executaAcao(retorno);
            pdvControl.retomaFoco();
        }
    }

    /**
     * Removes every match of the decoded regex from numero before the phone search. The result is
     * shown here only if it has a non-zero id and getCliente() equals 1. Otherwise
     * ClienteDeliveryAcao opens with the cleaned number and whatever entity came back, which may
     * be null.
     */
    private void buscaClientePeloNumero() {
        String numeroLimpo = numero.replaceAll(DoInBackGround.decodeText(""), "");
        cliente = pdvControl.getClientEntidade().buscarEntidadePorTelefone(numeroLimpo);

        if (cliente != null && !Util.longNullOuZero(cliente.getId()) && cliente.getCliente().equals(1)) {
            carregarCliente();
        } else {
            PdvControl.getPdvControl().executaAcao(new ClienteDeliveryAcao("", numeroLimpo, cliente, this, retorno));
        }
    }

    /**
     * Fills the form from cliente and its endereco, which is read without a null check. Telefone
     * is shown when getTipoTelefone is 0 and celular for any other value; a null number leaves the
     * phone field as it was.
     */
    private void carregarCliente() {
        getTxtClienteNome().setText(cliente.getNome());

        if (cliente.getTipoTelefone() == 0) {
            if (cliente.getTelefone() != null) {
                getTxtClienteTelefone().setTelefone(cliente.getTelefone().replaceAll(GeraCupomPromocional.decodeXorString(""), ""));
            }
        } else {
            if (cliente.getCelular() != null) {
                getTxtClienteTelefone().setTelefone(cliente.getCelular().replaceAll(DoInBackGround.decodeText(""), ""));
            }
        }

        // Estado, cidade, captação and região are resolved by id or code; when a lookup returns
        // null, that field keeps its previous text.
        Estado estado = EstadoRN.getInstance().buscarPorId(cliente.getEndereco().getIdEstado());
        if (estado != null) {
            getTxtEstado().setText(estado.getCodigo());
        }

        Cidade cidade = CidadeRN.getInstance().buscarPorId(cliente.getEndereco().getIdCidade());
        if (cidade != null) {
            getTxtCidade().setText(cidade.getNome());
        }

        getTxtEndereco().setText(cliente.getEndereco().getEndereco());
        getTxtNumero().setText(cliente.getEndereco().getNumero());
        getTxtComplemento().setText(cliente.getEndereco().getComplemento());
        getTxtReferencia().setText(cliente.getEndereco().getReferencia());
        getTxtBairro().setText(cliente.getEndereco().getBairro());
        getTxtCep().setText(cliente.getEndereco().getCep());
        // The fee is requested from the Evlarix client using CEP and region id, whichever delivery
        // mode is configured.
        BigDecimal valorEntrega = PdvControl.getPdvControl().getClientEvlarix().getValorEntrega(cliente.getEndereco().getCep(), cliente.getIdRegiao());
        getTxtValorEntrega().setValor(valorEntrega);

        if (cliente.getCodigoCaptacao() != null) {
            Captacao captacao = CaptacaoRN.getInstance().buscarPorCodigo(cliente.getCodigoCaptacao());
            if (captacao != null) {
                getTxtCaptacao().setText(captacao.getDescricao());
            }
        }

        if (cliente.getIdRegiao() != null) {
            RegiaoEntidade regiao = RegiaoEntidadeRN.getInstance().buscarPorId(cliente.getIdRegiao());
            if (regiao != null) {
                getTxtRegiao().setText(regiao.getNome());
            }
        }

        // A count of 0 gets its own fixed text; a positive count is the decoded prefix followed by
        // the number, so a count of 3 ends in "3".
        int numeroDeContasPorCliente = pdvControl.getClientEvlarix().getNumeroDeContasPorCliente(cliente.getCodigo());

        if (numeroDeContasPorCliente == 0) {
            getLblNumPedidos().setText(GeraCupomPromocional.decodeXorString(""));
        } else {
            getLblNumPedidos().setText(new StringBuilder().insert(0, DoInBackGround.decodeText("")).append(String.valueOf(numeroDeContasPorCliente)).toString());
        }
        getTxtInformacaoPdv().setText(cliente.getInformacaoPdv());
    }

    /**
     * Replaces the customer; the form reflects the new one only after the next executa, which
     * loads it directly when its id is non-zero.
     */
    public void setCliente(Entidade cliente) {
        this.cliente = cliente;
    }

    /**
     * Needs executa to have created iconeTrote first. A flagged customer shows the icon and one
     * button caption; otherwise the icon is hidden, its text cleared and the other caption set.
     */
    private void exibeAlertaTrote() {
        if (cliente != null && cliente.isTrote()) {
            iconeTrote.setVisible(true);
            iconeTrote.repaint();
            pdvControl.getPainelMenu().trocaTextoBotao(TECLA_TROTE, GeraCupomPromocional.decodeXorString(""));
        } else {
            iconeTrote.setVisible(false);
            iconeTrote.setText("");
            pdvControl.getPainelMenu().trocaTextoBotao(TECLA_TROTE, DoInBackGround.decodeText(""));
        }
    }

    /**
     * Private, unlike the other getters. It holds the customer's PDV information, up to 255
     * characters, the same limit applied when an order is opened.
     */
    private TextInput getTxtInformacaoPdv() {
        if (txtInformacaoPdv == null) {
            txtInformacaoPdv = new TextInput(255);
            txtInformacaoPdv.setEditable(false);
            txtInformacaoPdv.setPreferredSize(new Dimension(500, txtInformacaoPdv.getPreferredSize().height));
        }
        return txtInformacaoPdv;
    }
}
