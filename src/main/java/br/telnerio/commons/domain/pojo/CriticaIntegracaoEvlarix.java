package br.telnerio.commons.domain.pojo;

public class CriticaIntegracaoEvlarix extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tipoCritica;
    private boolean solucionada;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTipoCritica() {
        return tipoCritica;
    }

    public boolean isSolucionada() {
        return solucionada;
    }
}
