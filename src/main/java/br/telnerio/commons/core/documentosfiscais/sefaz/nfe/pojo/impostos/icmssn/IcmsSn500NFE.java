package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

public class IcmsSn500NFE {

}
