/*
 * Polls a scale on a background thread and passes each good weight reading to a listener while
 * capture is switched on. The first setCapturarPeso(true) starts one polling thread, and only if
 * NovaBalanca supplied a scale. Later calls only change the capturarPeso flag, which the loop
 * checks every 100 ms. On each pass the loop connects if it is not already connected, reads the
 * weight, and closes the connection after a read error so the next pass reconnects. finalizar sets
 * cancelado from a DoInBackGround worker and joins the thread, which closes the scale as it exits.
 */
package Sistema.RN.Periferico;

import Sistema.Control.PdvControl;
import Sistema.NFCE.DanfeNfceFactory;
import Sistema.RN.TrataExceptionSwingWorker;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener;
import br.telnerio.commons.core.periferico.balanca.deluxe.LogBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.UnicoBalancaDeluxe;
import br.telnerio.commons.core.util.Util;

public class CapturaPesoBalancaConsulta {

    private PdvControl pc = PdvControl.getPdvControl();

    /**
     * Turns each RetornoBalanca into text for the log.
     */
    private LogBalanca logBalanca;

    /**
     * Thread para leitura da balança.
     */
    private Thread thread;

    /**
     * Balança.
     */
    private UnicoBalancaDeluxe balanca;

    private UnicoBalancaListener listener;

    /**
     * Written by finalizar's worker and read by the polling loop. Once the loop ends, this
     * instance never polls again, because thread stays non-null.
     */
    private boolean cancelado;

    /**
     * True only after inicializar returned null. finalizarBalanca clears it so the next pass
     * reconnects.
     */
    private boolean inicializado;

    /**
     * Verdadeiro se deverá capturar o peso.
     */
    private boolean capturarPeso;

    /**
     * Construtor.
     *
     * @param listener
     */
    public CapturaPesoBalancaConsulta(UnicoBalancaListener listener) {
        logBalanca = new LogBalanca();
        balanca = new NovaBalanca().getBalanca();
        this.listener = listener;
    }

    /**
     * Inicia a captura do peso.
     */
    public void setCapturarPeso(boolean capturarPeso) {
        // The thread is created at most once. When balanca is null no capture starts, but the flag
        // below is still stored.
        if (capturarPeso && (thread == null && balanca != null)) {
            thread = new Thread(() -> {
                while (!cancelado) {
                    if (this.capturarPeso) {
                        inicializarBalanca();
                        lerPeso();
                    }

                    // Intervalo entre as leituras de peso
                    Util.espera(100);
                }
                finalizarBalanca();
            }, PdvControl.decodeLiteral(""));
            thread.start();
        }
        // The loop rereads this flag on every pass, so false pauses reading without closing the
        // connection.
        this.capturarPeso = capturarPeso;
    }

    /**
     * Finaliza a captura de peso e fecha comunicação com a balança.
     */
    public void finalizar() {
        if (thread != null) {
            DoInBackGround worker = new DoInBackGround(DanfeNfceFactory.decodeString(""));
            worker.executar(() -> {
                cancelado = true;
                try {
                    // Waiting for the loop to end means finalizarBalanca has already run when the
                    // worker finishes.
                    thread.join();
                } catch (InterruptedException ex) {
                    new TrataExceptionSwingWorker().tratar(ex);
                }
            });
        }
    }

    /**
     * Inicializa balança.
     */
    private void inicializarBalanca() {
        if (!inicializado) {
            pc.getLog().escreve("BALANCA ", PdvControl.decodeLiteral(""));
            RetornoBalanca retorno;
            if ((retorno = balanca.inicializar()) != null) {
                pc.getLog().escreve("BALANCA ", logBalanca.getLog(retorno));
                Util.espera(1000); // aguarda 1 segundo
            }
            // Any non-null return counts as a failure: it is logged, the thread waits one second,
            // and the next pass retries.
            inicializado = (retorno == null);
        }
    }

    /**
     * Leitura do peso da balança.
     */
    private void lerPeso() {
        if (!inicializado) {
            return;
        }
        RetornoBalanca retorno = balanca.getPeso();
        pc.getLog().escreve("BALANCA ", logBalanca.getLog(retorno));
        // After an error the listener gets nothing for that pass. The connection is closed and
        // reading pauses for one second.
        if (!retorno.isErro()) {
            listener.setPeso(retorno.getPeso());
        } else {
            finalizarBalanca();
            Util.espera(1000); // aguarda 1 segundo
        }
    }

    /**
     * Finaliza comunicação com a balança.
     */
    private void finalizarBalanca() {
        pc.getLog().escreve("BALANCA ", DanfeNfceFactory.decodeString(""));
        inicializado = false;
        RetornoBalanca retorno;
        if ((retorno = balanca.finalizar()) != null) {
            pc.getLog().escreve("BALANCA ", logBalanca.getLog(retorno));
        }
    }
}
