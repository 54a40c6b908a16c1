package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import br.telnerio.commons.core.sistema.StatelessRequest;

public class PosIntegradoRequest extends StatelessRequest {

    private Long id;
    private String detalhesEquipamentoPOS;
    private Long idFilial;
    private boolean tipoAutenticacao;

    public PosIntegradoRequest() {
    }

    public PosIntegradoRequest(Long id) {
        this.id = id;
    }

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
