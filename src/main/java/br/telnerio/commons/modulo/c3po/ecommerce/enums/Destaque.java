package br.telnerio.commons.modulo.c3po.ecommerce.enums;

public enum Destaque {
    NAO,
    SIM;
}
