package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.categoria;

public class RetornoCategoriaEcommerceClimba {
}
