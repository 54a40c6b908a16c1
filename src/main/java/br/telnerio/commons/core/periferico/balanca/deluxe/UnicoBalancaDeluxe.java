/*
 * Reads a scale synchronously: inicializar opens the port, each getPeso sends the extractor's
 * request and waits up to two seconds for a frame the extractor accepts, and finalizar closes the
 * port. The extractor decides the request bytes, when a frame is complete and how it becomes a
 * RetornoBalanca. setCancelado may be called from another thread to end a pending read. Open,
 * close and the port reference are guarded by the instance lock, while the read itself runs
 * outside it.
 */
package br.telnerio.commons.core.periferico.balanca.deluxe;

import br.telnerio.commons.core.periferico.balanca.Parity;
import br.telnerio.commons.core.periferico.balanca.StopBit;
import br.telnerio.commons.core.periferico.balanca.deluxe.extrator.ExtratorPesoBalanca;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;

import unnamed.XorStringDecoderB;

/**
 * Balança lida de forma síncrona (self-checkout, conferência): abre a porta, a cada getPeso pede o peso e espera o
 * quadro de resposta, e fecha a porta ao finalizar. As operações devolvem um RetornoBalanca com o resultado.
 */
public class UnicoBalancaDeluxe {

    /**
     * Milliseconds, used both as the port receive timeout and as the total wait for a frame in
     * getPeso.
     */
    private static final int TEMPO_RESPOSTA = 2000;
    private static final int INTERVALO_LEITURA = 20;
    /**
     * A frame longer than this without being accepted is discarded and gathering restarts.
     */
    private static final int TAMANHO_MAXIMO_QUADRO = 256;

    private final BalancaConfiguracao config;
    /**
     * Supplies the request bytes, the completeness test and the conversion of a frame into a
     * result.
     */
    private final ExtratorPesoBalanca extrator;
    private SerialPortLocal porta;
    /**
     * Volatile so that a call to setCancelado from another thread is seen by a read in progress.
     */
    private volatile boolean cancelado;
    private int casasDecimais = 3;

    public UnicoBalancaDeluxe(BalancaConfiguracao config, ExtratorPesoBalanca extrator) {
        this.config = config;
        this.extrator = extrator;
    }

    public BalancaConfiguracao getConfig() {
        return config;
    }

    /** Abre a porta serial; null quando abriu, senão o erro. */
    public synchronized RetornoBalanca inicializar() {
        // Already open: only the cancel flag is reset, so an earlier cancellation does not block
        // new reads.
        if (porta != null) {
            cancelado = false;
            return null;
        }
        try {
            final SerialConfig serial = new SerialConfig(config.getPortaSerial());
            // Converted to the library's speed code; 9600 becomes 7.
            serial.setBitRate(taxa(config.getBaudeRate()));
            // The library counts data bits from 5, so 8 becomes 3.
            serial.setDataBits(config.getDataBits() - 5);
            serial.setParity(paridade(config.getParity()));
            // TWO maps to 1 and ONE or null maps to 0.
            serial.setStopBits(config.getStopBits() == StopBit.TWO ? 1 : 0);
            porta = new SerialPortLocal(serial);
            porta.setTimeoutRx(TEMPO_RESPOSTA);
            cancelado = false;
            return null;
        } catch (IOException | RuntimeException e) {
            // Ensures a failed open leaves the instance closed, so isInicializada returns false.
            porta = null;
            return RetornoBalanca.erro(XorStringDecoderB.decode("") + config.getPortaSerial(), 0, e.getMessage());
        }
    }

    public synchronized boolean isInicializada() {
        return porta != null;
    }

