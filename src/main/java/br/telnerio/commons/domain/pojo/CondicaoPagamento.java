/*
 * Holds one payment condition: a code and a description, a factor and a percentual, installment
 * counts, term fields, an escopo enum, numeric day settings and several flags. Every setter stores
 * its argument unchanged, and nothing is derived or checked. Fields that look related, such as
 * parcelas and quantidadeParcelas, or prazos and prazoMedio, stay consistent only if whoever fills
 * the object keeps them so. toString returns the description.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;

public class CondicaoPagamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String descricao;
    /**
     * fator, percentual and diaLimite are BigDecimal and start null. The int and boolean fields
     * start at 0 and false, so an unset count cannot be told apart from an explicit zero.
     */
    private BigDecimal fator;
    private boolean inativo;
    /**
     * quantidadeParcelas and parcelas are two separate int fields. Writing one never changes the
     * other.
     */
    private int quantidadeParcelas;
    private int prazoMedio;
    private int parcelas;
    private EscopoCondicaoPagamento escopo;
    /**
     * prazos is kept as a single String and is never parsed or split inside this class.
     */
    private String prazos;
    private int tipo;
    private int diaVencimento;
    private BigDecimal percentual;
    private BigDecimal diaLimite;
    private int prazoManipulacao;
    private boolean podeSerFlex;
    private boolean enviaEcommerce;
    /**
     * This long field is a primitive, so it reads 0 until its setter is called.
     */
    private long codigoMercos;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public BigDecimal getFator() {
        return fator;
    }

    public void setFator(BigDecimal valor) {
        fator = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public int getQuantidadeParcelas() {
        return quantidadeParcelas;
    }

    public int getPrazoMedio() {
        return prazoMedio;
    }

    public void setPrazoMedio(int valor) {
        prazoMedio = valor;
    }

    public int getParcelas() {
        return parcelas;
    }

    public EscopoCondicaoPagamento getEscopo() {
        return escopo;
    }

    public String getPrazos() {
        return prazos;
    }

    public int getTipo() {
        return tipo;
    }

    public int getDiaVencimento() {
        return diaVencimento;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public BigDecimal getDiaLimite() {
        return diaLimite;
    }

    public int getPrazoManipulacao() {
        return prazoManipulacao;
    }

    public boolean isPodeSerFlex() {
        return podeSerFlex;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setParcelas(int valor) {
        parcelas = valor;
    }

    public void setEscopo(EscopoCondicaoPagamento valor) {
        escopo = valor;
    }

    public void setTipo(int valor) {
        tipo = valor;
    }

    public boolean isEnviaEcommerce() {
        return enviaEcommerce;
    }

    public long getCodigoMercos() {
        return codigoMercos;
    }

    public void setCodigoMercos(long valor) {
        codigoMercos = valor;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    public void setPrazos(String valor) {
        prazos = valor;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public void setDiaVencimento(int valor) {
        diaVencimento = valor;
    }

    public void setDiaLimite(BigDecimal valor) {
        diaLimite = valor;
    }

    public void setPrazoManipulacao(int valor) {
        prazoManipulacao = valor;
    }

    public void setPodeSerFlex(boolean valor) {
        podeSerFlex = valor;
    }

    public void setEnviaEcommerce(boolean valor) {
        enviaEcommerce = valor;
    }

    /**
     * Returns descricao unchanged. A condition with no description therefore gives null from
     * toString, and string concatenation then shows the text "null".
     */
    @Override
    public String toString() {
        return descricao;
    }
}
