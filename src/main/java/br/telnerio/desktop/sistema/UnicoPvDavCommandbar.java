/*
 * Replaces the generic command bars with a fixed layout. criarMenu returns null, so no menu bar is
 * built, and criarBarraBotoes adds a hard-coded sequence of buttons split into groups by
 * separators. Each button comes from an ItemMenu built in place by getItemMenu instead of read
 * from UnicoMenu, so the base class's permission and session checks do not run here. The buttons
 * still go through the inherited createButton, so a click calls executaItemMenu with the given id.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.ItemMenu;
import br.telnerio.commons.core.sistema.Sessao;

import com.jidesoft.action.CommandBar;

import unnamed.XorStringDecoderA;

public class UnicoPvDavCommandbar extends UnicoCommandBar {

    @Override
    public CommandBar criarMenu(Sessao sessao) {
        return null;
    }

    @Override
    public CommandBar criarBarraBotoes(Sessao sessao) {
        CommandBar toolBar = new CommandBar(XorStringDecoderA.decryptWithFixedKey(""));
        toolBar.setInitSide(1);
        toolBar.setAllowedDockSides(3);
        toolBar.setInitIndex(1);
        toolBar.setInitSubindex(0);
        toolBar.setKey(XorStringDecoderA.decryptWithFixedKey(""));

        toolBar.add(createButton(getItemMenu(103, XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.ORCAMENTO)));
        toolBar.add(createButton(getItemMenu(111, XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.PEDIDO)));
        toolBar.add(createButton(getItemMenu(602, "", IconesFactory.CommandBarMenu.ORDEM_SERVICO)));
        toolBar.addSeparator();
        toolBar.add(createButton(getItemMenu(102, XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.ORCAMENTO)));
        toolBar.addSeparator();
        toolBar.add(createButton(getItemMenu(202, XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.NOTAFISCALSAIDA)));
        toolBar.add(createButton(getItemMenu(203, XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.NOTAFISCALENTRADA)));
        toolBar.addSeparator();
        toolBar.add(createButton(getItemMenu(19, XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.SAIR)));

        return toolBar;
    }

    private ItemMenu getItemMenu(int id, String nome, String icone) {
        ItemMenu itemMenu = new ItemMenu(id, 0, nome, 2);
        itemMenu.setLicencaRequerida(ProdutoLicenca.TODOS);
        itemMenu.setIcone(icone);
        return itemMenu;
    }
}
