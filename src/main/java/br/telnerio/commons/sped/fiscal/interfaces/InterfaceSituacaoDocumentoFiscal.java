package br.telnerio.commons.sped.fiscal.interfaces;

public interface InterfaceSituacaoDocumentoFiscal {


}
