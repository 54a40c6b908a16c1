/*
 * Base for self-checkout actions that read a scale. iniciarThreadCapturaPeso first initialises the
 * scale, letting the user retry failed attempts. It then starts a thread that polls readings until
 * cancelado is set or tratarPeso returns false, and the thread finalizes the scale itself when its
 * loop ends. Error readings show a message and pause 2 seconds, while unstable or protocol-invalid
 * readings are skipped. pararThreadCapturaPeso sets both cancel flags and waits for the thread,
 * and subclasses supply the handling of readings and of a failed start.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Control.AbstractAcao;
import Sistema.Model.BufferPagamentoParcial;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.Periferico.LogBalanca;

import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.UnicoBalancaDeluxe;
import br.telnerio.commons.core.util.Util;

public abstract class SelfCheckoutComunicacaoBalancaAca extends AbstractAcao {

    protected final LogBalanca logBalanca = new LogBalanca();
    protected final UnicoBalancaDeluxe balanca;
    private Thread threadBalanca;
    /**
     * Shared by the caller and the polling thread, and reset before each new thread.
     */
    protected boolean cancelado;

    public SelfCheckoutComunicacaoBalancaAca(UnicoBalancaDeluxe balancaDeluxe) {
        this.balanca = balancaDeluxe;
    }

    /**
     * Called when inicializarBalanca ends with the scale still not initialised.
     */
    protected abstract void tratarBalancaNaoInicializada();

    /**
     * Return true to keep reading, or false to end the loop and finalize the scale.
     */
    protected abstract boolean tratarPeso(RetornoBalanca retornoPeso);

    protected void iniciarThreadCapturaPeso() {
        getPC().getLog().escreve("BALANCA ", UsuarioPdv.iIiiIiIIIII(""));
        inicializarBalanca();
        if (balanca.isInicializada()) {
            // Clears a stop left over from a previous run, so the new loop does not exit at once.
            cancelado = false;
            threadBalanca = new Thread(() -> {
                boolean continuar = true;
                while (!cancelado && continuar) {
                    RetornoBalanca peso = balanca.getPeso();
                    getPC().getLog().escreve("BALANCA ", logBalanca.getLog(peso));
                    if (peso.isErro()) {
                        getPC().exibeMensagem("", BufferPagamentoParcial.iIiiIiIIIII(""));
                        // The pause keeps a failing scale from being polled and reported in a
                        // tight loop.
                        Util.espera(2000);
                    } else {
                        // cancelado is checked again because a stop may arrive while getPeso is
                        // running.
                        if (!cancelado && !peso.isInstavel() && !peso.isProtocoloInvalido()) {
                            continuar = tratarPeso(peso);
                        }
                    }
                }
                // Runs on the polling thread after either a cancel or a false from tratarPeso.
                finalizarBalanca();
            }, BufferPagamentoParcial.iIiiIiIIIII("") + getClass().getSimpleName());
            threadBalanca.start();
        }
    }

    public void inicializarBalanca() {
        boolean continuar = true;
        while (continuar) {
            RetornoBalanca balanca;
            // A non-null result is treated as a failed attempt: it is logged and the user is asked
            // whether to try again. A null result ends the loop.
            if ((balanca = this.balanca.inicializar()) != null) {
                getPC().getLog().escreve("BALANCA ", logBalanca.getLog(balanca));
                continuar = getPC().confirma("", "", UsuarioPdv.iIiiIiIIIII(""));
            } else {
                continuar = false;
            }
        }
        if (!this.balanca.isInicializada()) {
            tratarBalancaNaoInicializada();
        }
    }

    protected void pararThreadCapturaPeso() {
        if (threadBalanca != null) {
            cancelado = true;
            balanca.setCancelado(true);
            try {
                // After join returns, the loop has ended and finalizarBalanca has already run on
                // that thread.
                threadBalanca.join();
            } catch (InterruptedException ex) {
                getPC().getLog().escreveErro("BALANCA ", ex);
            } finally {
                // Cleared even if interrupted, so a later stop call does not join again.
                threadBalanca = null;
            }
        }
    }

    protected void finalizarBalanca() {
        // Skips finalization when there is no scale or it never initialised.
        if (balanca != null && balanca.isInicializada()) {
            getPC().getLog().escreve("BALANCA ", UsuarioPdv.iIiiIiIIIII(""));
            RetornoBalanca balanca;
            if ((balanca = this.balanca.finalizar()) != null) {
                getPC().getLog().escreve("BALANCA ", logBalanca.getLog(balanca));
            }
        }
    }

}
