package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class Ecf extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String numeroSerie;
    private String cnpjUsuario;
    private String ieUsuario;
    private Integer pdv;
    private String ecfModelo;
    private String ecfMarca;
    private String letraIndicativaMf;
    private String versaoAtualSistemaEcf;
    private String dataInstalacaoSistemaEcf;
    private String horaInstalacaoSistemaEcf;
    private String hash2;
    private int replicacao;
    private String codigoNacional;
    private String codigoMd5;
    private String tipo;
    private String nomeDesenvolvedor;
    private String cnpjDesenvolvedor;
    private String ieDesenvolvedor;
    private String imDesenvolvedor;
    private String nomePaf;
    private String versaoPaf;
    private String versaoRequisitos;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }

    public void setCnpjUsuario(String valor) {
        cnpjUsuario = valor;
    }

    public void setIeUsuario(String valor) {
        ieUsuario = valor;
    }

    public void setPdv(int valor) {
        pdv = valor;
    }

    public void setPdv(Integer valor) {
        pdv = valor;
    }

    public void setEcfModelo(String valor) {
        ecfModelo = valor;
    }

    public void setEcfMarca(String valor) {
        ecfMarca = valor;
    }

    public void setLetraIndicativaMf(String valor) {
        letraIndicativaMf = valor;
    }

    public void setVersaoAtualSistemaEcf(String valor) {
        versaoAtualSistemaEcf = valor;
    }

    public void setDataInstalacaoSistemaEcf(String valor) {
        dataInstalacaoSistemaEcf = valor;
    }

    public void setHoraInstalacaoSistemaEcf(String valor) {
        horaInstalacaoSistemaEcf = valor;
    }

    public void setHash2(String valor) {
        hash2 = valor;
    }

    public void setReplicacao(int valor) {
        replicacao = valor;
    }

    public void setCodigoNacional(String valor) {
        codigoNacional = valor;
    }

    public void setCodigoMd5(String valor) {
        codigoMd5 = valor;
    }

    public void setTipo(String valor) {
        tipo = valor;
    }

    public void setNomeDesenvolvedor(String valor) {
        nomeDesenvolvedor = valor;
    }

    public void setCnpjDesenvolvedor(String valor) {
        cnpjDesenvolvedor = valor;
    }

    public void setIeDesenvolvedor(String valor) {
        ieDesenvolvedor = valor;
    }

    public void setImDesenvolvedor(String valor) {
        imDesenvolvedor = valor;
    }

    public void setNomePaf(String valor) {
        nomePaf = valor;
    }

    public void setVersaoPaf(String valor) {
        versaoPaf = valor;
    }

    public void setVersaoRequisitos(String valor) {
        versaoRequisitos = valor;
    }
}
