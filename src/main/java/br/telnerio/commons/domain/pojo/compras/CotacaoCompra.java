/*
 * Holds one purchase quotation: header data, a status, a set of permission flags, a running count
 * of price takings, and two lists of quoted products and price takings. Most isPode* getters do
 * not simply echo their flag: they also grant the permission from the status. Setting the status
 * to ABERTO or FECHADO therefore changes their answers without touching any flag. The lists start
 * empty, can be replaced or nulled through their setters, and addProdutosCotacao recreates the
 * product list when it was set to null.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.OrigemCotacao;
import br.telnerio.commons.domain.pojo.enuns.StatusCotacaoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoCotacaoCompra;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CotacaoCompra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private boolean compartilhado;
    /**
     * Drives the derived permissions below. When it is null, every status comparison is false and
     * only the stored pode* flags decide.
     */
    private StatusCotacaoCompra status;
    /**
     * Each pode* flag can only widen what the status allows. A true flag grants the permission in
     * any status, while false leaves the decision to the status test in the matching getter.
     */
    private boolean podeAlterar;
    private boolean podeExcluir;
    private boolean podeCompartilhar;
    private boolean podeTomarPreco;
    private boolean podeAprovar;
    private boolean podeCancelar;
    private boolean publicado;
    private boolean podeImprimirAprovacao;
    private UUID uuid;
    private boolean pedidoGerado;
    private LocalDateTime dataAprovacaoCotacao;
    private TipoCotacaoCompra tipo;
    /**
     * Starts as an empty list, so callers can iterate or add at once. getProdutosCotacao returns
     * this same list, so changes made through the returned reference change the quotation itself.
     */
    @BDTransient
    private List<ProdutoCotacao> produtosCotacao = new ArrayList<>();
    @BDTransient
    private List<TomadaPreco> tomadaPrecos = new ArrayList<>();
    private Integer qtdFornecedores;
    /**
     * Primitive count, 0 on a new instance. While the status is ABERTO, isPodeAprovar needs it
     * above zero.
     */
    private int tomadasPreco;
    private OrigemCotacao origemCotacao;
    private Long codigo;
    private Long idFilial;
    private LocalDate dataEmissao;
    private String observacao;
    private LocalDateTime validade;
    private Long idCondicaoPagamento;
    private String condicaoPagamento;
    private String timeZoneLocal;
    private Long idUsuarioCotacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setCompartilhado(boolean valor) {
        compartilhado = valor;
    }

    public StatusCotacaoCompra getStatus() {
        return status;
    }

    public void setStatus(StatusCotacaoCompra valor) {
        status = valor;
    }

    /**
     * True when the flag is set or the quotation is ABERTO. For example, status FECHADO with the
     * flag false gives false.
     */
    public boolean isPodeAlterar() {
        return podeAlterar || status == StatusCotacaoCompra.ABERTO;
    }

    /**
     * Unlike its neighbours, this reads only the stored flag; the status plays no part.
     */
    public boolean isPodeExcluir() {
        return podeExcluir;
    }

    public boolean isPodeCompartilhar() {
        return podeCompartilhar || status == StatusCotacaoCompra.ABERTO;
    }

    public boolean isPodeTomarPreco() {
        return podeTomarPreco || status == StatusCotacaoCompra.ABERTO;
    }

    public boolean isPodeAprovar() {
        // Approval by status needs both ABERTO and at least one price taking. With ABERTO and
        // tomadasPreco 0 the result is false; after setTomadasPreco(2) it is true. A true
        // podeAprovar flag grants approval in any status.
        return podeAprovar || (status == StatusCotacaoCompra.ABERTO && tomadasPreco > 0);
    }

    public boolean isPodeCancelar() {
        return podeCancelar || status == StatusCotacaoCompra.ABERTO;
    }

    public boolean isPublicado() {
        return publicado;
    }

    public void setPublicado(boolean valor) {
        publicado = valor;
    }

    public boolean isPodeImprimirAprovacao() {
        // The only permission tied to FECHADO rather than ABERTO: an open quotation reports false
        // here unless the flag is set.
        return podeImprimirAprovacao || status == StatusCotacaoCompra.FECHADO;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID valor) {
        uuid = valor;
    }

    public void setPedidoGerado(boolean valor) {
        pedidoGerado = valor;
    }

    public LocalDateTime getDataAprovacaoCotacao() {
        return dataAprovacaoCotacao;
    }

    public void setDataAprovacaoCotacao(LocalDateTime valor) {
        dataAprovacaoCotacao = valor;
    }

    public TipoCotacaoCompra getTipo() {
        return tipo;
    }

    public void setTipo(TipoCotacaoCompra valor) {
        tipo = valor;
    }

    public List<ProdutoCotacao> getProdutosCotacao() {
        return produtosCotacao;
    }

    public void setProdutosCotacao(List<ProdutoCotacao> valor) {
        produtosCotacao = valor;
    }

    public List<TomadaPreco> getTomadaPrecos() {
        return tomadaPrecos;
    }

    public void setTomadaPrecos(List<TomadaPreco> valor) {
        tomadaPrecos = valor;
    }

    /**
     * Two overloads exist. An int argument binds to this one and is boxed on assignment, while the
     * Integer overload also accepts null to clear the count.
     */
    public void setQtdFornecedores(int valor) {
        qtdFornecedores = valor;
    }

    public void setQtdFornecedores(Integer valor) {
        qtdFornecedores = valor;
    }

    public void setTomadasPreco(int valor) {
        tomadasPreco = valor;
    }

    public void setOrigemCotacao(OrigemCotacao valor) {
        origemCotacao = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate valor) {
        dataEmissao = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public LocalDateTime getValidade() {
        return validade;
    }

    public void setValidade(LocalDateTime valor) {
        validade = valor;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public String getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setTimeZoneLocal(String valor) {
        timeZoneLocal = valor;
    }

    public void setIdUsuarioCotacao(Long valor) {
        idUsuarioCotacao = valor;
    }

    public void addProdutosCotacao(ProdutoCotacao valor) {
        // Recreates the list if a caller had set it to null, so appending never fails on a null
        // list. Null elements are appended as given.
        if (produtosCotacao == null) {
            produtosCotacao = new ArrayList<>();
        }
        produtosCotacao.add(valor);
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }
}
