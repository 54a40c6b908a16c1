/*
 * Links a delivery-order monitor to its Swing window and status panel. Subclasses fix the monitor
 * type and the order type. This base class routes window actions to the monitor, to the account
 * lookup in SincronizadorEvlarix and to point-of-sale actions. configurar must run before iniciar
 * or any other method, because each of them reads the stored monitor, view or panel. Reloads query
 * the monitor on the calling thread and queue only the painting on the Swing event thread through
 * executarNaThreadDoSwing.
 */
package Sistema.evlarix.integracao;

import Sistema.Control.PdvControl;
import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.LogaDadosFechamento;
import Sistema.RN.Operacao.GravarOperacao;
import Sistema.Tef.CapturaBinCartaoSitef;
import Sistema.evlarix.DeliveryAcao;
import Sistema.evlarix.EntregaAcao;
import Sistema.evlarix.ProducaoAcao;
import Sistema.evlarix.RetornoEntregaAcao;
import Sistema.evlarix.SincronizadorEvlarix;
import Sistema.evlarix.EvlarixAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.IEvlarixIntegracaoPedido;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.StatusContaCliente;

import evdemex.servidor.PdvLog;

public abstract class EvlarixIntegracaoMonitorController<P extends IEvlarixIntegracaoPedido, M extends EvlarixIntegracaoMonitor> {

    /**
     * Point-of-sale control obtained when the class loads; used to run actions, show messages to
     * the user and look up client entities.
     */
    protected static final PdvControl PC = PdvControl.getPdvControl();
    
    private final PdvLog log;

    /**
     * Set to true by the actions that hide the window to run another screen; exposed through the
     * getter and setter below, and nothing in this class resets it.
     */
    private boolean reabrirViewAutomaticamente;
    
    protected M monitor;

    protected EvlarixIntegracaoMonitorView view;
    
    private StatusMonitorPainel statusPainel;

    public EvlarixIntegracaoMonitorController(PdvLog log) {
        this.log = log;
    }

