package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.LocalDateTime;

public class ResumoEventoNFE {

    private String chaveAcesso;
    private String tipoEvento;
    private LocalDateTime dataRecebimento;
    private LocalDateTime dataEvento;
    private String sequencia;
    private String descricao;

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public LocalDateTime getDataRecebimento() {
        return dataRecebimento;
    }

    public LocalDateTime getDataEvento() {
        return dataEvento;
    }

    public String getSequencia() {
        return sequencia;
    }

    public String getDescricao() {
        return descricao;
    }
}
