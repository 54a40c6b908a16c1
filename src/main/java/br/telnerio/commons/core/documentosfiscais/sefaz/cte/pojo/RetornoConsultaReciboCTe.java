package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto.RetornoProcessamentoCteInterface;

/** Retorno da consulta do recibo de lote do CT-e 3.00 (retConsReciCTe). */
public class RetornoConsultaReciboCTe extends RetornoProcessamentoCteInterface {
}
