/*
 * Runs the delivery-orders screen. executa builds the panel and the option menu, then starts a
 * one-thread scheduler. The scheduler reloads the pending delivery orders on a configurable
 * interval and repaints the panel's timer every second; encerra stops it. Option ids come back as
 * function keys. Most options act on the orders whose selected flag is set, and the list is
 * reloaded afterwards. carregarPedidos keeps those flags across reloads by matching equal
 * accounts. The static pedidoEmEntrega marks a delivery order as out for delivery, can ask for a
 * courier and can send an SMS; concluirTodas reuses it.
 */
package Sistema.evlarix;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.RN.LicencaEvdeMex;
import Sistema.Tef.CapturaBinCartaoSitef;
import Sistema.View.MenuOrdenadoBuilder;
import Sistema.evlarix.integracao.EvlarixIntegracaoManager;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.c3po.sms.provedor.IProvedorSMS;
import br.telnerio.commons.modulo.c3po.sms.provedor.ProvedorSMSFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.ListSelectionModel;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteRN;

public class EntregaAcao implements Acao
{

    /**
     * Option ids given to the menu builder and received back as tecla in trataRequisicaoFuncao;
     * the value 10 is not used.
     */
    private static final int EM_ENTREGA = 1;
    private static final int COMPROVANTE = 2;
    private static final int FINALIZAR = 3;
    private static final int RETORNO_ENTREGA = 4;
    private static final int LIMPAR_SELECAO = 5;
    private static final int SELECIONAR_TUDO = 6;
    private static final int CARREGAR_PEDIDO = 7;
    private static final int ENVIAR_SMS = 8;
    private static final int SELECIONAR_PEDIDO = 9;
    private static final int CONCLUIR_TODAS = 11;

    private static final PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * Created in executa; carregarPedidos and the key handlers rely on executa having run first.
     */
    private PainelEntrega painelEntrega;
    /**
     * Created in executa and stopped in encerra; one thread runs both periodic tasks, so a slow
     * reload also delays the timer repaint.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Fetches the delivery list and copies each old row's selected flag onto the equal account in
     * the new list, then replaces the table data. If account A was selected and the reload returns
     * a new object equal to A, the new A is selected too. Accounts that are not in the old data
     * keep the flag they were fetched with.
     */
    public void carregarPedidos()
    {
        final List pedidos = pdvControl.getClientEvlarix().buscarListaDePedidosParaEntrega();

        // A null result leaves the table and the order count exactly as they were.
        if (pedidos == null) {
            return;
        }

        final List<ContaCliente> jaCarregadas = painelEntrega.getTbPedidos().getFonteDados();

        if (jaCarregadas != null) {
            // Each fetched account is compared with the old rows one by one, so the cost grows
            // with the product of the two list sizes.
            for (final Object p : pedidos) {
                final ContaCliente cliente = (ContaCliente) p;

                for (final ContaCliente recarregada : jaCarregadas) {
                    if (cliente.equals(recarregada)) {
                        cliente.setSelecionada(recarregada.isSelecionada());

                        break;
                    }
                }
            }
        }

        // The data is replaced and the table notified before the count is updated, so the count
        // shown matches the new rows.
        painelEntrega.getTbPedidos().getModelo().setFonteDados(pedidos);
        painelEntrega.getTbPedidos().fireTableDataChanged();
        painelEntrega.setNumPedidos(pedidos.size());
    }

