package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

public class NumeracaoDocumentoFiscal {

    private String chave;
    private String statusExportacao;
    private int numero;
    private String serie;
    private Long idFilial;
    private ModeloNotaFiscal modelo;

    public String getChave() {
        return chave;
    }

    public String getStatusExportacao() {
        return statusExportacao;
    }

    public int getNumero() {
        return numero;
    }

    public String getSerie() {
        return serie;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }
}
