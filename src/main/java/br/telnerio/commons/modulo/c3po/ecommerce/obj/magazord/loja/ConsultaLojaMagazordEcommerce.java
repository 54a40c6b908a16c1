package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.loja;

public class ConsultaLojaMagazordEcommerce {
}