    /** Pede o peso e espera a resposta; cancelada, devolve o retorno de cancelamento. */
    public RetornoBalanca getPeso() {
        final SerialPortLocal atual;
        // Only the reference is read under the lock; the wait happens outside it so that finalizar
        // and other calls are not blocked for up to two seconds.
        synchronized (this) {
            atual = porta;
        }
        // Not initialized, or already finalized: an error result instead of an exception.
        if (atual == null) {
            return RetornoBalanca.erro(XorStringDecoderB.decode(""), 0, null);
        }
        try {
            atual.putData(extrator.getComandoPeso());
            final StringBuilder quadro = new StringBuilder();
            // The deadline covers the whole response from the moment the request is sent, not the
            // gap between bytes.
            final long limite = System.currentTimeMillis() + TEMPO_RESPOSTA;
            while (System.currentTimeMillis() < limite) {
                // Checked before each byte, so a cancellation ends the wait within about 20 ms
                // even while bytes keep arriving.
                if (cancelado) {
                    return RetornoBalanca.cancelado();
                }
                if (atual.rxReadyCount() <= 0) {
                    Thread.sleep(INTERVALO_LEITURA);
                    continue;
                }
                final int b = atual.getByte();
                // A negative value from getByte is skipped and the loop continues until the
                // deadline.
                if (b < 0) {
                    continue;
                }
                quadro.append((char) b);
                // The extractor is asked after every byte and the first accepted frame is returned
                // right away, so later bytes stay in the port.
                if (extrator.isQuadroCompleto(quadro.toString())) {
                    return extrator.extrair(quadro.toString(), casasDecimais);
                }
                // Without this reset, a stream without a valid end would grow the frame until the
                // deadline.
                if (quadro.length() > TAMANHO_MAXIMO_QUADRO) {
                    quadro.setLength(0);
                }
            }
            // Timeout: the partial frame goes into protocolo so the log shows what arrived.
            final RetornoBalanca semResposta = RetornoBalanca.erro(XorStringDecoderB.decode(""), 0, null);
            semResposta.setProtocolo(quadro.toString());
            return semResposta;
        } catch (InterruptedException e) {
            // An interrupt during the wait is treated as a cancellation, with the thread's
            // interrupt flag restored.
            Thread.currentThread().interrupt();
            return RetornoBalanca.cancelado();
        } catch (IOException | RuntimeException e) {
            // Includes failures from a port closed by finalizar during the read.
            return RetornoBalanca.erro(XorStringDecoderB.decode(""), 0, e.getMessage());
        }
    }

    /** Fecha a porta; null quando fechou, senão o erro. */
    public synchronized RetornoBalanca finalizar() {
        if (porta == null) {
            return null;
        }
        try {
            porta.close();
            return null;
        } catch (IOException e) {
            return RetornoBalanca.erro(XorStringDecoderB.decode(""), 0, e.getMessage());
        } finally {
            porta = null;
        }
    }

    /** Interrompe a leitura em andamento (ou permite novas leituras, com false). */
    public void setCancelado(boolean cancelado) {
        // Not synchronized; it only sets the volatile flag that getPeso polls, and inicializar
        // clears it on its own.
        this.cancelado = cancelado;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(int casasDecimais) {
        this.casasDecimais = casasDecimais;
    }

    /** Código de velocidade da biblioteca serial: 110 é 0, 150 é 1 e cada dobro o seguinte; após 38400 vem 57600 e seus dobros. */
    private static int taxa(int baudRate) {
        // Each rate from 150 upward that does not exceed baudRate adds one: 110 gives 0, 9600
        // gives 7, 57600 gives 10, and an in-between rate such as 14400 gives the code of 9600.
        int codigo = 0;
        for (int taxa = 150; taxa <= baudRate; taxa = taxa == 38400 ? 57600 : taxa * 2) {
            codigo++;
        }
        return codigo;
    }

    /** Códigos de paridade da biblioteca serial: nenhuma, ímpar, par, marca, espaço. */
    private static int paridade(Parity parity) {
        // Null and NONE both give 0; the ids of Parity are not used.
        if (parity == null) {
            return 0;
        }
        switch (parity) {
            case ODD:
                return 1;
            case EVEN:
                return 2;
            case MARK:
                return 3;
            case SPACE:
                return 4;
            default:
                return 0;
        }
    }
}
