/*
 * Describes the service provider issuing the NFS-e: identity, address, tax regime, municipality
 * and state codes, provider choice, and paths and sites. It is a mutable builder: novoPrestador()
 * creates an empty instance, each com...() setter assigns one field and returns the same object so
 * calls chain, and getters return the fields unchanged. No field is checked or derived from
 * another. Pairs such as cpfCnpj and cpfCnpjSomenteNumeros, or codigoIBGEMunicipio and
 * codigoMunicipio, are filled separately and can disagree if a caller sets only one.
 */
package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeApuracaoSimplesNacionalNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.ProvedorDisponivel;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.RegimeEspecialTributacao;

public class Prestador {

    /**
     * Chooses the provider for this issuer; it is null until comProvedorDisponivel() is called,
     * and nothing here supplies a default.
     */
    private ProvedorDisponivel provedorDisponivel;
    /**
     * Document as the caller formats it; cpfCnpjSomenteNumeros is a separate field with its own
     * setter and is never computed from this one.
     */
    private String cpfCnpj;
    /**
     * IBGE municipality code held as text, so it keeps whatever length and padding the caller
     * gives; codigoMunicipio is another field with no link to it.
     */
    private String codigoIBGEMunicipio;
    /**
     * Primitive flag, so an issuer built without comOptanteSimplesNacional() reads as false rather
     * than unknown.
     */
    private boolean optanteSimplesNacional;
    /**
     * Legal name and trade name are independent, and either may stay null.
     */
    private String razaoSocial;
    private String nomeFantasia;
    /**
     * Both registrations are optional strings, and nothing here requires either one.
     */
    private String inscricaoEstadual;
    private String inscricaoMunicipal;
    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    /**
     * Null when unset, unlike the boolean flags, which fall back to false.
     */
    private RegimeEspecialTributacao regimeEspecialTributacao;
    private String telefone;
    /**
     * Both paths are plain strings; nothing here checks that they exist or what they point to.
     */
    private String caminhoLogo;
    private String caminhoLogoPrefeitura;
    private String sitePrefeitura;
    /**
     * Municipality name and state are held as text, independent of the IBGE codes.
     */
    private String municipio;
    private String uf;
    private String cpfCnpjSomenteNumeros;
    /**
     * Both default to false, so a legal-entity issuer must call comPessoaJuridica(true) explicitly
     * or it will read as not being one.
     */
    private boolean incentivadorCultural;
    private boolean pessoaJuridica;
    private TipoEnquadramentoFiscal tipoEnquadramento;
    /**
     * Set apart from optanteSimplesNacional, and neither field updates the other, so the caller
     * must keep them consistent.
     */
    private RegimeApuracaoSimplesNacionalNFSeNacional regApTribSN;
    private String codigoMunicipio;
    /**
     * Area code kept apart from telefone; the two are never joined here.
     */
    private String ddd;
    private String email;
    private String site;
    /**
     * State IBGE code as text, separate from uf, so the caller must fill both to keep them
     * matching.
     */
    private String codigoIBGEUf;
    /**
     * False unless set, so IBS/CBS information is flagged only when a caller passes true.
     */
    private boolean enviaInformacoesIbsCbs;

