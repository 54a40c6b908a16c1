/*
 * Holds a CT-e together with its protocol for XStream mapping. setCteXML keeps three views in
 * step: the generic cteXML, whichever of cteNormal or cteSimplificado matches the value's type,
 * and the simplificado flag. Only the namespace, the version, the typed document and the protocol
 * are serialized.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto.Protocolo;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.CTeXMLSimplificado;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import unnamed.XorStringDecoderB;

/**
 * The CT-e with its authorisation protocol (cteProc): the document, normal (CTe) or simplified (CTeSimp),
 * and the protCTe. The simplified one has its own root, see CTeSimplificadoDistribuicao.
 */
@XStreamAlias("cteProc")
public class CTeDistribuicaoInterface {

    /**
     * Namespace attribute, filled from XorStringDecoderB.decode when the object is constructed.
     */
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");
    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    @XStreamAlias("CTe")
    private CTeXMLNormal cteNormal;
    @XStreamAlias("CTeSimp")
    private CTeXMLSimplificado cteSimplificado;
    @XStreamAlias("protCTe")
    private Protocolo protocolo;
    /**
     * Not serialized and written only by setCteXML. After reading from XML it stays null, and
     * getCteXML falls back to the typed fields.
     */
    @XStreamOmitField
    private CTeXML cteXML;
    @XStreamOmitField
    private boolean simplificado;

    /**
     * When both typed fields are filled, the normal document takes precedence over the simplified
     * one.
     */
    public CTeXML getCteXML() {
        if (cteXML != null)
            return cteXML;
        return cteNormal != null ? cteNormal : cteSimplificado;
    }

    /**
     * A null value clears both typed fields and the flag. A CTeXML of neither subclass is kept
     * only in cteXML, so no document element is serialized for it.
     */
    public void setCteXML(CTeXML value) {
        this.cteXML = value;
        this.cteNormal = value instanceof CTeXMLNormal ? (CTeXMLNormal) value : null;
        this.cteSimplificado = value instanceof CTeXMLSimplificado ? (CTeXMLSimplificado) value : null;
        this.simplificado = value instanceof CTeXMLSimplificado;
    }

    public Protocolo getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(Protocolo value) {
        this.protocolo = value;
    }

    /**
     * Also true for a document read from XML, where the omitted flag stays false but
     * cteSimplificado is filled.
     */
    public boolean isSimplificado() {
        return simplificado || cteSimplificado != null;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public CTeXMLNormal getCteNormal() {
        return cteNormal;
    }

    public CTeXMLSimplificado getCteSimplificado() {
        return cteSimplificado;
    }
}
