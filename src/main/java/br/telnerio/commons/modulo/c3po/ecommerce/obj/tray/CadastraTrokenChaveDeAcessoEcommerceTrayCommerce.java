package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray;

public class CadastraTrokenChaveDeAcessoEcommerceTrayCommerce {
}
