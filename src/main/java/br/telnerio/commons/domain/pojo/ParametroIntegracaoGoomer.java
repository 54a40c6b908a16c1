/*
 * Holds one store's settings for the ordering integration this class is named for, as a plain
 * bean: an on/off switch, the number of the PDV that monitors its orders, and the store id and
 * client credentials. Every accessor reads or writes exactly one field, with no checks or
 * conversion.
 */
package br.telnerio.commons.domain.pojo;

public class ParametroIntegracaoGoomer extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A primitive, so a new instance starts disabled (false) until setHabilitadoGoomer is called.
     */
    private boolean habilitadoGoomer;
    /**
     * A primitive int that reads 0 when never set; nothing here checks its range.
     */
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

    public void setHabilitadoGoomer(boolean valor) {
        habilitadoGoomer = valor;
    }

    public int getNumeroPdvMonitorPedidosGoomer() {
        return numeroPdvMonitorPedidosGoomer;
    }

    public void setNumeroPdvMonitorPedidosGoomer(int valor) {
        numeroPdvMonitorPedidosGoomer = valor;
    }

    public String getStoreIdGoomer() {
        return storeIdGoomer;
    }

    public void setStoreIdGoomer(String valor) {
        storeIdGoomer = valor;
    }

    public String getClientIdGoomer() {
        return clientIdGoomer;
    }

    public void setClientIdGoomer(String valor) {
        clientIdGoomer = valor;
    }

    public String getClientSecretGoomer() {
        return clientSecretGoomer;
    }

    public void setClientSecretGoomer(String valor) {
        clientSecretGoomer = valor;
    }
}
