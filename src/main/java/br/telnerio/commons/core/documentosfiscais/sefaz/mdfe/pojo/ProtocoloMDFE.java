package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Protocolo de autorização do MDF-e devolvido no retorno do envio: o mesmo grupo protMDFe do protocolo de
 * recebimento (número, data e situação).
 */
@XStreamAlias("protMDFe")
public class ProtocoloMDFE extends ProtocoloRecebimentoMDFE {

}
