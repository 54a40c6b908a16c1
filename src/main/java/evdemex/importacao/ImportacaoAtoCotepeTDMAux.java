/*
 * Parses the header of an ECF file from the first line of a stream only, without reading the
 * records. When the file is being opened (isAbrir), a read failure or a missing header throws a
 * user message. When a folder is being listed, the same cases just return null so the file is
 * skipped.
 */
package evdemex.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import unnamed.XorStringDecoderB;

/**
 * Lê só o cabeçalho (registro E01) de um arquivo do Ato COTEPE/ICMS 17/04, para mostrar e ordenar os arquivos
 * antes da importação: ECF, usuário, intervalo de CRZ e de datas.
 */
public class ImportacaoAtoCotepeTDMAux {

	private final ExtrairAtoCotepe1704 extrair = new ExtrairAtoCotepe1704();

	/**
	 * O registro E01 do arquivo. Um arquivo que não começa pelo E01 é recusado com mensagem ao abri-lo
	 * ({@code isAbrir}); na listagem de uma pasta ele só é deixado de lado (nulo).
	 */
	public ImportaAtoCotepe1704_E01 getAtoCotepeCabecalho(InputStream in, String encoding, boolean isAbrir) throws UnicoMensagemUsuarioException {
		// If the encoding is null, empty or not supported, the stream is read as ISO-8859-1.
		Charset charset = !Util.stringNullOrEmpty(encoding) && Charset.isSupported(encoding) ? Charset.forName(encoding) : StandardCharsets.ISO_8859_1;
		String linha;
		try {
			// The reader is never closed here, so closing the stream stays with the caller.
			BufferedReader leitor = new BufferedReader(new InputStreamReader(in, charset));
			linha = leitor.readLine();
		} catch (IOException e) {
			if (isAbrir) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
			}
			return null;
		}
		// The line is not parsed at all if there is no first line, if it is shorter than 3
		// characters, or if it lacks the expected prefix.
		ImportaAtoCotepe1704_E01 cabecalho = linha == null || linha.length() < 3 || !linha.startsWith(XorStringDecoderB.decode(""))
				? null : extrair.extrairCabecalho(linha);
		// A header that parses but has no serial number is treated the same as no header.
		if (cabecalho == null || Util.stringNullOrEmpty(cabecalho.getNumeroSerie())) {
			if (isAbrir) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			return null;
		}
		return cabecalho;
	}
}
