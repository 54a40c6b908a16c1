package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

public class ConsultaProdutoPrecoGestor {
}
