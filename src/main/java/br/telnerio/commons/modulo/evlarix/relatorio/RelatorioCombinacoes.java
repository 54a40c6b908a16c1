package br.telnerio.commons.modulo.evlarix.relatorio;

public class RelatorioCombinacoes {


}
