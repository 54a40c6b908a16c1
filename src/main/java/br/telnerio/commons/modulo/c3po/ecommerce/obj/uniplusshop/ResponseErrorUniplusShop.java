package br.telnerio.commons.modulo.c3po.ecommerce.obj.uniplusshop;

public class ResponseErrorUniplusShop {
}
