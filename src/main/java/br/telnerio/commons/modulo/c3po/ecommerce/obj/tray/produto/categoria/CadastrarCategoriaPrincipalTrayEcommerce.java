package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

public class CadastrarCategoriaPrincipalTrayEcommerce {
}
