/*
 * Drives the equipment through the vendor library. Each call is wrapped in a Callable and passed
 * to executar, which runs it on a single daemon worker, waits at most 120 seconds and turns
 * timeouts and failures into user-facing exceptions. Sale and cancellation replies are parsed by
 * RetornoCFE and get the local send time when they carry none. A null or empty activation code
 * argument falls back to the one given at construction.
 */
package evdemex.servidor.sat;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import evdemex.SATDLL;
import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;

import unnamed.XorStringDecoderB;

// Equipamento SAT acionado pela biblioteca do fabricante; uma chamada por vez, com tempo limite
public class UnicoSAT extends ISAT {

    private static final int TEMPO_LIMITE_SEGUNDOS = 120;
    // posições da resposta de ConsultarStatusOperacional contadas após numeroSessao|EEEEE|mensagem|cod|mensagemSEFAZ;
    // getCampo conta desde o numeroSessao
    private static final int CAMPOS_CABECALHO = 5;
    /**
     * Counted from the session number, these are 5 + 21 = 26 and 5 + 22 = 27.
     */
    private static final int CAMPO_CERTIFICADO_VENCIMENTO = CAMPOS_CABECALHO + 21;
    private static final int CAMPO_ESTADO_OPERACAO = CAMPOS_CABECALHO + 22;

    private final SATDLL dll;
    private final String codigoAtivacao;
    /**
     * With one worker thread, library calls never overlap; as a daemon it does not keep the
     * process alive at shutdown.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, XorStringDecoderB.decode(""));
        thread.setDaemon(true);
        return thread;
    });

    public UnicoSAT(SATDLL dll, String codigoAtivacao) {
        this.dll = dll;
        this.codigoAtivacao = codigoAtivacao;
    }

    protected PdvLog getLog() {
        return TrnNfceLog.TRN_NFCE;
    }

    public String getCodigoAtivacao() {
        return codigoAtivacao;
    }

    @Override
    public String getNomeEmissor() {
        return XorStringDecoderB.decode("");
    }

    @Override
    public RetornoCFE getStatusOperacional(int numeroSessao, String codigoAtivacao) {
        return RetornoCFE.getRetornoConsulta(executar(() -> dll.ConsultarStatusOperacional(numeroSessao, getCodigo(codigoAtivacao))));
    }

    @Override
    public void verificarStatusOperacional(RetornoCFE retorno) throws UnicoMensagemUsuarioException {
        // A non-empty state other than 0 stops the sale with the state in the message; an empty
        // state or 0 goes on to the certificate check.
        String estado = retorno.getCampo(CAMPO_ESTADO_OPERACAO);
        if (!Util.stringNullOrEmpty(estado) && Util.string2int(estado) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), getNomeEmissor() + XorStringDecoderB.decode("") + estado);
        }
        // Only digits are kept, and the first eight are read as four for the year, two for the
        // month and two for the day. With fewer than eight digits the check is skipped, and an
        // impossible month or day makes LocalDate.of throw.
        String vencimento = Util.apenasNumeros(retorno.getCampo(CAMPO_CERTIFICADO_VENCIMENTO));
        if (vencimento != null && vencimento.length() >= 8) {
            LocalDate dataVencimento = LocalDate.of(Integer.parseInt(vencimento.substring(0, 4)),
                    Integer.parseInt(vencimento.substring(4, 6)), Integer.parseInt(vencimento.substring(6, 8)));
            // Strictly before today, so a certificate that expires today still passes.
            if (dataVencimento.isBefore(DataHoraFactory.getData())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), getNomeEmissor() + XorStringDecoderB.decode("") + dataVencimento);
            }
        }
    }

    @Override
    public RetornoCFE enviarDadosVenda(int numeroSessao, String codigoAtivacao, String dadosVenda) {
        // Read before the call, so the fallback is the moment of sending rather than of the reply,
        // which may come up to 120 seconds later.
        LocalDateTime envio = DataHoraFactory.getDataHora();
        RetornoCFE retorno = RetornoCFE.getRetornoVenda(executar(() -> dll.EnviarDadosVenda(numeroSessao, getCodigo(codigoAtivacao), dadosVenda)));
        if (retorno.getDataHoraEnvio() == null) {
            retorno.setDataHoraEnvio(envio);
        }
        return retorno;
    }

    @Override
    public RetornoCFE cancelarUltimaVenda(int numeroSessao, String codigoAtivacao, String chave, String dadosCancelamento) {
        LocalDateTime envio = DataHoraFactory.getDataHora();
        RetornoCFE retorno = RetornoCFE.getRetornoVenda(executar(() -> dll.CancelarUltimaVenda(numeroSessao, getCodigo(codigoAtivacao), chave, dadosCancelamento)));
        if (retorno.getDataHoraEnvio() == null) {
            retorno.setDataHoraEnvio(envio);
        }
        return retorno;
    }

    @Override
    public RetornoCFE consultarNumeroSessao(int numeroSessao, String codigoAtivacao, int numeroSessaoConsultada) {
        // numeroSessao identifies this query call; numeroSessaoConsultada is the earlier session
        // whose result is asked for.
        return RetornoCFE.getRetornoVenda(executar(() -> dll.ConsultarNumeroSessao(numeroSessao, getCodigo(codigoAtivacao), numeroSessaoConsultada)));
    }

    @Override
    public RetornoCFE consultarSat(int numeroSessao) {
        return RetornoCFE.getRetornoConsulta(executar(() -> dll.ConsultarSAT(numeroSessao)));
    }

    private String getCodigo(String codigo) {
        return Util.stringNullOrEmpty(codigo) ? codigoAtivacao : codigo;
    }

    // a biblioteca pode não responder: a chamada é abandonada após o tempo limite
    private synchronized String executar(Callable<String> funcao) {
        // The 120-second wait starts here; while a previous call still occupies the single worker,
        // this one waits in the queue inside its own limit.
        Future<String> resposta = executor.submit(funcao);
        try {
            String retorno = resposta.get(TEMPO_LIMITE_SEGUNDOS, TimeUnit.SECONDS);
            getLog().debug(XorStringDecoderB.decode(""), retorno);
            return retorno;
        } catch (TimeoutException e) {
            // Interrupts the worker; the caller gets UnicoTimeOutException either way.
            resposta.cancel(true);
            throw new UnicoTimeOutException(XorStringDecoderB.decode(""), getNomeEmissor() + XorStringDecoderB.decode(""), e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code up the stack still sees the interruption.
            Thread.currentThread().interrupt();
            throw new UnicoTimeOutException(XorStringDecoderB.decode(""), getNomeEmissor() + XorStringDecoderB.decode(""), e);
        } catch (ExecutionException e) {
            // The library's own exception is unwrapped and its text appended to the message.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), getNomeEmissor() + XorStringDecoderB.decode("") + e.getCause(), e.getCause());
        }
    }
}
