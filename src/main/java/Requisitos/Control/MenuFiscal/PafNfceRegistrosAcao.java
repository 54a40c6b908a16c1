/*
 * Produces the PAF-NFC-e general records file by asking the remote service for a URL. It then
 * downloads that URL into `registrogeral.xml` under `pafecf` and returns the file.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.PafArquitetura;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;

import evdemex.dto.pdv.paf.RegistroPafRequest;

public class PafNfceRegistrosAcao extends AbstractRegistrosPafAcao {

    public PafNfceRegistrosAcao() {
        super("Registros PAF-NFC-e");
    }

    @Override
    protected File gerarArquivo(RegistroPafRequest request) throws UnicoMensagemUsuarioException {
        // The architecture is stamped on the request here, just before the service call that uses
        // it.
        request.setArquitetura(PafArquitetura.getIt());
        String url = client.registrosPafNfce(request);
        File arquivo = new File(Util.getArquivo("pafecf", "registrogeral.xml"));
        download(arquivo, url);
        return arquivo;
    }

}
