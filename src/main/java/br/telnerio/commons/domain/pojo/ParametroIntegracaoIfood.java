package br.telnerio.commons.domain.pojo;

public class ParametroIntegracaoIfood extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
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

    public int getNumeroPdvMonitorPedidosIfood() {
        return numeroPdvMonitorPedidosIfood;
    }

    public String getMerchantIdIfood() {
        return merchantIdIfood;
    }
}
