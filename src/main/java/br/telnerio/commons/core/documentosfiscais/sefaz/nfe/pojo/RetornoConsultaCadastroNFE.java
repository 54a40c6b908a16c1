/*
 * Reads the retConsCad answer to a registration query: status code, reason and one infCad entry
 * per registration found.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

@XStreamAlias("retConsCad")
public class RetornoConsultaCadastroNFE {

    /**
     * The nested infCons element is read into a second instance of this same class. Its status,
     * reason and infCad list therefore live on that inner object, reached through
     * getRetornoConsultaCadastro.
     */
    @XStreamAlias("infCons")
    private RetornoConsultaCadastroNFE retornoConsultaCadastro;
    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;
    @XStreamImplicit(itemFieldName = "infCad")
    private List<DadosSituacaoCadastralNFE> dadosSituacaoCadastral;

    public RetornoConsultaCadastroNFE getRetornoConsultaCadastro() {
        return retornoConsultaCadastro;
    }

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public List<DadosSituacaoCadastralNFE> getDadosSituacaoCadastral() {
        return dadosSituacaoCadastral;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }
}
