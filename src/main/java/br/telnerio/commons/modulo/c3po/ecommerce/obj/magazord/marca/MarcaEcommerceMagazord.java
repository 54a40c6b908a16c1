package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.marca;

public class MarcaEcommerceMagazord {
}
