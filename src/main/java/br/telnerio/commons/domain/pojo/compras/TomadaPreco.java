/*
 * Describes one supplier's quote inside a purchase quotation (idCotacaoCompra). It holds supplier
 * and contact data, delivery time, freight type and value, payment condition, status, a UUID and
 * the time it was filled in, plus its list of TomadaPrecoItem lines. Plain accessors hold the
 * values, and only equals, hashCode and clonar carry logic. Identity follows the database id once
 * one is assigned and object identity before that. Cloning gives the copy its own item list, so
 * the lists of the original and the copy can be edited independently.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.StatusTomadaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TomadaPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFornecedor;
    private Long idEntidadeContato;
    private Integer prazoEntrega;
    private TipoFrete tipoFrete;
    private String nomeCotador;
    @BDTransient
    private List<TomadaPrecoItem> tomadaPrecoItens = new ArrayList<>();
    private String observacaoCotador;
    private String emailFornecedor;
    private String celularFornecedor;
    /**
     * Not generated here: it stays null until setUuid is called.
     */
    private UUID uuid;
    private Long idCotacaoCompra;
    private String codigoFornecedor;
    private String nomeFornecedor;
    private StatusTomadaPreco statusTomadaPreco;
    private BigDecimal valorFrete;
    private String ufFornecedor;
    private Long idCondicaoPagamento;
    private BigDecimal icmsCadastradoFornecedor;
    /**
     * Primitive flag, false by default and read through isTomadaPrecoNova.
     */
    private boolean tomadaPrecoNova;
    private String cnpjFornecedor;
    private String ieFornecedor;
    private String telefoneFornecedor;
    private String enderecoFornecedor;
    private LocalDateTime dataHoraPreenchimento;
    private String nomeEntidadeContato;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public Long getIdEntidadeContato() {
        return idEntidadeContato;
    }

    public void setIdEntidadeContato(Long valor) {
        idEntidadeContato = valor;
    }

    public Integer getPrazoEntrega() {
        return prazoEntrega;
    }

    public void setPrazoEntrega(Integer valor) {
        prazoEntrega = valor;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public void setTipoFrete(TipoFrete valor) {
        tipoFrete = valor;
    }

    public String getNomeCotador() {
        return nomeCotador;
    }

    public void setNomeCotador(String valor) {
        nomeCotador = valor;
    }

    public List<TomadaPrecoItem> getTomadaPrecoItens() {
        return tomadaPrecoItens;
    }

    /**
     * Replaces the list reference without copying it. Passing null makes getTomadaPrecoItens
     * return null, and clonar carries that null over to the copy.
     */
    public void setTomadaPrecoItens(List<TomadaPrecoItem> valor) {
        tomadaPrecoItens = valor;
    }

    public String getObservacaoCotador() {
        return observacaoCotador;
    }

    public void setObservacaoCotador(String valor) {
        observacaoCotador = valor;
    }

    public String getEmailFornecedor() {
        return emailFornecedor;
    }

    public void setEmailFornecedor(String valor) {
        emailFornecedor = valor;
    }

    public String getCelularFornecedor() {
        return celularFornecedor;
    }

    public void setCelularFornecedor(String valor) {
        celularFornecedor = valor;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID valor) {
        uuid = valor;
    }

    public Long getIdCotacaoCompra() {
        return idCotacaoCompra;
    }

    public void setIdCotacaoCompra(Long valor) {
        idCotacaoCompra = valor;
    }

    public String getCodigoFornecedor() {
        return codigoFornecedor;
    }

    public void setCodigoFornecedor(String valor) {
        codigoFornecedor = valor;
    }

    public String getNomeFornecedor() {
        return nomeFornecedor;
    }

    public void setNomeFornecedor(String valor) {
        nomeFornecedor = valor;
    }

    public StatusTomadaPreco getStatusTomadaPreco() {
        return statusTomadaPreco;
    }

    public void setStatusTomadaPreco(StatusTomadaPreco valor) {
        statusTomadaPreco = valor;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(BigDecimal valor) {
        valorFrete = valor;
    }

    public String getUfFornecedor() {
        return ufFornecedor;
    }

    public void setUfFornecedor(String valor) {
        ufFornecedor = valor == null ? null : String.valueOf(valor);
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public BigDecimal getIcmsCadastradoFornecedor() {
        return icmsCadastradoFornecedor;
    }

    public void setIcmsCadastradoFornecedor(BigDecimal valor) {
        icmsCadastradoFornecedor = valor;
    }

    public void setTomadaPrecoNova(boolean valor) {
        tomadaPrecoNova = valor;
    }

    public void setCnpjFornecedor(String valor) {
        cnpjFornecedor = valor;
    }

    public String getIeFornecedor() {
        return ieFornecedor;
    }

    public void setIeFornecedor(String valor) {
        ieFornecedor = valor;
    }

    public String getTelefoneFornecedor() {
        return telefoneFornecedor;
    }

    public void setTelefoneFornecedor(String valor) {
        telefoneFornecedor = valor;
    }

    public String getEnderecoFornecedor() {
        return enderecoFornecedor;
    }

    public void setEnderecoFornecedor(String valor) {
        enderecoFornecedor = valor;
    }

    public LocalDateTime getDataHoraPreenchimento() {
        return dataHoraPreenchimento;
    }

    public void setDataHoraPreenchimento(LocalDateTime valor) {
        dataHoraPreenchimento = valor;
    }

    public String getNomeEntidadeContato() {
        return nomeEntidadeContato;
    }

    public void setNomeEntidadeContato(String valor) {
        nomeEntidadeContato = valor;
    }

    public boolean isTomadaPrecoNova() {
        return tomadaPrecoNova;
    }

    /** O mesmo registro (mesmo id): a gravação das tomadas de preço (TomadaPrecoRN) compara por ele as da cotação com as gravadas. */
    @Override
    public boolean equals(Object outro) {
        // Two distinct objects are equal only when both have the same non-null id. A quote without
        // an id equals only itself, so two new quotes with identical data never compare equal.
        return this == outro || (outro instanceof TomadaPreco && id != null && id.equals(((TomadaPreco) outro).id));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and without an id the identity hash
        // pairs with identity-only equality. The hash changes when the id goes from null to a
        // value, so assign the id before using the object as a HashSet element or HashMap key, or
        // it will not be found there afterwards.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public Object clonar() {
        // The cast requires super.clonar to return an instance of this class; any other type would
        // throw ClassCastException here.
        TomadaPreco result = (TomadaPreco) super.clonar();
        // Gives the clone its own ArrayList holding the same TomadaPrecoItem references. Adding or
        // removing lines on the clone leaves the original's list unchanged, but a change to an
        // item's fields is seen by both. A null list stays null rather than becoming empty.
        result.setTomadaPrecoItens(tomadaPrecoItens == null ? null : new ArrayList<>(tomadaPrecoItens));
        return result;
    }
}
