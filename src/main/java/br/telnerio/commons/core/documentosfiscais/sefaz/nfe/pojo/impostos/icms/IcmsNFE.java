package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

public class IcmsNFE {

}
