/*
 * Lets shared tax code work with a document's branch, its self-issued status, its ISS, withheld
 * ISS and funrural values, and the withheld taxes (contribuição social, INSS, imposto de renda,
 * PIS, COFINS) with their bases. The withheld values have getters and setters. Their bases, ISS
 * and funrural can only be written through this contract.
 */
package br.telnerio.commons.domain.pojo.notafiscal;


import java.math.BigDecimal;

public interface DocumentoTributavelnterface {

    Long getIdFilial();

    void setFunrural(BigDecimal valor);

    void setBaseIss(BigDecimal valor);

    void setIss(BigDecimal valor);

    void setRetencaoISS(BigDecimal valor);

    boolean isEmissaoPropria();

    BigDecimal getContribuicaoSocial();

    void setContribuicaoSocial(BigDecimal valor);

    BigDecimal getInss();

    void setInss(BigDecimal valor);

    BigDecimal getImpostoRenda();

    void setImpostoRenda(BigDecimal valor);

    BigDecimal getPisRetido();

    void setPisRetido(BigDecimal valor);

    BigDecimal getCofinsRetido();

    void setCofinsRetido(BigDecimal valor);

    void setBaseImpostoRenda(BigDecimal valor);

    void setBaseInss(BigDecimal valor);

    void setBasePisRetido(BigDecimal valor);

    void setBaseCofinsRetido(BigDecimal valor);

    void setBaseContribuicaoSocial(BigDecimal valor);
}
