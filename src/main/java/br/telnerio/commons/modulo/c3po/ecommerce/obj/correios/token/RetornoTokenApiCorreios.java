package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.token;

public class RetornoTokenApiCorreios {
}
