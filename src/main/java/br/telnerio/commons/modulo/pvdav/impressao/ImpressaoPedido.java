package br.telnerio.commons.modulo.pvdav.impressao;

public class ImpressaoPedido {


}
