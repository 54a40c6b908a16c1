package br.telnerio.commons.modulo.c3po.ecommerce.tos;

public class ResponseTO {
}
