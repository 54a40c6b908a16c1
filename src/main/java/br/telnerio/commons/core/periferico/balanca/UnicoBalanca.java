/*
 * Drives a serial scale from a background reader thread: start opens the port and launches the
 * thread, end stops it and closes the port. The thread sends the model's request byte at most once
 * per read interval while envia is on, gathers bytes until the frame's closing byte, and hands
 * each frame to tratarQuadro. getPeso turns the frame into a weight, and stable results reach the
 * listener through setPeso. Frame bytes and weight offsets come from configuracaoProtocolo when
 * set, otherwise from the effective ModeloBalanca. The listener, envia and the last weight are
 * shared between threads through volatile fields.
 */
package br.telnerio.commons.core.periferico.balanca;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

/**
 * Balança ligada à porta serial: pede o peso no protocolo do modelo, lê os quadros de resposta numa thread e avisa
 * o ouvinte a cada peso lido. O quadro pode ser redefinido pela configuração do protocolo no formato
 * "abre;fecha;início do peso;fim do peso" (códigos dos bytes e posições).
 */
public class UnicoBalanca {

    private static final char SEPARADOR_CONFIGURACAO = ';';
    /**
     * Floor in milliseconds for both the port receive timeout and the pause between weight
     * requests.
     */
    private static final int TEMPO_LEITURA_MINIMO = 50;
    /**
     * Frame length limit used when tamanhoBuffer is zero or negative.
     */
    private static final int TAMANHO_BUFFER_PADRAO = 64;

    /**
     * When null, PROTOCOLO_P05 is used throughout.
     */
    private ModeloBalanca modelo;
    private int portaSerial;
    private int baudRate;
    private int dataBits;
    /**
     * Passed to SerialConfig without conversion, like dataBits and stopBits, unlike the mapping in
     * UnicoBalancaDeluxe.
     */
    private int paridade;
    private int stopBits;
    private int todosProdutosPesaveis;
    /**
     * Format "open;close;weight start;weight end"; an empty, missing, negative or non-numeric
     * position falls back to the model's value.
     */
    private String configuracaoProtocolo;
    private int tempoLeitura;
    private int tamanhoBuffer;
    /**
     * Number of decimal places applied to the digits read; with the default 3, the digits 1500
     * mean 1.500.
     */
    private int casasDecimais = 3;
    /**
     * Divisor and multiplier default to ONE, so they leave the weight unchanged; null or
     * non-positive values are skipped.
     */
    private BigDecimal dividePor = BigDecimal.ONE;
    private BigDecimal multiplicaPor = BigDecimal.ONE;
    /**
     * When false, the first stable positive weight turns envia off, so only one weight is sent per
     * request cycle.
     */
    private boolean continuaEnviandoPeso;
    /**
     * When true, an idle reader sleeps a full read interval instead of 50 ms, letting a whole
     * frame accumulate before it is read.
     */
    private boolean capturarFrameDeUmaVez;
    /**
     * Written by callers and cleared by the reader thread after a delivered weight, hence
     * volatile.
     */
    private volatile boolean envia;
    private volatile UnicoBalancaListener listener;
    private volatile PesoDados pesoLido;

    private SerialPortLocal porta;
    private Thread leitor;
    /**
     * Loop condition of the reader thread; end clears it and interrupts the thread.
     */
    private volatile boolean executando;
    /**
     * Set after a reported error so that the next decoded frame can signal recovery with an empty
     * message.
     */
    private volatile boolean emErro;

