/*
 * Plain bean with the settings for the integration this class is named for: an enable flag, the
 * number of the PDV that monitors its orders, and the merchant id, all passed in and out
 * unchanged.
 */
package br.telnerio.commons.domain.pojo;

public class ParametroIntegracaoIfood extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * This flag and the int below are primitives, so an unset instance reads as disabled with PDV
     * 0.
     */
    private boolean habilitadoIfood;
    private int numeroPdvMonitorPedidosIfood;
    private String merchantIdIfood;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isHabilitadoIfood() {
        return habilitadoIfood;
    }

    public void setHabilitadoIfood(boolean valor) {
        habilitadoIfood = valor;
    }

    public int getNumeroPdvMonitorPedidosIfood() {
        return numeroPdvMonitorPedidosIfood;
    }

    public void setNumeroPdvMonitorPedidosIfood(int valor) {
        numeroPdvMonitorPedidosIfood = valor;
    }

    public String getMerchantIdIfood() {
        return merchantIdIfood;
    }

    public void setMerchantIdIfood(String valor) {
        merchantIdIfood = valor;
    }
}
