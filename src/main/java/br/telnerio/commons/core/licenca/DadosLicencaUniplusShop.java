/*
 * Mutable holder filled through setters. quantidadeProdutos is an Integer, so null means no
 * quantity was given; propriedades starts null, while cnpjsLiberados starts as an empty list.
 */
package br.telnerio.commons.core.licenca;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dados da licença do Uniplus Shop: quantidade de produtos, propriedades e CNPJs liberados.
 */
public class DadosLicencaUniplusShop {

    private Integer quantidadeProdutos;
    private Map<Integer, Object> propriedades;
    private List<String> cnpjsLiberados = new ArrayList<>();

    public Integer getQuantidadeProdutos() {
        return quantidadeProdutos;
    }

    public void setQuantidadeProdutos(Integer quantidadeProdutos) {
        this.quantidadeProdutos = quantidadeProdutos;
    }

    public Map<Integer, Object> getPropriedades() {
        return propriedades;
    }

    public void setPropriedades(Map<Integer, Object> propriedades) {
        this.propriedades = propriedades;
    }

    public List<String> getCnpjsLiberados() {
        return cnpjsLiberados;
    }

    public void setCnpjsLiberados(List<String> cnpjsLiberados) {
        // A null list is stored as given, so getCnpjsLiberados can return null after this call.
        this.cnpjsLiberados = cnpjsLiberados;
    }
}
