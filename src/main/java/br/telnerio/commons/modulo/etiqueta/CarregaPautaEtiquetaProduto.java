package br.telnerio.commons.modulo.etiqueta;

public class CarregaPautaEtiquetaProduto {


}
