package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

public class CodigoServicoCorreios {
}
