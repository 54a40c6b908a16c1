package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.usuario;

public class UsuarioVendedorMercosEcommerce {
}
