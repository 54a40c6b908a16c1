package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia;

public class RetornoCadastroDataMidiaEcommerceMagazord {
}
