package br.telnerio.commons.core.sql.atualizacaobase;

public class AtualizaArquivosXmlNotaFiscal {
}
