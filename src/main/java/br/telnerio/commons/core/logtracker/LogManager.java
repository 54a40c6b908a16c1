/*
 * Acts as a process-wide facade that sends most calls on to one LogTracker implementation, created
 * on first use and shared by every method afterwards. getInstance hands out the single LogManager,
 * and getLogTracker picks LogTrackerSpring or LogRest once, based on the ws.antigo property read
 * by isWSNovo. The three message getters turn a base code into the one used for Gnio licences
 * before asking the implementation for the text. estouAqui runs those three lookups off the
 * calling thread and passes the results to ControleRN.
 */
package br.telnerio.commons.core.logtracker;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineDTO;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineRequest;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineResponse;
import br.telnerio.commons.core.logtracker.novidade.OportunidadeVendaRequest;
import br.telnerio.commons.core.logtracker.pojo.MillenniumFalconDTO;
import br.telnerio.commons.core.logtracker.retorno.RetornoInstalarLicenca;
import br.telnerio.commons.core.logtracker.retorno.RetornoIsItOk;
import br.telnerio.commons.core.logtracker.retorno.RetornoPedidoInstalacao;
import br.telnerio.commons.core.logtracker.retorno.RetornoReinstalacao;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ArtigoWiki;
import br.telnerio.commons.domain.pojo.Novidade;
import br.telnerio.commons.domain.pojo.enuns.TipoSistemaArtigoWiki;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.tools.recursos.RecursoExternoRetorno;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Gerenciador da api de comunicacao do sistema com o serviço de manutenção
 */
@SuppressFBWarnings(value = "LI_LAZY_INIT_STATIC", justification = "Compatibilidade e uso em outros lugares")
public class LogManager {

    /**
     * Numeric strings, because each message getter parses them with Integer.parseInt to add 10; a
     * non-numeric value here would throw NumberFormatException.
     */
    private static final String MENSAGEM_ATRASADO = "1";
    private static final String MENSAGEM_VENCIDO = "2";
    private static final String TEXTO_CONTRADO = "3";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LogManager logManager;

    /**
     * Assigned once by getLogTracker and never cleared, so a change to ws.antigo after the first
     * remote call has no effect until restart.
     */
    private LogTracker logTracker;

    /**
     * Synchronized so that callers on different threads, such as the estouAqui background worker
     * and the UI thread, all get the same single implementation on first use.
     */
    private synchronized LogTracker getLogTracker() {
        if (logTracker == null) {
            if (isWSNovo()) {
                logTracker = new LogTrackerSpring();
            } else {
                logTracker = new LogRest();
            }
        }
        return logTracker;
    }

    /**
     * Chooses the new implementation exactly when Util.string2int of the ws.antigo value returns
     * 0. When Contexto has no properties loaded, the empty default is converted instead of a
     * property value.
     */
    public boolean isWSNovo() {
        String valorAntigo = "";
        if (Contexto.getInstance().getProperties() != null) {
            valorAntigo = Contexto.getInstance().getProperties().getProperty("ws.antigo");
        }
        return Util.string2int(valorAntigo) == 0;
    }

    /**
     * Despite its name, returns the boolean from the implementation's iamhere call, not a version
     * value.
     */
    public boolean getVersao() {
        return getLogTracker().iamhere();
    }

