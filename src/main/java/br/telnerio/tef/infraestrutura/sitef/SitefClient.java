/*
 * Wraps the CliSiTef JNA interface and keeps the state of the current interactive function between
 * calls. Each start method clears the pending answer and returns the raw code. continuarFuncao
 * then sends the answer set through setBuffer, receives the next request, and stores its command,
 * field type, size limits and text for the getters. Callers must read the getters after each
 * continuarFuncao and call setBuffer before the next one, because this state is overwritten on
 * every step.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.domain.model.TefRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.XorStringDecoderB;

/**
 * Encapsula a CliSiTef (JNA): converte os valores de entrada (valor com vírgula e duas casas, data AAAAMMDD, hora
 * HHMMSS) e guarda o retorno de cada passo da função interativa (comando, tipo de campo, tamanhos e o texto do
 * buffer), para que o resto da integração não use os tipos da JNA.
 */
class SitefClient {
    private static final Logger log = LoggerFactory.getLogger(SitefClient.class);
    private static final Charset CHARSET = StandardCharsets.ISO_8859_1;
    /**
     * Size of the byte buffer exchanged on each step, used both for the outgoing answer and the
     * incoming text.
     */
    private static final int TAMANHO_BUFFER = 20000;

    private final SitefJNA jna;

    private int comando;
    private int tipoCampo;
    private int tamMinimo;
    private int tamMaximo;
    private String buffer = "";
    // resposta do operador ao último pedido, enviada na próxima chamada de continuação
    private String resposta = "";

    SitefClient(SitefJNA jna) {
        this.jna = jna;
    }

    int configurar(TefConfig config) {
        // A null pinpad port is sent as empty parameters.
        String parametros = config.getNumeroPortaPinpad() == null ? "" : config.getNumeroPortaPinpad();
        int ret = jna.ConfiguraIntSiTefInterativoEx(config.getIp(), config.getIdEmpresaTef(), config.getIdTerminalTef(), (short) 0, parametros);
        log.info(XorStringDecoderB.decode(""), ret);
        return ret;
    }

    int iniciarFuncaoSitef(int funcao, String parametrosAdicionais, TefRequest request) {
        // Clearing the answer keeps a reply left from an earlier function out of the first step of
        // this one.
        resposta = "";
        int ret = jna.IniciaFuncaoSiTefInterativo(funcao, getCupom(request), getValor(request.getValor()), getData(request.getDataHora()),
                getHora(request.getDataHora()), request.getUsuario() == null ? "" : request.getUsuario(), parametrosAdicionais);
        log.info(XorStringDecoderB.decode(""), funcao, ret);
        return ret;
    }

    int correspondenteBancario(TefRequest request) {
        resposta = "";
        int ret = jna.CorrespondenteBancarioSiTefInterativo("", getValor(request.getValor()), getCupom(request),
                getData(request.getDataHora()), getHora(request.getDataHora()));
        log.info(XorStringDecoderB.decode(""), ret);
        return ret;
    }

    /** Inicia a leitura do cartão (trilha ou chip) para obter o BIN: 3 para crédito, 2 para débito. */
    int lerTrilhaChip(boolean credito) {
        resposta = "";
        int ret = jna.LeTrilhaChipInterativoEx(credito ? 3 : 2, "");
        log.info(XorStringDecoderB.decode(""), ret);
        return ret;
    }

    int obterDadoPinpad(String mensagem) {
        resposta = "";
        int ret = jna.ObtemDadoPinPadEx(mensagem, "", "");
        log.info(XorStringDecoderB.decode(""), ret);
        return ret;
    }

