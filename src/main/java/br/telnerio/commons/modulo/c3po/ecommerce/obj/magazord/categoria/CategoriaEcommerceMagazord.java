package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria;

public class CategoriaEcommerceMagazord {
}
