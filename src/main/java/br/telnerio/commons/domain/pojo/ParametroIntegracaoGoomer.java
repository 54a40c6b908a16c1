package br.telnerio.commons.domain.pojo;

public class ParametroIntegracaoGoomer extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean habilitadoGoomer;
    private int numeroPdvMonitorPedidosGoomer;
    private String storeIdGoomer;
    private String clientIdGoomer;
    private String clientSecretGoomer;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isHabilitadoGoomer() {
        return habilitadoGoomer;
    }

    public int getNumeroPdvMonitorPedidosGoomer() {
        return numeroPdvMonitorPedidosGoomer;
    }

    public String getStoreIdGoomer() {
        return storeIdGoomer;
    }

    public String getClientIdGoomer() {
        return clientIdGoomer;
    }

    public String getClientSecretGoomer() {
        return clientSecretGoomer;
    }
}
