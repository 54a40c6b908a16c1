package br.telnerio.commons.bridge;

public enum TipoCache {
    ;
}
