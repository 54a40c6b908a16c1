/*
 * Fetches the ECF report of sales identified by CPF/CNPJ. It downloads the URL returned by the
 * remote service into the fixed file `vendasidentificadas.txt` under `pafecf`.
 */
package Requisitos.Control.MenuFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;

import evdemex.dto.pdv.paf.VendaIdentificadaRequest;

public class VendasIdentificadaEcfAcao extends AbstractVendasIdentificadasAcao {

    public VendasIdentificadaEcfAcao() {
        super("Vendas Identificadas pelo CPF/CNPJ");
    }

    @Override
    protected File gerarArquivo(VendaIdentificadaRequest request) throws UnicoMensagemUsuarioException {
        String url = client.vendasIdentificadasEcf(request);
        File arquivo = new File(Util.getArquivo("pafecf", "vendasidentificadas.txt"));
        download(arquivo, url);
        return arquivo;
    }

}