    /**
     * Um passo da função interativa: manda a resposta guardada (e o indicador de continuação, -1 para cancelar) e guarda
     * o pedido seguinte da CliSiTef.
     */
    int continuarFuncao(int continua) {
        int[] cmd = new int[1];
        int[] campo = new int[1];
        short[] minimo = new short[1];
        short[] maximo = new short[1];
        byte[] dados = new byte[TAMANHO_BUFFER];
        // The answer is encoded in ISO-8859-1 and cut to 19999 bytes, so at least the last byte
        // stays zero as terminator. With a 25000-byte answer, only the first 19999 bytes are sent.
        byte[] enviar = resposta.getBytes(CHARSET);
        System.arraycopy(enviar, 0, dados, 0, Math.min(enviar.length, TAMANHO_BUFFER - 1));
        // Cleared before the call so each answer is sent once; a step without a new setBuffer
        // sends an empty buffer.
        resposta = "";

        int ret = jna.ContinuaFuncaoSiTefInterativo(cmd, campo, minimo, maximo, dados, TAMANHO_BUFFER, continua);

        comando = cmd[0];
        tipoCampo = campo[0];
        tamMinimo = minimo[0];
        tamMaximo = maximo[0];
        // The returned text ends at the first zero byte, or at the end of the buffer if there is
        // none.
        int fim = 0;
        while (fim < dados.length && dados[fim] != 0) {
            fim++;
        }
        buffer = new String(dados, 0, fim, CHARSET);
        return ret;
    }

    void finalizarTransacao(boolean confirmar, String cupom, LocalDateTime dataHora) {
        log.info(XorStringDecoderB.decode(""), confirmar, cupom);
        // Confirm is sent as 1 and undo as 0. A null identifier becomes empty, and a null
        // date-time uses the current clock.
        jna.FinalizaTransacaoSiTefInterativo((short) (confirmar ? 1 : 0), cupom == null ? "" : cupom, getData(dataHora), getHora(dataHora));
    }

    boolean validarCodigoBarras(String codigo) {
        // Any non-negative return counts as valid; the short output value is discarded.
        return jna.ValidaCampoCodigoEmBarras(codigo, new short[1]) >= 0;
    }

    void interromperLeituraCartao() {
        jna.InterrompeLeCartaoDireto();
    }

    int getComando() {
        return comando;
    }

    int getTipoCampo() {
        return tipoCampo;
    }

    int getTamMinimo() {
        return tamMinimo;
    }

    int getTamMaximo() {
        return tamMaximo;
    }

    String getBuffer() {
        return buffer;
    }

    void setBuffer(String valor) {
        // Sets the answer sent on the next continuarFuncao, not the text getBuffer returns; null
        // becomes empty.
        this.resposta = valor == null ? "" : valor;
    }

    private static String getCupom(TefRequest request) {
        return request.getIdentificador() == null ? "" : request.getIdentificador();
    }

    private static String getValor(BigDecimal valor) {
        // Rounds half to even to two places and swaps the point for a comma. For example, 10.125
        // becomes 10,12 and 10.135 becomes 10,14; null is sent as 0.
        BigDecimal v = valor == null ? BigDecimal.ZERO : valor.setScale(2, RoundingMode.HALF_EVEN);
        return v.toPlainString().replace('.', ',');
    }

    private static String getData(LocalDateTime dataHora) {
        LocalDateTime d = dataHora == null ? LocalDateTime.now() : dataHora;
        // Builds an eight-digit year, month and day text; a null date-time uses the current clock.
        return zeros(d.getYear(), 4) + zeros(d.getMonthValue(), 2) + zeros(d.getDayOfMonth(), 2);
    }

    private static String getHora(LocalDateTime dataHora) {
        LocalDateTime d = dataHora == null ? LocalDateTime.now() : dataHora;
        // A time of 9:05:03 becomes 090503.
        return zeros(d.getHour(), 2) + zeros(d.getMinute(), 2) + zeros(d.getSecond(), 2);
    }

    private static String zeros(int valor, int tamanho) {
        StringBuilder texto = new StringBuilder(Integer.toString(valor));
        // Only pads on the left; a longer value is kept whole, so zeros(7, 2) gives 07 and
        // zeros(123, 2) gives 123.
        while (texto.length() < tamanho) {
            texto.insert(0, '0');
        }
        return texto.toString();
    }
}
