package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba;

public class RetornoRejeicaoEcommerceClimba {
}
