package br.telnerio.commons.sped.contribuicoes;

public class SaldoCredorFuturo {


}
