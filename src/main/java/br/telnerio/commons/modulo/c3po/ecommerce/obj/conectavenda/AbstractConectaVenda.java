package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda;

public class AbstractConectaVenda {
}
