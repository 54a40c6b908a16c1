package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.io.Serializable;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;

public class DadosImportadoXML implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean novoFornecedor;
    private String razaoSocialFornecedor;
    private String nomeFornecedor;
    private String cnpjFornecedor;
    private String inscricaoEstadualFornecedor;
    private String cidadeFornecedor;
    private String estadoFornecedor;
    private boolean novoTransportador;
    private String razaoSocialTransportador;
    private String cnpjTransportador;
    private String inscricaoEstadualTransportador;
    private String cidadeTransportador;
    private String idEstadoTransportador;
    private boolean habilitarEstado;
    private String fretePorConta;
    private String placaVeiculo;
    private String quantidadeVolume;
    private String especie;
    private String marca;
    private String pesoBruto;
    private String pesoLiquido;
    private String baseIcms;
    private String valorIcms;
    private String baseIcmsSt;
    private String valorIcmsSt;
    private String valorTotalProdutos;
    private String valorFrete;
    private String valorSeguro;
    private String valorDesconto;
    private String valorOutrasDespesas;
    private String valorTotalNota;
    private String valorIpi;
    private String observacoes;
    private String duplicatas;
    // TODO-GEN ctor(NfeXML ;; Long ;; Long ;; TipoImportacaoXML)

    public boolean isNovoFornecedor() {
        return novoFornecedor;
    }

    public String getRazaoSocialFornecedor() {
        return razaoSocialFornecedor;
    }

    public String getNomeFornecedor() {
        return nomeFornecedor;
    }

    public String getCnpjFornecedor() {
        return cnpjFornecedor;
    }

    public String getInscricaoEstadualFornecedor() {
        return inscricaoEstadualFornecedor;
    }

    public String getCidadeFornecedor() {
        return cidadeFornecedor;
    }

    public String getEstadoFornecedor() {
        return estadoFornecedor;
    }

    public boolean isNovoTransportador() {
        return novoTransportador;
    }

    public String getRazaoSocialTransportador() {
        return razaoSocialTransportador;
    }

    public String getCnpjTransportador() {
        return cnpjTransportador;
    }

    public String getInscricaoEstadualTransportador() {
        return inscricaoEstadualTransportador;
    }

    public String getCidadeTransportador() {
        return cidadeTransportador;
    }

    public String getIdEstadoTransportador() {
        return idEstadoTransportador;
    }

    public boolean isHabilitarEstado() {
        return habilitarEstado;
    }

    public String getFretePorConta() {
        return fretePorConta;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public String getQuantidadeVolume() {
        return quantidadeVolume;
    }

    public String getEspecie() {
        return especie;
    }

    public String getMarca() {
        return marca;
    }

    public String getPesoBruto() {
        return pesoBruto;
    }

    public String getPesoLiquido() {
        return pesoLiquido;
    }

    public String getBaseIcms() {
        return baseIcms;
    }

    public String getValorIcms() {
        return valorIcms;
    }

    public String getBaseIcmsSt() {
        return baseIcmsSt;
    }

    public String getValorIcmsSt() {
        return valorIcmsSt;
    }

    public String getValorTotalProdutos() {
        return valorTotalProdutos;
    }

    public String getValorFrete() {
        return valorFrete;
    }

    public String getValorSeguro() {
        return valorSeguro;
    }

    public String getValorDesconto() {
        return valorDesconto;
    }

    public String getValorOutrasDespesas() {
        return valorOutrasDespesas;
    }

    public String getValorTotalNota() {
        return valorTotalNota;
    }

    public String getValorIpi() {
        return valorIpi;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public String getDuplicatas() {
        return duplicatas;
    }
}