    @Override
    public void executa()
    {
        Util.configuraProxy();

        painelEntrega = new PainelEntrega();
        painelEntrega.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        // Only one table row can be selected at a time; actions on several orders use each
        // account's selected flag instead.
        painelEntrega.getTbPedidos().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        pdvControl.getLog().escreve("", getClass().getSimpleName());
        pdvControl.getPdv().habilitaMenuDav(false);
        pdvControl.restauraPainelAreaDisplay();
        pdvControl.evlarixLayout();
        pdvControl.setaAreaDisplay(painelEntrega);
        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        pdvControl.ampliaPainelAreaDisplay();

        // Constrói a lista de opções
        final MenuOrdenadoBuilder builder = new MenuOrdenadoBuilder();

        builder.habilitaOpcao(CARREGAR_PEDIDO, CapturaBinCartaoSitef.unmaskSitefText(""), TipoBotaoPdv.NEGATIVO);
        builder.habilitaOpcao(EM_ENTREGA, ReimprimeComprovanteAcao.decodeText(""), TipoBotaoPdv.NEGATIVO);
        builder.habilitaOpcao(COMPROVANTE, CapturaBinCartaoSitef.unmaskSitefText(""), TipoBotaoPdv.POSITIVO);
        builder.habilitaOpcao(RETORNO_ENTREGA, ReimprimeComprovanteAcao.decodeText(""), TipoBotaoPdv.POSITIVO);
        builder.habilitaOpcao(LIMPAR_SELECAO, CapturaBinCartaoSitef.unmaskSitefText(""));
        builder.habilitaOpcao(SELECIONAR_TUDO, ReimprimeComprovanteAcao.decodeText(""));
        builder.habilitaOpcao(FINALIZAR, CapturaBinCartaoSitef.unmaskSitefText(""), TipoBotaoPdv.NEGATIVO);
        
        // The SMS option is offered only under this license, the same check that gates automatic
        // SMS in pedidoEmEntrega.
        if (LicencaEvdeMex.getInstance().isGourmetOuStart()) {
            builder.habilitaOpcao(ENVIAR_SMS, ReimprimeComprovanteAcao.decodeText(""));
        }
        
        builder.habilitaOpcao(SELECIONAR_PEDIDO, CapturaBinCartaoSitef.unmaskSitefText(""));
        builder.habilitaOpcao(CONCLUIR_TODAS, ReimprimeComprovanteAcao.decodeText(""), TipoBotaoPdv.NEGATIVO);
        builder.habilitaESC(CapturaBinCartaoSitef.unmaskSitefText(""));

        builder.construir();

        final Runnable carregaPedidos = () -> carregarPedidos();
        final Runnable repaintTimer = () -> painelEntrega.repaintTimer();

        scheduler = Executors.newScheduledThreadPool(1);
        // The first reload runs at once, then repeats every configured number of seconds, or 10 if
        // the setting is absent. With scheduleAtFixedRate, an exception escaping a run cancels the
        // later runs of that task.
        scheduler.scheduleAtFixedRate(
                carregaPedidos,
                0,
                pdvControl.getConfiguracao().getInt(ReimprimeComprovanteAcao.decodeText(""), 10),
                TimeUnit.SECONDS
        );
        scheduler.scheduleAtFixedRate(repaintTimer, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl)
    {
    }

    @Override
    public void encerra()
    {
        // Stops future runs of both tasks; a run already in progress may still finish.
        scheduler.shutdown();
    }

    @Override
    public void trataEntradaDados(String dados)
    {
    }

    @Override
    public void trataRequisicaoControle(int idKey)
    {
        // Esc
        if (idKey == 27) {
            pdvControl.restauraPainelAreaDisplay();
            pdvControl.setaAreaAuxiliar1Default();
            pdvControl.executaAcao(EvlarixAcao.get());
        }
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException
    {
        if (tecla == CONCLUIR_TODAS) {
            // If the user declines, the method returns before the supervisor step and before the
            // final reload.
            final boolean concluir = pdvControl.confirma(
                CapturaBinCartaoSitef.unmaskSitefText(""), ReimprimeComprovanteAcao.decodeText(""), CapturaBinCartaoSitef.unmaskSitefText(""));

            if (!concluir) {
                return;
            }

            SupervisorEvlarix.concluirTodasEntregas();
            concluirTodas();

        } else if (tecla == SELECIONAR_PEDIDO) {
            final SelecionarPedidoDialog selecionarPedidoDialog = new SelecionarPedidoDialog();
            selecionarPedidoDialog.setVisible(true);

            // The pedidoSelecionado field of the dialog is used only when the user confirmed with
            // OK.
            if (selecionarPedidoDialog.clicouOK) {
                painelEntrega.selecionarPedido(selecionarPedidoDialog.pedidoSelecionado);
            }
        } else if (tecla == RETORNO_ENTREGA) {
            pdvControl.executaAcao(new RetornoEntregaAcao(this));
        } else if (tecla == CARREGAR_PEDIDO) {
            pdvControl.restauraPainelAreaDisplay();
            pdvControl.executaAcao(new PedidosDeliveryAbertosAcao(this));
        } else if (tecla == SELECIONAR_TUDO) {
            // Every row is marked as selected; the reload at the end keeps these marks because
            // carregarPedidos copies the flags onto the fetched accounts.
            final List<ContaCliente> contas = painelEntrega.getTbPedidos().getModelo().getFonteDados();

            for (final ContaCliente cliente : contas) {
                cliente.setSelecionada(true);
            }
        } else {
            // Montar lista de pedidos selecionados
            // Para pedidos selecionados aplicar a ação, exceto para finalizar
            final List<ContaCliente> contas = new ArrayList<>();
            final List<ContaCliente> lista = painelEntrega.getTbPedidos().getModelo().getFonteDados();

            for (final ContaCliente cliente : lista) {
                if (cliente.isSelecionada()) {
                    contas.add(cliente);
                }
            }

            // FINALIZAR needs exactly one selected order. With 0 or 2 or more it throws a user
            // message and finalizes nothing. Otherwise it reloads the list itself and returns,
            // skipping the common reload.
            if (tecla == FINALIZAR) {
                if (contas.size() != 1) {
                    throw new UnicoMensagemUsuarioException(
                        ReimprimeComprovanteAcao.decodeText(""),
                        CapturaBinCartaoSitef.unmaskSitefText("")
                    );
                }

                DeliveryAcao.finalizarPedido(
                    contas.get(0).getNumeroConta(), TipoPedidoEvlarix.DELIVERY
                );

                carregarPedidos();

                return;
            }

            // Aplicar regras sobre todas as contas encontradas
            for (final ContaCliente conta : contas) {
                if (tecla == COMPROVANTE) {
                    final SincronizadorEvlarix sinc = SincronizadorEvlarix.get();
                    // The account is merged first and then read again by hash, so the receipt is
                    // printed from the merged data and not from the table's copy.
                    sinc.mergeContaNoCliente(conta.getNumeroConta(), conta.getTipoPedido());
                    // Imprime a conta recarregada após o merge
                    final ContaCliente contaAtualizada = ContaClienteRN.getInstance().buscarPorHash(conta.getHash());
                    ImpressaoEvlarix.imprimirComprovanteEntrega(contaAtualizada);
                } else if (tecla == EM_ENTREGA) {
                    // Opens the courier choice and sends the SMS notification when the license
                    // allows it.
                    pedidoEmEntrega(conta, true, true);
                } else if (tecla == LIMPAR_SELECAO) {
                    conta.setSelecionada(false);
                } else if (tecla == ENVIAR_SMS) {
                    // A message window opens once for each selected account, so with three
                    // selected the user is asked three times; blank text skips only that account.
                    JanelaMensagemSMSEvlarix janelaMensagemSMSEvlarix = new JanelaMensagemSMSEvlarix(pdvControl);
                    janelaMensagemSMSEvlarix.setVisible(true);

                    final String texto = janelaMensagemSMSEvlarix.texto;
                    if (Util.stringNullOrEmpty(texto)) {
                        continue;
                    }

                    enviarSms(conta, texto);
                }
            }
        }

        // Reached after every option except a declined CONCLUIR_TODAS, FINALIZAR, and thrown
        // exceptions.
        carregarPedidos();
    }

    /**
     * Marks each listed order as out for delivery without asking for a courier, with notification
     * on, then concludes it with courier id 0 and all amounts zero. Counter-pickup and
     * non-DELIVERY accounts skip the first step, but concluirEntrega is still called for them.
     */
    private void concluirTodas()
    {
        final List<ContaCliente> contas = painelEntrega.getTbPedidos().getModelo().getFonteDados();

        if (Util.listNullOrEmpty(contas)) {
            return;
        }

        for (final ContaCliente cliente : contas) {
            pedidoEmEntrega(cliente, false, true);

            pdvControl.getClientEvlarix().concluirEntrega(
                0L, cliente, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO
            );
        }
    }

    /**
     * Leaves counter-pickup and non-DELIVERY orders unchanged. The courier id stays 0 when no
     * choice is asked for, or when the order is delivered by iFood. Cancelling the dialog, or
     * confirming with no courier chosen, returns before any status change or SMS.
     */
    public static void pedidoEmEntrega(final ContaCliente conta, final boolean escolherEntregador, final boolean notificar)
    {
        if (conta.isRetiradaNoBalcao() || !conta.getTipoPedido().equals(TipoPedidoEvlarix.DELIVERY)) {
            return;
        }

        Long idEntregador = 0L;

        if (escolherEntregador && !conta.isEntreguePeloIfood()) {
            final EscolhaEntregadorDialog escolhaEntregadorDialog = new EscolhaEntregadorDialog(conta.getNumeroConta());
            escolhaEntregadorDialog.setVisible(true);

            if (!escolhaEntregadorDialog.clicouOK) {
                return;
            }

            if (escolhaEntregadorDialog.entregadorSelecionado == null) {
                return;
            }

            idEntregador = escolhaEntregadorDialog.entregadorSelecionado.getId();
        }

        // The server is updated first and the integration status afterwards, both with the same
        // account.
        pdvControl.getClientEvlarix().pedidoEmEntrega(conta.getHash(), idEntregador);

        EvlarixIntegracaoManager.atualizarStatusPedido(conta, SituacaoEvlarix.EM_ENTREGA);

        // Enviando SMS aqui
        if (notificar && LicencaEvdeMex.getInstance().isGourmetOuStart()) {
            // The message text comes from configuration, defaulting to an empty string, in which
            // case enviarSms sends nothing.
            final String mensagem = PdvControl.getPdvControl().getConfiguracao().getString(ReimprimeComprovanteAcao.decodeText(""), "");
            enviarSms(conta, mensagem);
        }
    }

    /**
     * Looks up the client entity and needs a mobile number and an SMS provider before it sends
     * anything. The number is reduced to digits and its leading zeros are removed: "(011)
     * 98765-4321" becomes "011987654321" and then "11987654321".
     */
    private static void enviarSms(final ContaCliente conta, final String texto)
    {
        final String log = ReimprimeComprovanteAcao.decodeText("") + conta.getIdCliente();
        pdvControl.getLog().escreve(CapturaBinCartaoSitef.unmaskSitefText(""), log);
        final Entidade e = PdvControl.getPdvControl().getClientEntidade().buscarEntidadePorId(conta.getIdCliente());

        if ((e == null) || Util.stringNullOrEmpty(e.getCelular())) {
            pdvControl.getLog().escreve(CapturaBinCartaoSitef.unmaskSitefText(""), ReimprimeComprovanteAcao.decodeText(""));

            return;
        }

        final IProvedorSMS provedor = ProvedorSMSFactory.novoProvedor();

        if (provedor == null) {
            return;
        }

        final String numero = Util.tiraZerosDaFrente(Util.apenasNumeros(e.getCelular()));

        // Checked only after the entity lookup and the provider creation, so those still run when
        // the text is empty.
        if (texto.isEmpty()) {
            return;
        }

        provedor.enviar(texto, numero);
    }
}
