package br.telnerio.commons.domain.pojo;

public class EventoIfood extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idIfood;
    private String code;
    private String orderId;
    private String metaData;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdIfood() {
        return idIfood;
    }

    public String getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMetaData() {
        return metaData;
    }
}
