package br.telnerio.commons.core.importacao;

public class ImpressaoDocumentoResultado {
}
