package br.telnerio.commons.modulo.exportacaoxml.pojo;

public enum TipoDadoRelatorioExportacaoXML {
    ;
}
