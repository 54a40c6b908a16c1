package br.telnerio.commons.core.jna;

public enum SC501GER {
    ;
}
