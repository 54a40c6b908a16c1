/*
 * Describes one fiscal note: key, issue date, amounts, state, number, supplier, two EnumSimNao
 * flags and the products it carries. Products are appended through addProduto, which creates the
 * list on first use. equals and hashCode make chaveNfe the note's identity and fall back to object
 * identity when the key is null.
 */
package br.telnerio.commons.domain.pojo.dia;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.ArrayList;

public class NotaFiscalDIA extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String chaveNfe;
    private LocalDate emissao;
    private BigDecimal valorNota;
    private String estado;
    private String numeroNota;
    private String fornecedor;
    private BigDecimal valorImposto;
    private EnumSimNao reconheceNfe;
    private EnumSimNao informadoPeloContribuinte;
    @BDTransient
    private List<ProdutoDIA> produtos;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getChaveNfe() {
        return chaveNfe;
    }

    public void setChaveNfe(String valor) {
        chaveNfe = valor;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public void setValorNota(BigDecimal valor) {
        valorNota = valor;
    }

    public void setEstado(String valor) {
        estado = valor;
    }

    public void setNumeroNota(String valor) {
        numeroNota = valor;
    }

    public void setFornecedor(String valor) {
        fornecedor = valor;
    }

    public void setValorImposto(BigDecimal valor) {
        valorImposto = valor;
    }

    public EnumSimNao getReconheceNfe() {
        return reconheceNfe;
    }

    public EnumSimNao getInformadoPeloContribuinte() {
        return informadoPeloContribuinte;
    }

    /**
     * Returns null until the first addProduto call.
     */
    public List<ProdutoDIA> getProdutos() {
        return produtos;
    }

    /**
     * Creates the list lazily, then appends in call order. The same product can be added twice.
     */
    public void addProduto(ProdutoDIA produto) {
        if (produtos == null) {
            produtos = new ArrayList<>();
        }
        produtos.add(produto);
    }

    public void setReconheceNfe(EnumSimNao valor) {
        reconheceNfe = valor;
    }

    public void setInformadoPeloContribuinte(EnumSimNao valor) {
        informadoPeloContribuinte = valor;
    }

    /** A mesma nota (mesma chave): a DIA (DeclaracaoIngressoAmazonasRN) reconhece por ela, entre as notas do sistema, as do arquivo. */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof NotaFiscalDIA && chaveNfe != null && chaveNfe.equals(((NotaFiscalDIA) outro).chaveNfe));
    }

    /**
     * Kept in step with equals. Two notes keyed "A" are equal and hash alike. A keyless note
     * equals only itself, even next to another keyless note, so its identity hash is used. Set
     * chaveNfe before putting the note in a hash set or map, since changing it afterwards changes
     * the hash.
     */
    @Override
    public int hashCode() {
        return chaveNfe != null ? chaveNfe.hashCode() : System.identityHashCode(this);
    }
}
