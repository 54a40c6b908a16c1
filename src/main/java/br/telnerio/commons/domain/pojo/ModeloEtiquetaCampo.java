package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.impressao.Alinhamento;
import br.telnerio.commons.core.impressao.Rotacao;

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
    private Integer altura;
    private Integer largura;
    private Integer tamanhoFonte;
    private Rotacao rotacao;
    private Alinhamento alinhamento;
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

    public Integer getAltura() {
        return altura;
    }

    public void setAltura(Integer valor) {
        altura = valor;
    }

    public Integer getLargura() {
        return largura;
    }

    public void setLargura(Integer valor) {
        largura = valor;
    }

    public Integer getTamanhoFonte() {
        return tamanhoFonte;
    }

    public void setTamanhoFonte(Integer valor) {
        tamanhoFonte = valor;
    }

    public Rotacao getRotacao() {
        return rotacao;
    }

    public void setRotacao(Rotacao valor) {
        rotacao = valor;
    }

    public Alinhamento getAlinhamento() {
        return alinhamento;
    }

    public void setAlinhamento(Alinhamento valor) {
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

    public int getSequencia() {
        return sequencia;
    }
}
