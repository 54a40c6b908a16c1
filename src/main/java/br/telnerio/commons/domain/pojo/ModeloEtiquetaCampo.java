package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.util.UUID;

public class ModeloEtiquetaCampo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nomeCampo;
    private Long idEtiqueta;
    private String label;
    private String mascara;
    private Integer linha;
    private Integer coluna;
    private BigDecimal altura;
    private BigDecimal largura;
    private String tamanhoFonte;
    private String rotacao;
    private String alinhamento;
    private Integer tipoCampo;
    private String identificador;
    private String descricaoCampo;
    private UUID uuid;
    private int sequencia;

    public ModeloEtiquetaCampo() {
    }

    public ModeloEtiquetaCampo(String valor1, String valor2, String valor3, Integer valor4) {
        this.nomeCampo = valor1;
        this.label = valor2;
        this.mascara = valor3;
        this.linha = valor4;
    }

    public ModeloEtiquetaCampo(String valor1, String valor2) {
        this.nomeCampo = valor1;
        this.label = valor2;
    }

    public ModeloEtiquetaCampo(String valor1, String valor2, String valor3, int valor4) {
        this.nomeCampo = valor1;
        this.label = valor2;
        this.mascara = valor3;
        this.tipoCampo = valor4;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public void setNomeCampo(String valor) {
        nomeCampo = valor;
    }

    public Long getIdEtiqueta() {
        return idEtiqueta;
    }

    public void setIdEtiqueta(Long valor) {
        idEtiqueta = valor;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String valor) {
        label = valor;
    }

    public String getMascara() {
        return mascara;
    }

    public void setMascara(String valor) {
        mascara = valor;
    }

    public Integer getLinha() {
        return linha;
    }

    public void setLinha(Integer valor) {
        linha = valor;
    }

    public Integer getColuna() {
        return coluna;
    }

    public void setColuna(Integer valor) {
        coluna = valor;
    }

    public BigDecimal getAltura() {
        return altura;
    }

    public void setAltura(BigDecimal valor) {
        altura = valor;
    }

    public BigDecimal getLargura() {
        return largura;
    }

    public void setLargura(BigDecimal valor) {
        largura = valor;
    }

    public String getTamanhoFonte() {
        return tamanhoFonte;
    }

    public void setTamanhoFonte(String valor) {
        tamanhoFonte = valor;
    }

    public String getRotacao() {
        return rotacao;
    }

    public void setRotacao(String valor) {
        rotacao = valor;
    }

    public String getAlinhamento() {
        return alinhamento;
    }

    public void setAlinhamento(String valor) {
        alinhamento = valor;
    }

    public Integer getTipoCampo() {
        return tipoCampo;
    }

    public void setTipoCampo(Integer valor) {
        tipoCampo = valor;
    }

    public String getIdentificador() {
        return identificador;
    }

    public String getDescricaoCampo() {
        return descricaoCampo;
    }

    public void setDescricaoCampo(String valor) {
        descricaoCampo = valor;
    }

    public void setUuid(UUID valor) {
        uuid = valor;
    }

    public void setSequencia(int valor) {
        sequencia = valor;
    }
}