    public final void configurar(M monitor, EvlarixIntegracaoMonitorView view, 
            StatusMonitorPainel statusPainel) {
        this.monitor = monitor;
        this.view = view;
        this.statusPainel = statusPainel;
        // Both the monitor and the view are given this controller, so configurar has to run before
        // either of them calls back.
        monitor.setController(this);
        view.setController(this);
        // A press anywhere on the status panel reloads the order list and opens the window.
        statusPainel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evento) {
                mostrarView();
            }
        });
    }

    public final void iniciar() {
        monitor.iniciar();
    }

    public final void recarregarTodaView() {
        // The status panel is refreshed on every call, but the order list is queried only while
        // the window is showing.
        recarregarStatus();
        if (view.isVisible()) {
            recarregarPedidosView();
        }
    }
    
    private final void recarregarStatus() {
        // Monitor values are read on the caller's thread into locals, so the queued Swing task
        // paints one consistent snapshot without querying the monitor from the event thread.
        StatusMonitor status = monitor.getStatus();
        boolean existePedidoPendenteUsuario = monitor.existePedidoPendenteUsuario();
        executarNaThreadDoSwing(() -> {
            statusPainel.exibirStatus(status);
            statusPainel.setExistePedidoPendenteUsuario(existePedidoPendenteUsuario);
            if (view.isVisible()) {
                view.toggleNotificarNovoPedido(existePedidoPendenteUsuario);
            }
        });
    }

    public final void atualizarPedidoView(P pedido) {
        recarregarStatus();
        if (view.isVisible()) {
            executarNaThreadDoSwing(() -> {view.atualizarPedido(pedido);});
        }
    }

    /**
     * Synchronized so overlapping reloads sort and publish one list at a time. The raw list is
     * sorted in place by natural order, so its elements must be mutually Comparable or the sort
     * throws ClassCastException.
     */
    public final synchronized void recarregarPedidosView() {
        List pedidos = monitor.buscarPedidosUltimosDias();
        Collections.sort(pedidos);
        executarNaThreadDoSwing(() -> {view.setPedidos(pedidos);});
    }
    
    public final void irParaRetornoEntregaAcao() {
        // The window is hidden and flagged for reopening before the return-delivery action takes
        // over the screen.
        view.setVisible(false);
        setReabrirViewAutomaticamente(true);
        PC.executaAcao(new RetornoEntregaAcao(EvlarixAcao.get()));
    }
    
    public final boolean isReabrirViewAutomaticamente() {
        return reabrirViewAutomaticamente;
    }
    
    public final void setReabrirViewAutomaticamente(boolean reabrir) {
        reabrirViewAutomaticamente = reabrir;
    }
    
    final void mostrarView() {
        // The reload runs first, so the fresh list is already queued for painting when the window
        // appears.
        recarregarPedidosView();
        view.setVisible(true);        
    }
    
    /**
     * Passes recarregar through: reprinting asks for true, while finalizing and dispatching ask
     * for false.
     */
    public final ContaCliente buscarConta(UUID hashContaCliente, boolean recarregar) throws UnicoMensagemUsuarioException {
        return SincronizadorEvlarix.get().buscarConta(hashContaCliente, recarregar);
    }

    public final void finalizarPedido(P pedido) {
        // Orders without a linked customer account are ignored. Accounts that are already invoiced
        // or cancelled are not finalized again.
        if (pedido.getHashContaCliente() == null) {
            return;
        }
        
        try {
            ContaCliente conta = buscarConta(pedido.getHashContaCliente(), false);
            if (conta == null || conta.getStatus() == StatusContaCliente.FATURADA || 
                    conta.getStatus() == StatusContaCliente.CANCELADA) {
                return;
            }
            
            view.setVisible(false);
            setReabrirViewAutomaticamente(true);
            DeliveryAcao.finalizarPedido(conta.getNumeroConta(), conta.getTipoPedido());
        } catch(UnicoMensagemUsuarioException e) {
            // Lookup failures go to the user through the three-argument message call; the window
            // stays as it was.
            PC.exibeMensagem(e, true, true);
        }
    }

    /**
     * Reprints use a reloaded account. entrega picks the delivery receipt; otherwise the full bill
     * is printed with the client entity fetched by the account's client id.
     */
    public final void reimprimirPedido(P pedido, boolean entrega) {
        try {
            ContaCliente conta = buscarConta(pedido.getHashContaCliente(), true);
            if (conta == null) {
                return;
            }
            if (entrega) {
                monitor.imprimirComprovanteEntrega(conta, true);
            } else {
                Entidade cliente = PC.getClientEntidade().buscarEntidadePorId(conta.getIdCliente());
                monitor.imprimirConta(conta, conta.getItens(), cliente, true);
            }
        } catch (UnicoMensagemUsuarioException e) {
            PC.exibeMensagem(e);
        }
    }
    
    public void carregarDetalhesPedido(final P pedido) {
        // The account load runs off the event thread. done runs on the event thread, where get()
        // rethrows any background failure. That failure is caught as Throwable, logged and shown,
        // and the finally block restores the cursor in every case.
        SwingWorker<ContaCliente, Void> worker = new SwingWorker<ContaCliente, Void>() {
            @Override
            protected ContaCliente doInBackground() throws UnicoMensagemUsuarioException {
                logDebug(LogaDadosFechamento.decryptString("") + pedido.getOrderId());
                return monitor.carregarContaDoPedido(pedido);
            }
            
            @Override
            public void done() {
                try {
                    ContaCliente conta = get();
                    // A null account leaves the details pane untouched.
                    if (conta != null) {
                        view.setDetalhesPedido(pedido, conta, conta.getItens(), 
                                conta.getCliente(), pedido.getOrderId());
                    }
                } catch(Throwable e) {
                    logErro(e);
                    PC.exibeMensagem(CapturaBinCartaoSitef.unmaskSitefText(""), e.getLocalizedMessage(), true);
                } finally {
                    view.setCursor(Cursor.getDefaultCursor());
                }
            }
        };
        worker.execute();
        view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Confirmation is only scheduled in the monitor by order id; nothing is sent from here.
     */
    public void confirmarPedido(P pedido) {
        logDebug(GravarOperacao.decryptString("") + pedido.getOrderId());
        monitor.agendarConfirmacaoPedido(pedido.getOrderId());
    }

    /**
     * Marks the order ready in production, then out for delivery, then reloads the list. If no
     * account is found, none of these steps run.
     */
    public void despacharPedido(P pedido) {
        logDebug(ComprovanteRpsFactory.decodeXorString("") + pedido.getOrderId());
        try {
            ContaCliente conta = buscarConta(pedido.getHashContaCliente(), false);
            if (conta == null) {
                return;
            }
            ProducaoAcao.pedidoPronto(conta);
            EntregaAcao.pedidoEmEntrega(conta, true, false);
            recarregarPedidosView();
        } catch(UnicoMensagemUsuarioException e) {
            PC.exibeMensagem(e);
        }
    }

    protected void confirmarRetirada(P pedido) {

    }
    
    /**
     * By default no cancellation reasons are offered.
     */
    public List<MotivoCancelamento> getMotivosCancelamentoPedido(P pedido) {
        return new ArrayList<>();
    }
    
    public void cancelarPedido(P pedido) {
        // Supplies a default reason with a null first argument and a fixed text.
        cancelarPedido(pedido, new MotivoCancelamento(null, GravarOperacao.decryptString("")));
        
    }
    
    public void cancelarPedido(P pedido, MotivoCancelamento motivo) {
        logDebug(ComprovanteRpsFactory.decodeXorString("") + pedido.getOrderId());
        // Cancellation is scheduled in the monitor by order id, like confirmation.
        monitor.agendarCancelamentoPedido(pedido.getOrderId(), motivo);
    }
    
    public long getTempoRestanteParaConfirmarSegundos(P pedido) {
        return monitor.getTempoRestanteParaConfirmarSegundos(pedido);
    }

    public void atualizarStatusPedido(ContaCliente conta, SituacaoEvlarix situacao) {
        monitor.atualizarStatusPedido(conta, situacao);
    }

    public void cadastrarInterrupcao(String descricao, LocalDateTime inicio, LocalDateTime fim) {

    }

    public void removerTodasInterrupcoes() {

    }

    protected final void logDebug(Object... mensagens) {
        log.debug(mensagens);
    }
    
    protected final void logErro(Throwable erro) {
        log.erro(erro);
    }
    
    /**
     * Wraps the task so that a UnicoMensagemUsuarioException raised while painting is logged
     * instead of escaping into the event thread; other runtime exceptions are not caught.
     */
    private void executarNaThreadDoSwing(UnicoConsumerInterface acao) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    acao.consumir();
                } catch (UnicoMensagemUsuarioException e) {
                    logErro(e);
                }
            }
        });
    }
    
    public void setConfirmarAutomaticamente(boolean confirmar) {
        monitor.setConfirmarAutomaticamente(confirmar);
    }
    
    public void setProduzirPedidosAgendados(boolean produzir) {
        monitor.setProduzirPedidosAgendados(produzir);
    }
    
    /**
     * Both getters read the monitor's fields directly, while the setters above go through monitor
     * methods.
     */
    public boolean isConfirmarAutomaticamente() {
        return monitor.confirmarAutomaticamente;
    }
    
    public boolean isProduzirPedidosAgendados() {
        return monitor.produzirPedidosAgendados;
    }
}
