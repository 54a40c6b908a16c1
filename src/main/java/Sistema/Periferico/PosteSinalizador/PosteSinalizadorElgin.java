/*
 * Drives the pole through a native library loaded with JNA, running every native call on one
 * private worker thread so commands reach the device one at a time and in the order issued.
 * Opening the port waits for the native result; every other command is queued, returns 0 at once,
 * and is followed by a 250 ms pause on the worker before the next queued command runs. Errors are
 * not tracked, so getErro always yields an empty string.
 */
package Sistema.Periferico.PosteSinalizador;

import Sistema.Control.PdvControl;
import Sistema.JNA.PosteE1;
import Sistema.RN.GeraCupomPromocional;
import Sistema.RN.IdentificaDadosEntrega;

import br.telnerio.commons.core.util.Util;

import com.sun.jna.Native;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.IntSupplier;

public class PosteSinalizadorElgin implements PosteSinalizadorDispositivo {

    /**
     * Atraso campo.
     */
    private static final int ATRASO_CHAMADA = 250;
    /**
     * Porta serial campo.
     */
    private String portaSerial;
    /**
     * Instance campo.
     */
    private PosteE1 instance;
    /**
     * Executor campo.
     */
    private ExecutorService executor;

    /**
     * Método construtor.
     */
    public PosteSinalizadorElgin(String portaSerial) {
        this.portaSerial = portaSerial;

        // A single-thread executor keeps native calls serialized; because abrirPortaSerial is
        // queued on it too, later light commands cannot overtake the port opening.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Load library.
     */
    @Override
    public boolean loadLibrary() {
        // The library is loaded only when the file at this path exists; otherwise instance stays
        // null and the method returns false, which makes PosteSinalizador.inicializar set its
        // error and stay uninitialized.
        if (new File(IdentificaDadosEntrega.IIiIiiiIIIII("")).exists()) {
            instance = (PosteE1) Native.loadLibrary(GeraCupomPromocional.IIiIiiiIIIII(""), PosteE1.class);
        }

        return (instance != null);
    }

    /**
     * Abrir porta sserial.
     */
    @Override
    public int abrirPortaSerial() {
        Future<Integer> future = executor.submit(() -> instance.AbrePortaSerial(portaSerial));
        try {
            // Blocks until the worker has run the native open, so its return value reaches
            // PosteSinalizador, where anything other than 0 sets the error.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            PdvControl.getPdvControl().getLog().escreveErro("", e);
        }
        // An interrupted wait or a failure inside the native call is logged and reported as -1.
        return -1;
    }

    /**
     * Fechar porta sserial.
     */
    @Override
    public int fecharPortaSerial() {
        executarAsync(instance::FechaPortaSerial);
        // Always 0: the close is only queued and its native result is never read.
        return 0;
    }

    /**
     * Ligar verde.
     */
    @Override
    public int ligarVerde() {
        executarAsync(instance::LigaLedVerde);
        return 0;
    }

    /**
     * Desligar verde.
     */
    @Override
    public int desligarVerde() {
        executarAsync(instance::DesligaLedVerde);
        return 0;
    }

    /**
     * Ligar amarelo.
     */
    @Override
    public int ligarAmarelo() {
        executarAsync(instance::LigaLedAmarelo);
        return 0;
    }

    /**
     * Desligar amarelo.
     */
    @Override
    public int desligarAmarelo() {
        executarAsync(instance::DesligaLedAmarelo);
        return 0;
    }

    /**
     * Ligar vermelho.
     */
    @Override
    public int ligarVermelho() {
        executarAsync(instance::LigaLedVermelho);
        return 0;
    }

    /**
     * desligar vermelho.
     */
    @Override
    public int desligarVermelho() {
        executarAsync(instance::DesligaLedVermelho);
        return 0;
    }

    /**
     * Liga sirene.
     */
    @Override
    public int ligarSirene() {
        executarAsync(instance::LigaSirene);
        return 0;
    }

    /**
     * Desliga sirene.
     */
    @Override
    public int desligarSirene() {
        executarAsync(instance::DesligaSirene);
        return 0;
    }

    /**
     * Erro.
     */
    @Override
    public String getErro() {
        return "";
    }

    /**
     * Executa a acao de forma assincrona, aguardando ATRASO_CHAMADA apos
     * cada comando.
     */
    private Future<Integer> executarAsync(IntSupplier acao) {
        return executor.submit(() -> {
            int result = acao.getAsInt();
            // The pause runs on the worker thread, so with ATRASO_CHAMADA at 250 ms, three
            // commands issued back to back finish no sooner than about 750 ms later, while the
            // caller does not wait at all.
            Util.espera(ATRASO_CHAMADA);
            return result;
        });
    }

}
