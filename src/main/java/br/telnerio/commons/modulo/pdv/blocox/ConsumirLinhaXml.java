/*
 * Callback that receives each parsed row of the Bloco X receipts spreadsheet.
 */
package br.telnerio.commons.modulo.pdv.blocox;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Trata cada linha lida da planilha de recibos do Bloco X.
 */
@FunctionalInterface
public interface ConsumirLinhaXml {

	/**
	 * An exception thrown here stops the import at that row.
	 */
	void consumir(LinhaXls linha) throws UnicoMensagemUsuarioException;
}
