/*
 * Downloads the product technical-sheet file from the remote service. It saves the file under
 * `pafecf` with the name the user typed in the view.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.View.MenuFiscal.TabIndTecProducaoView;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;

public class TabIndTecProducaoAca extends ArquivosPafAcao<TabIndTecProducaoView> {

    public TabIndTecProducaoAca() {
        super(new TabIndTecProducaoView());
    }

    @Override
    protected File executarTarefa() throws UnicoMensagemUsuarioException {
        String url = client.arquivoFichaTecnicaProdutos();
        // The file name comes straight from the view's text field, so it changes with whatever the
        // user entered.
        File arquivo = new File(Util.getArquivo("pafecf", getFormPanel().getTextArquivo().getText()));
        download(arquivo, url);
        return arquivo;
    }

}
