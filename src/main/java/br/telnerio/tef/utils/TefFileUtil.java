/*
 * Wraps java.nio.file.Files operations so that any IOException becomes a UniTefException whose
 * message names the path.
 */
package br.telnerio.tef.utils;

import br.telnerio.tef.domain.exceptions.UniTefException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Classe de utilitário do acesso ao arquivo
 * 
 *
 */
public class TefFileUtil {

	private TefFileUtil() {

	}

	public static void delete(Path path) throws UniTefException {
		try {
			// Fails when the file does not exist, unlike deleteIfExists.
			Files.delete(path);
		} catch (IOException e) {
			throw new UniTefException("Erro ao excluir o arquivo: " + path, e);
		}
	}

	public static void deleteIfExists(Path path) throws UniTefException {
		try {
			Files.deleteIfExists(path);
		} catch (IOException e) {
			throw new UniTefException("Erro ao excluir o arquivo: " + path, e);
		}
	}

	public static void createDirectories(Path path) throws UniTefException {
		try {
			// Also creates missing parent directories and succeeds when the directory already
			// exists.
			Files.createDirectories(path);
		} catch (IOException e) {
			throw new UniTefException("Erro ao criar diretório " + path, e);
		}
	}

	public static void move(Path origem, Path destino) throws UniTefException {
		try {
			// No copy options are passed, so an existing target file makes the move fail.
			Files.move(origem, destino);
		} catch (IOException e) {
			throw new UniTefException("Erro ao mover o arquivo :\n " + origem
					+ " para " + destino, e);
		}
	}
}