    /**
     * Returns at once; the SwingWorker thread fetches the overdue, expired and contract texts in
     * that order and hands them to ControleRN with a null first argument. With no done() override
     * and no get() call, an exception thrown in doInBackground stays inside the worker and never
     * reaches the caller.
     */
    public void estouAqui() {
        new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() {
                String mensagemAtraso = getMensagemAtraso();
                String mensagemVencido = getMensagemVencido();
                String textoContrato = getTextoContrato();
                ControleRN.getInstance().atualizaMensagensPLUS(null, mensagemAtraso, mensagemVencido, textoContrato);
                return true;
            }
        }.execute();
    }


    /**
     * Public entry to the package-private isItOk, which does the delegation.
     */
    public RetornoIsItOk isLicencaPlusOk(String chave, String versao) {
        return isItOk(chave, versao);
    }

    RetornoIsItOk isItOk(String chave, String versao) {
        return getLogTracker().isItOk(chave, versao);
    }

    public void enviarLog(String mensagem) {
        getLogTracker().somethingIsWrong(mensagem);
    }

    /**
     * Example: the base code "1" is sent as "1", or as 1 + 10 = 11 when the licence reports
     * isGnio, converted back to text by Util.all2Atring.
     */
    public String getMensagemAtraso() {
        String codigoMensagem = MENSAGEM_ATRASADO;
        if (LicencaManager.getInstance().isGnio()) {
            codigoMensagem = Util.all2Atring(Integer.parseInt(codigoMensagem) + 10);
        }
        return getLogTracker().mensagem(codigoMensagem);
    }

    /**
     * Same offset rule: "2" becomes "12" for Gnio licences.
     */
    public String getMensagemVencido() {
        String codigoMensagem = MENSAGEM_VENCIDO;
        if (LicencaManager.getInstance().isGnio()) {
            codigoMensagem = Util.all2Atring(Integer.parseInt(codigoMensagem) + 10);
        }
        return getLogTracker().mensagem(codigoMensagem);
    }

    /**
     * Same offset rule: "3" becomes "13" for Gnio licences.
     */
    public String getTextoContrato() {
        String codigoMensagem = TEXTO_CONTRADO;
        if (LicencaManager.getInstance().isGnio()) {
            codigoMensagem = Util.all2Atring(Integer.parseInt(codigoMensagem) + 10);
        }
        return getLogTracker().mensagem(codigoMensagem);
    }

    /**
     * Failures reach the caller as UnicoMensagemUsuarioException thrown by the implementation.
     */
    public String pedidoAutorizacaoEcf(String dados) throws UnicoMensagemUsuarioException {
        return getLogTracker().pedidoAutorizacaoEcf(dados);
    }

    public String pedidoAutorizacaoEcfArquivo(String dados) throws UnicoMensagemUsuarioException {
        return getLogTracker().pedidoAutorizacaoEcfArquivo(dados);
    }

    public String versaoPafEcfAutorizada(String dados) throws UnicoMensagemUsuarioException {
        return getLogTracker().versaoPafEcfAutorizada(dados);
    }


    public RetornoIsItOk comunicarAtivacao(String cnpj, String inscricaoEstadual, String chave, LocalDate dataAtivacao, Integer codigo) throws UnicoMensagemUsuarioException {
        return getLogTracker().comunicarAtivacao(cnpj, inscricaoEstadual, chave, dataAtivacao, codigo);
    }

    public void aceitouContrato(String usuario, String ip, LocalDateTime dataHora) {
        getLogTracker().aceitouContrato(usuario, ip, dataHora);
    }

    public String loginUsuarioSite(String usuario, String senha, String site) throws UnicoMensagemUsuarioException {
        return getLogTracker().login(usuario, senha, site);
    }

    /**
     * Arguments are passed by position: chave lands in the interface parameter named versao,
     * versao in chaveAntiga and ip in chaveNova. Any reorder must change both sides together.
     */
    public RetornoInstalarLicenca instalarLicenca(String cnpj, String chave, Integer codigo, String versao, String ip, String usuario) throws UnicoMensagemUsuarioException {
        return getLogTracker().instalarLicenca(cnpj, chave, codigo, versao, ip, usuario);
    }

    /**
     * cnpj goes into the interface's first parameter, named chave, and chave into the one named
     * cnpj, purely by position.
     */
    public RetornoPedidoInstalacao pedidoInstalacao(String cnpj, String chave) throws UnicoMensagemUsuarioException {
        return getLogTracker().pedidoInstalacao(cnpj, chave);
    }

    /**
     * forcar fills the interface parameter continuarGratis and codigo fills versao, by position.
     */
    public RetornoReinstalacao reinstalar(String cnpj, String chave, boolean forcar,Long codigo) throws UnicoMensagemUsuarioException {
        return getLogTracker().reinstalar(cnpj, chave, forcar,codigo);
    }

    /**
     * The fourteen arguments map to the interface purely by position, so each boolean must keep
     * its slot even where names differ.
     */
    public void gravarUsuarioSite(Long id, boolean ativo, String nome, String email, String telefone, boolean administrador, Long perfil, boolean recebeEmail, boolean recebeSms, boolean bloqueado, boolean primeiroAcesso, boolean aceitouTermos, boolean podeAcessarSite, boolean exibeAviso) throws UnicoMensagemUsuarioException {
        getLogTracker().gravarUsuarioSite(id, ativo, nome, email, telefone, administrador, perfil, recebeEmail, recebeSms, bloqueado, primeiroAcesso, aceitouTermos, podeAcessarSite, exibeAviso);
    }

    public boolean verificarApenasPedidoInstalacao(String chave) throws UnicoMensagemUsuarioException {
        return getLogTracker().verificarApenasPedidoInstalacao(chave);
    }

    /**
     * codigoAtivacao goes into the interface parameter named dados and dados into the one named
     * cnpj.
     */
    public String gerarAssinaturaACSAT(String codigoAtivacao, String dados) throws UnicoMensagemUsuarioException {
        return getLogTracker().gerarAssinaturaACSAT(codigoAtivacao, dados);
    }

    public void utilizarPacoteLicenca(String cnpj, Long pacote, Long quantidade) throws UnicoMensagemUsuarioException {
         getLogTracker().utilizarPacoteLicenca(cnpj,pacote,quantidade);
    }

    public RecursoExternoRetorno buscarRecursosExternos() throws UnicoMensagemUsuarioException {
        return getLogTracker().buscarRecursosExternos();
    }

    @SuppressFBWarnings(value = "LI_LAZY_INIT_STATIC", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
    public static LogManager getInstance() {
        if (logManager == null) {
            logManager = new LogManager();
        }
        return logManager;
    }

    public List<ArtigoWiki> buscarArtigosWiki(TipoSistemaArtigoWiki tipoSistema) throws UnicoMensagemUsuarioException {
        return getLogTracker().buscarArtigosWiki(tipoSistema);
    }

    public void limparCacheArtigosWiki() {
        getLogTracker().limparCacheArtigosWiki();
    }

    public void gravarHistoricoArtigoWiki(ArtigoWiki artigo) throws UnicoMensagemUsuarioException {
        getLogTracker().gravarHistoricoArtigoWiki(artigo);
    }

    public List<MillenniumFalconDTO> buscaMillenniumFalcon(String dados) {
        return getLogTracker().buscaMillenniumFalcon(dados);
    }

    public void enviaRetornoMillenniumFalcon(String dados, List<MillenniumFalconDTO> retornos) {
        getLogTracker().enviaRetornoMillenniumFalcon(dados, retornos);
    }

    public List<Novidade> buscarNovidades(String dados) {
        return getLogTracker().buscarNovidades(dados);
    }

    public String processaOportunidadeVenda(OportunidadeVendaRequest requisicao) {
        return getLogTracker().processaOportunidadeVenda(requisicao);
    }

    public CotacaoOnlineResponse publicarCotacao(CotacaoOnlineDTO cotacao) {
        return getLogTracker().publicarCotacao(cotacao);
    }

    public CotacaoOnlineResponse buscarTomadaPreco(CotacaoOnlineRequest requisicao) {
        return getLogTracker().buscarTomadaPreco(requisicao);
    }

    public CotacaoOnlineResponse cancelarCotacao(CotacaoOnlineRequest requisicao) {
        return getLogTracker().cancelarCotacao(requisicao);
    }

    public CotacaoOnlineResponse atualizaAprovacaoCotacaoOnline(CotacaoOnlineDTO cotacao) {
        return getLogTracker().atualizaAprovacaoCotacaoOnline(cotacao);
    }
}
