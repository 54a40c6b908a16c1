package br.telnerio.commons.modulo.evlarix.relatorio.VendasGourmetRelatorio;

public enum AgrupamentoRelatorioVendasGourmet {
    ;
}
