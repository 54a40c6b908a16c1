/*
 * Wraps the native library calls around fixed-size byte arrays that the native side reads and
 * writes: a 2-byte return code, a 2-byte command, a 4-byte field code, a 5-digit ASCII length and
 * a 99000-byte data buffer. The start, continue and finish methods build their text arguments,
 * call the library and return the 2-character return code. Between continue calls, the getters
 * decode what the library left in the arrays and the setters put the answer back. One set of
 * arrays serves every call on an instance, which also keeps a transaction counter that restarts at
 * 1 on finish.
 */
package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefNumberUtil;
import br.telnerio.tef.utils.TefStringUtil;
import br.telnerio.tef.utils.TefUtil;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AuttarClient {

    private static final Logger log = LoggerFactory.getLogger(AuttarClient.class);
    private final AuttarJNA jna;
    /**
     * Data area exchanged with continuaTransacaoCTF; only the first tamanho bytes are meaningful.
     */
    private final byte[] buffer = new byte[99000];
    /**
     * Return code written by each native call here and decoded by resultString.
     */
    private final byte[] bResult = {'0', '0'};
    private final byte[] comando = {'0', '0'};
    private final byte[] campo = {'0', '0', '0', '0'};
    /**
     * Length of the buffer content as five ASCII digits, e.g. "00012" for 12 bytes.
     */
    private final byte[] tamanho = {'0', '0', '0', '0', '0'};
    private final byte[] aux = {'0'};
    /**
     * Sent as the two-digit transaction number; raised by addTransacao and set back to 1 by
     * finalizarTransacao.
     */
    private int transacao = 1;

    AuttarClient(AuttarJNA jna) {
        this.jna = jna;
    }

    public String iniciarClient(TefConfig config) throws UniTefException {
        final String terminal = "000000000000";
        final String qtdIps = "00";
        final String ips = "HTTPS";
        final String criptografia = "0";
        final String habilitarLog = "1";
        final String interativo = "1";
        final String parametros = "[]";

        // Only the application version and name come from config; the other arguments are the
        // fixed values in the locals above.
        log.info("iniciaClientCTF({},{},{},{},{},{},{},{},{})", terminal, config.getVersaoAplicacao(),
                config.getNomeAplicacao(), qtdIps, ips, criptografia, habilitarLog, interativo, parametros);

        jna.iniciaClientCTF(bResult, terminal, config.getVersaoAplicacao(),
                config.getNomeAplicacao(), qtdIps, ips, criptografia, habilitarLog, interativo, parametros);
        return resultString();
    }

    public String iniciarTransacao(String operacao, String param, TefRequest request) {
        final String dataCli = TefDateUtil.formatar(request.getDataHora(), "yyyyMMdd");
        // Value in cents: 12.34 becomes "1234", padded with '0' to "000000001234"; a value with
        // more than two decimals keeps a decimal point after the shift.
        final String valor = TefStringUtil.repLeft(request.getValor().movePointRight(2).toString(), '0', 12);
        // e.g. transacao 3 gives "03".
        final String numTrans = TefStringUtil.repLeft(Integer.toString(transacao), '0', 2);
        final String dados = param.isEmpty() ? "[]" : param;

        log.info("iniciaTransacaoCTFext({},{},{},{},{},{})", operacao, valor, request.getIdentificador(), dataCli, numTrans, dados);

        jna.iniciaTransacaoCTFext(bResult, operacao, valor, request.getIdentificador(), dataCli, numTrans, dados);
        return resultString();
    }

    public String iniciarCapturaCpf() {
        // Operation 908 with zero value, document "1" and counter "01"; it ignores transacao and
        // uses today's date.
        final String operacao = "908";
        final String dataCli = TefDateUtil.formatar(LocalDate.now(), "yyyyMMdd");
        final String valor = "000000000000";
        final String numTrans = "01";
        final String numDoc = "1";
        final String dados = "[7924=07]";

        log.info("iniciaTransacaoCTFext({},{},{},{},{},{})", operacao, valor, numDoc, dataCli, numTrans, dados);

        jna.iniciaTransacaoCTFext(bResult, operacao, valor, numDoc, dataCli, numTrans, dados);
        return resultString();
    }

    public String finalizarTransacao(boolean confirmar, AuttarTransacaoPendente pendencia) {
        // Date and counter come from the pending transaction rather than the current counter;
        // confirmar is sent as "1" or "0".
        final String dataCli = TefDateUtil.formatar(pendencia.getDataHoraFiscal(), "yyyyMMdd");
        final String numTrans = TefStringUtil.repLeft(Integer.toString(pendencia.getContador()), '0', 2);
        final String dados = "[]";

        log.info("finalizaTransacaoCTFext({},{},{},{})", confirmar, numTrans, dataCli, dados);

        jna.finalizaTransacaoCTFext(bResult, confirmar ? "1" : "0", numTrans, dataCli, dados);
        // After finishing, the next transaction is numbered from 1 again.
        transacao = 1;
        return resultString();
    }

    public String continuarTransacao() {
        log.info("continuaTransacaoCTF()");

        // The library fills command, field, buffer, length and aux for the caller to read through
        // the getters.
        jna.continuaTransacaoCTF(bResult, comando, campo, buffer, tamanho, aux);
        return resultString();
    }

    private String resultString() {
        String result = new String(bResult, StandardCharsets.UTF_8);
        log.info("Ret: {}", result);
        return result;
    }

    /**
     * Clears field, length and aux to '0'; buffer and comando keep their bytes, but getBuffer then
     * reads a length of 0 and returns "".
     */
    public void resetar() {
        Arrays.fill(campo, (byte) '0');
        Arrays.fill(tamanho, (byte) '0');
        Arrays.fill(aux, (byte) '0');
    }

    public String getComando() {
        return new String(comando, StandardCharsets.UTF_8);
    }

    public void setComando(String cmd) {
        byte[] src = cmd.getBytes(StandardCharsets.UTF_8);
        // Copies over the start of comando without clearing it; a 2-byte code such as "00"
        // replaces it whole, and a longer one makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(src, 0, comando, 0, src.length);
    }

    public String getCampo() {
        return new String(campo, StandardCharsets.UTF_8);
    }

    public String getAux() {
        return new String(aux, StandardCharsets.UTF_8);
    }

    public String getBuffer() {
        // Only the number of bytes named by the length digits is decoded, so stale bytes further
        // on are ignored.
        int length = TefNumberUtil.toInt(new String(tamanho, StandardCharsets.UTF_8));
        return new String(buffer, 0, length, StandardCharsets.UTF_8);
    }

    public void setBuffer(String txt) {
        TefUtil.setBufferString(buffer, txt);
        // e.g. "1" leaves the length array as "00001".
        setTamanho(txt.length());
    }

    private void setTamanho(int tam) {
        byte[] src = Integer.toString(tam).getBytes(StandardCharsets.UTF_8);
        Arrays.fill(tamanho, (byte) '0');
        // Right-aligns the digits over zeros.
        System.arraycopy(src, 0, tamanho, tamanho.length - src.length, src.length);
    }

    public int getTransacao() {
        return transacao;
    }

    public void addTransacao() {
        transacao++;
    }

}
