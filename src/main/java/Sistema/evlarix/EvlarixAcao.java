/*
 * The restaurant home screen as a singleton action. executa optionally redirects to login or to
 * the counter, otherwise it rebuilds the function menu and shows the mesa or comanda listing held
 * in listagemAtual. Function keys, typed numbers and listing selections all end in acionarConta:
 * an open account goes to consumption registration and a free number is opened.
 * usuarioIdentificado and saiuDoBalcao carry state between runs. voltar and sair are the two exits
 * after an attendance.
 */
package Sistema.evlarix;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Control.LoginAcao;
import Sistema.Control.StandbyAcao;
import Sistema.evlarix.integracao.EvlarixIntegracaoManager;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.awt.event.KeyEvent;

import evlarix.pojo.ContaCliente;

/**
 * Tela inicial do restaurante: mesas e comandas (a escolhida abre no terminal de lançamento, nova ou para registrar
 * consumo, ou pela consulta de contas), reservas, balcão, drive-thru, delivery, agendamentos, produção, entrega e
 * recuperação de balcão. Com login obrigatório nos terminais de lançamento, pede o usuário antes de cada atendimento.
 */
public class EvlarixAcao extends AbstractAcao implements ListagemMesa.Listener, ListagemComanda.Listener {

    /**
     * Codes passed to habilitaOpcao and received back in trataRequisicaoFuncao. Each must be
     * unique and have a matching case in the switch.
     */
    private static final int FUNCAO_MESAS = 1;
    private static final int FUNCAO_COMANDAS = 2;
    private static final int FUNCAO_BALCAO = 3;
    private static final int FUNCAO_DRIVE_THRU = 4;
    private static final int FUNCAO_DELIVERY = 5;
    private static final int FUNCAO_AGENDAMENTOS = 6;
    private static final int FUNCAO_PRODUCAO = 7;
    private static final int FUNCAO_ENTREGA = 8;
    private static final int FUNCAO_RECUPERAR_BALCAO = 9;
    private static final int FUNCAO_ATUALIZAR = 10;
    private static final int FUNCAO_TRANSFERIR_ITENS = 11;
    private static final int FUNCAO_AGRUPAR_CONTAS = 12;
    private static final int FUNCAO_CONSULTAR_CONTAS = 13;
    private static final int FUNCAO_RESERVAS = 14;

    private static EvlarixAcao instance;

    /**
     * Remembered across runs, so returning to the home screen restores the listing last shown. It
     * starts on mesas.
     */
    private TipoPedidoEvlarix listagemAtual = TipoPedidoEvlarix.MESA;
    /**
     * While login is mandatory and this is false, every executa diverts to LoginAcao.
     */
    private boolean usuarioIdentificado;
    /**
     * One-shot flag set through sairBalcao. It suppresses the automatic counter redirect once and
     * is then cleared.
     */
    private boolean saiuDoBalcao;

    public static synchronized EvlarixAcao get() {
        if (instance == null) {
            instance = new EvlarixAcao();
        }
        return instance;
    }

