package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.nota;

public class ConsultaListaNotaEcommerceTrayCommerce {
}
