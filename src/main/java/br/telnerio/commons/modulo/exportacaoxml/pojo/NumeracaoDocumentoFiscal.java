/*
 * Holds one fiscal document number found by the XML export, with its series, model, branch and
 * export status, fixed at construction. getGrupoValidacao joins branch id, model id and series
 * into one text, and getChave adds the number to it, so callers can group numbers and single out
 * one document.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

import unnamed.XorStringDecoderB;

/**
 * Numero de documento fiscal encontrado na exportacao de XML, com o status dele; as numeracoes do mesmo grupo (filial,
 * modelo e serie) sao conferidas em sequencia para achar buracos.
 */
public class NumeracaoDocumentoFiscal {

    private final int numero;
    private final String serie;
    private final ModeloNotaFiscal modelo;
    private final Long idFilial;
    private final StatusDocumentoFiscalExportacaoXML statusExportacao;

    public NumeracaoDocumentoFiscal(int numero, String serie, ModeloNotaFiscal modelo, Long idFilial, StatusDocumentoFiscalExportacaoXML statusExportacao) {
        this.numero = numero;
        this.serie = serie;
        this.modelo = modelo;
        this.idFilial = idFilial;
        this.statusExportacao = statusExportacao;
    }

    /** Filial, modelo e serie: as numeracoes que devem formar uma sequencia. */
    public String getGrupoValidacao() {
        // A null model gives an empty text in place of its id. A null idFilial or serie becomes
        // the text null through string concatenation, so documents missing either still fall into
        // one shared group.
        return idFilial + XorStringDecoderB.decode("") + (modelo == null ? "" : String.valueOf(modelo.getId())) + XorStringDecoderB.decode("") + serie;
    }

    /** Identifica o documento: grupo e numero. */
    public String getChave() {
        return getGrupoValidacao() + XorStringDecoderB.decode("") + numero;
    }

    public StatusDocumentoFiscalExportacaoXML getStatusExportacao() {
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
