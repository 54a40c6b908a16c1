package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba;

public enum TipoDocumentoClienteEcommerceClimba {
    CPF,
    CNPJ,
    RG,
    IE;
}
