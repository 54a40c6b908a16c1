package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo;

public class InformacaoJurosMulta {
}
