package br.telnerio.commons.modulo.exportacaoxml.pojo;

public class NumeracaoInvalidaDocumentoFiscal {

    private Long idFilial;
    private Integer numero;

    public Long getIdFilial() {
        return idFilial;
    }

    public Integer getNumero() {
        return numero;
    }
}
