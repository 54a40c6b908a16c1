/*
 * Maps three chart-of-accounts program codes (927, 928 and 929) to the window each one opens. The
 * chosen window is passed to getChamadaMenu, a default method inherited from
 * InterfaceFuncionalidadeDesktop. For code 928 the window is chosen at call time from a boolean
 * property read for the current filial in Contexto, so each opening follows the property's current
 * value. No patches are registered, and getFuncionalidade ties these codes to
 * SPED_FISCAL_CONTA_CONTABIL.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.desktop.modulo.contabilidade.ww.CodigoReduzidoContaContabilTransacao;
import br.telnerio.desktop.modulo.contabilidade.ww.ConfiguracaoContabilidadeTransacao;
import br.telnerio.desktop.modulo.contabilidade.ww.ConfiguracaoContabilidadeWW;
import br.telnerio.desktop.modulo.contabilidade.ww.ContaContabilHierarquiaWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

import unnamed.XorStringDecoderA;

public class FuncionalidadePlanoContasSpedFiscalDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(final int codigoPrograma) throws UnicoMensagemUsuarioException {
        // Declared final with no initializer, so every switch branch, including the default, must
        // assign it exactly once, and the compiler checks this.
        final Janela janela;
        switch (codigoPrograma) {
            case 927:
                janela = new ContaContabilHierarquiaWW(null, XorStringDecoderA.decode(""));
                break;
            case 928:
                // propriedade 497 da filial decide entre a transacao e a tela de configuracao
                janela = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                        497)
                        ? new ConfiguracaoContabilidadeTransacao(null, XorStringDecoderA.decode(""))
                        : new ConfiguracaoContabilidadeWW();
                break;
            case 929:
                janela = new CodigoReduzidoContaContabilTransacao(null, XorStringDecoderA.decode(""));
                break;
            // Any other code, such as 930, sets janela to null and still reaches getChamadaMenu
            // instead of throwing.
            default:
                janela = null;
        }
        return getChamadaMenu(codigoPrograma, janela, null);
    }

    @Override
    public void carregarPatchs(final List<PatchModel> patchs) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.SPED_FISCAL_CONTA_CONTABIL;
    }

}
