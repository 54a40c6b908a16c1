/*
 * Holds the Contribuinte built from a CNPJ lookup. ConsultarContribuinteReceitaWS fills it through
 * setContribuinte and returns it, or returns null rather than an empty instance.
 */
package br.telnerio.commons.core.receitaws.pojo;

import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;

/**
 * Resultado da consulta de um CNPJ na ReceitaWS: os dados cadastrais como contribuinte.
 */
public class ReceitaConsultaContribuinte {

    private Contribuinte contribuinte;

    public Contribuinte getContribuinte() {
        return contribuinte;
    }

    public void setContribuinte(Contribuinte contribuinte) {
        this.contribuinte = contribuinte;
    }
}
