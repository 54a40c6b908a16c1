/*
 * Immutable record of a number flagged by the export's numbering check, with its series, model,
 * branch and the reason from StatusNumeracaoInvalida.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

/** Numero de documento fiscal faltando na sequencia ou com status invalido, para o relatorio da exportacao de XML. */
public class NumeracaoInvalidaDocumentoFiscal {

    /**
     * The field is boxed, but the only constructor takes a primitive int, so a value built through
     * it is never null.
     */
    private final Integer numero;
    private final String serie;
    private final ModeloNotaFiscal modelo;
    private final Long idFilial;
    private final StatusNumeracaoInvalida status;

    public NumeracaoInvalidaDocumentoFiscal(int numero, String serie, ModeloNotaFiscal modelo, Long idFilial, StatusNumeracaoInvalida status) {
        this.numero = numero;
        this.serie = serie;
        this.modelo = modelo;
        this.idFilial = idFilial;
        this.status = status;
    }

    public Integer getNumero() {
        return numero;
    }

    public String getSerie() {
        return serie;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public StatusNumeracaoInvalida getStatus() {
        return status;
    }
}
