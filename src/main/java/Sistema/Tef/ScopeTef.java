/*
 * Runs card payment and administrative TEF operations through the UnicoScope wrapper, keeping a
 * marker file on disk while a session is open. inicializaTransacao records the transaction type
 * and sets up the library connection, pinpad and collection mode once per instance, then hands
 * control to a payment or administrative controller action. Each purchase, cancel or query method
 * opens a session and passes the library's return code to resumirTransacao, which either reports
 * the error and moves on or starts a ScopeResumoTransacao. finalizaTransacaoPendente later
 * confirms or undoes the session and deletes the marker. The inicializado, sessaoTefAberta,
 * tipoTransacao and trataErro fields carry state between these calls.
 */
package Sistema.Tef;

import Sistema.Control.FinalizaAcao;
import Sistema.Control.OutrasFuncoesAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.ScopeFuncaoADMAcao;
import Sistema.Control.ScopePagamentoAcao;
import Sistema.Tef.Elgin.ElginTefColeta;
import Sistema.Util.INIFile;
import Sistema.Util.ValidarOperacao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;

import com.dordero.scope.Buffer;
import com.dordero.scope.StColetaMsg;
import com.dordero.scope.StConsultaPP;
import com.dordero.scope.stSessaoTef;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class ScopeTef extends Tef {

    /**
     * Path of the marker file whose presence means a session was opened but not yet confirmed or
     * undone; abreSessaoTef creates it, finalizaTransacaoPendente and finalizaTransacoes delete
     * it, isTransacaoPendente tests it.
     */
    private static final String ARQUIVO_CONTROLE = "";

    /**
     * Library wrapper whose open, session, purchase and pinpad calls are checked against 0 for
     * success throughout this class.
     */
    private final UnicoScope scope = new UnicoScope();
    /**
     * Session record passed to fechaSessaoTEF; confirma or desfaz marks it before closing, and
     * desfezTefAposQuedaEnergia is read from it afterwards.
     */
    private final stSessaoTef stSessao = new stSessaoTef();

    /**
     * Set only at the end of a fully successful inicializarScope, so a failure at any step makes
     * the next call retry from the start.
     */
    private boolean inicializado;
    /**
     * True from a successful abreSessaoTef until fechaSessaoTEF succeeds; while true, further
     * operations reuse the open session.
     */
    private boolean sessaoTefAberta;

    private final PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * 0 selects the payment flow and 1 the administrative flow in inicializaTransacao and
     * executaProximaAcao; resumirTransacao also passes it to ScopeResumoTransacao.
     */
    private int tipoTransacao;

    private ComprovanteTef comprovanteTef = new ComprovanteTef(1);

    /**
     * abreSessaoTef and resumirTransacao use this without a null check, so inicializaTransacao
     * must run before them; finalizaTransacaoPendente creates one with type -1 if none exists.
     */
    private TrataErroScope trataErro;

    /**
     * Copied from the pinpad query; when true, ppOpenSecure is skipped and getCpf refuses to read
     * from the pinpad.
     */
    private boolean pinpadUsoExclusivo;

    /**
     * Replaces the error handler for the new type, then either reports an initialization failure
     * or queues the controller action for type 0 or 1; any other type only initializes.
     */
    @Override
    public void inicializaTransacao(int tipo, int qtdParcelas, BigDecimal valor, String aplicacao) {
        tipoTransacao = tipo;
        trataErro = new TrataErroScope(tipo);

        ErroTef erroTef;

        if ((erroTef = inicializarScope()) != null) {
            trataErro.erro(erroTef.getDescricao(), erroTef.getRetorno());
        } else if (tipo == 0) {
            pdvControl.executaAcao(new ScopePagamentoAcao(valor, qtdParcelas));
        } else if (tipo == 1) {
            pdvControl.executaAcao(new ScopeFuncaoADMAcao());
        }
    }

    /**
     * Runs the setup steps in order and returns an ErroTef naming the first failing step with its
     * return code, or null when ready; a second call after success returns null at once.
     */
    private ErroTef inicializarScope() {
        if (inicializado) {
            return null;
        }

        String codigoEstabelecimento = pdvControl.getConfiguracao().getString(ElginTefColeta.decodifica(""));
        String codigoTerminal = pdvControl.getConfiguracao().getString(ValidarOperacao.decodifica(""));
        String codigoLoja = pdvControl.getConfiguracao().getString(ElginTefColeta.decodifica(""));

        // The establishment code must fit in four characters before padding; a longer one fails
        // with code -1 before anything is opened.
        if (codigoEstabelecimento.length() > 4) {
            return new ErroTef(ValidarOperacao.decodifica(""), -1);
        }

        // Left-pads with zeros to fixed widths, e.g. terminal "7" becomes "0007" and store "12"
        // becomes "012".
        codigoEstabelecimento = Util.zeroEsquerda(codigoEstabelecimento, 4);
        codigoTerminal = Util.zeroEsquerda(codigoTerminal, 4);
        codigoLoja = Util.zeroEsquerda(codigoLoja, 3);

        // Runs before open, so the INI values are already written when the connection is opened.
        configuraArquivosINI(codigoEstabelecimento, codigoTerminal);

        logar(ElginTefColeta.decodifica(""));

        int retorno = scope.open("", codigoEstabelecimento, codigoTerminal, codigoLoja);

        logar(ValidarOperacao.decodifica(""), retorno);

        if (retorno != 0) {
            return new ErroTef(ElginTefColeta.decodifica(""), retorno);
        }

        StConsultaPP consultaPP = new StConsultaPP();

        logar(ValidarOperacao.decodifica(""));

        retorno = scope.consultaPP(consultaPP);

        logar(ElginTefColeta.decodifica(""), retorno);

        if (retorno != 0) {
            return new ErroTef(ValidarOperacao.decodifica(""), retorno);
        }

        logar(ElginTefColeta.decodifica(""), consultaPP.configurado,
                ValidarOperacao.decodifica(""), consultaPP.porta,
                ElginTefColeta.decodifica(""), consultaPP.usoExclusivoScope);

        // Stored so getCpf and isPinpadUsoExclusivo can use it later without querying the pinpad
        // again.
        pinpadUsoExclusivo = consultaPP.isUsoExclusivoScope();

        if (!consultaPP.isUsoExclusivoScope()) {
            logar(ValidarOperacao.decodifica(""));

            // The pinpad is opened here only when the library lacks exclusive use of it; the port
            // comes from configuration.
            retorno = scope.ppOpenSecure(1, getPortaPinpad());

            logar(ElginTefColeta.decodifica(""), retorno);

            if (retorno != 0) {
                return new ErroTef(ValidarOperacao.decodifica(""), retorno);
            }
        }

        logar(ElginTefColeta.decodifica(""));

        // Last setup step; inicializado is set only after it returns 0.
        if ((retorno = scope.setAplColeta()) != 0) {
            return new ErroTef(ValidarOperacao.decodifica(""), retorno);
        }

        inicializado = true;

        return null;
    }

    private String getPortaPinpad() {
        String valor = pdvControl.getConfiguracao().getString(ElginTefColeta.decodifica(""));
        // Strips a configured substring from the configured port.
        valor = valor.replace(ValidarOperacao.decodifica(""), "");

        if (valor.isEmpty()) {
            return "";
        }

        return valor;
    }

    /**
     * Writes the section named by establishment plus terminal, e.g. "0001" and "0002" give
     * "00010002", and does nothing if the file is absent. A configured timeout of 0 is written as
     * a fixed text instead of "0". When a configuration flag equals 1, two extra keys are set,
     * otherwise they are removed, so switching the flag off clears earlier values. All changes are
     * written by the final save.
     */
    private void configuraArquivosINI(String estab, String term) {
        File arquivoAutomacomm = new File(ElginTefColeta.decodifica(""));

        if (!arquivoAutomacomm.exists()) {
            return;
        }

        INIFile iniFile = new INIFile(arquivoAutomacomm.getPath());
        String secao = estab + term;
        iniFile.setStringProperty(secao, ValidarOperacao.decodifica(""),
                pdvControl.getConfiguracao().getString(ElginTefColeta.decodifica("")), null);
        iniFile.setStringProperty(secao, ValidarOperacao.decodifica(""),
                ElginTefColeta.decodifica(""), null);

        int timeoutPinpad = pdvControl.getConfiguracao().getInt(ValidarOperacao.decodifica(""));

        iniFile.setStringProperty(secao, ElginTefColeta.decodifica(""),
                timeoutPinpad == 0 ? ValidarOperacao.decodifica("") : Integer.toString(timeoutPinpad), null);

        if (pdvControl.getConfiguracao().getInt(ElginTefColeta.decodifica("")) == 1) {
            iniFile.setStringProperty(secao, ValidarOperacao.decodifica(""),
                    ElginTefColeta.decodifica(""), null);
            iniFile.setStringProperty(secao, ValidarOperacao.decodifica(""),
                    ElginTefColeta.decodifica(""), null);
        } else {
            iniFile.removeProperty(secao, ValidarOperacao.decodifica(""));
            iniFile.removeProperty(secao, ElginTefColeta.decodifica(""));
        }

        iniFile.save();
    }

    /**
     * Returns true at once if a session is already open. Otherwise the marker must be newly
     * created: if it already exists or creation throws, the error is reported and false returned
     * without calling the library.
     */
    private boolean abreSessaoTef() {
        if (!sessaoTefAberta) {
            File arquivo = new File(ARQUIVO_CONTROLE);

            try {
                if (!arquivo.createNewFile()) {
                    trataErro.erro(ValidarOperacao.decodifica(""), -1);
                    return false;
                }
            } catch (IOException excecao) {
                trataErro.erro(ElginTefColeta.decodifica(""), -1);
                pdvControl.getLog().escreveErro("", excecao);
                return false;
            }

            logar(ValidarOperacao.decodifica(""));

            int retorno = scope.abreSessaoTEF();

            logar(ElginTefColeta.decodifica(""), retorno);

            // Deleting the marker here keeps a failed open from being recorded as a pending
            // transaction.
            if (retorno != 0) {
                Util.excluirArquivo(arquivo);
                trataErro.erro(ValidarOperacao.decodifica(""), retorno);
                return false;
            }

            sessaoTefAberta = true;
        }

        return true;
    }

    @Override
    public boolean finalizaTransacaoPendente(boolean confirmar, boolean exibir) {
        File arquivo = new File(ARQUIVO_CONTROLE);

        if (!arquivo.exists()) {
            return true;
        }

        if (trataErro == null) {
            trataErro = new TrataErroScope(-1);
        }

        logar(ElginTefColeta.decodifica("") + (confirmar ? ValidarOperacao.decodifica("") : ElginTefColeta.decodifica("")));

        ErroTef erroTef = inicializarScope();
        if (erroTef != null) {
            trataErro.erro(erroTef.getDescricao(), erroTef.getRetorno());
            return false;
        }

        if (confirmar) {
            stSessao.confirma();
        } else {
            stSessao.desfaz();
        }

        logar(ValidarOperacao.decodifica(""));

        int retorno = scope.fechaSessaoTEF(stSessao);

        // A return of 65307 is treated like 0 and the session counts as closed.
        if (retorno != 0 && retorno != 65307) {
            trataErro.erro(ElginTefColeta.decodifica("") + (confirmar ? ValidarOperacao.decodifica("") : ElginTefColeta.decodifica("")) + ValidarOperacao.decodifica(""), retorno);
            return false;
        }

        // The flag and marker are cleared only after a successful close, so a failed close keeps
        // the pending state for a later retry.
        sessaoTefAberta = false;

        Util.excluirArquivo(arquivo);

        if (!confirmar) {
            // When undoing, the message for an undo after power loss takes precedence; the
            // ordinary undo message is shown only when exibir is true.
            if (stSessao.desfezTefAposQuedaEnergia()) {
                logar(ElginTefColeta.decodifica(""));
                pdvControl.exibeMensagem(ValidarOperacao.decodifica(""), ElginTefColeta.decodifica(""));
                return true;
            }

            if (exibir) {
                pdvControl.exibeMensagem(ValidarOperacao.decodifica(""), ElginTefColeta.decodifica(""));
            }
        }

        return true;
    }

    /**
     * Scales to two decimals with half-even rounding, e.g. 10.5 becomes "10.50" and 1.005 becomes
     * "1.00", then removes a configured substring.
     */
    private String toValorStr(BigDecimal valor) {
        return valor.setScale(2, RoundingMode.HALF_EVEN).toString().replace(ValidarOperacao.decodifica(""), "");
    }

    /**
     * Each operation below runs only once a session is open, then passes the library code, the
     * amount and a card type (3 here) to resumirTransacao.
     */
    public void compraCredito(BigDecimal valor) {
        if (abreSessaoTef()) {
            logar(ElginTefColeta.decodifica(""));
            resumirTransacao(scope.compraCartaoCredito(toValorStr(valor), ""), valor, 3);
        }
    }

    public void compraDebito(BigDecimal valor) {
        if (abreSessaoTef()) {
            logar(ValidarOperacao.decodifica(""));
            resumirTransacao(scope.compraCartaoDebito(toValorStr(valor)), valor, 2);
        }
    }

    public void compraCDC(BigDecimal valor) {
        if (abreSessaoTef()) {
            logar(ElginTefColeta.decodifica(""));
            resumirTransacao(scope.compraCDC(toValorStr(valor)), valor, 2);
        }
    }

    public void compraCarteiraVirtual(BigDecimal valor) {
        if (abreSessaoTef()) {
            logar(ValidarOperacao.decodifica(""));
            // The amount is not sent to the library call here; only resumirTransacao receives it.
            resumirTransacao(scope.compraCartaoVirtual(0, 0, new Buffer(0)), valor, 6);
        }
    }

    public void cancelarCompra(BigDecimal valor) {
        if (abreSessaoTef()) {
            logar(ElginTefColeta.decodifica(""));
            resumirTransacao(scope.cancelamento(toValorStr(valor), ""), valor, 0);
        }
    }

    public void reimpressaoComprovante() {
        if (abreSessaoTef()) {
            logar(ValidarOperacao.decodifica(""));
            // Reprint sends no amount and passes zero to resumirTransacao.
            resumirTransacao(scope.reimpressaoComprovante(), BigDecimal.ZERO, 0);
        }
    }

    public void preAutorizacaoCredito(BigDecimal valor) {
        if (abreSessaoTef()) {
            logar(ElginTefColeta.decodifica(""));
            resumirTransacao(scope.preAutorizacaoCredito(toValorStr(valor), ""), valor, 0);
        }
    }

    public void consultaCDC(BigDecimal valor) {
        if (abreSessaoTef()) {
            logar(ValidarOperacao.decodifica(""));
            resumirTransacao(scope.consultaCDC(toValorStr(valor), ""), valor, 0);
        }
    }

    public void consultaCheque(BigDecimal valor) {
        if (abreSessaoTef()) {
            logar(ElginTefColeta.decodifica(""));
            resumirTransacao(scope.consultaCheque(toValorStr(valor)), valor, 0);
        }
    }

    public void consultaGarantiaCheque(BigDecimal valor) {
        if (abreSessaoTef()) {
            logar(ValidarOperacao.decodifica(""));
            resumirTransacao(scope.garantiaDescontoCheque(toValorStr(valor)), valor, 0);
        }
    }

    /**
     * On a nonzero code it reports the error and runs the next controller action, rethrowing a
     * user-message exception as an unchecked UnicoException. On success it starts a
     * ScopeResumoTransacao; only when tipoTransacao is 6 does it poll every 500 ms until the
     * summary is done.
     */
    public void resumirTransacao(int retorno, BigDecimal valor, int tipoCartao) {
        if (retorno != 0) {
            trataErro.erro(ElginTefColeta.decodifica(""), retorno);
            try {
                executaProximaAcao();
            } catch (UnicoMensagemUsuarioException e) {
                throw new UnicoException(ValidarOperacao.decodifica(""), e);
            }
            return;
        }

        ScopeResumoTransacao resumo = new ScopeResumoTransacao(tipoTransacao, valor, tipoCartao);

        resumo.execute();

        // aguarda o fim do resumo antes de retornar
        if (tipoTransacao == 6) {
            while (!resumo.isDone()) {
                Util.espera(500);
            }
        }
    }

    /**
     * Resets the library display, then for payments runs FinalizaAcao; for administrative work it
     * undoes any pending session without messages through the controller's current Tef before
     * opening OutrasFuncoesAcao.
     */
    private void executaProximaAcao() throws UnicoMensagemUsuarioException {
        scope.setMensagemDisplay();

        if (tipoTransacao == 0) {
            pdvControl.executaAcao(new FinalizaAcao());
        } else if (tipoTransacao == 1) {
            pdvControl.getTef().finalizaTransacaoPendente(false, false);
            pdvControl.executaAcao(new OutrasFuncoesAcao());
        }
    }

    /**
     * Joins Op1 and Op2 of the library's last message.
     */
    public String getUltimaMensagem() {
        StColetaMsg coletaMsg = new StColetaMsg();
        scope.getLastMsg(coletaMsg);
        return coletaMsg.Op1 + "" + coletaMsg.Op2;
    }

    @Override
    public boolean leCartaoMagnetico(String texto) {
        return false;
    }

    @Override
    public void cancelaLeituraCartaoMagnetico() {

    }

    @Override
    public String getTrilha1() {
        return null;
    }

    @Override
    public String getTrilha2() {
        return null;
    }

    @Override
    public int getTipoTransacao() {
        return tipoTransacao;
    }

    /**
     * Deletes the marker without calling the library, so the pending state is dropped without
     * confirming or undoing it.
     */
    @Override
    public void finalizaTransacoes() {
        File arquivo = new File(ARQUIVO_CONTROLE);
        Util.excluirArquivo(arquivo);
    }

    @Override
    public String getTerminal() {
        return "";
    }

    @Override
    public boolean isTransacaoPendente() {
        File arquivo = new File(ARQUIVO_CONTROLE);
        return arquivo.exists();
    }

    public ComprovanteTef getComprovanteTef() {
        return comprovanteTef;
    }

    public boolean isInicializado() {
        return inicializado;
    }

    /**
     * Sends all arguments to the controller log as one entry.
     */
    private void logar(Object... texto) {
        pdvControl.getLog().escreve("", texto);
    }

    public boolean isSessaoTefAberta() {
        return sessaoTefAberta;
    }

    @Override
    public String leSenha(String mensagem, String titulo) {
        return null;
    }

    @Override
    public void confirmaCupomFechadoTef() {

    }

    /**
     * Initializes first and refuses when the pinpad is exclusive to the library. It then requests
     * an entry of exactly 11 characters (minimum and maximum both 0x0B) and polls ppGetData while
     * it returns 1. Cancelling the task aborts the pinpad and forces code 13; 0 returns the buffer
     * text, 13 maps to user cancellation and any other code to a communication error.
     */
    @Override
    public RetornoPinpad getCpf(Future<RetornoPinpad> task) {
        ErroTef erroTef = inicializarScope();

        if (erroTef != null) {
            return new RetornoPinpad(erroTef.getDescricao(), null);
        }

        if (pinpadUsoExclusivo) {
            return new RetornoPinpad(ElginTefColeta.decodifica(""), null);
        }

        pdvControl.getLog().escreve("", ValidarOperacao.decodifica(""));

        final int minimo = 0x0B;
        final int maximo = 0x0B;

        int retorno = scope.ppStartGetData(0x7, minimo, maximo);

        pdvControl.getLog().escreve("", ElginTefColeta.decodifica(""), retorno);

        if (retorno != 0) {
            return RetornoPinpad.ERRO_COMUNICACAO;
        }

        Buffer buffer = new Buffer();

        while (true) {
            if (task.isCancelled()) {
                scope.ppAbort();
                retorno = 13;
                break;
            }

            if ((retorno = scope.ppGetData(buffer)) != 1) {
                break;
            }
        }

        pdvControl.getLog().escreve("", ValidarOperacao.decodifica(""),
                retorno, ElginTefColeta.decodifica(""), buffer.buffer);

        if (retorno == 0) {
            return new RetornoPinpad(buffer.buffer);
        } else if (retorno == 13) {
            return RetornoPinpad.CANCELADO_PELO_USUARIO;
        } else {
            return RetornoPinpad.ERRO_COMUNICACAO;
        }
    }

    @Override
    public RetornoBinCartao getBinCartao(boolean atualizar, Consumer<String> printConsumer, AtomicBoolean cancel) {
        return new RetornoBinCartao(ValidarOperacao.decodifica(""));
    }

    /**
     * Writes to the pinpad only after initialization, with accents removed from the text first.
     */
    @Override
    public void escreveMensagemPinpad(String mensagem) {
        if (inicializado) {
            scope.ppDisplay(Util.removerAcentos(mensagem));
        }
    }

    @Override
    public boolean isDllDisponivel() {
        return true;
    }

    @Override
    public IntegracaoTef getIntegracao() {
        return IntegracaoTef.SCOPE;
    }

    public boolean isPinpadUsoExclusivo() {
        return pinpadUsoExclusivo;
    }
}
