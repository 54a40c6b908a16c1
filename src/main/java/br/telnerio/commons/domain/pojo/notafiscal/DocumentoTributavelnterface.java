package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class DocumentoTributavelnterface extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private BigDecimal funrural;
    private BigDecimal baseIss;
    private BigDecimal iss;
    private BigDecimal retencaoISS;
    private boolean emissaoPropria;
    private BigDecimal contribuicaoSocial;
    private BigDecimal inss;
    private BigDecimal impostoRenda;
    private BigDecimal pisRetido;
    private BigDecimal cofinsRetido;
    private BigDecimal baseImpostoRenda;
    private BigDecimal baseInss;
    private BigDecimal basePisRetido;
    private BigDecimal baseCofinsRetido;
    private BigDecimal baseContribuicaoSocial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setFunrural(BigDecimal valor) {
        funrural = valor;
    }

    public void setBaseIss(BigDecimal valor) {
        baseIss = valor;
    }

    public void setIss(BigDecimal valor) {
        iss = valor;
    }

    public void setRetencaoISS(BigDecimal valor) {
        retencaoISS = valor;
    }

    public boolean isEmissaoPropria() {
        return emissaoPropria;
    }

    public BigDecimal getContribuicaoSocial() {
        return contribuicaoSocial;
    }

    public void setContribuicaoSocial(BigDecimal valor) {
        contribuicaoSocial = valor;
    }

    public BigDecimal getInss() {
        return inss;
    }

    public void setInss(BigDecimal valor) {
        inss = valor;
    }

    public BigDecimal getImpostoRenda() {
        return impostoRenda;
    }

    public void setImpostoRenda(BigDecimal valor) {
        impostoRenda = valor;
    }

    public BigDecimal getPisRetido() {
        return pisRetido;
    }

    public void setPisRetido(BigDecimal valor) {
        pisRetido = valor;
    }

    public BigDecimal getCofinsRetido() {
        return cofinsRetido;
    }

    public void setCofinsRetido(BigDecimal valor) {
        cofinsRetido = valor;
    }

    public void setBaseImpostoRenda(BigDecimal valor) {
        baseImpostoRenda = valor;
    }

    public void setBaseInss(BigDecimal valor) {
        baseInss = valor;
    }

    public void setBasePisRetido(BigDecimal valor) {
        basePisRetido = valor;
    }

    public void setBaseCofinsRetido(BigDecimal valor) {
        baseCofinsRetido = valor;
    }

    public void setBaseContribuicaoSocial(BigDecimal valor) {
        baseContribuicaoSocial = valor;
    }
}
