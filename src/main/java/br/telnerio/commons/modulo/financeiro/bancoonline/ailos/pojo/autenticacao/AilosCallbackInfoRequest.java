/*
 * Request sent through the UniRestRequest base to register an Ailos callback. It carries the
 * callback URL, the developer API key and a state value, all of them set by setters and null until
 * then.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.autenticacao;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class AilosCallbackInfoRequest extends UniRestRequest {

    private String urlCallback;
    private String ailosApiKeyDeveloper;
    /**
     * Passed along with the request; nothing in this class creates or checks it.
     */
    private String state;

    public String getUrlCallback() {
        return urlCallback;
    }

    public void setUrlCallback(String urlCallback) {
        this.urlCallback = urlCallback;
    }

    public String getAilosApiKeyDeveloper() {
        return ailosApiKeyDeveloper;
    }

    public void setAilosApiKeyDeveloper(String ailosApiKeyDeveloper) {
        this.ailosApiKeyDeveloper = ailosApiKeyDeveloper;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
