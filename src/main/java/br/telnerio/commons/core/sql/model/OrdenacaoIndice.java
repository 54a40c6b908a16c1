package br.telnerio.commons.core.sql.model;

public enum OrdenacaoIndice {
    ;
}
