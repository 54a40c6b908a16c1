/*
 * Maps menu program codes of the Apogeus feature to windows. getPrograma builds an export window
 * for code 520 or an import window for code 521, passing no parent, and hands it with the code to
 * getChamadaMenu. The feature reports itself inactive through isAtivo, and loading patches does
 * nothing.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.dispositivoexterno.ww.ExportarTabelasDispositivoExternoTransacao;
import br.telnerio.desktop.modulo.dispositivoexterno.ww.ImportarTabelasDispositivoExternoTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.XorStringDecoderA;

public class FuncionalidadeApogeusDesktop implements InterfaceFuncionalidadeDesktop {

    /* (non-Javadoc)
     * @see br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop#getPrograma(int)
     */
    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {

        // Stays null for any code other than 520 or 521, and that null is what getChamadaMenu
        // receives.
        JanelaTransacao janela = null;

        switch (codigoPrograma) {
            case 520:
                janela = new ExportarTabelasDispositivoExternoTransacao(null, XorStringDecoderA.decryptWithFixedKey(""));
                break;
            case 521:
                janela = new ImportarTabelasDispositivoExternoTransacao(null, XorStringDecoderA.decryptWithFixedKey(""));
                break;
            default:
                break;
        }

        return getChamadaMenu(codigoPrograma, janela, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchModel) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        // Ties this class to the license feature entry APOGEUS.
        return Funcionalidade.APOGEUS;
    }

    @Override
    public boolean isAtivo() {
        // Always false, whatever codes getPrograma can resolve.
        return false;
    }
}
