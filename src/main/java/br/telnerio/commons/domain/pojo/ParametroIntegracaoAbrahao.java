/*
 * Holds settings for the Abrahao integration: an enable flag, the PDV number used by its pedidos
 * monitor, a URL and a token, each exposed through plain accessors with no validation.
 */
package br.telnerio.commons.domain.pojo;

public class ParametroIntegracaoAbrahao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * False by default, so a new instance starts disabled.
     */
    private boolean habilitadoAbrahao;
    /**
     * A primitive int, 0 until set; an unset value cannot be told apart from an explicit 0.
     */
    private int numeroPdvMonitorPedidosAbrahao;
    /**
     * urlAbrahao and tokenAbrahao start null, and nothing here checks the URL form or the token
     * contents.
     */
    private String urlAbrahao;
    private String tokenAbrahao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isHabilitadoAbrahao() {
        return habilitadoAbrahao;
    }

    public void setHabilitadoAbrahao(boolean valor) {
        habilitadoAbrahao = valor;
    }

    public int getNumeroPdvMonitorPedidosAbrahao() {
        return numeroPdvMonitorPedidosAbrahao;
    }

    public void setNumeroPdvMonitorPedidosAbrahao(int valor) {
        numeroPdvMonitorPedidosAbrahao = valor;
    }

    public String getUrlAbrahao() {
        return urlAbrahao;
    }

    public void setUrlAbrahao(String valor) {
        urlAbrahao = valor;
    }

    public String getTokenAbrahao() {
        return tokenAbrahao;
    }

    public void setTokenAbrahao(String valor) {
        tokenAbrahao = valor;
    }
}
