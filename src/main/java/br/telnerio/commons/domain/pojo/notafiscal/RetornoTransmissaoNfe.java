/*
 * Describes the outcome of transmitting an NF-e: a TipoRetornoTransmissaoNfe plus, when supplied,
 * the note's id, access key and number. These values are given only through the constructors.
 * Apart from setId there are no setters, so a built instance keeps them.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RetornoTransmissaoNfe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Own id of this object, separate from idNotaFiscal.
     */
    private Long id;
    private TipoRetornoTransmissaoNfe tipoRetorno;
    private Long idNotaFiscal;
    private String chaveNfe;
    private String numeroNotaFiscal;


    /**
     * Leaves every field null, including tipoRetorno.
     */
    public RetornoTransmissaoNfe() {
    }

    /**
     * Sets only the return type; idNotaFiscal, chaveNfe and numeroNotaFiscal stay null.
     */
    public RetornoTransmissaoNfe(TipoRetornoTransmissaoNfe tipoRetorno) {
        this.tipoRetorno = tipoRetorno;
    }

    /** Resultado da transmissao da nota: o tipo do retorno, a nota, a chave de acesso e o numero. */
    public RetornoTransmissaoNfe(TipoRetornoTransmissaoNfe tipoRetorno, Long idNotaFiscal, String chaveNfe, String numeroNotaFiscal) {
        this.tipoRetorno = tipoRetorno;
        this.idNotaFiscal = idNotaFiscal;
        this.chaveNfe = chaveNfe;
        this.numeroNotaFiscal = numeroNotaFiscal;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoRetornoTransmissaoNfe getTipoRetorno() {
        return tipoRetorno;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public String getChaveNfe() {
        return chaveNfe;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }
}
