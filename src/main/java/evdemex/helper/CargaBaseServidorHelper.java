/*
 * Builds the PDV base load on the server. The constructor picks a temporary work location named
 * like the final archive. cargaBase creates the work folder and the output folder before the
 * inherited fazCargaBase writes the archive. The output name depends only on the filial and the
 * hash of the request, so equal requests map to the same file.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.IOException;

import evdemex.dto.pdv.CargaBaseRequest;

import unnamed.XorStringDecoderB;

/**
 * Carga de base gerada pelo servidor do PDV: os arquivos numa pasta temporária do pedido, compactados no arquivo que
 * o PDV baixa da pasta de arquivos do servidor.
 */
public class CargaBaseServidorHelper extends CargaBaseHelper {

    public CargaBaseServidorHelper(CargaBaseRequest requisicao) {
        // getArquivo is static so it can run before super; only the name of its result is used for
        // the temporary file.
        super(requisicao, new CargaBaseImagem(), Util.getArquivoTemporario(getArquivo(requisicao).getName()));
    }

    /** O arquivo da carga pedida (filial e hash das colunas do PDV), na pasta de arquivos do servidor. */
    public static File getArquivo(CargaBaseRequest requisicao) {
        // The folder is fixed, and the file name joins the filial, an underscore and the hash.
        return new File(XorStringDecoderB.decryptWithFixedKey(""), requisicao.getFilial() + '_' + requisicao.getHash());
    }

    @Override
    public File cargaBase() throws IOException, UnicoMensagemUsuarioException {
        File arquivo = getArquivo(request);
        // tempDir comes from the parent class. Both folders must exist before fazCargaBase writes
        // into them.
        Util.criarDiretorio(new File(tempDir));
        Util.criarDiretorio(arquivo.getAbsoluteFile().getParentFile());
        fazCargaBase(arquivo);
        return arquivo;
    }
}
