package br.telnerio.commons.core.importacao;

public interface ImportacaoListner {
}
