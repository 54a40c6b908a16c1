package Requisitos.Control.MenuFiscal;

import Requisitos.PafArquitetura;
import Requisitos.View.MenuFiscal.ControleDavView;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.File;

import evdemex.dto.pdv.paf.ControleDavRequest;

public class ControleDavAcao extends ArquivosPafAcao<ControleDavView> {

    public ControleDavAcao() {
        super(new ControleDavView());
    }

    @Override
    public File executarTarefa() throws UnicoMensagemUsuarioException {
        ControleDavRequest controleDavRequest = new ControleDavRequest();
        // Filter index 0 asks for open DAVs only; any other choice sends false.
        controleDavRequest.setEmAberto(getFormPanel().getCmbFiltro().getSelectedIndex() == 0);
        controleDavRequest.setArquitetura(PafArquitetura.getIt());

        String url = client.controleDav(controleDavRequest);

        // The local name is always controledav with the extension taken from the returned URL.
        File arquivo = getArquivoPelaUrl(url, "controledav");
        download(arquivo, url);
        return arquivo;
    }
}
