/*
 * Maps the 90000xx program ids of this module to newly built windows, declares no patches and
 * reports Modulo.TELNERIO. getPrograma switches on the id, builds one new Janela per call when a
 * case matches, and passes the id and that window to getChamadaMenu. An id with no case, including
 * 9000006 and 9000007 between the listed ones, reaches getChamadaMenu with a null window. Nothing
 * is stored between calls.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.documentacao.ww.DocumentacaoView;
import br.telnerio.desktop.modulo.telnerio.relatorios.AnaliseLogWebServiceRelatorio;
import br.telnerio.desktop.modulo.telnerio.relatorios.DivergenciasLicencaRelatorio;
import br.telnerio.desktop.modulo.telnerio.relatorios.EstoqueRevendaRelatorio;
import br.telnerio.desktop.modulo.telnerio.relatorios.ImportadorLicencaLogWebService;
import br.telnerio.desktop.modulo.telnerio.relatorios.ItensContratoRelatorioView;
import br.telnerio.desktop.modulo.telnerio.relatorios.LicencasAtivasRelatorioView;
import br.telnerio.desktop.modulo.telnerio.relatorios.LicencasNaoAutorizadasRelatorioView;
import br.telnerio.desktop.modulo.telnerio.relatorios.LicencasRelatorioPorDia;
import br.telnerio.desktop.modulo.telnerio.relatorios.LicencasRelatorioView;
import br.telnerio.desktop.modulo.telnerio.relatorios.PlanilhaComercialView;
import br.telnerio.desktop.modulo.telnerio.relatorios.ReleaseNotesView;
import br.telnerio.desktop.modulo.telnerio.relatorios.SolicitacaoUsuarioTemporarioRelatorio;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.AjusteLicencaWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.ClassificacaoClienteWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.EcfAutorizadaWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.GeraAssinaturaAssociacaoSATTransacao;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.ImportarAtivacaoTransacao;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.ImportarPedidoTransacao;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.InformativoWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.MaterialWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.MovimentoLicencaWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.PacoteLicencaWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.VersaoPafEstadoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

/**
 * Has no fields, and no case passes arguments to its window constructor.
 */
public class ModuloTelnerioDesktop implements InterfaceModuloDesktop {

    /**
     * The cases run in ascending order from 9000001 to 9000026, so a new id can go at the end. The
     * next number after the last case is 9000027, and 9000006 and 9000007 have no case in this
     * switch.
     */
    @Override
    public ChamadaMenu getPrograma(int idPrograma) throws UnicoMensagemUsuarioException {
        // Null until a case assigns it. With no default branch, an unknown id is not rejected
        // here.
        Janela view = null;

        switch (idPrograma) {

            case 9000001:
                view = new ImportarPedidoTransacao();
                break;
            case 9000002:
                view = new DocumentacaoView();
                break;
            case 9000003:
                view = new LicencasNaoAutorizadasRelatorioView();
                break;
            case 9000004:
                view = new ReleaseNotesView();
                break;
            case 9000005:
                view = new EcfAutorizadaWW();
                break;
            case 9000008:
                view = new VersaoPafEstadoWW();
                break;
            case 9000009:
                view = new GeraAssinaturaAssociacaoSATTransacao();
                break;
            case 9000010:
                view = new DivergenciasLicencaRelatorio();
            	break;
            case 9000011:
                view = new ImportarAtivacaoTransacao();
            	break;
            case 9000012:
                view = new ItensContratoRelatorioView();
                break;
            case 9000013:
                view = new AnaliseLogWebServiceRelatorio();
                break;
            // Ids 9000014, 9000015 and 9000022 open three different license report classes, so
            // changing one case leaves the other two as they are.
            case 9000014:
                view = new LicencasRelatorioView();
                break;   
            case 9000015:
                view = new LicencasAtivasRelatorioView();
                break;   
            case 9000016:
                view = new SolicitacaoUsuarioTemporarioRelatorio();
                break;  
            case 9000017:
                view = new InformativoWW();
                break;
            case 9000018:
                view = new ClassificacaoClienteWW();
                break;
            case 9000019:
                view = new PacoteLicencaWW();
                break;
            case 9000020:
                view = new AjusteLicencaWW();
                break;
            case 9000021:
                view = new MovimentoLicencaWW();
                break;
            case 9000022:
            	view = new LicencasRelatorioPorDia();
            	break;
            // Id 9000023 builds a class from the relatorios package, while the other importers, at
            // 9000001 and 9000011, come from trabalharcom.
            case 9000023:
            	view = new ImportadorLicencaLogWebService();
            	break;
            case 9000024:
            	view = new MaterialWW();
            	break;
            case 9000025:
            	view = new PlanilhaComercialView();
                break;   
            case 9000026:
            	view = new EstoqueRevendaRelatorio();
            	break;
        }

        // When no case matched, view is still null and is passed on unchanged, together with the
        // id and null as the third argument.
        return getChamadaMenu(idPrograma, view, null);
    }

    /**
     * Adds nothing to the caller's list, so this module contributes no patches.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
    }

    /**
     * Returns the same constant on every call.
     */
    @Override
    public Modulo getModulo() {
        return Modulo.TELNERIO;
    }

}
