package br.telnerio.commons.core.uboleto.boleto;

import unnamed.XorStringDecoderB;
import java.util.Map;
import java.util.HashMap;

public class Beneficiario {

    private String numeroConvenio;
    private String contaCorrente;
    private String digitoAgencia;
    private String digitoContaCorrente;
    private String cnpjSomenteNumeros;
    private String nome;
    private boolean responsavelEmissao;
    private boolean responsavelDistribuicao;
    private String agenciaFormatado;
    private String agencia;
    private String nomeBanco;
    private Integer numeroVersaoLayoutArquivo;
    private Integer numeroVersaoLayoutLote;
    private String digitoNumeroConvenio;
    private String postoFormatado;
    private String cnpj;
    private String chavePix;
    private String tamanhoNossoNumeroContaCorrente;
    private Integer numeroBeneficiarioBoleto;
    private boolean informaDesconto;
    private boolean exibeDataMensagemBoletoJurosMulta;
    private boolean multaEmPercentual;
    private String cidade;

    public String getNumeroConvenio() {
        return numeroConvenio;
    }

    public void setNumeroConvenio(String numeroConvenio) {
        this.numeroConvenio = numeroConvenio;
    }

    public String getContaCorrente() {
        return contaCorrente;
    }

    public void setContaCorrente(String contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    public String getDigitoAgencia() {
        return digitoAgencia;
    }

    public void setDigitoAgencia(String digitoAgencia) {
        this.digitoAgencia = digitoAgencia;
    }

    public String getDigitoContaCorrente() {
        return digitoContaCorrente;
    }

    public void setDigitoContaCorrente(String digitoContaCorrente) {
        this.digitoContaCorrente = digitoContaCorrente;
    }

    public String getCnpjSomenteNumeros() {
        return cnpjSomenteNumeros;
    }

    public void setCnpjSomenteNumeros(String cnpjSomenteNumeros) {
        this.cnpjSomenteNumeros = cnpjSomenteNumeros;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean isResponsavelEmissao() {
        return responsavelEmissao;
    }

    public void setResponsavelEmissao(boolean responsavelEmissao) {
        this.responsavelEmissao = responsavelEmissao;
    }

    public boolean isResponsavelDistribuicao() {
        return responsavelDistribuicao;
    }

    public void setResponsavelDistribuicao(boolean responsavelDistribuicao) {
        this.responsavelDistribuicao = responsavelDistribuicao;
    }

    public String getAgenciaFormatado() {
        return agenciaFormatado;
    }

    public void setAgenciaFormatado(String agenciaFormatado) {
        this.agenciaFormatado = agenciaFormatado;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getNomeBanco() {
        return nomeBanco;
    }

    public void setNomeBanco(String nomeBanco) {
        this.nomeBanco = nomeBanco;
    }

    public Integer getNumeroVersaoLayoutArquivo() {
        return numeroVersaoLayoutArquivo;
    }

    public void setNumeroVersaoLayoutArquivo(Integer numeroVersaoLayoutArquivo) {
        this.numeroVersaoLayoutArquivo = numeroVersaoLayoutArquivo;
    }

    public Integer getNumeroVersaoLayoutLote() {
        return numeroVersaoLayoutLote;
    }

    public void setNumeroVersaoLayoutLote(Integer numeroVersaoLayoutLote) {
        this.numeroVersaoLayoutLote = numeroVersaoLayoutLote;
    }

    public String getDigitoNumeroConvenio() {
        return digitoNumeroConvenio;
    }

    public void setDigitoNumeroConvenio(String digitoNumeroConvenio) {
        this.digitoNumeroConvenio = digitoNumeroConvenio;
    }

    public String getPostoFormatado() {
        return postoFormatado;
    }

    public void setPostoFormatado(String postoFormatado) {
        this.postoFormatado = postoFormatado;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getChavePix() {
        return chavePix;
    }

    public void setChavePix(String chavePix) {
        this.chavePix = chavePix;
    }

    public String getTamanhoNossoNumeroContaCorrente() {
        return tamanhoNossoNumeroContaCorrente;
    }

    public void setTamanhoNossoNumeroContaCorrente(String tamanhoNossoNumeroContaCorrente) {
        this.tamanhoNossoNumeroContaCorrente = tamanhoNossoNumeroContaCorrente;
    }

    public Integer getNumeroBeneficiarioBoleto() {
        return numeroBeneficiarioBoleto;
    }

    public void setNumeroBeneficiarioBoleto(Integer numeroBeneficiarioBoleto) {
        this.numeroBeneficiarioBoleto = numeroBeneficiarioBoleto;
    }

    public boolean isInformaDesconto() {
        return informaDesconto;
    }

    public void setInformaDesconto(boolean informaDesconto) {
        this.informaDesconto = informaDesconto;
    }

    public boolean isExibeDataMensagemBoletoJurosMulta() {
        return exibeDataMensagemBoletoJurosMulta;
    }

    public void setExibeDataMensagemBoletoJurosMulta(boolean exibeDataMensagemBoletoJurosMulta) {
        this.exibeDataMensagemBoletoJurosMulta = exibeDataMensagemBoletoJurosMulta;
    }

    public boolean isMultaEmPercentual() {
        return multaEmPercentual;
    }

    public void setMultaEmPercentual(boolean multaEmPercentual) {
        this.multaEmPercentual = multaEmPercentual;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    private String endereco;
    private String complemento;
    private final Map<String, String> parametros = new HashMap<>();

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    /** Parâmetros da cobrança da conta (configuração própria de cada banco), pelo nome. */
    public Map<String, String> getParametros() {
        return parametros;
    }

    /** Valor do parâmetro; vazio quando não informado. */
    public String getValorParametro(String nome) {
        return parametros.getOrDefault(nome, XorStringDecoderB.decryptWithFixedKey(""));
    }

    /** Agência completada com zeros à esquerda até o tamanho informado. */
    public String getAgenciaFormatado(int tamanho) {
        StringBuilder sb = new StringBuilder(agencia == null ? XorStringDecoderB.decryptWithFixedKey("") : agencia);
        while (sb.length() < tamanho) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
