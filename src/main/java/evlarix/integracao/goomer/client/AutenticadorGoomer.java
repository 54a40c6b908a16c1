/*
 * Returns the access token stored for the store, and authorizes again and stores a new one when
 * none is stored or the caller reports it rejected. The method is static synchronized, so within
 * one process only one caller reads and renews at a time.
 */
package evlarix.integracao.goomer.client;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoGoomer;
import br.telnerio.commons.modulo.goomer.regranegocio.TokenGoomerRN;

import evlarix.integracao.client.EvlarixIntegracaoRequestException;
import evlarix.integracao.goomer.GoomerLog;
import evlarix.integracao.goomer.json.Token;

import unnamed.XorStringDecoderB;

/**
 * Token de acesso à plataforma Goomer, comum a todos os PDVs da loja: o gravado; a renovação (pedida quando a
 * plataforma recusa o token) autoriza a loja de novo com as credenciais da filial e grava o novo token, a menos que
 * outro PDV já o tenha renovado.
 */
public final class AutenticadorGoomer {

    private AutenticadorGoomer() {
    }

    public static synchronized String getAccessToken(GoomerHttpsClient httpsClient, boolean refresh, String tokenAtual, Sessao sessao) {
        TokenGoomerRN rn = TokenGoomerRN.getInstance();
        Token token = rn.buscarToken();
        // Renewal happens only when nothing usable is stored, or when refresh is true and the
        // stored token still equals tokenAtual, the one just rejected. Example: two requests are
        // both rejected with token A; the first renews to B, and the second sees B differs from A
        // and gets B with no new authorization.
        boolean renovar = token == null || token.accessToken == null
                || (refresh && token.accessToken.equals(tokenAtual));
        if (renovar) {
            ParametroIntegracaoGoomer params = sessao.getFilial().getParametrosIntegracaoGoomer();
            // Without integration parameters on the branch there are no credentials to authorize
            // with, so the call fails here.
            if (params == null) {
                throw new EvlarixIntegracaoRequestException(XorStringDecoderB.decode(""));
            }
            GoomerLog.INT_FIS.debug(XorStringDecoderB.decode(""));
            token = httpsClient.authorize(params.getStoreIdGoomer(), params.getClientIdGoomer(), params.getClientSecretGoomer());
            try {
                // A storage failure is rethrown as the request exception the HTTP callers already
                // handle.
                rn.persistirToken(token, sessao);
            } catch (UnicoMensagemUsuarioException e) {
                throw new EvlarixIntegracaoRequestException(e.getMessage(), e);
            }
        }
        return token.accessToken;
    }
}
