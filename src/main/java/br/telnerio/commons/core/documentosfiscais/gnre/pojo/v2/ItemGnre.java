/*
 * One item of a version 2 guide, filled only through setters and written by XStream as child
 * elements. receita can be given as text or as a number, and both setters store it in the same
 * String field.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import java.time.LocalDate;
import java.util.List;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

public class ItemGnre {

    private String receita;
    private String detalhamentoReceita;
    private DocumentoOrigem documentoOrigem;
    private String produto;
    private Referencia referencia;
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate dataVencimento;
    /**
     * Implicit list: each Valor becomes its own valor element inside the item, with no wrapper;
     * setValores keeps the given list itself, so later changes by the caller show in the output.
     */
    @XStreamImplicit(itemFieldName = "valor")
    private List<Valor> valores;
    private String convenio;
    private Contribuinte contribuinteDestinatario;
    private CamposExtras camposExtras;

    public void setReceita(String value) {
        this.receita = value;
    }

    /** Código da receita informado como número (o id de TipoReceita). */
    public void setReceita(Integer value) {
        // Stores the number as text, e.g. 100099 becomes "100099"; null stays null instead of
        // becoming the text null that String.valueOf would give.
        this.receita = value == null ? null : String.valueOf(value);
    }

    public void setDetalhamentoReceita(String value) {
        this.detalhamentoReceita = value;
    }

    public void setDocumentoOrigem(DocumentoOrigem value) {
        this.documentoOrigem = value;
    }

    public void setProduto(String value) {
        this.produto = value;
    }

    public void setReferencia(Referencia value) {
        this.referencia = value;
    }

    public void setDataVencimento(LocalDate value) {
        this.dataVencimento = value;
    }

    public void setValores(List<Valor> value) {
        this.valores = value;
    }

    public void setConvenio(String value) {
        this.convenio = value;
    }

    public void setContribuinteDestinatario(Contribuinte value) {
        this.contribuinteDestinatario = value;
    }

    public void setCamposExtras(CamposExtras value) {
        this.camposExtras = value;
    }
}
