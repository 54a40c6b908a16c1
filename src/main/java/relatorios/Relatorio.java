/*
 * Finds report layouts stored as resources beside this class and returns them as streams.
 * getRelatorio prefers the compiled .jasper and, when only the .jrxml exists, compiles it in
 * memory on every call. Both public methods resolve names through abrir, which swaps any given
 * extension for the one wanted.
 */
package relatorios;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * Acesso aos layouts de relatório guardados neste pacote: o compilado (.jasper) para
 * preencher, o fonte (.jrxml) para editar.
 */
public final class Relatorio {

	private static final String EXTENSAO_COMPILADO = ".jasper";
	private static final String EXTENSAO_FONTE = ".jrxml";

	private Relatorio() {
	}

	/**
	 * Layout compilado pronto para o JasperFillManager. Sem o .jasper, compila o .jrxml de mesmo nome;
	 * nulo quando não há nenhum dos dois.
	 */
	public static InputStream getRelatorio(String nome) {
		// Trying the compiled layout first means no compilation happens whenever a .jasper is
		// present.
		InputStream compilado = abrir(nome, EXTENSAO_COMPILADO);
		if (compilado != null) {
			return compilado;
		}
		InputStream fonte = getRelatorioJrxml(nome);
		if (fonte == null) {
			return null;
		}
		// try-with-resources closes the source stream whether compilation succeeds or fails; the
		// compiled result is held wholly in memory, and read or compile errors surface as an
		// unchecked IllegalStateException.
		try (InputStream entrada = fonte) {
			ByteArrayOutputStream saida = new ByteArrayOutputStream();
			JasperCompileManager.compileReportToStream(entrada, saida);
			return new ByteArrayInputStream(saida.toByteArray());
		} catch (JRException | java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Fonte (.jrxml) do layout; nulo quando não existe.
	 */
	public static InputStream getRelatorioJrxml(String nome) {
		return abrir(nome, EXTENSAO_FONTE);
	}

	private static InputStream abrir(String nome, String extensao) {
		if (nome == null) {
			return null;
		}
		String semExtensao = nome;
		// Only the two known extensions are stripped, so a name like "vendas.v2" keeps its dot and
		// simply gets the extension appended.
		if (nome.endsWith(EXTENSAO_COMPILADO) || nome.endsWith(EXTENSAO_FONTE)) {
			if (nome.endsWith(extensao)) {
				InputStream direto = Relatorio.class.getResourceAsStream(nome);
				if (direto != null) {
					return direto;
				}
			}
			// Example: asking for ".jasper" with "vendas.jrxml" skips the direct lookup and tries
			// "vendas.jasper"; a name without a leading slash resolves inside this class's
			// package.
			semExtensao = nome.substring(0, nome.lastIndexOf('.'));
		}
		return Relatorio.class.getResourceAsStream(semExtensao + extensao);
	}
}
