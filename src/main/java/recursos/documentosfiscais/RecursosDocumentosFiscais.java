/*
 * Resolves resource names against this class's package through Class.getResourceAsStream and
 * Class.getResource; the private constructor prevents instances, so both methods are used
 * statically.
 */
package recursos.documentosfiscais;

import java.io.InputStream;
import java.net.URL;

/**
 * Acesso aos recursos dos documentos fiscais (layouts de impressão, esquemas XSD, imagens)
 * guardados neste pacote.
 */
public final class RecursosDocumentosFiscais {

	private RecursosDocumentosFiscais() {
	}

	/**
	 * Abre o recurso pelo nome (relativo a este pacote ou absoluto, iniciando com "/"); nulo se não existir.
	 */
	public static InputStream get(String nome) {
		// The caller must close the returned stream.
		return RecursosDocumentosFiscais.class.getResourceAsStream(nome);
	}

	/**
	 * Endereço do recurso (por exemplo, o esquema XSD usado na validação); nulo se não existir.
	 */
	public static URL getResource(String nome) {
		return RecursosDocumentosFiscais.class.getResource(nome);
	}
}
