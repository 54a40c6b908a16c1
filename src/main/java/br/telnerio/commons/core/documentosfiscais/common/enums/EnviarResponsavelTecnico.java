package br.telnerio.commons.core.documentosfiscais.common.enums;

public enum EnviarResponsavelTecnico {

    ENVIAR_CSRT;
}
