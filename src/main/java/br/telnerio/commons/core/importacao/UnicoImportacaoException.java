package br.telnerio.commons.core.importacao;

public class UnicoImportacaoException extends RuntimeException {
}
