/*
 * Holds the registration data of one Ecf: its serial number, the user's CNPJ and IE, the pdv
 * number, its model, brand and letter, the installed system version with its install date and
 * time, hash2, the national and MD5 codes, its type, and the identifying data of the developer and
 * the PAF. Every field is a plain value with matching accessors; nothing is derived, parsed or
 * validated here.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class Ecf extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String numeroSerie;
    private String cnpjUsuario;
    private String ieUsuario;
    /**
     * pdv is an Integer, so unlike replicacao it can be null; getPdv then returns null, and
     * unboxing that result into an int throws NullPointerException.
     */
    private Integer pdv;
    private String ecfModelo;
    private String ecfMarca;
    private String letraIndicativaMf;
    private String versaoAtualSistemaEcf;
    /**
     * The install date and time are separate strings stored as given. No format is checked or
     * parsed, so callers must agree on one layout and combine the two themselves.
     */
    private String dataInstalacaoSistemaEcf;
    private String horaInstalacaoSistemaEcf;
    private String hash2;
    /**
     * A primitive int that reads 0 until it is set.
     */
    private int replicacao;
    private String codigoNacional;
    /**
     * codigoMd5 is only held as text; this class never computes a digest, so the value stays
     * whatever the caller last set.
     */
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

    public String getCnpjUsuario() {
        return cnpjUsuario;
    }

    public void setCnpjUsuario(String valor) {
        cnpjUsuario = valor;
    }

    public String getIeUsuario() {
        return ieUsuario;
    }

    public void setIeUsuario(String valor) {
        ieUsuario = valor;
    }

    public Integer getPdv() {
        return pdv;
    }

    /**
     * With a primitive argument this overload runs and autoboxes the value into pdv. An Integer
     * argument, including a null Integer variable, selects setPdv(Integer) instead, because Java
     * prefers the overload that needs no boxing or unboxing. A literal null also resolves to the
     * Integer overload, since int cannot accept null.
     */
    public void setPdv(int valor) {
        pdv = valor;
    }

    /**
     * Accepts null, which clears pdv.
     */
    public void setPdv(Integer valor) {
        pdv = valor;
    }

    public String getEcfModelo() {
        return ecfModelo;
    }

    public void setEcfModelo(String valor) {
        ecfModelo = valor;
    }

    public String getEcfMarca() {
        return ecfMarca;
    }

    public void setEcfMarca(String valor) {
        ecfMarca = valor;
    }

    public String getLetraIndicativaMf() {
        return letraIndicativaMf;
    }

    public void setLetraIndicativaMf(String valor) {
        letraIndicativaMf = valor;
    }

    public String getVersaoAtualSistemaEcf() {
        return versaoAtualSistemaEcf;
    }

    public void setVersaoAtualSistemaEcf(String valor) {
        versaoAtualSistemaEcf = valor;
    }

    public String getDataInstalacaoSistemaEcf() {
        return dataInstalacaoSistemaEcf;
    }

    public void setDataInstalacaoSistemaEcf(String valor) {
        dataInstalacaoSistemaEcf = valor;
    }

    public String getHoraInstalacaoSistemaEcf() {
        return horaInstalacaoSistemaEcf;
    }

    public void setHoraInstalacaoSistemaEcf(String valor) {
        horaInstalacaoSistemaEcf = valor;
    }

    public String getHash2() {
        return hash2;
    }

    public void setHash2(String valor) {
        hash2 = valor;
    }

    public int getReplicacao() {
        return replicacao;
    }

    public void setReplicacao(int valor) {
        replicacao = valor;
    }

    public String getCodigoNacional() {
        return codigoNacional;
    }

    public void setCodigoNacional(String valor) {
        codigoNacional = valor;
    }

    public String getCodigoMd5() {
        return codigoMd5;
    }

    public void setCodigoMd5(String valor) {
        codigoMd5 = valor;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String valor) {
        tipo = valor;
    }

    public String getNomeDesenvolvedor() {
        return nomeDesenvolvedor;
    }

    public void setNomeDesenvolvedor(String valor) {
        nomeDesenvolvedor = valor;
    }

    public String getCnpjDesenvolvedor() {
        return cnpjDesenvolvedor;
    }

    public void setCnpjDesenvolvedor(String valor) {
        cnpjDesenvolvedor = valor;
    }

    public String getIeDesenvolvedor() {
        return ieDesenvolvedor;
    }

    public void setIeDesenvolvedor(String valor) {
        ieDesenvolvedor = valor;
    }

    public String getImDesenvolvedor() {
        return imDesenvolvedor;
    }

    public void setImDesenvolvedor(String valor) {
        imDesenvolvedor = valor;
    }

    public String getNomePaf() {
        return nomePaf;
    }

    public void setNomePaf(String valor) {
        nomePaf = valor;
    }

    public String getVersaoPaf() {
        return versaoPaf;
    }

    public void setVersaoPaf(String valor) {
        versaoPaf = valor;
    }

    public String getVersaoRequisitos() {
        return versaoRequisitos;
    }

    public void setVersaoRequisitos(String valor) {
        versaoRequisitos = valor;
    }
}
