package br.telnerio.commons.core.whatsapp;

public enum TipoIntegracaoWhatsAppEnum {
    ;
}
