package br.telnerio.commons.domain.pojo;

public interface EtiquetaProduroInterface {

}
