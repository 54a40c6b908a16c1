package br.telnerio.commons.modulo.importacao.sistema.g5.importador;

public class ImportadorTabelaFinanceiroG5 {
}
