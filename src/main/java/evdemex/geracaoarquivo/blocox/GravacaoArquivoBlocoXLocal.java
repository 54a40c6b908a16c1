/*
 * Keeps Bloco X files in a fixed subfolder under the application directory of the running machine.
 */
package evdemex.geracaoarquivo.blocox;

import br.telnerio.commons.core.util.Util;

import java.io.File;

import unnamed.XorStringDecoderB;

// Arquivos do Bloco X gravados na pasta da aplicação, na própria máquina (PDV ou retaguarda)
public class GravacaoArquivoBlocoXLocal extends GravacaoArquivoBlocoX {

	@Override
	protected File getDiretorio() {
		// Builds a new File on every call, following Util.getDiretorioAplicacao.
		return new File(Util.getDiretorioAplicacao(), XorStringDecoderB.decode(""));
	}
}
