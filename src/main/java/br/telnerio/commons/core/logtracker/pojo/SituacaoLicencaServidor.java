package br.telnerio.commons.core.logtracker.pojo;

public enum SituacaoLicencaServidor {
    ;
}
