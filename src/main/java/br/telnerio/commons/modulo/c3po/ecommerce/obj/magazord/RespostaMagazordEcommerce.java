package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord;

public class RespostaMagazordEcommerce {
}
