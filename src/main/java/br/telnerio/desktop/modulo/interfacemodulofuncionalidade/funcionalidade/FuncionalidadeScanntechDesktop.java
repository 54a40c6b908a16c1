/*
 * Maps seven program codes to windows: 1414, 1419 and 1422, then the contiguous block 6001 to
 * 6004. Each branch builds a new window, which the inherited getChamadaMenu wraps. Code 1419
 * reuses the general EventoSistemaView, built with CategoriaEventoSistema.SCANNTECH, rather than a
 * dedicated window class. carregarPatchs adds nothing, and getFuncionalidade reports
 * Funcionalidade.SCANNTECH.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.desktop.modulo.ferramentas.ww.EventoSistemaView;
import br.telnerio.desktop.modulo.pdv.promocaoscanntech.relatorio.RelatorioScanntechView;
import br.telnerio.desktop.modulo.pdv.promocaoscanntech.ww.ScanntechAcaoManualTransacao;
import br.telnerio.desktop.modulo.pdv.ww.LoteTokenizacaoCpfWW;
import br.telnerio.desktop.modulo.pdv.ww.ProcessamentoScanntechWW;
import br.telnerio.desktop.modulo.vendas.ww.ConfiguracaoScanntechCanaisVendaTransacao;
import br.telnerio.desktop.modulo.vendas.ww.ConfiguracaoScanntechTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeScanntechDesktop implements InterfaceFuncionalidadeDesktop {
    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {
        // Typed as Janela so the seven different window classes share one variable, assigned once
        // per branch.
        final Janela janela;
        switch (codigoPrograma) {
            case 1414:
                janela = new ConfiguracaoScanntechCanaisVendaTransacao();
                break;
            case 1419:
                janela = new EventoSistemaView(CategoriaEventoSistema.SCANNTECH);
                break;
            case 1422:
                janela = new LoteTokenizacaoCpfWW();
                break;
            case 6001:
                janela = new ConfiguracaoScanntechTransacao();
                break;
            case 6002:
                janela = new ProcessamentoScanntechWW();
                break;
            case 6003:
                janela = new ScanntechAcaoManualTransacao();
                break;
            case 6004:
                janela = new RelatorioScanntechView();
                break;
            // Codes outside the seven listed, for example 6005 just past the block, fall here with
            // a null window.
            default:
                janela = null;
                break;
        }
        return getChamadaMenu(codigoPrograma, janela, null);
    }

    /**
     * Empty, so no patches are registered for this functionality.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchs) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.SCANNTECH;
    }
}
