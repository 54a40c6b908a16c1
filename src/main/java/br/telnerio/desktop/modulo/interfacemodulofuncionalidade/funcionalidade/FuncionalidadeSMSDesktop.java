/*
 * Maps program code 510 to SMSAgendadoTransacao and 1363 to ConfProvedorSMSTransacao, then hands
 * the result to the inherited getChamadaMenu. Both are held as JanelaTransacao, so a new code
 * added here must open a window of that type, or the variable's type must be widened. No patches
 * are registered, and the functionality reported is Funcionalidade.SMS.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.c3po.sms.ww.SMSAgendadoTransacao;
import br.telnerio.desktop.modulo.cadastros.ww.ConfProvedorSMSTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

public class FuncionalidadeSMSDesktop implements InterfaceFuncionalidadeDesktop {
    @Override
    public ChamadaMenu getPrograma(final int codigoPrograma) throws UnicoMensagemUsuarioException {

        final JanelaTransacao transacao;

        switch (codigoPrograma) {
            case 510:
                transacao = new SMSAgendadoTransacao();
                break;

            case 1363:
                transacao = new ConfProvedorSMSTransacao();
                break;
            // Codes other than 510 and 1363 send null to getChamadaMenu.
            default:
                transacao = null;
                break;
        }

        return getChamadaMenu(codigoPrograma, transacao, null);

    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.SMS;
    }
}