    /** Abre a porta e começa a ler; falhas vão para o ouvinte (erro). */
    public synchronized void start() {
        // A second start while running is ignored, so at most one reader thread exists per
        // instance.
        if (executando) {
            return;
        }
        try {
            // The port name is built from a decoded text followed by portaSerial.
            final SerialConfig config = new SerialConfig(XorStringDecoderB.decode("") + portaSerial);
            config.setBitRate(baudRate);
            config.setDataBits(dataBits);
            config.setParity(paridade);
            config.setStopBits(stopBits);
            porta = new SerialPortLocal(config);
            porta.setTimeoutRx(Math.max(tempoLeitura, TEMPO_LEITURA_MINIMO));
        } catch (IOException | RuntimeException e) {
            erro(e.getMessage());
            return;
        }
        // Set before the thread starts, so the loop in ler runs from its first check.
        executando = true;
        leitor = new Thread(this::ler, getClass().getSimpleName());
        // Daemon, so a reader left running does not keep the JVM alive.
        leitor.setDaemon(true);
        leitor.start();
        logar(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + portaSerial);
    }

    /** Para a leitura e fecha a porta. */
    public synchronized void end() {
        executando = false;
        if (leitor != null) {
            // The interrupt wakes the thread from sleep, and the InterruptedException handler in
            // ler then returns.
            leitor.interrupt();
            leitor = null;
        }
        if (porta != null) {
            try {
                porta.close();
            } catch (IOException e) {
                logar(XorStringDecoderB.decode(""), e.getMessage());
            }
            // Clearing the reference lets a later start open the port again.
            porta = null;
        }
    }