    /**
     * Registering here ties mesa and comanda selections to this singleton, so the listings call
     * back into it as soon as it exists.
     */
    private EvlarixAcao() {
        ListagemMesa.get().setListener(this);
        ListagemComanda.get().setListener(this);
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
        // Restaurant mode is switched on before the possible login or counter redirect, so it
        // stays active during those screens too.
        getPC().getPdv().setModoEvlarix(true);

        if (getPC().isObrigarLoginTermLancamento() && !usuarioIdentificado) {
            getPC().executaAcao(new LoginAcao());
            // Returns before any menu is built. Nothing else happens until
            // setUsuarioIdentificado(true) and another run.
            return;
        }

        // PDV de balcão: volta direto ao balcão, a menos que o operador tenha acabado de sair dele
        boolean iniciarNoBalcao = getPC().getConfiguracao().getInt(BalcaoCommonAcao.IIiIiiiIIIII(""), 0) == 1;
        boolean abrirBalcao = iniciarNoBalcao && !saiuDoBalcao;
        // Clearing the flag makes the suppression last one run. For example, with the setting at 1
        // and sairBalcao(true), this run shows the menu and the next one goes straight to the
        // counter.
        saiuDoBalcao = false;
        if (abrirBalcao) {
            getPC().executaAcao(BalcaoAcao.get());
            return;
        }

        // The menu is rebuilt from scratch on every run, so the options below are the full set
        // each time.
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_MESAS, BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_COMANDAS, BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_BALCAO, BalcaoCommonAcao.IIiIiiiIIIII(""), TipoBotaoPdv.POSITIVO);
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_DRIVE_THRU, BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_DELIVERY, BalcaoCommonAcao.IIiIiiiIIIII(""), TipoBotaoPdv.POSITIVO);
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_AGENDAMENTOS, BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_PRODUCAO, BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_ENTREGA, BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_RECUPERAR_BALCAO, BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_ATUALIZAR, BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_TRANSFERIR_ITENS, BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_AGRUPAR_CONTAS, BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_CONSULTAR_CONTAS, BalcaoCommonAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_RESERVAS, BalcaoCommonAcao.IIiIiiiIIIII(""));

        getPC().ampliaPainelAreaDisplay();
        // Redraws and refreshes whichever listing is current before input reading starts.
        exibirListagem(listagemAtual);
        getPC().getPainelEntradaSaida().leituraAlfanumerica(BalcaoCommonAcao.IIiIiiiIIIII(""), 6, true);
        // de volta do retorno de entrega ou da finalização de um pedido de integração, reabre o monitor de pedidos
        EvlarixIntegracaoManager.reabrirViewSeNecessario();
    }

    // tela inicial já com a listagem de mesas ou de comandas
    void executaListagem(TipoPedidoEvlarix tipo) throws UnicoMensagemUsuarioException {
        // Stores the type first, because executa reads listagemAtual when it reaches
        // exibirListagem.
        listagemAtual = tipo;
        getPC().executaAcao(this);
    }

    private void exibirListagem(TipoPedidoEvlarix tipo) {
        // Updating listagemAtual here means later functions (refresh, transfer, group, consult,
        // reservations) act on the listing now on screen.
        listagemAtual = tipo;
        if (tipo == TipoPedidoEvlarix.COMANDA) {
            getPC().setaAreaDisplay(ListagemComanda.get().getPainel());
            ListagemComanda.get().atualizar();
        } else {
            getPC().setaAreaDisplay(ListagemMesa.get().getPainel());
            ListagemMesa.get().atualizar();
        }
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
        switch (funcao) {
            case FUNCAO_MESAS:
                exibirListagem(TipoPedidoEvlarix.MESA);
                break;
            case FUNCAO_COMANDAS:
                exibirListagem(TipoPedidoEvlarix.COMANDA);
                break;
            case FUNCAO_BALCAO:
                getPC().executaAcao(BalcaoAcao.get());
                break;
            case FUNCAO_DRIVE_THRU:
                getPC().executaAcao(DriveThruAcao.get());
                break;
            case FUNCAO_DELIVERY:
                getPC().executaAcao(DeliveryAcao.get());
                break;
            case FUNCAO_AGENDAMENTOS:
                getPC().executaAcao(AgendamentosDeliveryAcao.getInstance());
                break;
            case FUNCAO_PRODUCAO:
                getPC().executaAcao(ProducaoAcao.get());
                break;
            case FUNCAO_ENTREGA:
                getPC().executaAcao(new EntregaAcao());
                break;
            case FUNCAO_RECUPERAR_BALCAO:
                getPC().executaAcao(new RecuperarBalcaoAcao());
                break;
            case FUNCAO_ATUALIZAR:
                exibirListagem(listagemAtual);
                break;
            case FUNCAO_TRANSFERIR_ITENS:
                getPC().executaAcao(new TransfereItensAcao(listagemAtual));
                break;
            case FUNCAO_AGRUPAR_CONTAS:
                getPC().executaAcao(new AgrupamentoContaAcao(listagemAtual));
                break;
            case FUNCAO_CONSULTAR_CONTAS:
                new ConsultaContaDialog(listagemAtual);
                break;
            case FUNCAO_RESERVAS:
                new ReservaContaDialog(listagemAtual);
                exibirListagem(listagemAtual);
                break;
            // Unknown codes are ignored without a message.
            default:
                break;
        }
    }

    // número digitado: abre a mesa ou a comanda da listagem em exibição
    @Override
    public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException {
        // Non-digits are stripped before parsing, so for example "M12" becomes 12.
        long numero = Util.string2long(Util.apenasNumeros(dados));
        // A result of zero or less re-prompts and touches no account.
        if (numero <= 0) {
            getPC().getPainelEntradaSaida().leituraAlfanumerica(BalcaoCommonAcao.IIiIiiiIIIII(""), 6, true);
            return;
        }
        abrirConta(numero, listagemAtual);
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        // Only ESC is handled here; every other control key is ignored.
        if (tecla == KeyEvent.VK_ESCAPE) {
            sair();
        }
    }

    @Override
    public void mesaSelecionada(final Long numMesa) {
        // Selections from the mesa listing always use the mesa type, whatever listagemAtual says.
        abrirConta(numMesa, TipoPedidoEvlarix.MESA);
    }

    @Override
    public void comandaSelecionada(Long numComanda) {
        abrirConta(numComanda, TipoPedidoEvlarix.COMANDA);
    }

    // conta aberta: registrar consumo; livre: abrir
    static void acionarConta(Long numero, TipoPedidoEvlarix tipo) throws UnicoMensagemUsuarioException {
        TravaEvlarixDesktopUtil.verificaSeContaEstaDestravada(numero, tipo);
        ContaCliente conta = SincronizadorEvlarix.get().mergeContaNoCliente(numero, tipo);
        if (conta != null) {
            OperacoesEvlarix.registrarConsumoLocal(conta);
        } else {
            OperacoesEvlarix.abrirContaLocal(numero, tipo);
        }
    }

    /**
     * Turns any failure into a message and a fresh prompt, so the home screen stays usable.
     */
    private void abrirConta(Long numero, TipoPedidoEvlarix tipo) {
        try {
            acionarConta(numero, tipo);
        } catch (UnicoMensagemUsuarioException e) {
            getPC().exibeMensagem(e);
            getPC().getPainelEntradaSaida().leituraAlfanumerica(BalcaoCommonAcao.IIiIiiiIIIII(""), 6, true);
        }
    }

    // fim de um atendimento: de volta à tela inicial (com login obrigatório, o próximo pede o usuário de novo)
    public void voltar() {
        // Restores the display and auxiliary areas before re-running executa, which then rebuilds
        // the home screen.
        getPC().restauraPainelAreaDisplay();
        getPC().setaAreaAuxiliar1Default();
        if (getPC().isObrigarLoginTermLancamento()) {
            // Clearing identification only under mandatory login makes the re-run below divert to
            // LoginAcao.
            usuarioIdentificado = false;
        }
        getPC().executaAcao(this);
    }

    /**
     * Turns restaurant mode off before going to standby. This is the reverse of the first step in
     * executa.
     */
    private void sair() {
        getPC().getPdv().setModoEvlarix(false);
        getPC().restauraPainelAreaDisplay();
        getPC().setaAreaAuxiliar1Default();
        getPC().executaAcao(new StandbyAcao());
    }

    // o operador saiu do balcão: a tela inicial não o reabre na próxima vez
    public void sairBalcao(boolean saiu) {
        this.saiuDoBalcao = saiu;
    }

    public void setUsuarioIdentificado(boolean usuarioIdentificado) {
        this.usuarioIdentificado = usuarioIdentificado;
    }

    public boolean isUsuarioIdentificado() {
        return usuarioIdentificado;
    }
}
