/*
 * Chooses the screen for three menu codes of the SPED_CONTRIBUICOES_CONTA_CONTABIL functionality
 * and wraps it with getChamadaMenu. Code 927 and code 929 build fixed screens from a null first
 * argument and a decoded string. Code 928 reads a boolean property of the Contexto singleton's
 * current filial through PropriedadeRN to choose between two configuration screens, so the same
 * code can open different windows. No patches are registered.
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

public class FuncionalidadePlanoContasSpedContribuicoesDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
        Janela j = null;
        switch (funcionalidade) {
            case 927:
                j = new ContaContabilHierarquiaWW(null, XorStringDecoderA.decode(""));
                break;
            case 928:
                // Property 497 is read for the current filial on every call. When it is true, the
                // transaction screen is built; otherwise ConfiguracaoContabilidadeWW is built with
                // no arguments.
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(
                        Contexto.getInstance().getFilial(), 497)) {
                    j = new ConfiguracaoContabilidadeTransacao(null, XorStringDecoderA.decode(""));
                } else {
                    j = new ConfiguracaoContabilidadeWW();
                }
                break;
            case 929:
                j = new CodigoReduzidoContaContabilTransacao(null, XorStringDecoderA.decode(""));
                break;
        }
        // Codes other than 927, 928 and 929 arrive here with j null.
        return getChamadaMenu(funcionalidade, j, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL;
    }
}
