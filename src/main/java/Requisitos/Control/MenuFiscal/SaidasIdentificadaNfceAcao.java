/*
 * Fetches the NFC-e report of sales identified by CPF/CNPJ. It asks the remote service for a URL
 * and downloads it into a file picked by `getArquivoPelaUrl` under "saidasidentificadas".
 */
package Requisitos.Control.MenuFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.File;

import evdemex.dto.pdv.paf.VendaIdentificadaRequest;

public class SaidasIdentificadaNfceAcao extends AbstractVendasIdentificadasAcao {

    public SaidasIdentificadaNfceAcao() {
        super("Saídas Identificadas pelo CPF/CNPJ");
    }

    @Override
    protected File gerarArquivo(VendaIdentificadaRequest request) throws UnicoMensagemUsuarioException {
        String url = client.vendasIdentificadasNfce(request);
        File arquivo = getArquivoPelaUrl(url, "saidasidentificadas");
        download(arquivo, url);
        return arquivo;
    }

}
