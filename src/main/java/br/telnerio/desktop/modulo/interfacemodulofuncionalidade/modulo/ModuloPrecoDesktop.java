/*
 * Maps three menu functionality ids of the price module to their windows, registers four
 * PatchModel entries and reports Modulo.PRECO. getPrograma builds at most one Janela and hands it
 * to getChamadaMenu. The patch entries take two forms: two pass a patch class, and two pass a
 * lambda that opens a window when invoked.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.modulo.preco.patches.AtualizarPercentualLucroMarkupProdutoPauta;
import br.telnerio.desktop.modulo.estoque.patches.JanelaAjustaPercentuaisMargemMarkupAtualView;
import br.telnerio.desktop.modulo.estoque.patches.JanelaRecalcularCustoAquisicaoProdutosView;
import br.telnerio.desktop.modulo.preco.patches.AtualizarPercentualLucroAjustadoProduto;
import br.telnerio.desktop.modulo.preco.ww.CriticaPrecoView;
import br.telnerio.desktop.modulo.preco.ww.PrecosAlteradosSistemaView;
import br.telnerio.desktop.modulo.preco.ww.ReajustePreco;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ModuloPrecoDesktop implements InterfaceModuloDesktop {

    // idFuncionalidade is the numeric id of the menu functionality
    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {

        // Remains null unless the id is 302, 1402 or 1400.
        Janela janela = null;

        if (idFuncionalidade == 302) {
            janela = new ReajustePreco(false);
        }

        if (idFuncionalidade == 1402) {
            janela = new PrecosAlteradosSistemaView();
        }

        if (idFuncionalidade == 1400) {
            janela = new CriticaPrecoView();
        }

        return getChamadaMenu(idFuncionalidade, janela, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> lstPatches) {
        // These two entries pass Class objects rather than instances, so no patch object is
        // created while carregarPatchs runs.
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), AtualizarPercentualLucroMarkupProdutoPauta.class));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), AtualizarPercentualLucroAjustadoProduto.class));
        // The lambda parameter i is unused. Each invocation constructs a new window and shows it
        // with setVisible(true), so nothing is displayed during carregarPatchs itself.
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), i -> {
            JanelaRecalcularCustoAquisicaoProdutosView tela = new JanelaRecalcularCustoAquisicaoProdutosView();
            tela.setVisible(true);
        }));
        // Same pattern as the previous entry. Both of these windows are imported from the estoque
        // patches package, not from preco.
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), i -> {
            JanelaAjustaPercentuaisMargemMarkupAtualView tela = new JanelaAjustaPercentuaisMargemMarkupAtualView();
            tela.setVisible(true);
        }));
    }

    @Override
    public Modulo getModulo() {
        return Modulo.PRECO;
    }
}