    public ProvedorDisponivel getProvedorDisponivel() {
        return provedorDisponivel;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public String getCodigoIBGEMunicipio() {
        return codigoIBGEMunicipio;
    }

    public boolean isOptanteSimplesNacional() {
        return optanteSimplesNacional;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public String getInscricaoMunicipal() {
        return inscricaoMunicipal;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCep() {
        return cep;
    }

    public RegimeEspecialTributacao getRegimeEspecialTributacao() {
        return regimeEspecialTributacao;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getCaminhoLogo() {
        return caminhoLogo;
    }

    public String getCaminhoLogoPrefeitura() {
        return caminhoLogoPrefeitura;
    }

    public String getSitePrefeitura() {
        return sitePrefeitura;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getUf() {
        return uf;
    }

    public String getCpfCnpjSomenteNumeros() {
        return cpfCnpjSomenteNumeros;
    }

    public boolean isIncentivadorCultural() {
        return incentivadorCultural;
    }

    public boolean isPessoaJuridica() {
        return pessoaJuridica;
    }

    public TipoEnquadramentoFiscal getTipoEnquadramento() {
        return tipoEnquadramento;
    }

    public RegimeApuracaoSimplesNacionalNFSeNacional getRegApTribSN() {
        return regApTribSN;
    }

    public String getCodigoMunicipio() {
        return codigoMunicipio;
    }

    public String getDdd() {
        return ddd;
    }

    public String getEmail() {
        return email;
    }

    public String getSite() {
        return site;
    }

    public String getCodigoIBGEUf() {
        return codigoIBGEUf;
    }

    public boolean isEnviaInformacoesIbsCbs() {
        return enviaInformacoesIbsCbs;
    }

    /** Novo objeto, preenchido pelos métodos com...(). */
    public static Prestador novoPrestador() {
        return new Prestador();
    }

    /**
     * Each com...() setter overwrites its field and accepts null, so calling one twice keeps only
     * the last value.
     */
    public Prestador comProvedorDisponivel(ProvedorDisponivel valor) {
        this.provedorDisponivel = valor;
        return this;
    }

    public Prestador comCpfCnpj(String valor) {
        this.cpfCnpj = valor;
        return this;
    }

    public Prestador comCodigoIBGEMunicipio(String valor) {
        this.codigoIBGEMunicipio = valor;
        return this;
    }

    public Prestador comOptanteSimplesNacional(boolean valor) {
        this.optanteSimplesNacional = valor;
        return this;
    }

    public Prestador comRazaoSocial(String valor) {
        this.razaoSocial = valor;
        return this;
    }

    public Prestador comNomeFantasia(String valor) {
        this.nomeFantasia = valor;
        return this;
    }

    public Prestador comInscricaoEstadual(String valor) {
        this.inscricaoEstadual = valor;
        return this;
    }

    public Prestador comInscricaoMunicipal(String valor) {
        this.inscricaoMunicipal = valor;
        return this;
    }

    public Prestador comLogradouro(String valor) {
        this.logradouro = valor;
        return this;
    }

    public Prestador comNumero(String valor) {
        this.numero = valor;
        return this;
    }

    public Prestador comComplemento(String valor) {
        this.complemento = valor;
        return this;
    }

    public Prestador comBairro(String valor) {
        this.bairro = valor;
        return this;
    }

    public Prestador comCep(String valor) {
        this.cep = valor;
        return this;
    }

    public Prestador comRegimeEspecialTributacao(RegimeEspecialTributacao valor) {
        this.regimeEspecialTributacao = valor;
        return this;
    }

    public Prestador comTelefone(String valor) {
        this.telefone = valor;
        return this;
    }

    public Prestador comCaminhoLogo(String valor) {
        this.caminhoLogo = valor;
        return this;
    }

    public Prestador comCaminhoLogoPrefeitura(String valor) {
        this.caminhoLogoPrefeitura = valor;
        return this;
    }

    public Prestador comSitePrefeitura(String valor) {
        this.sitePrefeitura = valor;
        return this;
    }

    public Prestador comMunicipio(String valor) {
        this.municipio = valor;
        return this;
    }

    public Prestador comUf(String valor) {
        this.uf = valor;
        return this;
    }

    public Prestador comCpfCnpjSomenteNumeros(String valor) {
        this.cpfCnpjSomenteNumeros = valor;
        return this;
    }

    public Prestador comIncentivadorCultural(boolean valor) {
        this.incentivadorCultural = valor;
        return this;
    }

    public Prestador comPessoaJuridica(boolean valor) {
        this.pessoaJuridica = valor;
        return this;
    }

    public Prestador comTipoEnquadramento(TipoEnquadramentoFiscal valor) {
        this.tipoEnquadramento = valor;
        return this;
    }

    public Prestador comRegApTribSN(RegimeApuracaoSimplesNacionalNFSeNacional valor) {
        this.regApTribSN = valor;
        return this;
    }

    public Prestador comCodigoMunicipio(String valor) {
        this.codigoMunicipio = valor;
        return this;
    }

    public Prestador comDdd(String valor) {
        this.ddd = valor;
        return this;
    }

    public Prestador comEmail(String valor) {
        this.email = valor;
        return this;
    }

    public Prestador comSite(String valor) {
        this.site = valor;
        return this;
    }

    public Prestador comCodigoIBGEUf(String valor) {
        this.codigoIBGEUf = valor;
        return this;
    }

    /**
     * No setter reads another field, so the chain may call them in any order with the same result.
     */
    public Prestador comEnviaInformacoesIbsCbs(boolean valor) {
        this.enviaInformacoesIbsCbs = valor;
        return this;
    }
}
