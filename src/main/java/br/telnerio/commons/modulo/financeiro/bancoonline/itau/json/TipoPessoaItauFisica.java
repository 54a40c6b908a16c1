package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class TipoPessoaItauFisica {
}
