package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributo;

public class RetornoAtributoEcommerceClimba {
}
