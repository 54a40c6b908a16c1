/*
 * Carries two values in a request built on StatelessRequest: a flag asking for a token renewal and
 * the token held right now, both read and set through plain accessors.
 */
package evlarix.pojo.dto.goomer;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Pedido do token de acesso à plataforma Goomer ao servidor do PDV: renovar ou não, e o token que o PDV tem hoje
public class GetAccessTokenGoomerRequest extends StatelessRequest {

    private boolean refresh;
    private String tokenAtual;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public String getTokenAtual() {
        return tokenAtual;
    }

    public void setTokenAtual(String tokenAtual) {
        this.tokenAtual = tokenAtual;
    }
}
