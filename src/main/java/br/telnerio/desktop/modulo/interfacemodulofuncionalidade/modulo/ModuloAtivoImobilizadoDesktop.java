/*
 * Maps menu program ids of the fixed-asset module to their windows, including
 * accounting-configuration and cost-centre screens reached from this module. getPrograma picks one
 * window per id, some built with the current branch from Contexto, and passes it to
 * getChamadaMenu; ids with no case pass a null window. getModulo returns ATIVO_IMOBILIZADO as the
 * module these entries belong to.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.desktop.modulo.ativoimobilizado.ww.BemWW;
import br.telnerio.desktop.modulo.ativoimobilizado.ww.ComponenteWW;
import br.telnerio.desktop.modulo.ativoimobilizado.ww.EspecieAtivoWW;
import br.telnerio.desktop.modulo.ativoimobilizado.ww.GrupoAtivoWW;
import br.telnerio.desktop.modulo.ativoimobilizado.ww.LocalizacaoAtivoWW;
import br.telnerio.desktop.modulo.ativoimobilizado.ww.ParametroAtivoImobilizadoTransacao;
import br.telnerio.desktop.modulo.ativoimobilizado.ww.RegistroAtivoImobilizadoWW;
import br.telnerio.desktop.modulo.contabilidade.ww.CodigoReduzidoContaContabilTransacao;
import br.telnerio.desktop.modulo.contabilidade.ww.ConfiguracaoContabilidadeTransacao;
import br.telnerio.desktop.modulo.contabilidade.ww.ConfiguracaoContabilidadeWW;
import br.telnerio.desktop.modulo.contabilidade.ww.ContaContabilHierarquiaWW;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.CentroCustoWW;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.CodigoReduzidoCentroCustoTransacao;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.ConfiguracaoCentroCustoTransacao;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import unnamed.StringDecoder;

@SuppressWarnings("unused")
public class ModuloAtivoImobilizadoDesktop implements InterfaceModuloDesktop {
    public br.telnerio.desktop.sistema.ChamadaMenu getPrograma(int idPrograma)
            throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {
        // Typed as Janela, so every window class assigned below, both the WW lists and the
        // Transacao screens, fits in this one variable.
        Janela view = null;
        switch (idPrograma) {
            case 4001:
                view = new GrupoAtivoWW();
                break;
            case 4002:
                view = new EspecieAtivoWW();
                break;
            case 4003:
                view = new BemWW();
                break;
            case 4004:
                view = new LocalizacaoAtivoWW();
                break;
            case 4005:
                view = new RegistroAtivoImobilizadoWW();
                break;
            case 4006:
                view = new ComponenteWW();
                break;
            case 4008:
                // The parameter screen is scoped to the branch in the current context. Contexto
                // must therefore already hold a filial, because a null filial would make getId()
                // throw.
                view = new ParametroAtivoImobilizadoTransacao(Contexto.getInstance().getFilial().getId());
                break;
            case 904:
                // Program 904 chooses between two configuration screens by boolean property 497 of
                // the current branch. If it is false, ConfiguracaoContabilidadeWW opens; if it is
                // true, ConfiguracaoContabilidadeTransacao opens with a null first argument.
                if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 497)) {
                    view = new ConfiguracaoContabilidadeWW();
                } else {
                    view = new ConfiguracaoContabilidadeTransacao(null, StringDecoder.decode(""));
                }
                break;
            case 905:
                // Built with the same argument pattern as the 904 transaction screen: null first,
                // then the StringDecoder.decode result.
                view = new ContaContabilHierarquiaWW(null, StringDecoder.decode(""));
                break;
            case 911:
                view = new CodigoReduzidoContaContabilTransacao(null, StringDecoder.decode(""));
                break;
            case 1337:
                // Programs 1337 to 1339 open cost-centre windows whose constructors take no
                // arguments, unlike the branch-scoped parameter screen above.
                view = new ConfiguracaoCentroCustoTransacao();
                break;
            case 1338:
                view = new CodigoReduzidoCentroCustoTransacao();
                break;
            case 1339:
                view = new CentroCustoWW();
                break;
        }
        return getChamadaMenu(idPrograma, view, null);
    }

    public void carregarPatchs(java.util.List<PatchModel> patchs) {

    }

    public Modulo getModulo() {
        return Modulo.ATIVO_IMOBILIZADO;
    }
}
