/*
 * Wraps a single com.dordero.scope.Scope instance so that every call is logged with its arguments
 * and return code. Most methods hand the raw return code back for the caller to judge. fechar,
 * getParam, getCupom, obtemHandler, getMenu, selecionarMenu and the field readers instead throw
 * the UniTefException built by ScopeErro on failure. compraCredito, compraDebito and cancelamento
 * send amounts as digit strings without a decimal point, and field text read back is cut at the
 * first zero byte. The two boolean flags are only stored here: ScopeConfiguracao sets the pinpad
 * one and ScopeCpf reads it.
 */
package br.telnerio.tef.infraestrutura.scope;

import br.telnerio.tef.domain.exceptions.UniTefException;

import com.dordero.scope.Buffer;
import com.dordero.scope.Scope;
import com.dordero.scope.ScopePPFileInfo;
import com.dordero.scope.StColetaMsg;
import com.dordero.scope.StConsultaPP;
import com.dordero.scope.StCupomEx;
import com.dordero.scope.StParamColeta;
import com.dordero.scope.stDados;
import com.dordero.scope.stSessaoTef;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScopeClient {

    private static final Logger log = LoggerFactory.getLogger(ScopeClient.class);
    /**
     * Every wrapper below shares this one instance.
     */
    private final Scope scope = new Scope();
    private boolean pinpadUsoExclusivo;
    /**
     * Not read or changed by anything in this class except its getter and setter.
     */
    private boolean sessaoAberta;

    public int iniciarScope(String empresa, String filial, String pdv) {
        log.info("open(2,{},{},{})", empresa, filial, pdv);
        int ret = scope.open("2", empresa, filial, pdv);
        log.info("Ret: {}", ret);
        return ret;
    }

    /**
     * Unlike most wrappers, a nonzero close result becomes an exception instead of being returned.
     */
    public void fechar() throws UniTefException {
        log.info("close()");
        int ret = scope.close();
        log.info("Ret: {}", ret);
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao fechar o Scope: ");
        }
    }

    public int configura(int id, int param) {
        log.info("configura({},{})", id, param);
        int ret = scope.configura(id, param);
        log.info("Ret: {}", ret);
        return ret;
    }

    public int habilitarColeta() {
        log.info("setAplColeta()");
        int ret = scope.setAplColeta();
        log.info("Ret: {}", ret);
        return ret;
    }

    public int consultarPinpad(StConsultaPP cpp) {
        log.info("consultaPP()");
        int ret = scope.consultaPP(cpp);
        log.info("Ret: {}", ret);
        return ret;
    }

    public int abrirPinpad(String porta) {
        log.info("ppOpenSecure({})", porta);
        // ScopeConfiguracao calls this only when consultaPP reports that the pinpad is not
        // exclusive to Scope; the port string comes from configuration.
        int ret = scope.ppOpenSecure(1, porta);
        log.info("Ret: {}", ret);
        return ret;
    }

    public int exibirMensagemPinpad(String msg) {
        log.info("ppDisplay({})", msg);
        int ret = scope.ppDisplay(msg);
        log.info("Ret: {}", ret);
        return ret;
    }

    /**
     * ScopeCpf starts its CPF read here with 7, 11, 11 and then polls getDataPinpad.
     */
    public int startGetDataPinPad(int dado, int tamMin, int tamMax) {
        log.info("ppStartGetData({},{},{})", dado, tamMin, tamMax);
        int ret = scope.ppStartGetData(dado, tamMin, tamMax);
        log.info("Ret: {}", ret);
        return ret;
    }

    /**
     * Fills the caller's buffer; ScopeCpf keeps calling while the result is 1.
     */
    public int getDataPinpad(Buffer buffer) {
        log.info("ppGetData()");
        int ret = scope.ppGetData(buffer);
        log.info("Ret: {}", ret);
        return ret;
    }

    /**
     * ScopeCpf calls this when the operator cancels and ignores its result.
     */
    public int abortPinpad() {
        log.info("ppAbort()");
        int ret = scope.ppAbort();
        log.info("Ret: {}", ret);
        return ret;
    }

    public int abrirSessao() {
        log.info("abreSessaoTEF()");
        int ret = scope.abreSessaoTEF();
        log.info("Ret: {}", ret);
        return ret;
    }

    public int fecharSessao(stSessaoTef sessao) {
        log.info("fechaSessao({})", sessao.confirmaTef);
        int ret = scope.fechaSessaoTEF(sessao);
        log.info("Ret: {}", ret);
        return ret;
    }

    public int compraCredito(BigDecimal valor) {
        log.info("compraCartaoCredito({})", valor);
        // The amount becomes a cents string through toString, so 25.9 is sent as "2590".
        int ret = scope.compraCartaoCredito(toString(valor), "");
        log.info("Ret: {}", ret);
        return ret;
    }

    public int compraDebito(BigDecimal valor) {
        log.info("compraCartaoCredito({})", valor);
        int ret = scope.compraCartaoDebito(toString(valor));
        log.info("Ret: {}", ret);
        return ret;
    }

    public int cancelamento(BigDecimal valor) {
        log.info("cancelamento({})", valor);
        int ret = scope.cancelamento(toString(valor), "");
        log.info("Ret: {}", ret);
        return ret;
    }

    public int reimpressao() {
        log.info("reimpressaoComprovante()");
        int ret = scope.reimpressaoComprovante();
        log.info("Ret: {}", ret);
        return ret;
    }

    public int compraCartaoVirtual(BigDecimal valor) {
        log.info("compraCartaoVirtual({})", valor);
        int ret = scope.compraCartaoVirtual(0, 0, new Buffer(0));
        log.info("Ret: {}", ret);
        return ret;
    }

    public int getStatus() {
        log.info("status()");
        int ret = scope.status();
        log.info("Ret: {}", ret);
        return ret;
    }

    /**
     * Fills the caller's StParamColeta and throws on a nonzero result instead of returning it.
     */
    public void getParam(int status, StParamColeta coleta) throws UniTefException {
        log.info("getParam({})", status);
        int ret = scope.getParam(status, coleta);
        log.info("Ret: {}", ret);
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao executar getParam: ");
        }
    }

    public int resumeParam(int status, stDados dado, int fluxo) {
        // Logs only the Work field of the data block, not the whole structure.
        log.info("resumeParam({},{},{})", status, dado.Work, fluxo);
        int ret = scope.resumeParam(status, dado, 4, fluxo);
        log.info("Ret: {}", ret);
        return ret;
    }

    public int getLastMessage(StColetaMsg msg) {
        log.info("getLastMsg()");
        int ret = scope.getLastMsg(msg);
        log.info("Ret: {}", ret);
        return ret;
    }

    /**
     * Fills the caller's StCupomEx and throws on a nonzero result instead of returning it.
     */
    public void getCupom(StCupomEx cupom) throws UniTefException {
        log.info("getCupom()");
        int ret = scope.getCupomEx(cupom);
        log.info("Ret: {}", ret);
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao capturar cupom: ");
        }
    }

    /**
     * Results below 65535 are treated as error codes and thrown, so a 0 from obtemHandle also
     * throws; only values of 65535 or more are returned, unchanged.
     */
    public int obtemHandler(int transacao) throws UniTefException {
        log.info("obtemHandle({})", transacao);
        int ret = scope.obtemHandle(transacao);
        log.info("Ret: {}", ret);
        if (ret < 65535) {
            throw ScopeErro.excecao(ret, "Erro ao obter o handle: ");
        }
        return ret;
    }

    public byte[] getMenu() throws UniTefException {
        Buffer buffer = new Buffer();
        log.info("menuRecuperaItens()");
        // Called with (byte) 2, and the raw buffer bytes are returned without trimming at a zero
        // byte.
        int ret = scope.menuRecuperaItens((byte) 2, buffer);
        log.info("Ret: {}", ret);
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao recuperar menu: ");
        }

        return buffer.bArray;
    }

    public void selecionarMenu(int opcao) throws UniTefException {
        log.info("menuSelecionaItem({})", opcao);
        // The cast keeps only the low 8 bits, so an option of 200 reaches Scope as -56; options
        // must fit in a byte to arrive as given.
        int ret = scope.menuSelecionaItem((byte) opcao);
        log.info("Ret: {}", ret);
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao selecionar item do menu: ");
        }
    }

    public int carregarQrCode(ScopePPFileInfo sppfi) {
        log.info("ppMMFileLoad()");
        int ret = scope.ppMMFileLoad(sppfi);
        log.info("Ret: {}", ret);
        return ret;
    }

    public int removerQrCode(String nome) {
        log.info("ppMMFileDelete()");
        int ret = scope.ppMMFileDelete(nome);
        log.info("Ret: {}", ret);
        return ret;
    }

    public int exibirQrCode(String nome) {
        log.info("ppMMDisplayImage()");
        int ret = scope.ppMMDisplayImage(nome);
        log.info("Ret: {}", ret);
        return ret;
    }

    /**
     * Shared reader behind getBit1 to getBit4, each of which puts its mask in one of the four
     * positions and zeros in the others. It passes 0 as the sixth argument, throws on a nonzero
     * return, and returns the buffer as text up to the first zero byte, logging it under desc.
     */
    private String getCampo(int handle, int bit1, int bit2, int bit3, int bit4, String desc) throws UniTefException {
        Buffer buffer = new Buffer();
        log.info("getCampoEx3({},{},{},{},{})", handle, bit1, bit2, bit3, bit4);
        int ret = scope.getCampoEx3(handle, bit1, bit2, bit3, bit4, 0, buffer);
        log.info("Ret: {}", ret);
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao obter campo: ");
        }

        String vlr = getString(buffer.bArray);
        log.info("{}={}", desc, vlr);
        return vlr;
    }

    public String getBit1(int handle, int bit1, String desc) throws UniTefException {
        return getCampo(handle, bit1, 0, 0, 0, desc);
    }

    public String getBit2(int handle, int bit2, String desc) throws UniTefException {
        return getCampo(handle, 0, bit2, 0, 0, desc);
    }

    public String getBit3(int handle, int bit3, String desc) throws UniTefException {
        return getCampo(handle, 0, 0, bit3, 0, desc);
    }

    public String getBit4(int handle, int bit4, String desc) throws UniTefException {
        return getCampo(handle, 0, 0, 0, bit4, desc);
    }

    private String toString(BigDecimal vlr) {
        // Fixes two decimals with half-even rounding and drops the point: 12.5 gives "12.50" then
        // "1250", and 1.005 rounds to 1.00, giving "100".
        return vlr.setScale(2, RoundingMode.HALF_EVEN).toString().replace(".", "");
    }

    private String getString(byte[] bytes) {
        // Scans for the first zero byte and decodes only the bytes before it as UTF-8; with no
        // zero byte the whole array is used, and an empty array yields an empty string.
        int idx = 0;

        for (; idx < bytes.length; idx++)
            if (bytes[idx] == 0)
                break;

        return new String(bytes, 0, idx, StandardCharsets.UTF_8);
    }

    public boolean isPinpadUsoExclusivo() {
        return pinpadUsoExclusivo;
    }

    public void setPinpadUsoExclusivo(boolean pinpadUsoExclusivo) {
        this.pinpadUsoExclusivo = pinpadUsoExclusivo;
    }

    public boolean isSessaoAberta() {
        return sessaoAberta;
    }

    public void setSessaoAberta(boolean sessaoAberta) {
        this.sessaoAberta = sessaoAberta;
    }
}
