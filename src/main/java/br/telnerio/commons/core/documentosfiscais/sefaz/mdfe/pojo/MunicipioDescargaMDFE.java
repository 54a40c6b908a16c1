/*
 * Maps one infMunDescarga group: the unloading municipality's code and name, plus the CT-e and
 * NF-e documents unloaded there. Each list is written as repeated infCTe or infNFe elements with
 * no wrapper. InformacoesDocumentosFiscaisMDFE collects these groups.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.List;

@XStreamAlias("infMunDescarga")
public class MunicipioDescargaMDFE {

    @XStreamAlias("cMunDescarga")
    private Long codigo;
    @XStreamAlias("xMunDescarga")
    private String descricao;
    @XStreamImplicit(itemFieldName = "infCTe")
    private List<CteMDFE> ctes;
    @XStreamImplicit(itemFieldName = "infNFe")
    private List<NfeMDFE> nfes;
    @XStreamOmitField
    private List<NotaFiscalMDFE> notasFiscais;

    public List<CteMDFE> getCtes() {
        return ctes;
    }

    public void setCtes(List<CteMDFE> value) {
        this.ctes = value;
    }

    public List<NfeMDFE> getNfes() {
        return nfes;
    }

    public void setNfes(List<NfeMDFE> value) {
        this.nfes = value;
    }

    public List<NotaFiscalMDFE> getNotasFiscais() {
        return notasFiscais;
    }

    public void setCodigo(Long value) {
        this.codigo = value;
    }

    public void setDescricao(String value) {
        this.descricao = value;
    }

    public Long getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }
}
