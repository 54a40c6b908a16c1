package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda;

public enum StatusEcommerceConectavenda {
    INATIVO,
    ATIVO;
}
