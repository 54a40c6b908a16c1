/*
 * Holds one addition of an import declaration as XStream maps it, with each field bound by its
 * alias to an element name. DeclaracaoImportacaoNFE keeps these in its repeated adi list, in the
 * order they were added.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class AdicaoDeclaracaoImportacaoNFE {

    /**
     * A primitive int, so it is never null and reads as 0 until set; the same holds for
     * sequenciaAdicao.
     */
    @XStreamAlias("nAdicao")
    private int numeroAdicao;
    @XStreamAlias("nSeqAdic")
    private int sequenciaAdicao;
    @XStreamAlias("cFabricante")
    private String codigoFabricante;
    @XStreamAlias("nDraw")
    private String numeroDrawback;

    public int getNumeroAdicao() {
        return numeroAdicao;
    }

    public void setNumeroAdicao(int value) {
        this.numeroAdicao = value;
    }

    public int getSequenciaAdicao() {
        return sequenciaAdicao;
    }

    public void setSequenciaAdicao(int value) {
        this.sequenciaAdicao = value;
    }

    public String getCodigoFabricante() {
        return codigoFabricante;
    }

    public void setCodigoFabricante(String value) {
        this.codigoFabricante = value;
    }

    public String getNumeroDrawback() {
        return numeroDrawback;
    }

    public void setNumeroDrawback(String value) {
        this.numeroDrawback = value;
    }
}
