package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;

public class ExportacaoIndiretaNFE {

    private String numeroRegistroExportacao;
    private String chaveNfeRecebidaExportacao;
    private BigDecimal quantidadeefetivaExportacao;

    public void setNumeroRegistroExportacao(String value) {
        this.numeroRegistroExportacao = value;
    }

    public void setChaveNfeRecebidaExportacao(String value) {
        this.chaveNfeRecebidaExportacao = value;
    }

    public void setQuantidadeefetivaExportacao(BigDecimal value) {
        this.quantidadeefetivaExportacao = value;
    }
}
