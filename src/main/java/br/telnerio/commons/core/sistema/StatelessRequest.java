/*
 * Carries what a stateless server call needs: the caller's session and a read timeout in
 * milliseconds. Both are plain mutable fields, filled by the constructors or the setters.
 */
package br.telnerio.commons.core.sistema;

/**
 * Requisição sem estado enviada ao servidor: leva a sessão de quem pede e, quando informado,
 * o tempo máximo de leitura da resposta (milissegundos; 0 usa o padrão do cliente).
 */
public class StatelessRequest {

    private Sessao sessao;
    /**
     * Stays 0 until setReadTimeout is called, including when only the session constructor is used.
     */
    private int readTimeout;

    public StatelessRequest() {
    }

    public StatelessRequest(Sessao sessao) {
        this.sessao = sessao;
    }

    public Sessao getSessao() {
        return sessao;
    }

    public void setSessao(Sessao sessao) {
        this.sessao = sessao;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
