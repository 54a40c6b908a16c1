/*
 * Sends KT44 display commands from any thread, through an unbounded queue, to one daemon worker
 * that does all serial writes. iniciar opens the port and starts the worker, display enqueues, and
 * parar stops the loop and closes the port.
 */
package br.telnerio.commons.core.periferico.teclado.kt44;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import unnamed.XorStringDecoderB;

/**
 * Comunicação com o teclado KT44 pela porta serial do USB: os comandos do display são enviados em ordem por uma
 * thread própria, sem travar o PDV.
 */
public class KT44Runner {

    /** Recebe o que a comunicação registra. */
    public interface LogListener {
        void log(String texto);

        void log(Throwable erro);
    }

    private final int porta;
    private final BlockingQueue<KT44Driver.Comando> fila = new LinkedBlockingQueue<>();
    private SerialPortLocal serial;
    private Thread thread;
    /**
     * Volatile so the worker sees parar's change without locking.
     */
    private volatile boolean executando;
    private LogListener logListener;

    public KT44Runner(int porta) {
        this.porta = porta;
    }

    public void setLogListener(LogListener logListener) {
        this.logListener = logListener;
    }

    public void iniciar() throws UnicoMensagemUsuarioException {
        // A second call while running is ignored, so only one port and one worker exist.
        if (executando) {
            return;
        }
        try {
            serial = new SerialPortLocal(new SerialConfig(XorStringDecoderB.decode("") + porta));
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + porta, e);
        }
        executando = true;
        thread = new Thread(this::executar, KT44Runner.class.getSimpleName());
        // A daemon thread, so a worker that was never stopped does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public void parar() {
        executando = false;
        if (thread != null) {
            // Interrupting wakes a worker blocked in poll instead of letting it wait out the
            // timeout.
            thread.interrupt();
        }
        if (serial != null) {
            try {
                serial.close();
            } catch (IOException e) {
                log(e);
            }
        }
    }

    /** Coloca o comando na fila do display. */
    public void display(KT44Driver.Comando comando) {
        if (comando != null) {
            // Never blocks; null commands are dropped.
            fila.offer(comando);
        }
    }

    private void executar() {
        while (executando) {
            try {
                // The 500 ms timeout rechecks the flag at least twice a second when no command
                // arrives.
                KT44Driver.Comando comando = fila.poll(500, TimeUnit.MILLISECONDS);
                if (comando != null) {
                    serial.putData(comando.getBytes());
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // Exits with the interrupt flag restored; commands still queued are never sent.
                return;
            } catch (IOException e) {
                // A failed write is logged, and the loop moves on to the next command.
                log(e);
            }
        }
    }

    private void log(Throwable erro) {
        if (logListener != null) {
            logListener.log(erro);
        }
    }
}
