/*
 * Pairs the signed inutCTe request with its retInutCTe answer under one procInutCTe root that
 * carries a versao attribute. Callers fill it through the setters, and XStream then serialises it.
 * Neither part is checked, and XStream leaves out a part that is null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import unnamed.XorStringDecoderB;

@XStreamAlias("procInutCTe")
public class InutilizacaoCTeDistribuicao {

    /**
     * Set only by this initializer; no accessor reads or changes it.
     */
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    @XStreamAlias("inutCTe")
    private InutilizacaoCTe inutilizacaoCTe;
    @XStreamAlias("retInutCTe")
    private RetornoInutilizacaoCTe retornoInutilizacaoCTe;

    public void setInutilizacaoCTe(InutilizacaoCTe value) {
        this.inutilizacaoCTe = value;
    }

    public void setRetornoInutilizacaoCTe(RetornoInutilizacaoCTe value) {
        this.retornoInutilizacaoCTe = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public String getVersao() {
        return versao;
    }

    public InutilizacaoCTe getInutilizacaoCTe() {
        return inutilizacaoCTe;
    }

    public RetornoInutilizacaoCTe getRetornoInutilizacaoCTe() {
        return retornoInutilizacaoCTe;
    }
}
