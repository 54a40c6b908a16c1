/*
 * Maps one delivery (det) of the simplified CT-e: its start and end towns, its values and the
 * documents it carries. CTeXMLSimplificado joins the Comp and infNFe lists of all deliveries into
 * the document-wide views and reads the towns of the first delivery only. The lists are implicit,
 * so each repeated element lands directly in its list with no wrapper element, and a list stays
 * null when its element is absent.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ComponenteCTe;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.math.BigDecimal;
import java.util.List;

@XStreamAlias("det")
public class DetalheEntregaCTeSimplificado {

    /**
     * Written as the nItem attribute of det; as a primitive int it reads 0 when never set.
     */
    @XStreamAlias("nItem")
    @XStreamAsAttribute
    private int numeroItem;
    @XStreamAlias("cMunIni")
    private String codigoMunicipioInicio;
    @XStreamAlias("xMunIni")
    private String nomeMunicipioInicio;
    @XStreamAlias("cMunFim")
    private String codigoMunicipioFim;
    @XStreamAlias("xMunFim")
    private String nomeMunicipioFim;
    /**
     * Both money fields use XStreamBigDecimalCasasConverter with the parameter 2; a null value
     * means the element was absent.
     */
    @XStreamAlias("vPrest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorPrestacao;
    @XStreamAlias("vRec")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorReceber;
    /**
     * Null rather than empty when no Comp is present, which is why
     * CTeXMLSimplificado.getComponentes checks each delivery before adding.
     */
    @XStreamImplicit(itemFieldName = "Comp")
    private List<ComponenteCTe> componentes;
    @XStreamImplicit(itemFieldName = "infNFe")
    private List<InformacaoNFeCTeSimplificado> nfes;
    /**
     * Each infDocAnt becomes a DocumentoAnteriorCTeSimplificado; the list is null when the
     * delivery has none.
     */
    @XStreamImplicit(itemFieldName = "infDocAnt")
    private List<DocumentoAnteriorCTeSimplificado> documentosAnteriores;

    public List<DocumentoAnteriorCTeSimplificado> getDocumentosAnteriores() {
        return documentosAnteriores;
    }

    public void setDocumentosAnteriores(List<DocumentoAnteriorCTeSimplificado> value) {
        this.documentosAnteriores = value;
    }

    public void setNumeroItem(int value) {
        this.numeroItem = value;
    }

    public void setCodigoMunicipioInicio(String value) {
        this.codigoMunicipioInicio = value;
    }

    public void setNomeMunicipioInicio(String value) {
        this.nomeMunicipioInicio = value;
    }

    public void setCodigoMunicipioFim(String value) {
        this.codigoMunicipioFim = value;
    }

    public void setNomeMunicipioFim(String value) {
        this.nomeMunicipioFim = value;
    }

    public void setValorPrestacao(BigDecimal value) {
        this.valorPrestacao = value;
    }

    public void setValorReceber(BigDecimal value) {
        this.valorReceber = value;
    }

    public void setComponentes(List<ComponenteCTe> value) {
        this.componentes = value;
    }

    public void setNfes(List<InformacaoNFeCTeSimplificado> value) {
        this.nfes = value;
    }

    public int getNumeroItem() {
        return numeroItem;
    }

    public String getCodigoMunicipioInicio() {
        return codigoMunicipioInicio;
    }

    public String getNomeMunicipioInicio() {
        return nomeMunicipioInicio;
    }

    public String getCodigoMunicipioFim() {
        return codigoMunicipioFim;
    }

    public String getNomeMunicipioFim() {
        return nomeMunicipioFim;
    }

    public BigDecimal getValorPrestacao() {
        return valorPrestacao;
    }

    public BigDecimal getValorReceber() {
        return valorReceber;
    }

    public List<ComponenteCTe> getComponentes() {
        return componentes;
    }

    public List<InformacaoNFeCTeSimplificado> getNfes() {
        return nfes;
    }
}
