package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.rotulo;

public class RotuloApiCorreios {
}
