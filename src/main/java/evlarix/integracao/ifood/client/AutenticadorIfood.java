/*
 * Returns the stored access token, and renews it with the stored refresh token once it is within
 * five minutes of expiry. The method is static synchronized, so callers in one process check and
 * renew one at a time.
 */
package evlarix.integracao.ifood.client;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.ifood.regranegocio.TokenIfoodRN;

import java.time.LocalDateTime;

import evlarix.integracao.client.EvlarixIntegracaoRequestException;
import evlarix.integracao.ifood.IFoodLog;
import evlarix.integracao.ifood.jsonv2.Token;

import unnamed.XorStringDecoderB;

/**
 * Token de acesso à plataforma iFood: o token gravado enquanto vale; vencido (ou perto de vencer), renovado com o
 * refresh token e gravado de novo.
 */
public final class AutenticadorIfood {

    // margem para renovar antes do vencimento
    private static final long MARGEM_SEGUNDOS = 300;

    private AutenticadorIfood() {
    }

    public static synchronized String getAccessToken(IfoodHttpsClient httpsClient, Sessao sessao) {
        TokenIfoodRN rn = TokenIfoodRN.getInstance();
        Token token = rn.buscarToken();
        // Without a stored refresh token nothing can be renewed, so the call fails.
        if (token == null || token.refreshToken == null) {
            throw new EvlarixIntegracaoRequestException(XorStringDecoderB.decode(""));
        }
        LocalDateTime agora = DataHoraFactory.getDataHora();
        LocalDateTime obtidoEm = rn.buscarDataHoraToken();
        long validade = token.expiresIn == null ? 0L : token.expiresIn;
        // Example: with expiresIn 3600, a token obtained at time T is renewed from T plus 3300
        // seconds on. A null expiresIn counts as 0, which puts the limit five minutes before the
        // time obtained, so any later call renews.
        boolean vencido = token.accessToken == null || obtidoEm == null
                || !agora.isBefore(obtidoEm.plusSeconds(validade - MARGEM_SEGUNDOS));
        if (vencido) {
            IFoodLog.INT_FIS.debug(XorStringDecoderB.decode(""));
            Token novo = httpsClient.refreshToken(token.refreshToken);
            if (novo.refreshToken == null) {
                // A renewal reply without a refresh token keeps the old one, so the next renewal
                // still has one.
                novo.refreshToken = token.refreshToken;
            }
            try {
                // agora, read before the request, is stored as the time the token was obtained.
                rn.persistirToken(novo, agora, sessao);
            } catch (UnicoMensagemUsuarioException e) {
                throw new EvlarixIntegracaoRequestException(e.getMessage(), e);
            }
            token = novo;
        }
        return token.accessToken;
    }
}
