/*
 * Window for the MercaFacil export that always turns off saving of the screen view and, on save,
 * runs the export through a ProcessoManager.
 */
package br.telnerio.desktop.modulo.integracao.integracaomercafacil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.desktop.modulo.integracao.ww.IntegracaoTransacao;
import br.telnerio.desktop.util.ProcessoManager;

import unnamed.StringDecoder;

public class IntegracaoMercaFacilTransacao extends IntegracaoTransacao {

    public IntegracaoMercaFacilTransacao(IntegracaoMercaFacil integracao) {
        super(integracao);
    }

    @Override
    protected void setPermiteGravarVisaoTela(boolean permiteGravar, int idVisao) {
        // Both arguments are ignored; the call always passes false together with this program's
        // id.
        super.setPermiteGravarVisaoTela(false, getIdPrograma());
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        ProcessoManager<Boolean> manager = new ProcessoManager<>(StringDecoder.decode(""));
        manager.setProcessarListener(() -> {
            // The export path is read from the view when the save runs; the listener returns true
            // once exportarArquivos finishes without throwing.
            getIntegracao().exportarArquivos(getIntegracao().getView().getPathExportacao());
            return true;
        });
        manager.iniciar();
    }
}
