/*
 * Has a single abstract method, so callers can pass a lambda or method reference; a failure is
 * reported through UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.exportacao.contador;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Gera o DANFE (PDF) da NF-e de chave informada, para acompanhar o XML na exportação ao contador; nulo quando não houver.
 */
@FunctionalInterface
public interface ExportacaoDanfeInterface {

    byte[] getDanfe(String chave) throws UnicoMensagemUsuarioException;
}
