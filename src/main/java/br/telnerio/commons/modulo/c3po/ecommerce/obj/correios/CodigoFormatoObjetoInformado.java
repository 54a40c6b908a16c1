package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

public enum CodigoFormatoObjetoInformado {
    CAIXA_PACOTE,
    ENVELOPE,
    CILINDRO_ROLO;
}
