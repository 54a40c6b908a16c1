package Sistema.ImpressorasFiscais;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.JNA.DllG2;
import Sistema.Model.CupomVinculado;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import Sistema.Util.INIFile;
import java.time.LocalDate;
import java.time.LocalDateTime;
import Sistema.JNA.FiscNetAto17;
import Sistema.JNA.FiscNetLeitura;
import Sistema.Model.DadosCliente;
import Sistema.Model.DetalhePagamento;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import java.io.File;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import br.telnerio.commons.domain.pojo.Item;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.TotalizadorOperacao;
import java.util.HashMap;
import java.util.Map;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Super classe das impressoras fiscais FiscNet, com os metodos comuns e as variaveis basicas.
 */
@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public abstract class ImpressoraFiscalFiscNet extends ImpressoraFiscal {

    /**
     * Type codes for the last argument of DLLG2_AdicionaParam. Many calls below pass the bare
     * numbers instead of these names: 7 matches STRING, 4 INTEIRO, 6 MOEDA, 2 DATA, 9
     * INTEIRO_SEM_SINAL and 0 INDICADOR, so a change to a constant here does not reach those
     * calls.
     */
    public static final int INDICADOR = 0;
    public static final int DATA = 2;
    public static final int HORA = 3;
    public static final int INTEIRO = 4;
    public static final int LONG = 5;
    public static final String MASCARA_DATA = "";
    public static final String MASCARA_DATA_HORA = "";
    public static final int MOEDA = 6;
    public static final int STRING = 7;
    public static final int INTEIRO_SEM_SINAL = 9;
    public static final int LONG_SEM_SINAL = 10;
    /**
     * Library binding used by every printer command; inicializa assigns it again before opening
     * the driver.
     */
    protected DllG2 DLLG2 = DllG2.INSTANCE;
    /**
     * Capacity of buffer and the maximum length handed to DLLG2_Retorno; set to 3999 by
     * inicializa, so it is zero until inicializa has run.
     */
    protected int tamBuffer;
    /**
     * Driver handle returned by DLLG2_IniciaDriver; -1 means the driver could not be opened.
     * Almost every DLL call takes it, so it is valid only after a successful inicializa.
     */
    protected int handle;
    /**
     * Port kept from the last inicializa so that the memory-dump methods can pass it to
     * FiscNetLeitura and reopen the driver afterwards.
     */
    protected String portaSerial;
    /**
     * Logging flag kept from the last inicializa and passed back unchanged when the memory-dump
     * methods reinitialise the driver.
     */
    protected boolean ativaLog;
    /**
     * Shared reply buffer filled by DLLG2_Retorno in buscaRetorno and geraArquivoBinario. Every
     * read overwrites it, so a value must be turned into a String or written out before the next
     * read.
     */
    protected byte[] buffer;
    /**
     * Current output column for converte. geraArquivo and geraArquivoBinario reset it to zero per
     * file, and it is kept between converte calls so line wrapping continues across consecutive
     * blocks of the same file.
     */
    protected int colunaConversao;
    /**
     * Path of the binary memory dump, built in inicializa from a printer reply only when
     * obterAliquotas is true. Reinitialisations with obterAliquotas false leave it untouched,
     * which keeps the path valid for the Ato Cotepe and Nota Fiscal Paulista exports that reopen
     * the driver.
     */
    protected String arquivoBIN;

    /**
     * Subclass hook called at the start of inicializa, before the driver is opened.
     */
    protected abstract void logarNomeDriver();

    /**
     * Does nothing here; the memory-dump methods still call it before FiscNetLeitura reads the
     * port, so an overriding implementation takes effect at that point.
     */
    @Override
    public void finaliza() {

    }

    /**
     * Opens the driver, runs a first mandatory command and, when obterAliquotas is set, loads the
     * tax rates into mapaAliquotas and derives arquivoBIN; with obterFinalizadoras also set it
     * loads payment methods, managerial reports and non-fiscal totalisers, then optionally
     * validates the configuration. Returns false when the driver cannot be opened, the first
     * command fails or validation fails; with obterAliquotas false it returns true right after the
     * first command.
     */
    @Override
    public boolean inicializa(String porta, boolean obterAliquotas, boolean obterFinalizadoras, boolean validarConfigImpFiscal, boolean log) {
        // Stored before anything else so that later reinitialisations and FiscNetLeitura calls can
        // reuse the port even if opening fails.
        portaSerial = porta;
        this.ativaLog = log;
        // Subclass logging happens before the driver is opened, so it runs even when
        // DLLG2_IniciaDriver fails.
        logarNomeDriver();

        DLLG2 = DllG2.INSTANCE;
        // The buffer is reallocated on every call, so a reinitialisation discards any unread reply
        // bytes.
        tamBuffer = 3999;
        buffer = new byte[tamBuffer];
        String retorno;
        // All later commands depend on this handle; a failure here skips every map load.
        handle = DLLG2.DLLG2_IniciaDriver(porta);

        // The failure path returns before ativaLog, the timeout and the first command, leaving the
        // maps as they were.
        if (handle == -1) {
            mensagemErro = ("");
            return false;		// deu erro abrindo a DLL
        }

        // Log file selection needs the library loaded, hence after DLLG2_IniciaDriver.
        ativaLog(log);

        String cmd;

        // 90 is the default timeout that trataRetorno restores after every successful command, so
        // longer timeouts set by reports last only until the next success.
        DLLG2.DLLG2_DefineTimeout(handle, 90);

        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), LoginSelfCheckout.decodifica(""), STRING);
        cmd = MotivoCancelamentoHelper.decodifica("");

        // If this first command fails, mensagemErro already holds the message built by
        // trataRetorno and initialisation stops without loading any map.
        if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd))) {
            return false;
        }

        if (obterAliquotas) {
            // This reply of the first command is the base of the arquivoBIN path, so arquivoBIN
            // only changes when obterAliquotas is true.
            retorno = buscaRetorno(handle, LoginSelfCheckout.decodifica(""));

            arquivoBIN = retorno + MotivoCancelamentoHelper.decodifica("");
            
            // carrega as aliquotas no mapa

            for (int i = 0; i <= 15; i++) {
                // Polls tax-rate slots 0 to 15, sixteen in all. The command result is tested
                // directly rather than through trataRetorno, so a slot whose command fails is
                // skipped without setting mensagemErro.
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodifica(""), Integer.toString(i), INTEIRO);
                cmd = MotivoCancelamentoHelper.decodifica("");
                if (DLLG2.DLLG2_ExecutaComando(handle, cmd) > 0) {
                    retorno = buscaRetorno(handle, LoginSelfCheckout.decodifica(""));
                    // A separator is removed from the rate text before it is used as part of a map
                    // key.
                    retorno = retorno.replace(MotivoCancelamentoHelper.decodifica(""), "");
                    // An empty rate marks an unused slot; it gets no map entry and does not count
                    // in numeroAliquotasLidas.
                    if (!retorno.isEmpty()) {
                        // A second return value of the same command selects which prefix goes in
                        // front of the rate in the key.
                        String termo = buscaRetorno(handle, LoginSelfCheckout.decodifica(""))
                                .equals(MotivoCancelamentoHelper.decodifica("")) ? "" : "";
                        // mapaAliquotas is filled in both directions: the key made of the prefix
                        // and the rate passed through Util.zeroEsquerda with width 4 maps to the
                        // slot number, and the slot number maps back to that key. getDadosReducaoZ
                        // walks slot number to key to slot, and getTotalizadoresCupomFiscal looks
                        // up keys directly.
                        mapaAliquotas.put(termo + Util.zeroEsquerda(retorno, 4), Integer.toString(i));
                        mapaAliquotas.put(Integer.toString(i), termo + Util.zeroEsquerda(retorno, 4));
                        // Counts only slots that returned a non-empty rate.
                        numeroAliquotasLidas++;
                    }
                }
            }

            // coloca as outras alíquotas no mapa 
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            // Fixed entries that are not read from the printer; several map to an empty string.
            // They are put after the slot loop, so an equal key produced by the loop is
            // overwritten here.
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), "");
            mapaAliquotas.put(MotivoCancelamentoHelper.decodifica(""), "");
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), "");
            mapaAliquotas.put(MotivoCancelamentoHelper.decodifica(""), "");
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), "");
            mapaAliquotas.put(MotivoCancelamentoHelper.decodifica(""), "");

            // Payment methods, reports and non-fiscal totalisers are loaded only when both
            // obterAliquotas and obterFinalizadoras are true.
            if (obterFinalizadoras) {
                // carrega as finalizadoras no mapa
                for (int i = 0; i <= 14; i++) {
                    // Polls payment-method slots 0 to 14; a slot is skipped silently when its
                    // command fails or its description comes back empty.
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodifica(""), Integer.toString(i), INTEIRO);
                    cmd = MotivoCancelamentoHelper.decodifica("");
                    if (DLLG2.DLLG2_ExecutaComando(handle, cmd) > 0) {
                        retorno = buscaRetorno(handle, LoginSelfCheckout.decodifica(""));
                        // A second return value of the same command chooses the prefix stored in
                        // front of the description.
                        String ACBr = buscaRetorno(handle, MotivoCancelamentoHelper.decodifica(""))
                                .equals(LoginSelfCheckout.decodifica("")) ? "" : "";
                        if (!retorno.isEmpty()) {
                            // Keyed by the slot number as Integer, and the stored value is prefix
                            // plus description.
                            getMapaFinalizadores().put(i, ACBr + retorno);
                        }
                    }
                }

                // carrega os relat gerenciais no mapa
                for (int i = 0; i <= 19; i++) {
                    // Polls managerial-report slots 0 to 19, twenty in all, storing the
                    // description under the slot number.
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), Integer.toString(i), INTEIRO);
                    cmd = LoginSelfCheckout.decodifica("");
                    if (DLLG2.DLLG2_ExecutaComando(handle, cmd) > 0) {
                        retorno = buscaRetorno(handle, MotivoCancelamentoHelper.decodifica(""));
                        if (!retorno.isEmpty()) {
                            getMapaRelatoriosGerenciais().put(i, retorno);
                        }
                    }
                }

                // carrega os totalizadores não fiscais no mapa
                for (int i = 0; i <= 14; i++) {
                    // Polls non-fiscal totaliser slots 0 to 14, fifteen in all, storing the
                    // description under the slot number.
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodifica(""), Integer.toString(i), INTEIRO);
                    cmd = MotivoCancelamentoHelper.decodifica("");
                    if (DLLG2.DLLG2_ExecutaComando(handle, cmd) > 0) {
                        retorno = buscaRetorno(handle, LoginSelfCheckout.decodifica(""));
                        if (!retorno.isEmpty()) {
                            getMapaTotalizadoresNaoFiscais().put(i, retorno);
                        }
                    }
                }
            }

            // Validation runs only when requested; with validarConfigImpFiscal false this returns
            // true once the maps are loaded.
            if (!validarConfigImpFiscal || validaConfiguracaoImpressoraFiscal(false, true, true)) {
                return true;
            }
        } else {
            // Reached when obterAliquotas is false, which is how the memory-dump methods reopen
            // the driver without reloading maps or touching arquivoBIN.
            return true;
        }

        // Only reached when validation was requested and failed.
        return false;
    }

    @Override
    public boolean isProgramacaoHabilitada() {
        return true;
    }

    @Override
    public byte programacaoRequerNumeros() {
        return 7;
    }

    @Override
    public Boolean permiteDescontoVariosItens() {
        return true;
    }

    @Override
    public boolean isUmaDataAtoCotepe1704() {
        return false;
    }

    @Override
    public boolean isSangriaSuprimentoInterno() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public Boolean arredonda() {
        return true;
    }

    @Override
    public boolean permiteVariosItensNaoFiscais() {
        return true;
    }

    @Override
    public boolean isTemFuncaoAcrescimoItem() {
        return true;

    }

    @Override
    public boolean isDescontoISSHabilitado() {
        return false;
    }

    @Override
    public boolean permiteCancelarDescontoItem() {
        return true;
    }

    @Override
    public boolean permiteCancelarAcrescimoItem() {
        return true;
    }

    /**
     * Runs the same command as cancelaCupomFiscalAberto, including its paper positioning on
     * success.
     */
    @Override
    public boolean cancelaCupomFiscalFechado() {
        return cancelaCupomFiscalAberto();
    }

    /**
     * Runs the same command as cancelaCupomFiscalAberto for a closed non-fiscal receipt as well.
     */
    @Override
    public boolean cancelaCupomNaoFiscalFechado() {
        return cancelaCupomFiscalAberto();

    }

    @Override
    public boolean refazGrandeTotal() {
        return true;
    }

    @Override
    public boolean capturaDadosAntesReducaoZ() {
        return true;
    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        return ConvenioIcmsEcf.MFD_85_01;
    }

    @Override
    public boolean beep(boolean longo) {
        // Returns true without sending any command to the printer.
        return true;
    }

    @Override
    public boolean getCupomVinculadoPendente() {
        // Answers false without querying the printer.
        return false;
    }

    @Override
    public String getVersaoDLL() {
        // Asks the library for its version, so no handle is passed and it works before inicializa.
        return DLLG2.DLLG2_Versao("", 0);
    }

    @Override
    public boolean ativaLog(boolean log) {
        // With log false nothing is sent to the library, so a log file set earlier stays active;
        // the return value is simply the flag passed in.
        if (log) {
            String arquivo = LoginSelfCheckout.decodifica("");
            // The log file name embeds the current date from DataHoraFactory, formatted by
            // Util.formataDataHora, between a fixed prefix and suffix.
            String data = Util.formataDataHora(DataHoraFactory.getData(), "");
            arquivo += data + MotivoCancelamentoHelper.decodifica("");
            DLLG2.DLLG2_SetaArquivoLog(arquivo);
        }
        return log;
    }

    @Override
    public boolean abreGaveta() {
        // This command runs without DLLG2_LimpaParams before it, unlike most commands in this
        // class.
        String cmd = LoginSelfCheckout.decodifica("");
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));
    }

    @Override
    public boolean getGavetaAberta() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), LoginSelfCheckout.decodifica(""), STRING);
        String cmd = MotivoCancelamentoHelper.decodifica("");
        // A failed query reports a closed drawer (false); mensagemErro tells the two cases apart.
        if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd))) {
            return false;
        }
        int valor = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodifica("")));
        // Only a reply that parses to exactly 1 counts as open; any other number, or an empty
        // reply parsed by Util.string2int, gives false.
        if (valor == 1) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean cortaPapel() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), "", INTEIRO);
        String cmd = LoginSelfCheckout.decodifica("");
        // The command result is not checked, so this returns true even when the cut fails, and
        // mensagemErro is not updated.
        DLLG2.DLLG2_ExecutaComando(handle, cmd);
        return true;

    }

    @Override
    public boolean abreCupomFiscal() {

        // The opening mark is raised before the command and lowered after it whatever the outcome,
        // so it brackets only the time the command is running.
        marcaAberturaCupomFiscal(true);
        // Totalisers are reset before the printer is asked to open, so they are cleared even when
        // opening fails.
        inicializaTotalizadoresCupomFiscal();

        String cmd;

        DLLG2.DLLG2_LimpaParams(handle);
        cmd = MotivoCancelamentoHelper.decodifica("");
        boolean retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));

        marcaAberturaCupomFiscal(false);
        return retorno;

    }

    @Override
    public boolean cancelaCupomVinculadoFechado(CupomVinculado cupomEstorno) {
        String cmd;
        boolean retorno = false;
        DLLG2.DLLG2_LimpaParams(handle);
        // The COO of the receipt to reverse is sent as an unsigned long parameter.
        DLLG2.DLLG2_AdicionaParam(handle, "", Integer.toString(cupomEstorno.getCoo()), LONG_SEM_SINAL);
        cmd = LoginSelfCheckout.decodifica("");
        // The second command runs only when the first one succeeded; the result is that of the
        // last command run.
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd))) {
            cmd = MotivoCancelamentoHelper.decodifica("");
            retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));
        }
        return retorno;
    }

    @Override
    public boolean abreCupomNaoFiscal() {
        DLLG2.DLLG2_LimpaParams(handle);
        String cmd = LoginSelfCheckout.decodifica("");
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));
    }

    @Override
    public boolean registraItemNaoFiscal(String nomeTotNaoFiscal, BigDecimal valor, String indice) {
        DLLG2.DLLG2_LimpaParams(handle);
        // The target totaliser on the printer is chosen by indice; the value is formatted with
        // decimalFormat[2] and sent as a money parameter.
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), indice, INTEIRO_SEM_SINAL);
        DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(valor), MOEDA);
        String cmd = LoginSelfCheckout.decodifica("");
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));
    }

    @Override
    public boolean cancelaCupomNaoFiscalAberto() {
        DLLG2.DLLG2_LimpaParams(handle);
        // The operator code comes from the current PDV user, so a user must be logged in.
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), getPdvControl().getUsuario().getCodigo(), STRING);
        String cmd = LoginSelfCheckout.decodifica("");
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));
    }

    @Override
    public boolean cancelaCupomFiscalAberto() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), getPdvControl().getUsuario().getCodigo(), STRING);
        String cmd = LoginSelfCheckout.decodifica("");
        if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd))) {
            return false;
        }
        // Paper positioning happens only after a successful cancel.
        posicionaPapel();
        return true;

    }

    /**
     * Central check for driver results. A positive result is followed by DLLG2_ObtemCodErro: code
     * 0 means success, any other code builds mensagemErro from the circumstance text and the code.
     * A result of zero or below is a failure with a fixed message. Example: ExecutaComando returns
     * 1 and ObtemCodErro 0 gives true; ExecutaComando returns 1 and ObtemCodErro 5 gives false
     * with the circumstance, a separator, 5 and a suffix in mensagemErro. Because buscaRetorno
     * also comes through here, every read also clears or replaces mensagemErro.
     */
    protected boolean trataRetorno(int ret) {
        // Cleared first so a success leaves no stale message from an earlier command.
        mensagemErro = null;

        if (ret > 0) {
            // The parameter is reused to hold the error code, so the original command result is
            // not kept after this line.
            ret = DLLG2.DLLG2_ObtemCodErro(handle);
            if (ret != 0) {				// se o retorno dse DLL deu erro
                String parametro = DLLG2.DLLG2_ObtemCircunstancia(handle, "", 0);
                mensagemErro = parametro + MotivoCancelamentoHelper.decodifica("") + ret + LoginSelfCheckout.decodifica("");
            }
        } else {				// se o retorno da DLL n foi OK
            mensagemErro = "";
        }
        if (mensagemErro == null) {
            // Restores the default 90 after any success, undoing the longer timeouts set before
            // reports and the 60 set in vendeItem.
            DLLG2.DLLG2_DefineTimeout(handle, 90);
            return true;
        } else {
            // The raw message is logged before the fixed prefix is added, so the log and
            // mensagemErro differ by that prefix.
            getPdvControl().getLog().escreve("", mensagemErro);
            mensagemErro = MotivoCancelamentoHelper.decodifica("") + mensagemErro;
            return false;
        }
    }

    /**
     * Turns the reply bytes up to the first zero into a String with the platform default charset.
     * Example: bytes '4', '2', 0 give "42". When no zero appears within tamBuffer bytes the result
     * is empty rather than a truncated string.
     */
    private String getBufferString() {
        int i = 0;
        for (; i < tamBuffer; i++) {
            if (buffer[i] == 0) {      // o byte 0 marca o fim da string
                return new String(buffer, 0, i);
            }
        }
        return "";
    }

    /**
     * Reads one named return value of the last command into buffer. On failure it returns an empty
     * string with mensagemErro set, which callers then parse through Util.string2int or
     * Util.string2BigDecimal. The handle parameter shadows the field; every caller in this class
     * passes the field.
     */
    protected String buscaRetorno(int handle, String v) {
        if (trataRetorno(DLLG2.DLLG2_Retorno(handle, 0, v, 0, buffer, tamBuffer))) {
            return getBufferString();
        }
        return "";
    }

    /**
     * Maps ordem 0, 1 and 2 to fixed strings for the last argument of DLLATO17GeraArquivo; any
     * other value gives null.
     */
    private String converteTipoMemoria(int tipoMemoria) {
        String retorno = null;
        switch (tipoMemoria) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            default:
                return retorno;
        }
    }

    @Override
    public boolean avancaPapel() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            MotivoCancelamentoHelper.decodeXorText(""),
            LoginSelfCheckout.decodeXorString(""),
            4);
        // The result is not checked, so this returns true even if the paper did not advance.
        DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""));
        return true;
    }

    /**
     * Prints a cheque in two steps: a first command with two string parameters, then the cheque
     * command carrying payee, date, cheque number, seventeen layout fields read from the INI
     * section named by chave, and finally the amount as money. Returns the outcome of the cheque
     * command only.
     */
    @Override
    public boolean imprimeCheque(BigDecimal valor, LocalDate data, String chave, String cheque,
                                 String favorecido, String cidade) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        // The outcome of this first command is not acted on; the cheque command below is sent
        // either way, and its trataRetorno call replaces mensagemErro.
        trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
        // Layout settings come from an INI file opened here on every call.
        INIFile f = new INIFile(MotivoCancelamentoHelper.decodeXorText(""));
        // The amount text is formatted with two decimal places before being queued last as a money
        // parameter.
        String sValor = Util.formataNumero(valor, LoginSelfCheckout.decodeXorString(""), 2);
        // The date is formatted by Util.formataDataHora and queued with the DATA type code 2.
        String sData = Util.formataDataHora(data, "");
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), favorecido, 7);
        // Data
        DLLG2.DLLG2_AdicionaParam(handle, "", sData, 2);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), cheque, 7);
        // Each following field is read from the INI entry of the given key, with a default when empty
        String config1 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param1 = !config1.isEmpty() ? config1 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param1, 4);
        String config2 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param2 = !config2.isEmpty() ? config2 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param2, 4);
        String config3 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param3 = !config3.isEmpty() ? config3 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param3, 4);
        String config4 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param4 = !config4.isEmpty() ? config4 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param4, 4);
        String config5 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param5 = !config5.isEmpty() ? config5 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param5, 4);
        String config6 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param6 = !config6.isEmpty() ? config6 : "";
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param6, 4);
        String config7 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param7 = !config7.isEmpty() ? config7 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param7, 4);
        String config8 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param8 = !config8.isEmpty() ? config8 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param8, 4);
        String config9 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param9 = !config9.isEmpty() ? config9 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param9, 4);
        String config10 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param10 = !config10.isEmpty() ? config10 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param10, 4);
        String config11 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param11 = !config11.isEmpty() ? config11 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param11, 4);
        String config12 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param12 = !config12.isEmpty() ? config12 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param12, 4);
        String config13 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param13 = !config13.isEmpty() ? config13 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param13, 4);
        String config14 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param14 = !config14.isEmpty() ? config14 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param14, 4);
        String config15 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param15 = !config15.isEmpty() ? config15 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param15, 4);
        String config16 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param16 = !config16.isEmpty() ? config16 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param16, 4);
        String config17 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param17 = !config17.isEmpty() ? config17 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param17, 4);
        // The amount is queued after all layout fields, so the parameter order is payee, date,
        // cheque number, the seventeen fields, then the value.
        DLLG2.DLLG2_AdicionaParam(handle, "", sValor, 6);
        int ret = DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""));
        if (trataRetorno(ret)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String iniciaLeituraCMC7() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        // Returns the reply text of the read, or an empty string when the command failed, with
        // mensagemErro set in that case.
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
                LoginSelfCheckout.decodeXorString("")))) {
            return buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
        } else {
            return "";
        }
    }

    @Override
    public void expulsaCheque() {
        DLLG2.DLLG2_LimpaParams(handle);
        // The method returns nothing, so a failure is visible only through mensagemErro and the
        // log.
        trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
    }

    @Override
    public boolean autenticar(String senha) {
        DLLG2.DLLG2_LimpaParams(handle);
        // Both the current user code and the given password are sent as strings; the result is
        // that of the printer command.
        DLLG2.DLLG2_AdicionaParam(handle,
            MotivoCancelamentoHelper.decodeXorText(""),
            getPdvControl().getUsuario().getCodigo(),
            7);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            senha,
            7);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
            MotivoCancelamentoHelper.decodeXorText("")));
    }

    @Override
    public boolean isHorarioVerao() {
        boolean retorno = false;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            "", 7);
        // Returns true only when the command succeeds and the first character of the reply is '1';
        // a failed command reads as false.
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
            MotivoCancelamentoHelper.decodeXorText("")))) {
            retorno = buscaRetorno(handle,
                LoginSelfCheckout.decodeXorString("")).charAt(0) == '1';
        }
        return retorno;
    }

    @Override
    public boolean setHorarioVerao(boolean bDst) {
        DLLG2.DLLG2_LimpaParams(handle);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
            MotivoCancelamentoHelper.decodeXorText("")));
    }

    /**
     * Reads the serial number, keeps at most the first 20 characters through Util.left and then
     * drops a final character that is not a digit. Example: a reply "FN0123456789A" fits in 20
     * characters and loses its final 'A', giving "FN0123456789". Returns null when the command
     * fails.
     */
    @Override
    public String getNumeroSerie() {
        String serieRetorno;
        // Limpa os parametros
        DLLG2.DLLG2_LimpaParams(handle);
        // Adiciona os parametros
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
            LoginSelfCheckout.decodeXorString("")))) {
            serieRetorno = buscaRetorno(handle,
                MotivoCancelamentoHelper.decodeXorText(""));
            serieRetorno = Util.left(serieRetorno, 20);
            // This trailing-letter rule is the counterpart of getLetraMFAdicional, which returns
            // such a final non-digit character instead of removing it.
            if (!Character.isDigit(serieRetorno.charAt(serieRetorno.length() - 1))) {
                serieRetorno = Util.left(serieRetorno, serieRetorno.length() - 1);
            }
        } else {
            return null;
        }
        return serieRetorno;
    }

    @Override
    public String getLetraMFAdicional() {
        // Limpa os parametros
        DLLG2.DLLG2_LimpaParams(handle);
        // Adiciona os parametros
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            // Captura o retorno
            String letra;
            letra  = buscaRetorno(handle,
                MotivoCancelamentoHelper.decodeXorText(""));
            // Returns the last character of the reply as a one-character string when it is not a
            // digit; a final digit or a failed command yields an empty string.
            if (!Character.isDigit(letra.charAt(letra.length() - 1))) {
                char[] magic = {letra.charAt(letra.length() - 1)};
                return new String(magic);
            }
        }
        return "";
    }

    @Override
    public Integer getNumeroEquipamento() {
        // Stays -1 when the command fails, so callers can tell failure from a real equipment
        // number.
        Integer numero = -1;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
            LoginSelfCheckout.decodeXorString("")))) {
            numero = Integer.valueOf(buscaRetorno(handle,
                MotivoCancelamentoHelper.decodeXorText("")));
        }
        return numero;
    }

    @Override
    public int getTipoDocumentoFechado() {
        // A failed command returns this initial 0. A code the switch does not list, such as 7, is
        // returned unchanged, so callers receive the internal types 1 to 4 for listed codes and
        // the raw printer code otherwise.
        int tipoDocumento = 0;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7
        );
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            tipoDocumento = Util.string2int(buscaRetorno(handle,
                MotivoCancelamentoHelper.decodeXorText("")));
            // Maps the printer's document code to the internal document type
            switch (tipoDocumento) {
                case 3:
                    return 1;
                case 12:
                case 13:
                    return 3;
                case 4:
                case 5:
                case 6:
                case 14:
                    return 2;
                case 15:
                    return 4;
                default:
                    break;
            }
        }
        return tipoDocumento;
    }

    @Override
    public int getTipoDocumentoAberto() {
        int tipo = 0;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
        // The if without braces governs the whole switch; tipo is assigned inside the switch
        // expression, so an unlisted code such as 7 falls out of it and is returned as read, and a
        // failed command returns 0.
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
            switch (tipo = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")))){
                case 3: //pagamento aberto
                    return 1;
                case 4:     //fechado
                case 5:     //relatorio gerencial
                case 6:     //fita detalhe
                case 14:    //cupom vinculado
                    return 2;
                case 12:    //cupom sangria
                case 13:    //cupom suprimento
                    return 3;
                case 15:    //item nao fiscal
                    return 4;
            }
        return tipo;
    }

    /**
     * Checks three conditions in a fixed order, each query sent only when the previous one did not
     * decide. A first reply starting with '1' gives 6; otherwise bit 128 of the second reply gives
     * 5; otherwise a third reply starting with '0' gives 4, else 1. A failed command at any stage
     * gives 0. Example: second reply "130" is 130 & 128 = 128, so 5; "64" gives 0 and moves on to
     * the third query.
     */
    @Override
    public int getStatusImpressoraFiscal() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            if (buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")).charAt(0) == '1')    //sem papel, erro irrecuperavel
                return 6;
            else {
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
                    if ((Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))) & 128) == 128)       //documento aberto
                        return 5;
                    else {
                        DLLG2.DLLG2_LimpaParams(handle);
                        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
                            if (buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")).charAt(0) == '0') //cupom aberto
                                return 4;
                            return 1; //status ok
                        }
                        return 0;
                    }
                return 0;
            }
        }
        return 0;
    }

    /**
     * The near-end check comes first and wins: when it answers 1 the result is 2 and the
     * out-of-paper query is never sent. Otherwise a second reply of 1 gives 1 and anything else 0.
     * A failed command at either stage gives 4.
     */
    @Override
    public int getStatusPapel() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            if (Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))) == 1) //acabando papel, sinalizado
                return 2;
            else {
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
                    if (Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))) == 1) //sem papel
                        return 1;
                    return 0; //ok
                }
                return 4;  //erro ao retornar sem papel
            }

        }
        return 4; //erro ao verificar se acabando papel
    }

    /**
     * Adds one only when acrescimo is exactly 1; other values are ignored, so acrescimo 2 does not
     * add two. Example: reply "1234" with acrescimo 1 returns 1235. A failed command returns 0.
     */
    @Override
    public int getCOO(int acrescimo) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            int coo = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
            if (acrescimo == 1)
                coo++;
            return coo;
        }
        return 0;
    }

    @Override
    public LocalDate getDataMovimento() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        // Returns null when the command fails; the reply is parsed by
        // DataHoraFactory.string2LocalDate with a fixed mask.
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
            return DataHoraFactory.string2LocalDate(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")), "");
        return null;
    }

    /**
     * Reads date and time with two separate commands and parses them joined, date text immediately
     * followed by time text with no separator. Returns null if either command fails.
     */
    @Override
    public LocalDateTime getDataHora() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            String data = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
                String hora = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
                // insert(0, data) on an empty builder followed by append(hora) yields the same
                // text as data + hora.
                return DataHoraFactory.string2LocalDateTime(new StringBuilder().insert(0, data).append(hora).toString(), "");
            }
        }
        return null;
    }

    /**
     * Same two-command date and time read as getDataHora, applied to the last document; null when
     * either command fails.
     */
    @Override
    public LocalDateTime getDataHoraUltimoDocumento() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            String data = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
                String hora = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
                return DataHoraFactory.string2LocalDateTime(new StringBuilder().insert(0, data).append(hora).toString(), "");
            }
        }
        return null;
    }

    /**
     * First reads a counter, then embeds it between a fixed prefix and suffix to name the date and
     * the time registers of that record. Example: counter 57 builds parameter values from the
     * prefix, the text 57 and the suffix. Returns null when any of the three commands fails, which
     * makes getDadosReducaoZ return an empty record.
     */
    @Override
    public LocalDateTime getDataHoraUltimaReducaoZ() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            int hoje = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
            DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), new StringBuilder().insert(0, LoginSelfCheckout.decodeXorString("")).append(hoje).append(MotivoCancelamentoHelper.decodeXorText("")).toString(), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
                    String data = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), new StringBuilder().insert(0, MotivoCancelamentoHelper.decodeXorText("")).append(hoje).append(LoginSelfCheckout.decodeXorString("")).toString(), 7);
                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
                        String hora = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
                        return DataHoraFactory.string2LocalDateTime(new StringBuilder().insert(0, data).append(hora).toString(), "");
                    }
                }
        }
        return null;
    }

    @Override
    public BigDecimal getGrandeTotal() {
        // Stays zero when the command fails, so a failed read is not distinguishable from a zero
        // grand total by the value alone.
        BigDecimal gt = BigDecimal.ZERO;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            // A character sequence is removed from the reply before Util.string2BigDecimal parses
            // it.
            gt = Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")).replace(MotivoCancelamentoHelper.decodeXorText(""), ""));
        }
        return gt;
    }

    @Override
    public String getCNPJPropriatario() {
        // Empty string when the command fails.
        String cnpj = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            cnpj = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
        }
        return cnpj;
    }

    @Override
    public String getNomeProprietario() {
        String nome = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            nome = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
        }
        return nome;
    }

    /**
     * Returns 0 when the command fails; geraAtoCotepe1704 methods and geraNotaFiscalPaulista send
     * this number as text to FiscNetAto17.
     */
    @Override
    public int getNumeroProprietario() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            return Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
        }
        return 0;
    }

    @Override
    public Integer getNumeroLoja() {
        // Defaults to 1, not 0, when the command fails.
        Integer numloja = 1;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            numloja = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
        }
        return numloja;
    }

    @Override
    public String getModelo() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        // Returns null when the command fails, unlike getFabricante, which returns an empty
        // string.
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
            return buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
        return null;
    }

    @Override
    public String getFabricante() {
        String fabricante = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            fabricante = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
        }
        return fabricante;
    }

    /**
     * The reply is parsed by Util.string2BigDecimal with 2 as its second argument; null when the
     * command fails.
     */
    @Override
    public BigDecimal getValorCupom() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
            return Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")), 2);
        return null;
    }

	@Override
		public int getCCF() {
		// CCF, GNF, GRG, CDC and CRO below all follow this shape: one query whose reply goes
		// through Util.string2int, with 0 when the command fails.
		int ccf;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
		ccf = 0;
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")))) {
			ccf = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")));
		}
		return ccf;
	}

	@Override
		public int getGNF() {
		int gnf;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
		gnf = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,MotivoCancelamentoHelper.decodeXorText("")))) {
			gnf = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
		}
		return gnf;
	}

	@Override
		public int getGRG() {
		int grg;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
		grg = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")))) {
			grg = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")));
		}
		return grg;
	}

	@Override
		public int getCDC() {
		int cdc;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		cdc = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")))) {
			cdc = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")));
		}
		return cdc;
	}

	@Override
		public int getCRO() {
		int cro;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
		cro = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,MotivoCancelamentoHelper.decodeXorText("")))) {
			cro = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
		}
		return cro;
	}

	@Override
		public String getVersaoSB() {
		// Empty string when the command fails.
		String versaoSB;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		versaoSB = "";
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,MotivoCancelamentoHelper.decodeXorText("")))) {
			versaoSB = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
		}
		return versaoSB;
	}

	@Override
		public LocalDateTime getDataHoraInstalacaoSB() {
		// No printer query is made; getDadosReducaoZ takes this value from getPdvControl instead.
		return null;
	}

	@Override
		public boolean abreCupomVinculado(DetalhePagamento pdvOperacaoPagamento){
		DLLG2.DLLG2_LimpaParams(handle);
		// The printer-side payment code of the finaliser is sent with type code 9 here, while
		// efetuaPagamento sends the same code with type code 4.
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), Integer.toString(pdvOperacaoPagamento.getFinalizador().getFinalizadorImpressoraFiscal()), 9);
		DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(pdvOperacaoPagamento.getValorLancado()), 6);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
		public int getCER(String numero) {

		DLLG2.DLLG2_LimpaParams(handle);
		// The given number is placed between a fixed prefix and suffix to name the register to
		// read; the leading empty string makes the concatenation a String.
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "" + LoginSelfCheckout.decodeXorString("") + numero + MotivoCancelamentoHelper.decodeXorText(""), 7);
		int cer = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")))){
			cer = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")));
		}
		return cer;
	}

	@Override
		public int getReducoesZRestantes() {

		int reducoesZ; 
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		reducoesZ = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")))) {
			reducoesZ = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")));
		}
		return  reducoesZ;
	}

	@Override
		public boolean geraAtoCotepe1704PorData(int ordem, LocalDate dataInicio,LocalDate dataFim, String nomeArquivo) {

		// Dates are formatted up front, before the driver is released by finaliza.
		String dataInicioPesquisa = Util.formataDataHora(dataInicio,LoginSelfCheckout.decodeXorString(""));
		String dataFimPesquisa = Util.formataDataHora(dataFim,MotivoCancelamentoHelper.decodeXorText(""));

		FiscNetLeitura DllDownload = FiscNetLeitura.INSTANCE;
		FiscNetAto17 DLLAto17 = FiscNetAto17.INSTANCE;

		// Serial and owner numbers are read while the driver is still open, because finaliza comes
		// next and FiscNetLeitura then uses the port directly.
		String numeroSerie = getNumeroSerie();
		String numeroProprietario = Integer.toString(getNumeroProprietario());

		this.finaliza();
		// Dumps the printer memories into arquivoBIN. On a non-zero code the method returns at
		// once with the code appended to mensagemErro.
		int ret = DllDownload.DLLReadLeMemorias(portaSerial, arquivoBIN, numeroSerie, (byte) 1);
		if (ret != 0) {
			mensagemErro = LoginSelfCheckout.decodeXorString("") + ret;
			return false;
		}
		// The Ato Cotepe file is first produced under a fixed temporary name and renamed at the
		// end.
		String nomeArquivoTemp = MotivoCancelamentoHelper.decodeXorText("");
		// Mode byte 77 goes with the two formatted dates; the COO and CRZ variants pass 67 with
		// numeric bounds. The last argument comes from converteTipoMemoria, which yields null for
		// an ordem other than 0, 1 or 2.
		ret = DLLAto17.DLLATO17GeraArquivo(arquivoBIN, nomeArquivoTemp, dataInicioPesquisa, dataFimPesquisa, (byte) 77, numeroProprietario, converteTipoMemoria(ordem));
		// Reopens the driver without reloading maps or validating, so mapaAliquotas and arquivoBIN
		// keep their earlier contents.
		this.inicializa(portaSerial, false, false, false, ativaLog);
		if(ret != 0) {
			mensagemErro = LoginSelfCheckout.decodeXorString("") + ret;
			return false;
		}
		File arquivo = new File(nomeArquivoTemp);
		File arquivoDestino = new File(nomeArquivo);
		// renameTo reports failure by returning false; the temporary file then stays under its
		// temporary name and mensagemErro names both paths.
		if (!arquivo.renameTo(arquivoDestino)) {
			mensagemErro = MotivoCancelamentoHelper.decodeXorText("") + arquivo.getPath() + LoginSelfCheckout.decodeXorString("") + nomeArquivo;
			return false;
		}
		return true;
	}

	@Override
		public boolean geraAtoCotepe1704PorCOO(int ordem, int inicioCOO, int fimCOO, String nomeArquivo) {

		// Para a ordem 1, o Ato 17 é gerado pelo outro método
		if (ordem == 1) {
			// ordem 1 is handed entirely to geraAtoCotepeCOOPesquisado, so none of the dump logic
			// below runs for it.
			return geraAtoCotepeCOOPesquisado(ordem, inicioCOO, fimCOO, nomeArquivo);
		}
		FiscNetLeitura DllDownload = FiscNetLeitura.INSTANCE;
		FiscNetAto17 DLLAto17 = FiscNetAto17.INSTANCE;


		String numeroSerie = getNumeroSerie();
		String numeroProprietario = Integer.toString(getNumeroProprietario());
		this.finaliza();
		// File generation runs only if the dump succeeded, but the driver is reopened in both
		// cases.
		int ret = DllDownload.DLLReadLeMemorias(portaSerial, arquivoBIN, numeroSerie, (byte) 1);
		if (ret == 0) {
			// Writes straight to nomeArquivo, with no temporary file; the last argument depends
			// only on whether ordem is 0.
			ret = DLLAto17.DLLATO17GeraArquivo(arquivoBIN, nomeArquivo, Integer.toString(inicioCOO), Integer.toString(fimCOO), (byte) 67, numeroProprietario, (ordem == 0 ? "" : ""));
		}
		this.inicializa(portaSerial, false, false, false, ativaLog);
		if(ret == 0) {
			return true;
		} else {
			// Whichever step failed, the message is the same fixed text and the native return code
			// is not kept.
			mensagemErro = "";
			return false;
		}
	}

	//Metodo responsavel por gerar o ato 17 por CRZ
	@Override
		public boolean geraAtoCotepe1704PorCRZ(int inicioCRZ, int fimCRZ, String nomeArquivo) {

		// Same dump, generate and reopen sequence as geraAtoCotepe1704PorCOO, with the reduction
		// counters as the range bounds and mode byte 67.
		FiscNetLeitura DllDownload = FiscNetLeitura.INSTANCE;
		FiscNetAto17 DLLAto17 = FiscNetAto17.INSTANCE;

		String numeroSerie = getNumeroSerie();
		String numeroProprietario = Integer.toString(getNumeroProprietario());
		this.finaliza();

		int ret = DllDownload.DLLReadLeMemorias(portaSerial, arquivoBIN, numeroSerie, (byte) 1);
		if (ret == 0) {
			ret = DLLAto17.DLLATO17GeraArquivo(arquivoBIN, nomeArquivo, Integer.toString(inicioCRZ), Integer.toString(fimCRZ), (byte) 67, numeroProprietario, "");
		}

		// Reinitialisation happens whether or not the dump and generation succeeded.
		this.inicializa(portaSerial, false, false, false, ativaLog);
		if(ret == 0) {
			return true;
		} else {
			mensagemErro = "";
			return false;
		}

	}

	//Remove do texto do cupom tres sequencias fixas antes do envio a Impressora Fiscal
	@Override
	public String trataFonte(String cupom) {

		// The replacements run in this order, so a sequence formed only after an earlier removal
		// can still be removed by a later one.
		cupom = cupom.replace(MotivoCancelamentoHelper.decodeXorText(""), "");
		cupom = cupom.replace(LoginSelfCheckout.decodeXorString(""), "");
		cupom = cupom.replace(MotivoCancelamentoHelper.decodeXorText(""), "");
		return cupom;
	}

	/**
	 * Forma a mensagem a ser enviada para a impressora, concatenando ate 7 linhas
	 * de um array de String com um separador e passando o resultado por trataFonte.
	 *
	 * @param linha linhas da mensagem, encerradas pela primeira posicao nula
	 * @return mensagem concatenada e tratada
	 */
	protected String getMensagemCupom(String[] linha) {
		String concat = "";
		int cont = 0;
		// Stops at the first null entry or after seven lines, whichever comes first; the separator
		// goes before every line except the first. Example: {"A", "B", null} becomes "A",
		// separator, "B".
		for(int i = 0; i < 7 && linha[i] != null; i++) {
			//Junta todas as linhas para colocar na DLL
			if(++cont > 1)
				concat+=LoginSelfCheckout.decodeXorString("");
			concat +=linha[i];
		}
		// trataFonte runs on the joined text, so sequences that span a line boundary are removed
		// as well.
		concat = this.trataFonte(concat);
		return concat;
	}

	@Override
		public boolean fechaCupomFiscal(OperacaoContexto operador){

		DLLG2.DLLG2_LimpaParams(handle);
		// The closing message comes from MensagemCupomFiscal and is cleaned by getMensagemCupom
		// before being sent as one string.
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), getMensagemCupom(new MensagemCupomFiscal().getMensagemCupomFiscal()), 7);
		boolean ret;
		// Three commands run in sequence, each only if the previous one succeeded: message,
		// customer identification, then the operator close. The result is that of the last command
		// run.
		ret = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")));

		if(ret) {
			DadosCliente cliente = getClienteOuConsumidorIdentificado(operador);
			DLLG2.DLLG2_LimpaParams(handle);
			// Address, document and name of the customer from getClienteOuConsumidorIdentificado
			// are sent as three string parameters.
			DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), cliente.getEndereco(), 7);
			DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), cliente.getDocumento(), 7);
			DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), cliente.getNome(), 7);
			ret = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")));
			if(ret) {
				DLLG2.DLLG2_LimpaParams(handle);
				DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), getPdvControl().getUsuario().getCodigo(), 7);
				ret = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")));
			}
		}
		return ret;
	}

	@Override
		public boolean fechaCupomNaoFiscal(OperacaoContexto operador) {

		DLLG2.DLLG2_LimpaParams(handle);
		// Operator code and the cleaned non-fiscal message go in a single command.
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), getPdvControl().getUsuario().getCodigo(), 7);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), getMensagemCupom(new MensagemCupomNaoFiscal().getMensagem()), 7);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,MotivoCancelamentoHelper.decodeXorText("")));
	}

	@Override
		public boolean subtotalizaCupomFiscal(OperacaoContexto operador) {
		BigDecimal valorJurosDescontos = operador.getTotalizadores().getValorAcrescimosDescontosSubtotal();
		// A zero subtotal adjustment sends nothing and reports success.
		if(valorJurosDescontos.compareTo(BigDecimal.ZERO) == 0) {
			return true;
		}
		DLLG2.DLLG2_LimpaParams(handle);
		// An indicator parameter with an empty value precedes the amount, which is formatted with
		// two decimals as money.
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 0);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), decimalFormat[2].format(valorJurosDescontos), 6);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
		public boolean subtotalizaCupomNaoFiscal(OperacaoContexto operador) {
		BigDecimal valorJurosDescontos = operador.getTotalizadores().getValorAcrescimosDescontosSubtotal();
		if(valorJurosDescontos.compareTo(BigDecimal.ZERO) == 0) {
			return true;
		}
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 0);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), decimalFormat[2].format(valorJurosDescontos), 6);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,MotivoCancelamentoHelper.decodeXorText("")));
	}

	@Override
		public boolean abreDia(){
		// Opening the day is done by printing an X reading.
		return imprimeLeituraX();
	}

	
	@Override
	public boolean imprimeLeituraX() {
		// The long timeout covers the printing; trataRetorno brings it back to 90 on success,
		// while after a failure it stays at 1200 until the next successful command.
		DLLG2.DLLG2_DefineTimeout(handle, 1200);
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), getPdvControl().getUsuario().getCodigo(), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
		{
			// Paper positioning happens only after a successful reading.
			posicionaPapel();
			return true;
		}
		return false;
	}

	
	@Override
	public boolean imprimeReducaoZ() {
		boolean retorno = false;
		// 3600 is the longest timeout in the class, shared with the memory reports; success
		// restores 90 through trataRetorno.
		DLLG2.DLLG2_DefineTimeout(handle, 3600);
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), getPdvControl().getUsuario().getCodigo(), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
		{
			retorno = true;
			posicionaPapel();
		}
		return retorno;
	}

	
	@Override
	public boolean imprimeSangriaSuprimento(String documento, boolean ehSuprimento, String descricaoSangriaSuprimento,
			String observacaoSangriaSuprimento, DetalhePagamento detalhePagamento) {
		boolean retorno = false;
		// Sequence: open a non-fiscal receipt, register the amount, optionally pay, then close.
		// Any failed step makes the method return false, leaving the receipt in whatever state the
		// printer reached.
		if (abreCupomNaoFiscal()) {
			if (!ehSuprimento) {
				// Withdrawals and deposits post to different printer totalisers, each index read
				// from its own configuration key.
				retorno = registraItemNaoFiscal(descricaoSangriaSuprimento, detalhePagamento.getPagamento().getValorTotal(), getPdvControl().getConfiguracao().getString(LoginSelfCheckout.decodeXorString("")));
			} else {
				retorno = registraItemNaoFiscal(descricaoSangriaSuprimento, detalhePagamento.getPagamento().getValorTotal(), getPdvControl().getConfiguracao().getString(MotivoCancelamentoHelper.decodeXorText("")));
			}
			if (retorno) {
				// A configuration value of 1 makes deposits go through a payment; other values, or
				// a missing key with default 0, skip it.
				boolean modoCaixa = getPdvControl().getConfiguracao().getInt(LoginSelfCheckout.decodeXorString(""), 0) == 1;
				// Withdrawals always register a payment; deposits do so only in that mode,
				// otherwise retorno keeps the success of the registration and the receipt is
				// closed without a payment.
				if ((ehSuprimento && modoCaixa) || (!ehSuprimento)) {
					retorno = efetuaPagamento(false, detalhePagamento);
				}
				if (retorno) {
					DLLG2.DLLG2_LimpaParams(handle);
					// The closing command takes no parameters; paper positioning follows only on
					// success.
					if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
					{
						posicionaPapel();
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean acrescimoItem(DetalheItem detalheItem) {
		Item item = detalheItem.getItem();
	    boolean retorno = false;
	    // Only a positive surcharge is sent; zero or negative returns false without contacting the
	    // printer.
	    if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
	    	String acrescimo = decimalFormat[2].format(item.getAcrescimoItem());
		    DLLG2.DLLG2_LimpaParams(handle);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 0);
		    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), acrescimo, 6);
		    // The surcharge targets the item by its ECF item number, so it can be applied to an
		    // item other than the last one sold.
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), String.valueOf(item.getItemEcf()), 4);
		    retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
		    // Totalisers are refreshed after the command whether or not it succeeded.
		    atualizaTotalizadoresCupomFiscal();
	    }
	    return retorno;
	}

	@Override
	public boolean cancelaAcrescimoItem(DetalheItem detalheItem) {
		Item item = detalheItem.getItem();
	    boolean retorno = false;
	    // Same parameter layout as acrescimoItem but a different command; only a positive
	    // surcharge is sent.
	    if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
	    	String acrescimo = decimalFormat[2].format(item.getAcrescimoItem());
		    DLLG2.DLLG2_LimpaParams(handle);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 0);
		    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), acrescimo, 6);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), String.valueOf(item.getItemEcf()), 4);
		    retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
		    atualizaTotalizadoresCupomFiscal();
	    }
	    return retorno;
	}

	
	@Override
	public boolean descontoItem(Item item) {
	    boolean retorno = false;
	    // The discount text is the fixed prefix followed by the two-decimal amount; it is built
	    // before the positive-amount check.
	    String desconto = LoginSelfCheckout.decodeXorString("") + decimalFormat[2].format(item.getDescontoItem());
    	if(item.getDescontoItem().compareTo(BigDecimal.ZERO) > 0) {
    		DLLG2.DLLG2_LimpaParams(handle);
    		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 0);
    		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), desconto, 6);
    		// The discount targets the item by its ECF item number.
    		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), String.valueOf(item.getItemEcf()), 4);
    		retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
    	    // Totalisers are refreshed whether or not the command succeeded.
    	    atualizaTotalizadoresCupomFiscal();
    	}
	    return retorno;
	}

	@Override
	public boolean cancelaDescontoItem(DetalheItem detalheItem) {
		Item item = detalheItem.getItem();
	    boolean retorno = false;
	    String desconto = MotivoCancelamentoHelper.decodeXorText("") + decimalFormat[2].format(item.getDescontoItem());
	    // Only a positive discount is sent; totalisers are refreshed after the command whatever
	    // its outcome.
	    if (item.getDescontoItem().compareTo(BigDecimal.ZERO) > 0) {
	    	DLLG2.DLLG2_LimpaParams(handle);
	    	DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 0);
	    	DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), desconto, 6);
	    	DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), String.valueOf(item.getItemEcf()), 4);
		    retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
	    	atualizaTotalizadoresCupomFiscal();
        }
	    return retorno;
	}

	
	@Override
	public boolean cancelaItem(DetalheItem detalheItem) {
	    boolean retorno = false;
	    DLLG2.DLLG2_LimpaParams(handle);
	    // The item is identified by its ECF number, converted from Integer to text.
	    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), Integer.toString(detalheItem.getItem().getItemEcf().intValue()), 4);
	    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
	    {
	    	// Unlike the surcharge and discount methods, totalisers are refreshed only when the
	    	// cancel succeeds.
	    	atualizaTotalizadoresCupomFiscal();
	    	retorno = true;
	    }
	    return retorno;
	}

	@Override
	public boolean vendeItem(DetalheItem detalheItem) {
	    boolean retorno = false;
	    Item item = detalheItem.getItem();
	    ProdutoPdv produto = detalheItem.getProduto();
	    String aliqRef;
	    // Without a tax totaliser code for the product nothing is sent and the sale reports false.
	    if((aliqRef = getCodigoTotalizadorImposto(produto)) != null)
	    {
	    	BigDecimal preco = produto.getPreco();
	    	BigDecimal desconto = item.getDescontoItemMaisPromocao();
	    	BigDecimal acrescimo = item.getAcrescimoItem();
	    	BigDecimal quant = item.getQuantidade();
		    int qtdcasasunidade = produto.getCasasDecimaisUnidade();
		    int qtdcasaspreco = produto.getCasasDecimaisPreco();
		    // Quantity and price are formatted with the formatter whose index is the product's
		    // number of decimal places, so those counts must fall within the decimalFormat array.
		    String qtd = decimalFormat[qtdcasasunidade].format(quant);
		    String vlrunit = decimalFormat[qtdcasaspreco].format(preco);
		    // A 60 timeout applies to the sale command; on success trataRetorno restores 90.
		    DLLG2.DLLG2_DefineTimeout(handle, 60);
		    DLLG2.DLLG2_LimpaParams(handle);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), aliqRef, 4);
		    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), produto.getCodigoVendavel(getPdvControl()), 7);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), Util.removerAcentosPdv(detalheItem.getDescricao()), 7);
		    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), vlrunit, 6);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), qtd, 6);
		    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), produto.getUnidade3Chars(), 7);
		    if (produto.isTruncar())
		    {
		    	// The truncation parameter is queued only for products flagged to truncate;
		    	// otherwise the printer receives no such parameter.
		    	DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 4);
		    }
		    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
		    {
		    	// Discount and surcharge go as separate commands after the sale, without an item
		    	// number, unlike descontoItem and acrescimoItem.
		    	String descontoitem = null;
		    	if (desconto.compareTo(BigDecimal.ZERO) > 0) {
		    		// The discount used is the item discount plus promotion, with the fixed prefix
		    		// before the two-decimal amount.
		    		descontoitem = LoginSelfCheckout.decodeXorString("") + decimalFormat[2].format(desconto);
		    		DLLG2.DLLG2_LimpaParams(handle);
		    		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 0);
		    		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), descontoitem, 6);
		    		// The outcome of the discount command is not checked; the sale still reports
		    		// true, with mensagemErro set by trataRetorno.
		    		trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
		    	}
		    	String acrescimoitem = null;
		    	if (acrescimo.compareTo(BigDecimal.ZERO) > 0) {
		    		acrescimoitem = decimalFormat[2].format(acrescimo);
		    		DLLG2.DLLG2_LimpaParams(handle);
		    		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 0);
		    		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), acrescimoitem, 6);
		    		// The surcharge outcome is likewise not checked before reporting success.
		    		trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
		    	}
			    atualizaTotalizadoresCupomFiscal();
			    retorno = true;
		    }
	    }
	    return retorno;
	}

	@Override
	public boolean efetuaPagamento(boolean parcial, DetalhePagamento detalhePagamento) {
	    DLLG2.DLLG2_LimpaParams(handle);
	    // The finaliser's printer-side payment code is sent with type code 4 and the launched
	    // amount formatted with two decimals.
	    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), Integer.toString(detalhePagamento.getFinalizador().getFinalizadorImpressoraFiscal()), 4);
	    DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(detalhePagamento.getValorLancado()), 6);
	    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
	public boolean usaCupomVinculado(String cuponsVinculados) {
		DLLG2.DLLG2_LimpaParams(handle);
		// The whole text is sent as one string parameter; splitting into lines is left to the
		// caller.
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), cuponsVinculados, 7);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
	public boolean fechaCupomVinculado() {
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), getPdvControl().getUsuario().getCodigo(), 7);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
	public boolean abreRelatorioGerencial(String tipoRelatorio) {
	    DLLG2.DLLG2_LimpaParams(handle);
	    // tipoRelatorio is sent as an integer-typed parameter, so it must be the numeric report
	    // slot in text form.
	    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), tipoRelatorio, 4);
	    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
	public boolean usaRelatorioGerencial(String linhas) {
	    DLLG2.DLLG2_LimpaParams(handle);
	    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), linhas, 7);
	    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
	public boolean fechaRelatorioGerencial() {
	    DLLG2.DLLG2_LimpaParams(handle);
	    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), getPdvControl().getUsuario().getCodigo(), 7);
	    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	/*
	 * Builds the Z-reduction data record by issuing a sequence of printer commands
	 * and parsing each response; stops at the first command that fails.
	 */
	@Override
	public Sistema.Model.ReducaoZPdv getDadosReducaoZ() {
		// The record is returned on every exit path, filled up to the first failed command; fields
		// after that point keep their defaults.
		Sistema.Model.ReducaoZPdv reducao = new Sistema.Model.ReducaoZPdv();
		LocalDateTime dataHora;
		// Without the date of the last reduction an empty record is returned and no further
		// command is sent.
		if ((dataHora = getDataHoraUltimaReducaoZ()) == null) {
			return reducao;
		}
		reducao.setDataHora(dataHora);
		// Identification fields come from values cached by getPdvControl rather than from new
		// printer queries.
		reducao.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
		reducao.setModelo(getPdvControl().getEcfModelo());
		reducao.setMarca(getPdvControl().getEcfMarca());
		reducao.setVersaoSB(getPdvControl().getEcfVersaoSB());
		reducao.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
		reducao.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());
		// The ISSQN discount and surcharge are set to zero and not read from the printer.
		reducao.setValorISSQNDesconto(BigDecimal.ZERO);
		reducao.setValorISSQNAcrescimo(BigDecimal.ZERO);
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setContadorProprietarios(Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorOperacoesNaoFiscais(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setDataMovimento(DataHoraFactory.string2LocalDate(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")), ""));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setNumeroEquipamento(Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		// One is added to the counter read. Example: reply 41 stores 42, matching getCRZ, which
		// also adds one.
		reducao.setCrz(1 + Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setCro(Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setCooInicial(Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		// The final COO is the read value plus one. Example: reply 1234 stores 1235.
		reducao.setCooFinal(1 + Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setGrandeTotalInicial(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setGrandeTotalFinal(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorICMSCancelado(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setValorISSQNCancelado(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorICMSDesconto(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setValorICMSAcrescimo(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		BigDecimal valTotal = Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), ""));
		// A zero gross sale replaces the movement date read above with the current date from
		// DataHoraFactory.
		if (valTotal.compareTo(BigDecimal.ZERO) == 0) {
			reducao.setDataMovimento(DataHoraFactory.getData());
		}
		reducao.setVendaBruta(valTotal);
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setValorICMSIsento(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		// Index fields are set to an empty string; only the values are read from the printer.
		reducao.setIndiceICMSIsentos("");
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorICMSNaoTributado(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		reducao.setIndiceICMSNaoTributados("");
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setValorICMSSubTributaria(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		reducao.setIndiceICMSSubstituicaoTributaria("");
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorISSQNIsento(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		reducao.setIndiceISSIsentos("");
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setValorISSQNNaoTributado(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		reducao.setIndiceISSNaoTributados("");
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorISSQNSubTributaria(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		reducao.setIndiceISSSubstituicaoTributaria("");
		// Walks the same sixteen tax slots 0 to 15 that inicializa loads, skipping slots whose
		// command fails.
		for (int x = 0; x <= 15; x++) {
			DLLG2.DLLG2_LimpaParams(handle);
			// The register name embeds the slot number between a fixed prefix and suffix.
			DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText("") + x + LoginSelfCheckout.decodeXorString(""), 7);
			if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
				String stringTotal = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
						.replace(MotivoCancelamentoHelper.decodeXorText(""), "")
						.replace(LoginSelfCheckout.decodeXorString(""), "");

				// Two sequences are stripped, the last two characters dropped, and the number
				// shifted two places. Example: "123456" loses "56", parses as 1234 and becomes
				// 12.34.
				BigDecimal valAcumulado = Util.string2BigDecimal(stringTotal.substring(0, stringTotal.length() - 2)).movePointLeft(2);
				if (valAcumulado.compareTo(BigDecimal.ZERO) > 0) {
					// These lookups rely on mapaAliquotas having been loaded by inicializa with
					// obterAliquotas set: slot number to key, then the key back to the stored slot
					// value.
					String chaveAliquota = mapaAliquotas.get(Integer.toString(x));
					String codigoAliquota = chaveAliquota
							.replace("", "")
							.replace("", "");
					String aliquota = mapaAliquotas.get(chaveAliquota);
					// Only keys starting with one of two prefixes produce an accumulator; the
					// second test picks type 0 or 1. The code part is shifted two places, so
					// "0700" becomes 7.00.
					if (mapaAliquotas.get(Integer.toString(x)).startsWith("") || mapaAliquotas.get(Integer.toString(x)).startsWith("")) {
						boolean issqn = mapaAliquotas.get(Integer.toString(x)).startsWith("");
						reducao.addListAcumuladores(issqn ? 0 : 1,
								Util.string2BigDecimal(codigoAliquota).movePointLeft(2),
								valAcumulado,
								aliquota);
					}
				}
			}
		}
		return reducao;
	}

    /**
     * Reads the last reduction in a nested chain: the counter, then CRO and gross sale of that
     * reduction named through the counter, then the current CRO. A failed step leaves the later
     * fields at their defaults. Unlike getCRZ, the counter is stored without adding one.
     */
    @Override
    public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
        int cro;
        int crz;
        BigDecimal vendaBruta;
        DadosUltimaReducaoZ dados = new DadosUltimaReducaoZ();
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodificaString("")))) {
            crz = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodificaTexto("")));
            dados.setCrz(crz);
            DLLG2.DLLG2_LimpaParams(handle);
            // The counter just read is placed between a fixed prefix and suffix to name the
            // register of that reduction.
            DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto("") + crz + LoginSelfCheckout.decodificaString(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodificaTexto("")))) {
                cro = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodificaString("")));
                dados.setCro(cro);
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), LoginSelfCheckout.decodificaString("") + crz + MotivoCancelamentoHelper.decodificaTexto(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodificaString("")))) {
                    // A character sequence is stripped before parsing the gross sale.
                    vendaBruta = Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodificaTexto("")).replace(LoginSelfCheckout.decodificaString(""), ""));
                    dados.setVendaBruta(vendaBruta);
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), "", 7);
                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodificaString("")))) {
                        dados.setCroAtual(Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodificaTexto(""))));
                    }
                }
            }
        }
        return dados;
    }

    @Override
    public BigDecimal getPercentualMemoriaLivre() {
        return BigDecimal.ZERO;
    }

    /**
     * Builds a map of printer totals for the totaliser keys present in totalizadores: keys
     * starting with one of two prefixes are read from the register named by their tax slot, then
     * six fixed totalisers are read. Any failed read makes the whole result null; a fixed
     * totaliser absent from totalizadores is skipped.
     */
    @Override
    public Map<String, BigDecimal> getTotalizadoresCupomFiscal(Map<String, TotalizadorOperacao> totalizadores) {
        Map<String, BigDecimal> totaisOperacionais = new HashMap<>();
        for (String totKey : totalizadores.keySet()) {
            // Keys without one of the two prefixes are skipped in this loop; the fixed totalisers
            // below are handled separately.
            if (!totKey.startsWith("") && !totKey.startsWith("")) {
                continue;
            }
            // The key is looked up in mapaAliquotas to get the slot number used in the register
            // name.
            String aliq = mapaAliquotas.get(totKey);
            if (!adicionaTotalizador(LoginSelfCheckout.decodificaString("") + aliq + MotivoCancelamentoHelper.decodificaTexto(""), totKey, totalizadores, totaisOperacionais)) {
                return null;
            }
        }

        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        return totaisOperacionais;
    }

    /**
     * Returns true without any command when the totaliser key is absent, so missing totalisers do
     * not count as failures. On success the reply is stored with Util.string2BigDecimal and
     * argument 2; on failure the totaliser name is logged and false returned.
     */
    private boolean adicionaTotalizador(String campo, String totalizador, Map<String, TotalizadorOperacao> totalizadores, Map<String, BigDecimal> totaisOperacionais) {
        String vlTotalizador;
        boolean sucesso = true;
        if (totalizadores.containsKey(totalizador)) {
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), campo, 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodificaTexto("")))) {
                vlTotalizador = buscaRetorno(handle, LoginSelfCheckout.decodificaString(""));
                totaisOperacionais.put(totalizador, Util.string2BigDecimal(vlTotalizador, 2));
            } else {
                sucesso = false;
                getPdvControl().getLog().escreve("", MotivoCancelamentoHelper.decodificaTexto("") + totalizador + LoginSelfCheckout.decodificaString(""));
            }
        }
        return sucesso;
    }

    /**
     * Dumps the printer memories once, then generates one file per day from dataInicio to dataFim
     * inclusive, stopping at the first failure. Example: the 1st to the 3rd produce three files. A
     * start date after the end date produces no files and returns true when the dump succeeded.
     * The driver is always reopened at the end.
     */
    @Override
    public boolean geraNotaFiscalPaulista(LocalDate dataInicio, LocalDate dataFim, String caminho) {
        boolean retorno = true;
        LocalDate data;
        int result;
        String arquivo;
        String dataInicial;
        FiscNetLeitura DLLFNL;
        DLLFNL = FiscNetLeitura.INSTANCE;
        FiscNetAto17 DLLATO17;
        DLLATO17 = FiscNetAto17.INSTANCE;
        String numeroSerie;
        String cnpj;
        // Serial and owner number are read before finaliza, while the driver is still open.
        numeroSerie = getNumeroSerie();
        cnpj = Integer.toString(getNumeroProprietario());
        finaliza();
// gera arquivo bin
        result = DLLFNL.DLLReadLeMemorias(portaSerial, arquivoBIN, numeroSerie, (byte) 1);
        if (result == 0) {
            // The loop condition also checks result, so a failed generation ends the loop with
            // that error code kept.
            for (data = dataInicio; data.compareTo(dataFim) <= 0 && result == 0; data = data.plusDays(1)) {
                // File names come from getNomeArquivoNotaFiscalPaulista appended to caminho, so
                // caminho must end in a path separator if one is needed.
                arquivo = caminho + getNomeArquivoNotaFiscalPaulista(numeroSerie, data);
                dataInicial = Util.formataDataHora(data, MotivoCancelamentoHelper.decodificaTexto(""));
                // Start and end are the same formatted day, with mode byte 77 as in the date-range
                // Ato Cotepe export.
                result = DLLATO17.DLLATO17GeraArquivo(arquivoBIN, arquivo, dataInicial, dataInicial, (byte) 77, cnpj, "");
                if (result != 0) {
                    mensagemErro = "";
                }
            }
        } else {
            mensagemErro = "";
        }
        // Reopens the driver without reloading maps, whatever the outcome above.
        inicializa(portaSerial, false, false, false, ativaLog);
        if (result == 0) {
            retorno = true;
        } else {
            retorno = false;
        }
        return retorno;
    }

    /**
     * Returns zero when the command fails, same as a day without ICMS tax.
     */
    protected BigDecimal getTotalDiaImpostoIcms() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodificaString("")))) {
            return Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodificaTexto("")), 2);
        }
        return BigDecimal.ZERO;
    }

    /**
     * Returns zero when the command fails, same as a day without ISS tax.
     */
    protected BigDecimal getTotalDiaImpostoIss() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodificaString("")))) {
            return Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodificaTexto("")), 2);
        }
        return BigDecimal.ZERO;
    }

    @Override
    public int getNumeroColunas() {
        // 48 matches converte, which breaks a line after 48 printable characters.
        return 48;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorData(LocalDate dataInicio, LocalDate dataFim, boolean simplificado) {
        String inicio = Util.formataDataHora(dataInicio, "");
        String ate = Util.formataDataHora(dataFim, "");
        // The 3600 timeout covers the printing and is restored to 90 by trataRetorno on success.
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), inicio, 2);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), ate, 2);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), 7);
        // The simplified flag is sent as an indicator parameter whose value depends on
        // simplificado.
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), simplificado ? "" : "", 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodificaTexto("")))) {
            posicionaPapel();
            return true;
        }
        return false;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean simplificado) {
        int tipoImpressao;
        String str = String.valueOf(reducaoInicial);
        String str1 = String.valueOf(reducaoFinal);
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), str, 4);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), str1, 4);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), 7);
        tipoImpressao = 0;
        // tipoImpressao is 0, the INDICADOR code, used here as the type of the simplified flag.
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), simplificado ? "" : "", tipoImpressao);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodificaTexto("")))) {
            posicionaPapel();
            return true;
        }
        return false;
    }

    @Override
    public boolean leMFDPorData(LocalDate dataInicio, LocalDate dataFim, String arquivo) {
        String inicio;
        String ate;
        boolean retorno;
        String parametro;
        inicio = Util.formataDataHora(dataInicio, "");
        ate = Util.formataDataHora(dataFim, "");
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), inicio, 2);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), ate, 2);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), "", 7);
        parametro = MotivoCancelamentoHelper.decodificaTexto("");
        // On success the report is streamed into the text file by geraArquivo.
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, parametro))) {
            retorno = geraArquivo(arquivo);
        } else {
            retorno = false;
        }
        return retorno;
    }

    @Override
    public boolean leMFDPorCOO(int cooInicio, int cooFim, LocalDate dataReferencia, String arquivo) {
        String inicio;
        String ate;
        int formatoDisposto;
        inicio = Integer.toString(cooInicio);
        ate = Integer.toString(cooFim);
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        // 9 is the unsigned integer type code, used for the COO bounds.
        formatoDisposto = 9;
        DLLG2.DLLG2_AdicionaParam(handle, "", inicio, formatoDisposto);
        DLLG2.DLLG2_AdicionaParam(handle, "", ate, formatoDisposto);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), "", 7);
        // On success the report is streamed into the text file by geraArquivo.
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodificaTexto("")))) {
            return geraArquivo(arquivo);
        }
        return false;
    }

    @Override
    public boolean leMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean semTributacao, String nomeArquivo) {
        String dataIni = Util.formataDataHora(dataInicial, "");
        String dataFim = Util.formataDataHora(dataFinal, "");
        // 30 * 60 * 2 evaluates to 3600, the same value the other long reports pass.
        DLLG2.DLLG2_DefineTimeout(handle, (30 * 60 * 2));
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), dataIni, 2);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), dataFim, 2);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), (semTributacao ? "" : ""), 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }

    @Override
    public boolean leMemoriaFiscalPorReducao(int inicial, int finall, boolean semTributacao, String nomeArquivo) {
        String reducoes = Integer.toString(inicial);
        String reducoesf = Integer.toString(finall);
        DLLG2.DLLG2_DefineTimeout(handle, (30 * 60 * 2));
        DLLG2.DLLG2_LimpaParams(handle);
        // Reduction bounds are sent as unsigned integers, code 9.
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), reducoes, 9);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), reducoesf, 9);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), (semTributacao ? "" : ""), 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }

    /**
     * Releases the driver, lets FiscNetLeitura dump the memories straight into arquivo and reopens
     * the driver whatever happened. A non-zero dump code is appended to mensagemErro.
     */
    @Override
    public boolean downloadMF(final LocalDate dataInicio, final LocalDate dataFim, String arquivo) {
        int i;
        // The serial number must be read before finaliza releases the driver.
        final String nSerie = getNumeroSerie();
        finaliza();
        i = FiscNetLeitura.INSTANCE.DLLReadLeMemorias(portaSerial, arquivo, nSerie, (byte) 1);
        inicializa(portaSerial, false, false, false, ativaLog);
        if (i == 0) {
            return true;
        }
        mensagemErro = LoginSelfCheckout.decodeXorString("") + i;
        return false;
    }

    @Override
    public boolean downloadMFD(final LocalDate dataInicio, final LocalDate dataFim, String arquivo) {
        String dti = "";
        String dtf = "";
        DLLG2.DLLG2_DefineTimeout(handle, (30 * 60 * 2));
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, "", dti, 9);
        DLLG2.DLLG2_AdicionaParam(handle, "", MotivoCancelamentoHelper.decodeXorText(""), 9);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), dtf, 7);
        // On success the data is streamed as raw bytes by geraArquivoBinario rather than as text.
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            return geraArquivoBinario(arquivo);
        }
        return false;
    }

    /**
     * Streams binary blocks into a new file. Each round runs a read command and then reads a named
     * return into buffer; the loop ends when that return read fails, so a normal end still leaves
     * mensagemErro set by trataRetorno and logs it. A failed read command returns false with the
     * partially written file closed by the try block.
     */
    private boolean geraArquivoBinario(String nomeArquivo) {
        int code = 0;
        File arquivo = new File(nomeArquivo);
        colunaConversao = 0;
        // An existing file is deleted first so nothing from an earlier export remains.
        Util.excluirArquivo(arquivo);
        boolean continua = true;
        try (FileOutputStream writer = new FileOutputStream(arquivo);
                BufferedOutputStream buffWriter = new BufferedOutputStream(writer)) {
            while (continua) {
                DLLG2.DLLG2_LimpaParams(handle);
                code = DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""));
                if (!trataRetorno(code)) {
                    return false;
                }
                if (trataRetorno(DLLG2.DLLG2_Retorno(handle, 0, MotivoCancelamentoHelper.decodeXorText(""), 0, buffer, tamBuffer))) {
                    int tamanho = 0;
                    // Bytes up to the first zero are written; when no zero appears the whole
                    // tamBuffer bytes are written.
                    while (tamanho < tamBuffer && buffer[tamanho] != 0) {      // o byte 0 marca o fim do bloco
                        tamanho++;
                    }
                    buffWriter.write(buffer, 0, tamanho);
                } else {
                    continua = false;
                }
            }
        } catch (IOException ex) {
            // An I/O error replaces mensagemErro with a fixed prefix and the file name.
            mensagemErro = LoginSelfCheckout.decodeXorString("") + arquivo.getName();
            return false;
        }
        return true;
    }

    @Override
    public int getCRZ() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            String ret = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
            // Returns 0 when the command fails; getDadosReducaoZ applies the same plus one to its
            // CRZ.
            return Util.string2int(ret) + 1;       // Retorna o último CRZ + 1
        }
        return 0;
    }

    /**
     * Streams text blocks into a new file until the read returns an empty string. buscaRetorno
     * also returns an empty string when the return read fails, so that case ends the loop as well
     * and the method still returns true. A failed read command returns false. Each block goes
     * through converte and a final CRLF is appended.
     */
    private boolean geraArquivo(String nomeArquivo) {
        String linha;
        int code = 0;
        File arquivo = new File(nomeArquivo);
        colunaConversao = 0;
        // An existing file is deleted first; FileWriter then writes with the platform default
        // charset.
        Util.excluirArquivo(arquivo);
        boolean continua = true;
        try (FileWriter writer = new FileWriter(arquivo)) {
            while (continua) {
                DLLG2.DLLG2_LimpaParams(handle);
                code = DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""));
                if (!trataRetorno(code)) {
                    return false;
                }
                linha = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
                if (linha.length() == 0) {
                    continua = false;
                } else {
                    writer.append(converte(linha));
                }
            }
            // One CRLF closes the file even if the last block already ended with one.
            writer.append("\r\n");
        } catch (IOException ex) {
            mensagemErro = LoginSelfCheckout.decodeXorString("") + arquivo.getName();
            return false;
        }
        return true;
    }

    // Remove os caracteres de controle e quebra a linha a cada 48 colunas
    private String converte(String linha) {
        // Control characters below 32 are dropped, including '\r'. ESC followed by '!' removes
        // both characters; ESC followed by 'E' removes ESC, 'E' and the next character. ESC at the
        // end of the text, or before another character, removes only ESC.
        StringBuilder resto = new StringBuilder();
        for (int i = 0; i < linha.length(); ++i) {
            char c = linha.charAt(i);
            if (c == '\n') {
                // A newline becomes CRLF and resets the column.
                resto.append("\r\n");
                colunaConversao = 0;
            } else {
                if (c < 32) {
                    if (c == '\u001b') {
                        if (i < linha.length() - 1) {
                            c = linha.charAt(i + 1);
                            if (c == '!') {
                                ++i;
                                continue;
                            }
                            if (c == 'E') {
                                // Together with the loop increment this skips three characters:
                                // ESC, 'E' and the character after it.
                                i += 2;
                                continue;
                            }
                        }
                    }
                    continue;
                }
                resto.append(c);
                ++colunaConversao;
                // After the 48th printable character a CRLF is inserted. Example: 50 printable
                // characters give 48, CRLF, 2, and colunaConversao stays at 2 for the next call.
                if (colunaConversao > 47) {
                    resto.append("\r\n");
                    colunaConversao = 0;
                }
            }
        }
        return resto.toString();
    }

    @Override
    public boolean intervencaoTecnica() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            String ret = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
            // Returns true only when the command succeeds and the reply starts with '1'.
            if (ret.charAt(0) == '1') {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean defineRelatorioGerencial(int codigoTotalizador, String descricao) {
        DLLG2.DLLG2_LimpaParams(handle);
        // The slot code is sent with type code 0 and the description as a string.
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), Integer.toString(codigoTotalizador), 0);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), descricao, 7);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
    }

    @Override
    public boolean defineAliquota(BigDecimal aliquota, boolean iss) {
        DLLG2.DLLG2_LimpaParams(handle);
        // The iss flag selects the indicator value; the rate is sent with two decimals as money.
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), (iss ? "" : ""), 0);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), decimalFormat[2].format(aliquota), 6);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
    }

    @Override
    public boolean defineMeioPagamento(int codigo, String descricao, boolean div) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), Integer.toString(codigo), 0);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), descricao, 7);
        // The div flag selects the value of an indicator parameter, sent after code and
        // description.
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), (div ? "" : ""), 0);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
    }

    @Override
    public boolean defineTotalizadorNaoFiscal(int codigo, String descricao) {
        DLLG2.DLLG2_LimpaParams(handle);
        // Same layout as defineRelatorioGerencial: slot code with type code 0, then the
        // description.
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), Integer.toString(codigo), 0);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), descricao, 7);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
    }

    @Override
    public boolean identificaApenasNomeOuEnderecoConsumidor() {
        return true;
    }

    @Override
    public boolean capturaTotalizadores() {
        return true;
    }
    
}
