/*
 * Produces the PAF-ECF general records file by first calling the remote `registrosPaf` service. It
 * then writes `registrogeral.txt` under `pafecf` from the same request and returns that file.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.RN.GeracaoArquivo.PafEcf.GeraRegistrosPaf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;

import evdemex.dto.pdv.paf.RegistroPafRequest;

public class PafEcfRegistrosAcao extends AbstractRegistrosPafAcao {

    public PafEcfRegistrosAcao() {
        super("Registros PAF-ECF");
    }

    @Override
    protected File gerarArquivo(RegistroPafRequest request) throws UnicoMensagemUsuarioException {
        client.registrosPaf(request);
        File arquivo = new File(Util.getArquivo("pafecf", "registrogeral.txt"));
        new GeraRegistrosPaf(arquivo, request).gerar();
        return arquivo;
    }

}
