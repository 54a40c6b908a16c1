package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeApuracaoSimplesNacionalNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.ProvedorDisponivel;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.RegimeEspecialTributacao;

public class Prestador {

    private ProvedorDisponivel provedorDisponivel;
    private String cpfCnpj;
    private String codigoIBGEMunicipio;
    private boolean optanteSimplesNacional;
    private String razaoSocial;
    private String nomeFantasia;
    private String inscricaoEstadual;
    private String inscricaoMunicipal;
    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    private RegimeEspecialTributacao regimeEspecialTributacao;
    private String telefone;
    private String caminhoLogo;
    private String caminhoLogoPrefeitura;
    private String sitePrefeitura;
    private String municipio;
    private String uf;
    private String cpfCnpjSomenteNumeros;
    private boolean incentivadorCultural;
    private boolean pessoaJuridica;
    private TipoEnquadramentoFiscal tipoEnquadramento;
    private RegimeApuracaoSimplesNacionalNFSeNacional regApTribSN;
    private String codigoMunicipio;
    private String ddd;
    private String email;
    private String site;
    private String codigoIBGEUf;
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
}
