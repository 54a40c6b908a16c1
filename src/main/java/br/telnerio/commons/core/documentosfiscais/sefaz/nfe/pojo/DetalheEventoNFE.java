/*
 * Models the detEvento element as one class whose optional fields cover different event kinds:
 * justification, correction text, substitute key, payments, protocols and a recipient block.
 * XStream writes only the fields that are non-null, so a caller fills just the fields its event
 * needs and leaves the rest null. The nested DestinatarioEventoNFE and the list of
 * DetalhePagamentoEconf hold the recipient and payment details. Most fields have setters only, so
 * the object is mostly built in Java for output.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.econf.DetalhePagamentoEconf;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.time.LocalDateTime;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DetalheEventoNFE {

    /**
     * Written as an attribute of detEvento rather than as a child element. The value set at field
     * initialization stays unless setVersao replaces it before serialization.
     */
    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao = XorStringDecoderB.decode("");
    @XStreamAlias("descEvento")
    private String descricaoEvento;
    @XStreamAlias("cOrgaoAutor")
    private String codigoAutor;
    @XStreamAlias("tpAutor")
    private String tipoAutor;
    @XStreamAlias("verAplic")
    private String versaoAplicativo;
    /**
     * XStreamDataHoraFusoConverter handles dhEmi, so this offset-free LocalDateTime is read and
     * written in that converter's date-time-with-zone form, not XStream's default.
     */
    @XStreamAlias("dhEmi")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataHoraEmissao;
    @XStreamAlias("tpNF")
    private String tipoNotaFiscal;
    @XStreamAlias("IE")
    private String inscricaoEstadualEmitente;
    @XStreamAlias("dest")
    private DestinatarioEventoNFE destinatario;
    @XStreamAlias("nProt")
    private String protocolo;
    @XStreamAlias("xJust")
    private String justificativa;
    /**
     * chNFeRef is a plain key string, not a nested group, so it is written as given with no check
     * on its format.
     */
    @XStreamAlias("chNFeRef")
    private String chaveAcessoSubstituta;
    /**
     * XStreamImplicit writes each payment as a sibling detPag element directly under detEvento,
     * with no wrapping list element. A null list writes no detPag at all.
     */
    @XStreamImplicit(itemFieldName = "detPag")
    private List<DetalhePagamentoEconf> pagamentos;
    @XStreamAlias("nProtEvento")
    private String protocoloEvento;
    @XStreamAlias("xCorrecao")
    private String correcao;
    @XStreamAlias("xCondUso")
    private String condicaoUso;

    public String getDescricaoEvento() {
        return descricaoEvento;
    }

    public void setDescricaoEvento(String value) {
        this.descricaoEvento = value;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String value) {
        this.justificativa = value;
    }

    public void setCodigoAutor(String value) {
        this.codigoAutor = value;
    }

    public void setTipoAutor(String value) {
        this.tipoAutor = value;
    }

    public void setVersaoAplicativo(String value) {
        this.versaoAplicativo = value;
    }

    public void setDataHoraEmissao(LocalDateTime value) {
        this.dataHoraEmissao = value;
    }

    public void setTipoNotaFiscal(String value) {
        this.tipoNotaFiscal = value;
    }

    public void setInscricaoEstadualEmitente(String value) {
        this.inscricaoEstadualEmitente = value;
    }

    public void setDestinatario(DestinatarioEventoNFE value) {
        this.destinatario = value;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

    public void setPagamentos(List<DetalhePagamentoEconf> value) {
        this.pagamentos = value;
    }

    public void setCondicaoUso(String value) {
        this.condicaoUso = value;
    }

    public String getCorrecao() {
        return correcao;
    }

    public void setCorrecao(String value) {
        this.correcao = value;
    }

    public void setChaveAcessoSubstituta(String value) {
        this.chaveAcessoSubstituta = value;
    }

    public void setProtocoloEvento(String value) {
        this.protocoloEvento = value;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
