/*
 * Maps the root infMDFe group of an MDF-e for XStream, holding version and Id as attributes and
 * nesting identification, issuer, modal, documents, insurance, predominant product, totals, seals,
 * additional data and the technical contact in declared field order. The access key lives in two
 * forms: chave, which is never written, and the Id attribute built from it by setChave. After an
 * XML is read only Id is present, so getChave rebuilds the key by keeping the digits of Id.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.List;

import unnamed.XorStringDecoderB;

@XStreamAlias("infMDFe")
public class InformacaoMDFE {

    /**
     * Written as the versao attribute of infMDFe.
     */
    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    /**
     * Written as the Id attribute; it is changed only through setChave, which keeps it in step
     * with chave.
     */
    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    @XStreamAlias("ide")
    private IdentificacaoMDFE identificacaoMDFE;
    @XStreamAlias("emit")
    private EmitenteMDFE emitenteMDFE;
    @XStreamAlias("infModal")
    private InformacaoModalMDFE informacaoModalMDFE;
    @XStreamAlias("infDoc")
    private InformacoesDocumentosFiscaisMDFE informacoesDocumentosFiscaisMDFE;
    /**
     * Implicit list: each item is a seg element directly under infMDFe.
     */
    @XStreamImplicit(itemFieldName = "seg")
    private List<InformacaoSeguro> informacaoSeguro;
    @XStreamAlias("prodPred")
    private ProdutoPredominanteMDFE produtoPredominanteMDFE;
    @XStreamAlias("tot")
    private TotalizadorMDFE totalizadorMDFE;
    /**
     * Each item is written as its own lacres element with no wrapper, so the element name repeats
     * once per seal.
     */
    @XStreamImplicit(itemFieldName = "lacres")
    private List<LacreMDFE> lacres;
    @XStreamAlias("infAdic")
    private InformacaoAdicionalMDFE informacaoAdicionalMDFE;
    /**
     * Named by its full package, since the type lives in the common SEFAZ package.
     */
    @XStreamAlias("infRespTec")
    private br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ informacaoResponsavelTecnicoSEFAZ;
    /**
     * Never written or read, so after parsing it stays null until setChave is called.
     */
    @XStreamOmitField
    private String chave;

    public void setVersao(String value) {
        this.versao = value;
    }

    /** The 44 digits of the access key; read from the attribute Id when the document was read from its XML. */
    public String getChave() {
        // Keeps only the digit characters of Id, so an Id of "AB12C3" yields "123"; the result is
        // not stored and is rebuilt on every call. With both fields null it returns null.
        if (chave == null && id != null)
            return id.chars().filter(Character::isDigit)
                    .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        return chave;
    }

    /** Sets the access key and the attribute Id, which is the key with the prefix of the layout. */
    public void setChave(String value) {
        // A null key clears both fields, so the XML then has no Id attribute.
        this.chave = value;
        // The prefix is placed before the key, so setting a key of 44 digits gives an Id that
        // holds those same digits after the prefix.
        this.id = value == null ? null : XorStringDecoderB.decode("") + value;
    }

    public EmitenteMDFE getEmitenteMDFE() {
        return emitenteMDFE;
    }

    public void setEmitenteMDFE(EmitenteMDFE value) {
        this.emitenteMDFE = value;
    }

    public IdentificacaoMDFE getIdentificacaoMDFE() {
        return identificacaoMDFE;
    }

    public void setIdentificacaoMDFE(IdentificacaoMDFE value) {
        this.identificacaoMDFE = value;
    }

    public void setInformacaoAdicionalMDFE(InformacaoAdicionalMDFE value) {
        this.informacaoAdicionalMDFE = value;
    }

    public InformacaoModalMDFE getInformacaoModalMDFE() {
        return informacaoModalMDFE;
    }

    public void setInformacaoModalMDFE(InformacaoModalMDFE value) {
        this.informacaoModalMDFE = value;
    }

    public List<InformacaoSeguro> getInformacaoSeguro() {
        return informacaoSeguro;
    }

    public void setInformacaoSeguro(List<InformacaoSeguro> value) {
        this.informacaoSeguro = value;
    }

    public void setLacres(List<LacreMDFE> value) {
        this.lacres = value;
    }

    public InformacoesDocumentosFiscaisMDFE getInformacoesDocumentosFiscaisMDFE() {
        return informacoesDocumentosFiscaisMDFE;
    }

    public void setInformacoesDocumentosFiscaisMDFE(InformacoesDocumentosFiscaisMDFE value) {
        this.informacoesDocumentosFiscaisMDFE = value;
    }

    public TotalizadorMDFE getTotalizadorMDFE() {
        return totalizadorMDFE;
    }

    public void setTotalizadorMDFE(TotalizadorMDFE value) {
        this.totalizadorMDFE = value;
    }

    public void setProdutoPredominanteMDFE(ProdutoPredominanteMDFE value) {
        this.produtoPredominanteMDFE = value;
    }

    public void setInformacaoResponsavelTecnicoSEFAZ(br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ value) {
        this.informacaoResponsavelTecnicoSEFAZ = value;
    }

    public String getId() {
        return id;
    }

    public String getVersao() {
        return versao;
    }

    public ProdutoPredominanteMDFE getProdutoPredominanteMDFE() {
        return produtoPredominanteMDFE;
    }

    public List<LacreMDFE> getLacres() {
        return lacres;
    }

    public InformacaoAdicionalMDFE getInformacaoAdicionalMDFE() {
        return informacaoAdicionalMDFE;
    }

    public br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ getInformacaoResponsavelTecnicoSEFAZ() {
        return informacaoResponsavelTecnicoSEFAZ;
    }
}
