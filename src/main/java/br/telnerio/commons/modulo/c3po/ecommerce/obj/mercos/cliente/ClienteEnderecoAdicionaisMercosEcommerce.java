package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente;

public class ClienteEnderecoAdicionaisMercosEcommerce {
}
