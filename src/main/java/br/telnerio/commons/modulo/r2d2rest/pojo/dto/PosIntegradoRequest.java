package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

public class PosIntegradoRequest {

    private Long id;
    private String detalhesEquipamentoPOS;
    private Long idFilial;
    private boolean tipoAutenticacao;

    public Long getId() {
        return id;
    }

    public String getDetalhesEquipamentoPOS() {
        return detalhesEquipamentoPOS;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public boolean getTipoAutenticacao() {
        return tipoAutenticacao;
    }
}
