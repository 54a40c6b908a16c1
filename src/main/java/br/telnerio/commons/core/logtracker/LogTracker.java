/*
 * Declares the remote operations that LogManager calls through whichever implementation it builds,
 * LogTrackerSpring or LogRest. They cover heartbeat and error reporting, licence checks and
 * installation, ECF/PAF and ACSAT authorisation, site users, wiki articles, news, sales
 * opportunities and online quotations. The OAuth2 methods at the end are default methods returning
 * null, so an implementation may leave them out and callers must allow for null.
 */
package br.telnerio.commons.core.logtracker;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineDTO;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineRequest;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineResponse;
import br.telnerio.commons.core.logtracker.novidade.OportunidadeVendaRequest;
import br.telnerio.commons.core.logtracker.pojo.MillenniumFalconDTO;
import br.telnerio.commons.core.logtracker.retorno.ExternalOAuth2Token;
import br.telnerio.commons.core.logtracker.retorno.RetornoInstalarLicenca;
import br.telnerio.commons.core.logtracker.retorno.RetornoIsItOk;
import br.telnerio.commons.core.logtracker.retorno.RetornoPedidoInstalacao;
import br.telnerio.commons.core.logtracker.retorno.RetornoReinstalacao;
import br.telnerio.commons.domain.pojo.ArtigoWiki;
import br.telnerio.commons.domain.pojo.Novidade;
import br.telnerio.commons.domain.pojo.enuns.TipoSistemaArtigoWiki;
import br.telnerio.commons.domain.pojo.enuns.externaloauth2.ExternalTokenType;
import br.telnerio.commons.tools.recursos.RecursoExternoRetorno;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Define os métodos de comunicação do sistema com o serviço de
 * manutenção.
 */
public interface LogTracker {

    /**
     * LogManager exposes this result through getVersao.
     */
    boolean iamhere();

    /**
     * Returns a String, but LogManager.enviarLog discards it.
     */
    String somethingIsWrong(String mensagem);

    RetornoIsItOk isItOk(String chave, String versao);

    /**
     * Receives "1", "2" or "3", or "11", "12" or "13" for Gnio licences, from LogManager's message
     * getters.
     */
    String mensagem(String codigo);

    String pedidoAutorizacaoEcf(String dados) throws UnicoMensagemUsuarioException;

    String versaoPafEcfAutorizada(String dados) throws UnicoMensagemUsuarioException;

    String pedidoAutorizacaoEcfArquivo(String dados) throws UnicoMensagemUsuarioException;



    /**
     * Envia Assinatura ACSAT para o servidor.
     */
    String enviarAssinaturaACSAT(String cnpj, String xml, String assinatura) throws UnicoMensagemUsuarioException;

    /**
     * Obtem assinatura ACSAT armazenada no servidor.
     */
    String gerarAssinaturaACSAT(String dados, String cnpj) throws UnicoMensagemUsuarioException;

    /**
     * Comunica ao servidor a ativação.
     */
    RetornoIsItOk comunicarAtivacao(String cnpj, String inscricaoEstadual, String chave, LocalDate dataAtivacao, Integer codigo) throws UnicoMensagemUsuarioException;

    /**
     * Declares no checked exception, so LogManager.aceitouContrato passes it on without a throws
     * clause.
     */
    void aceitouContrato(String usuario, String ip, LocalDateTime data);

    String login(String usuario, String senha, String site) throws UnicoMensagemUsuarioException;

    /**
     * Parameter names here differ from what LogManager passes; values match by position only.
     */
    RetornoInstalarLicenca instalarLicenca(String cnpj, String versao, Integer codigo, String chaveAntiga, String chaveNova, String usuario) throws UnicoMensagemUsuarioException;

    RetornoPedidoInstalacao pedidoInstalacao(String chave, String cnpj) throws UnicoMensagemUsuarioException;

    /**
     * LogManager passes its forcar flag as continuarGratis and its codigo as versao.
     */
    RetornoReinstalacao reinstalar(String chave, String cnpj, boolean continuarGratis,Long versao) throws UnicoMensagemUsuarioException;

    void gravarUsuarioSite(Long id, boolean ativo, String nome, String email, String foneFixo, boolean reenviarSenha, Long perfil, boolean informaReceberPerfil, boolean logPlusbilling, boolean login, boolean alterarSenha, boolean requerContrato, boolean tooltips, boolean status) throws UnicoMensagemUsuarioException;

    boolean verificarApenasPedidoInstalacao(String chave) throws UnicoMensagemUsuarioException;

    /**
     * LogManager passes the package id as versao and the quantity as upgradas.
     */
    void utilizarPacoteLicenca(String cnpj, Long versao, Long upgradas) throws UnicoMensagemUsuarioException;

    RecursoExternoRetorno buscarRecursosExternos() throws UnicoMensagemUsuarioException;

    /**
     * Unlike most licence calls, this declares no checked exception, although LogManager's wrapper
     * declares one.
     */
    List<ArtigoWiki> buscarArtigosWiki(TipoSistemaArtigoWiki tipoSistema);

    void limparCacheArtigosWiki();

    void gravarHistoricoArtigoWiki(ArtigoWiki artigoWiki);

    List<MillenniumFalconDTO> buscaMillenniumFalcon(String dados);

    void enviaRetornoMillenniumFalcon(String dados, List<MillenniumFalconDTO> retornos);

    List<Novidade> buscarNovidades(String dados);

    String processaOportunidadeVenda(OportunidadeVendaRequest requisicao);

    CotacaoOnlineResponse publicarCotacao(CotacaoOnlineDTO cotacao);

    CotacaoOnlineResponse buscarTomadaPreco(CotacaoOnlineRequest requisicao);

    CotacaoOnlineResponse cancelarCotacao(CotacaoOnlineRequest requisicao);

    CotacaoOnlineResponse atualizaAprovacaoCotacaoOnline(CotacaoOnlineDTO cotacao);

    /**
     * Default returns null, so any implementation that does not override it offers no login URL.
     */
    default String getLoginUrlOAuthExternalToken(UUID lojaId, ExternalTokenType type, String backURL) {
        return null;
    }

    /**
     * Default null means no token is available unless an implementation overrides it.
     */
    default ExternalOAuth2Token getExternalAccessToken(UUID lojaId) {
        return null;
    }

    /**
     * Default returns null and ignores the given refresh token.
     */
    default ExternalOAuth2Token refreshExternalOAuth2AccessToken(UUID lojaId, String refreshToken) {
        return null;
    }

    /**
     * Default returns null, not an empty map, so callers must check before iterating.
     */
    default Map<String, String> getUrlParamsOAuth2AccessToken(UUID lojaId) {
        return null;
    }
}
