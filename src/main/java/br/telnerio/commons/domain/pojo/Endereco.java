package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class Endereco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cep;
    private String endereco;
    private Long idEstado;
    private Long idCidade;
    private String numero;
    private String complemento;
    private String referencia;
    private String bairro;
    private BigDecimal latitude;
    private BigDecimal longitude;
    private Long idPais;
    private String estado;
    private String cidade;

    public Endereco() {
    }

    public Endereco(String valor1, String valor2, String valor3, String valor4, String valor5, Long valor6, Long valor7, Long valor8) {
        this.cep = valor1;
        this.endereco = valor2;
        this.numero = valor3;
        this.complemento = valor4;
        this.referencia = valor5;
        this.idCidade = valor6;
        this.idPais = valor7;
        this.idEstado = valor8 == null ? 0 : valor8;
    }

    public Endereco(String valor1, String valor2, String valor3, String valor4, String valor5, Long valor6, Long valor7, Object valor8) {
        this.cep = valor1;
        this.endereco = valor2;
        this.numero = valor3;
        this.complemento = valor4;
        this.referencia = valor5;
        this.idCidade = valor6;
        this.idPais = valor7;
        this.idEstado = valor8 instanceof Number ? ((Number) valor8).longValue() : 0;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String valor) {
        cep = valor;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String valor) {
        endereco = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor == null ? 0L : valor;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(Long valor) {
        idCidade = valor;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String valor) {
        numero = valor;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String valor) {
        complemento = valor;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String valor) {
        bairro = valor;
    }

    public void setLatitude(BigDecimal valor) {
        latitude = valor;
    }

    public void setLongitude(BigDecimal valor) {
        longitude = valor;
    }

    public Long getIdPais() {
        return idPais;
    }

    public void setIdPais(Long valor) {
        idPais = valor;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String valor) {
        estado = valor;
    }

    public void setCidade(String valor) {
        cidade = valor;
    }

    public String getCidade() {
        return cidade;
    }
}
