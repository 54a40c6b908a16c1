package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.domain.pojo.enuns.TipoFrete;

public class Transportadora {

    private String codigoIBGEMunicipio;
    private TipoFrete tipoFrete;
    private String cpfCnpjSomenteNumeros;
    private String endereco;
    private String inscricaoEstadual;
    private String nomeMunicipio;
    private String nome;
    private String placa;
    private String uf;

    public String getCodigoIBGEMunicipio() {
        return codigoIBGEMunicipio;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public String getCpfCnpjSomenteNumeros() {
        return cpfCnpjSomenteNumeros;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public String getNomeMunicipio() {
        return nomeMunicipio;
    }

    public String getNome() {
        return nome;
    }

    public String getPlaca() {
        return placa;
    }

    public String getUf() {
        return uf;
    }
}
