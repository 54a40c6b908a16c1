package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributoprincipal;

public class AtributoPrincipalEcommerceClimba {
}
