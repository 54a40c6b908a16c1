package br.telnerio.commons.dashboard;

public enum TipoDadosVendasDashBoard {
    ;
}
