/*
 * Moves image files between the ecommerce and local storage. getImagem turns a stored path into a
 * File to upload, and salvarImagem writes downloaded bytes and returns where they were saved.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import java.io.File;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Converte o caminho de uma imagem do produto no arquivo a ser enviado ao ecommerce.
 */
public interface ConversorImagem {

	File getImagem(String caminhoImagem) throws UnicoMensagemUsuarioException;

	/**
	 * Grava a imagem baixada do ecommerce com o nome dado e devolve o caminho onde ficou.
	 */
	String salvarImagem(byte[] imagem, String nomeArquivo) throws UnicoMensagemUsuarioException;
}
