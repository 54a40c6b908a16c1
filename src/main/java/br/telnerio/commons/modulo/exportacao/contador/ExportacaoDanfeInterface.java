package br.telnerio.commons.modulo.exportacao.contador;

public interface ExportacaoDanfeInterface {
}