    private void ler() {
        final StringBuilder quadro = new StringBuilder();
        long ultimoPedido = 0;
        // A tempoLeitura of 20 gives 50 ms and 300 gives 300 ms between requests.
        final int espera = Math.max(tempoLeitura, TEMPO_LEITURA_MINIMO);
        while (executando) {
            try {
                // Requests are throttled: with espera 300 a request goes out only if 300 ms have
                // passed since the previous one.
                if (envia && System.currentTimeMillis() - ultimoPedido >= espera) {
                    porta.putByte((byte) getModeloEfetivo().getComandoPeso());
                    ultimoPedido = System.currentTimeMillis();
                }
                int disponiveis = porta.rxReadyCount();
                if (disponiveis <= 0) {
                    // Nothing to read: wait, then loop back, which may also send the next request.
                    Thread.sleep(capturarFrameDeUmaVez ? espera : TEMPO_LEITURA_MINIMO);
                    continue;
                }
                // Read again each pass, so a setTamanhoBuffer call applies to the next batch.
                final int limite = tamanhoBuffer > 0 ? tamanhoBuffer : TAMANHO_BUFFER_PADRAO;
                while (disponiveis-- > 0) {
                    final int b = porta.getByte();
                    // A negative value ends this batch early; the partial frame is kept for the
                    // next pass.
                    if (b < 0) {
                        break;
                    }
                    quadro.append((char) b);
                    // The closing byte completes a frame, which is parsed and then cleared; bytes
                    // before the opening byte are skipped later by getPeso.
                    if (b == getFimProtocoloCodigo()) {
                        tratarQuadro(quadro.toString());
                        quadro.setLength(0);
                    } else if (quadro.length() > limite) {
                        quadro.setLength(0);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (IOException | RuntimeException e) {
                // I/O or runtime failures are reported and the loop retries after one interval
                // instead of ending the thread.
                erro(e.getMessage());
                try {
                    Thread.sleep(espera);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private void tratarQuadro(String quadro) {
        logar(XorStringDecoderB.decode(""), quadro);
        final PesoDados dados = getPeso(quadro);
        // Frames without the opening byte are ignored and pesoLido keeps its previous value.
        if (dados == null) {
            return;
        }
        // Stored even when unstable, so getPesoLido always reflects the latest decoded frame.
        pesoLido = dados;
        if (emErro) {
            // The first good frame after an error sends an empty message, which the listener can
            // take as recovery.
            erro("");
        }
        // Weights are delivered only while requests are on and only when stable.
        if (!envia || dados.isInstavel()) {
            return;
        }
        // A zero weight keeps envia on, so requests continue until something is placed on the
        // scale.
        if (!continuaEnviandoPeso && dados.getPeso().signum() > 0) {
            envia = false;
        }
        // The volatile listener is read once so that the null check and the call use the same
        // object.
        final UnicoBalancaListener ouvinte = listener;
        if (ouvinte != null) {
            ouvinte.setPeso(dados.getPeso());
        }
    }

    /**
     * Peso contido num quadro recebido: os dígitos entre as posições do peso, depois do byte de abertura, com as casas
     * decimais, a divisão e a multiplicação configuradas. Sem dígitos (balança instável, sobrecarga) o peso é instável.
     */
    public PesoDados getPeso(String quadro) {
        if (quadro == null) {
            return null;
        }
        // Looks for the first occurrence of the opening byte; anything before it is ignored.
        final int abertura = quadro.indexOf(getInicioProtocolo());
        if (abertura < 0) {
            return null;
        }
        // Offsets are clamped to the frame length, so a short frame yields fewer or no digits
        // instead of an exception.
        final int inicio = Math.min(quadro.length(), abertura + getInicioPeso());
        final int fim = Math.min(quadro.length(), abertura + getFimPeso());
        final StringBuilder digitos = new StringBuilder();
        // Only digits are kept, so separators or signs inside the weight field are dropped.
        for (int i = inicio; i < fim; i++) {
            if (Character.isDigit(quadro.charAt(i))) {
                digitos.append(quadro.charAt(i));
            }
        }
        final PesoDados dados = new PesoDados();
        // No digits, such as a field of dashes, means an unstable reading of zero.
        if (digitos.length() == 0) {
            dados.setInstavel(true);
            dados.setPeso(BigDecimal.ZERO);
            return dados;
        }
        // Frame (char)2 + "01500" + (char)3 with PROTOCOLO_P05 takes offsets 1 to 5, giving digits
        // 01500 and, with 3 decimals, 1.500.
        BigDecimal peso = new BigDecimal(digitos.toString()).movePointLeft(casasDecimais);
        // Division keeps casasDecimais places rounding down: 1.500 divided by 2 gives 0.750.
        if (dividePor != null && dividePor.signum() > 0) {
            peso = peso.divide(dividePor, casasDecimais, RoundingMode.DOWN);
        }
        if (multiplicaPor != null && multiplicaPor.signum() > 0) {
            peso = peso.multiply(multiplicaPor);
        }
        // Multiplication can add decimal places, so the result is cut back to casasDecimais
        // places, rounding down.
        dados.setPeso(peso.setScale(casasDecimais, RoundingMode.DOWN));
        return dados;
    }

    private ModeloBalanca getModeloEfetivo() {
        return modelo != null ? modelo : ModeloBalanca.PROTOCOLO_P05;
    }

    /** Valor da configuração do protocolo na posição, ou -1 quando não informado. */
    private int configuracao(int posicao) {
        // Also reached on every byte by the reader thread through getFimProtocoloCodigo.
        if (configuracaoProtocolo == null || configuracaoProtocolo.trim().isEmpty()) {
            return -1;
        }
        // With "2;3;1;8" position 3 is 8; with "2;3" positions 2 and 3 return -1 and use the
        // model.
        final String[] partes = configuracaoProtocolo.split(String.valueOf(SEPARADOR_CONFIGURACAO));
        if (posicao >= partes.length) {
            return -1;
        }
        try {
            // Each part is trimmed, so "2; 3" works; zero is accepted because the callers test for
            // values of zero or more.
            return Integer.parseInt(partes[posicao].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private int getInicioProtocoloCodigo() {
        final int valor = configuracao(0);
        return valor >= 0 ? valor : getModeloEfetivo().getInicioProtocolo();
    }

    private int getFimProtocoloCodigo() {
        final int valor = configuracao(1);
        return valor >= 0 ? valor : getModeloEfetivo().getFimProtocolo();
    }

    public String getInicioProtocolo() {
        // The byte code becomes a one-character string so getPeso can find it with indexOf.
        return String.valueOf((char) getInicioProtocoloCodigo());
    }

    public String getFimProtocolo() {
        return String.valueOf((char) getFimProtocoloCodigo());
    }

    public int getInicioPeso() {
        final int valor = configuracao(2);
        return valor >= 0 ? valor : getModeloEfetivo().getInicioPeso();
    }

    public int getFimPeso() {
        final int valor = configuracao(3);
        return valor >= 0 ? valor : getModeloEfetivo().getFimPeso();
    }

    // erro sem descrição: a leitura voltou depois de um erro
    private void erro(String mensagem) {
        // A null message, as e.getMessage() may return, still counts as an error.
        emErro = !"".equals(mensagem);
        final UnicoBalancaListener ouvinte = listener;
        if (ouvinte != null) {
            ouvinte.erro(mensagem);
        }
    }

    private void logar(String origem, String mensagem) {
        // Same single read of the volatile listener as in tratarQuadro.
        final UnicoBalancaListener ouvinte = listener;
        if (ouvinte != null) {
            ouvinte.logar(origem, mensagem);
        }
    }

    /** O último peso lido (estável ou não); null antes da primeira leitura. */
    public PesoDados getPesoLido() {
        return pesoLido;
    }

    public void setListener(UnicoBalancaListener listener) {
        this.listener = listener;
    }

    public boolean isEnvia() {
        return envia;
    }

    /** Liga ou desliga o pedido de peso à balança. */
    public void setEnvia(boolean envia) {
        // Turning it on makes the reader send a request within one read interval; it may be turned
        // off again by tratarQuadro.
        this.envia = envia;
    }

    public boolean isContinuaEnviandoPeso() {
        return continuaEnviandoPeso;
    }

    public void setContinuaEnviandoPeso(boolean continuaEnviandoPeso) {
        this.continuaEnviandoPeso = continuaEnviandoPeso;
    }

    public boolean isCapturarFrameDeUmaVez() {
        return capturarFrameDeUmaVez;
    }

    public void setCapturarFrameDeUmaVez(boolean capturarFrameDeUmaVez) {
        this.capturarFrameDeUmaVez = capturarFrameDeUmaVez;
    }

    public int getTamanhoBuffer() {
        return tamanhoBuffer;
    }

    public void setTamanhoBuffer(int tamanhoBuffer) {
        // Zero or negative selects the 64-byte default in the reader.
        this.tamanhoBuffer = tamanhoBuffer;
    }

    public int getTempoLeitura() {
        return tempoLeitura;
    }

    public void setTempoLeitura(int tempoLeitura) {
        // Values below 50 are raised to 50 when used, and the value is captured when the reader
        // starts.
        this.tempoLeitura = tempoLeitura;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(int casasDecimais) {
        this.casasDecimais = casasDecimais;
    }

    public ModeloBalanca getModelo() {
        return modelo;
    }

    public void setModelo(ModeloBalanca modelo) {
        this.modelo = modelo;
    }

    public int getPortaSerial() {
        return portaSerial;
    }

    public void setPortaSerial(int portaSerial) {
        this.portaSerial = portaSerial;
    }

    public BigDecimal getDividePor() {
        return dividePor;
    }

    public void setDividePor(BigDecimal dividePor) {
        this.dividePor = dividePor;
    }

    public BigDecimal getMultiplicaPor() {
        return multiplicaPor;
    }

    public void setMultiplicaPor(BigDecimal multiplicaPor) {
        this.multiplicaPor = multiplicaPor;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public int getParidade() {
        return paridade;
    }

    public void setParidade(int paridade) {
        this.paridade = paridade;
    }

    public int getStopBits() {
        return stopBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public int getTodosProdutosPesaveis() {
        return todosProdutosPesaveis;
    }

    public void setTodosProdutosPesaveis(int todosProdutosPesaveis) {
        this.todosProdutosPesaveis = todosProdutosPesaveis;
    }

    public String getConfiguracaoProtocolo() {
        return configuracaoProtocolo;
    }

    public void setConfiguracaoProtocolo(String configuracaoProtocolo) {
        this.configuracaoProtocolo = configuracaoProtocolo;
    }
}
