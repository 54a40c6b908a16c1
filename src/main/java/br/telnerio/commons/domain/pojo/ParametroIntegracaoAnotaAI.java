/*
 * Holds settings for the AnotaAI integration: an enable flag, the PDV number for its pedidos
 * monitor and a token, with no validation.
 */
package br.telnerio.commons.domain.pojo;

public class ParametroIntegracaoAnotaAI extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * False by default, so a new instance starts disabled.
     */
    private boolean habilitadoAnotaAI;
    /**
     * A primitive int defaulting to 0; no range check applies.
     */
    private int numeroPdvMonitorPedidosAnotaAI;
    /**
     * Null until set, and stored exactly as given.
     */
    private String tokenAnotaAI;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isHabilitadoAnotaAI() {
        return habilitadoAnotaAI;
    }

    public void setHabilitadoAnotaAI(boolean valor) {
        habilitadoAnotaAI = valor;
    }

    public int getNumeroPdvMonitorPedidosAnotaAI() {
        return numeroPdvMonitorPedidosAnotaAI;
    }

    public void setNumeroPdvMonitorPedidosAnotaAI(int valor) {
        numeroPdvMonitorPedidosAnotaAI = valor;
    }

    public String getTokenAnotaAI() {
        return tokenAnotaAI;
    }

    public void setTokenAnotaAI(String valor) {
        tokenAnotaAI = valor;
    }
}
