/*
 * Waits on a background thread for the first non-zero scale reading, then hands it to a listener
 * once. The first setCapturarPeso(true) starts the thread. It polls every 200 ms, connecting when
 * needed and reading while capturarPeso is set, until a non-zero weight arrives or finalizar sets
 * cancelado. On exit it closes the scale and calls listener.setPeso with the last weight. That
 * weight is zero when cancellation came before any non-zero reading. finalizar joins the thread
 * inside a DoInBackGround worker.
 */
package Sistema.RN.Periferico;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Control.PdvControl;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.RN.TrataExceptionSwingWorker;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener;
import br.telnerio.commons.core.periferico.balanca.deluxe.LogBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.UnicoBalancaDeluxe;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

public class CapturaPesoConferencia {

    /**
     * Shared controller, used here only for logging.
     */
    private PdvControl pc = PdvControl.getPdvControl();

    private final LogBalanca logBalanca = new LogBalanca();

    /**
     * Balança.
     */
    private final UnicoBalancaDeluxe balanca;

    /**
     * Called once per run, from the polling thread rather than the caller's thread.
     */
    private final UnicoBalancaListener listener;

    /**
     * Thread para leitura da balança.
     */
    private Thread thread;

    /**
     * Written by finalizar's worker and read by the loop. After the thread ends, the thread field
     * stays set, so this instance does not start capture again.
     */
    private boolean cancelado;
    
    private boolean inicializado;

    /**
     * Verdadeiro se deverá capturar o peso.
     */
    private boolean capturarPeso;

    /**
     * Construtor.
     *
     * @param balanca
     * @param listener
     */
    public CapturaPesoConferencia(UnicoBalancaDeluxe balanca,
            UnicoBalancaListener listener) {
        this.balanca = balanca;
        this.listener = listener;
    }

    /**
     * Inicia a captura do peso.
     */
    public void setCapturarPeso(boolean capturarPeso) {
        // The thread is created at most once. When balanca is null nothing is started, but the
        // flag is still stored.
        if (capturarPeso && (thread == null && balanca != null)) {
            thread = new Thread(() -> {
                BigDecimal peso = BigDecimal.ZERO;
                // Example: readings of 0, 0 and 1.250 take three passes, with about 600 ms of
                // waits, and the listener then gets 1.250.
                while (!cancelado
                        && peso.compareTo(BigDecimal.ZERO) == 0) {
                    if (this.capturarPeso) {
                        inicializarBalanca();
                        // While capture is paused, peso stays zero and the loop keeps waiting.
                        peso = lerPeso();
                    }
                    Util.espera(200); // aguarda 200 milissegundos
                }
                finalizarBalanca();
                // Reported after the connection is closed, so the listener never sees an open
                // scale.
                listener.setPeso(peso);
            }, CargaBaseLocal.decryptString(""));
            thread.start();
        }
        this.capturarPeso = capturarPeso;
    }

    /**
     * Finaliza a captura de peso e fecha a comunicação com a balança.
     */
    public void finalizar() {
        if (thread != null) {
            DoInBackGround worker = new DoInBackGround(LancaSangriaSuprimentoFactory.decryptString(""));
            worker.executar(() -> {
                cancelado = true;
                try {
                    // Blocks the worker until the listener has been called and the scale closed.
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
            pc.getLog().escreve("BALANCA ", CargaBaseLocal.decryptString(""));
            RetornoBalanca retorno;
            if ((retorno = balanca.inicializar()) != null) {
                pc.getLog().escreve("BALANCA ", logBalanca.getLog(retorno));
                Util.espera(1000);
            }
            // A non-null return counts as a failure and is retried on the next pass after a
            // one-second pause.
            inicializado = (retorno == null);
        }
    }

    /**
     * Leitura do peso da balança.
     */
    private BigDecimal lerPeso() {
        if (!inicializado) {
            return BigDecimal.ZERO;
        }
        RetornoBalanca retorno = balanca.getPeso();
        pc.getLog().escreve("BALANCA ", logBalanca.getLog(retorno));
        // On error the connection is closed and the thread pauses, but the weight carried by
        // retorno is still returned to the loop.
        if (retorno.isErro()) {
            finalizarBalanca();
            Util.espera(1000);
        }
        return retorno.getPeso();
    }

    /**
     * Finaliza comunicação com a balança.
     */
    private void finalizarBalanca() {
        pc.getLog().escreve("BALANCA ", LancaSangriaSuprimentoFactory.decryptString(""));
        // Cleared before finalizar is called, so the next inicializarBalanca reconnects whatever
        // finalizar returns.
        inicializado = false;
        RetornoBalanca retorno;
        if ((retorno = balanca.finalizar()) != null) {
            pc.getLog().escreve("BALANCA ", logBalanca.getLog(retorno));
        }
    }

    /**
     * Decodifica um texto, aplicando XOR alternado do último ao primeiro
     * caractere.
     */
    public static String decrypt(String texto) {
        int baseKey = (3 ^ 5) << 3 ^ 2;
        int length = texto.length();
        char[] chars = new char[length];
        int secondKey = 5 << 4 ^ (3 << 2 ^ 3);
        int index = length - 1;
        int firstKey = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);
        // Walks backward from the last character, XORing it with firstKey, the one before with
        // secondKey, and alternating from there. An empty string gives an empty result.
        while (index >= 0) {
            chars[index] = (char) (texto.charAt(index) ^ firstKey);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (texto.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    public static String IIiIiiiIIIII(String s) {
        // Returns its argument unchanged, as decodeString, decodeText and decryptString also do.
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }
}
