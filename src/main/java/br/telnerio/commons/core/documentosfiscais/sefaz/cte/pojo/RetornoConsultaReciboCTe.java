package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto.RetornoProcessamentoCteInterface;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/** Retorno da consulta do recibo de lote do CT-e 3.00 (retConsReciCTe). */
@XStreamAlias("retConsReciCTe")
public class RetornoConsultaReciboCTe extends RetornoProcessamentoCteInterface {

}
