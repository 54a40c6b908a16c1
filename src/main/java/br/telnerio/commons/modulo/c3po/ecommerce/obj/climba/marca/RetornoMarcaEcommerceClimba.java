package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.marca;

public class RetornoMarcaEcommerceClimba {
}
