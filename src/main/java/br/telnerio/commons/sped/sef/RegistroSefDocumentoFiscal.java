package br.telnerio.commons.sped.sef;

public abstract class RegistroSefDocumentoFiscal extends RegistroSef {


}
