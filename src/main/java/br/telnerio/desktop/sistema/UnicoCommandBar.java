/*
 * Builds the JIDE command bars of the desktop client from the shared UnicoMenu item lists.
 * criarMenu turns top-level entries into menus, and createMenu fills each menu, calling itself for
 * submenus, with the entries whose parent id matches. criarBarraBotoes turns the shortcut list
 * into toolbar buttons. Entries are filtered by visibility, by the Contexto permission for their
 * id and by isItemMenuLiberado for the session. Every menu item and button gets a listener from
 * setAcaoBotao that calls executaItemMenu, which opens a scheduled report or the program's
 * ChamadaMenu found in ProgramaDesktop.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemMenu;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoMenu;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.regranegocio.AcessoMenuUsuarioCommonRN;
import br.telnerio.desktop.modulo.geradorrelatorio.RelatorioProgramado;
import br.telnerio.desktop.util.FontesSistema;
import br.telnerio.desktop.util.MenuScroller;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.wiki.ProgramaArtigoWiki;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.CommandBarFactory;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideMenu;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class UnicoCommandBar extends CommandBarFactory {

    /**
     * Program registry that executaItemMenu consults to find the ChamadaMenu for a menu id.
     */
    public ProgramaDesktop getPrograma() {
        return ProgramaDesktop.getInstance();
    }

    /**
     * Shared instance; getInstance creates a plain UnicoCommandBar on first use, unless
     * setInstance has already installed another one, such as a subclass.
     */
    private static UnicoCommandBar instance;

    public static void setInstance(UnicoCommandBar instancia) {
        instance = instancia;
    }

    public static UnicoCommandBar getInstance() {
        if (instance == null) {
            instance = new UnicoCommandBar();
        } // fim do if
        return instance;
    }

    /**
     * Cria a barra de menus para a sessao especificada.
     */
    public CommandBar criarMenu(Sessao sessao) {
        CommandBar menuBar = new CommandMenuBar(XorStringDecoderA.decryptWithFixedKey(""));

        menuBar.setInitSide(1);
        menuBar.setInitIndex(0);
        menuBar.setPaintBackground(false);
        menuBar.setStretch(true);
        menuBar.setFloatable(true);
        menuBar.setHidable(false);
        menuBar.setKey(XorStringDecoderA.decryptWithFixedKey(""));
        // Only type 0 entries become top-level menus, and each is kept only if it is visible, not
        // denied in the Contexto permissions and released for this session.
        for (int i = 0; i < UnicoMenu.getInstance().getListaMenu().size(); i++) {
            ItemMenu itemMenu = (ItemMenu) UnicoMenu.getInstance().getListaMenu().get(i);

            if (!itemMenu.isInvisivel() && itemMenu.getTipo() == 0) {

                if (Contexto.getInstance().getPermissao(itemMenu.getId()) != TipoPermissao.ACESSO_NEGADO) {
                    if (itemMenu.isItemMenuLiberado(sessao)) {
                        menuBar.add(createMenu(sessao, itemMenu));
                    } // fim do if
                }
            } // fim do if
        } // fim do for


        return menuBar;
    }

    /**
     * Cria o menu do item informado com seus filhos, para a sessao especificada.
     */
    private JMenu createMenu(Sessao sessao, ItemMenu itemMenu) {
        JMenu menu = new JideMenu(itemMenu.getNome());
        // MenuScroller limits the visible rows to a count derived from the screen size, so a long
        // menu scrolls instead of overflowing.
        MenuScroller.setScrollerFor(menu, MenuScroller.getNumeroItensPorTamanhoTela());
        FontesSistema.aplicaFonte(menu, 0);

        // Records whether the last thing added was a separator, so that a run of separator entries
        // collapses into one; adding any real item clears it.
        boolean adicionouSeparador = false;

        ItemMenu item;
        // Scans the whole flat list for children of itemMenu, so child order follows list order
        // and each menu level costs a full pass.
        for (int i = 0; i < UnicoMenu.getInstance().getListaMenu().size(); i++) {
            item = (ItemMenu) UnicoMenu.getInstance().getListaMenu().get(i);

            if (!item.isInvisivel()) {

                if (item.getIdPai() == itemMenu.getId()) {

                    // Type 2 becomes a clickable item and type 1 a nested submenu built by
                    // recursion; an entry whose id is not positive or whose access is denied falls
                    // to the separator branch below.
                    if (item.getId() > 0 && (Contexto.getInstance().getPermissao(item.getId()) != TipoPermissao.ACESSO_NEGADO)) {
                        if (item.getTipo() == 2) {
                            if (item.isItemMenuLiberado(sessao)) {

                                JMenuItem menuItem = new JMenuItem(item.getNome(), IconesFactory.getImageIcon(item.getIcone()));
                                FontesSistema.aplicaFonte(menuItem, 0);
                                menuItem.setAccelerator(item.getAtalho());
                                setAcaoBotao(item, menuItem);
                                menu.add(menuItem);
                                adicionouSeparador = false;

                            } // fim do if

                        } else if (item.getTipo() == 1) {
                            if (item.isItemMenuLiberado(sessao)) {
                                menu.add(createMenu(sessao, item));
                                adicionouSeparador = false;
                            } // fim do if
                        }
                    } else if (item.getTipo() == 3 && !adicionouSeparador) {
                        menu.addSeparator();
                        adicionouSeparador = true;
                    }

                } // fim do if
            } // fim do if
        } // fim do for

        return menu;
    }

    /**
     * Cria uma barra de botoes para a sessao especificada.
     */
    public CommandBar criarBarraBotoes(Sessao sessao) {
        boolean adicionouSeparador = false;

        CommandBar toolBar = new CommandBar(XorStringDecoderA.decryptWithFixedKey(""));
        toolBar.setInitSide(1);
        toolBar.setAllowedDockSides(3);
        toolBar.setInitIndex(1);
        toolBar.setInitSubindex(0);
        toolBar.setKey(XorStringDecoderA.decryptWithFixedKey(""));

        ItemMenu itemMenu;
        JideButton botao;
        for (int i = 0; i < UnicoMenu.getInstance().getListaAtalhos().size(); i++) {
            itemMenu = (ItemMenu) UnicoMenu.getInstance().getListaAtalhos().get(i);

            // These two ids are added regardless of type, permission or session release, and 5006
            // is enabled or disabled by ProgramaArtigoWiki.isBotaoHabilitado().
            if (itemMenu.getId() == 5006 || itemMenu.getId() == 1000049) {// exibidos sem checar permissao
                botao = createButton(itemMenu);
                if (itemMenu.getId() == 5006) {
                    botao.setEnabled(ProgramaArtigoWiki.isBotaoHabilitado());
                }
                toolBar.add(botao);
                adicionouSeparador = false;
            } else if (itemMenu.getTipo() == 2 && Contexto.getInstance().getPermissao(itemMenu.getId()) != TipoPermissao.ACESSO_NEGADO) {

                if (itemMenu.isItemMenuLiberado(sessao)) {
                    toolBar.add( (JideButton) createButton(itemMenu));
                    adicionouSeparador = false;
                } // fim do if

            } else if (itemMenu.getTipo() == 3 && !adicionouSeparador) {
                // Same separator collapsing as in createMenu: a type 3 entry adds a separator only
                // when the previous addition was not one.
                toolBar.addSeparator();
                adicionouSeparador = true;
            } // fim do if else if
        } // fim do for

        return toolBar;
    }

    /**
     * Cria um JideButton
     *
     * @param itemMenu
     * @return
     */
    protected JideButton createButton(ItemMenu itemMenu) {
        JideButton button = new JideButton(IconesFactory.getImageIcon(itemMenu.getIcone()));

        button.setOpaque(false);
        button.setFocusable(false);
        button.setName(XorStringDecoderA.decryptWithFixedKey("") + itemMenu.getAlias().replace(XorStringDecoderA.decryptWithFixedKey(""), ""));
        button.setText(quebraTextoBotao(itemMenu.getAlias()));
        button.setToolTipText(itemMenu.getAlias());
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);

        // Measures the font before and after the system font is applied so the button can grow
        // with it: a default size of 12 and a custom size of 14 give a difference of 2,
        // novoTamanho 10 and a preferred size of 80 by 58; an equal or smaller custom font keeps
        // 70 by 48.
        int tamanhoFontePadraoBotao = button.getFont().getSize();
        FontesSistema.aplicaFonte(button, 6);
        int tamanhoFontePersonalizado = button.getFont().getSize();
        int diferencaFontes = 0;
        int novoTamanho = 0;
        if (tamanhoFontePadraoBotao < tamanhoFontePersonalizado) {
            diferencaFontes = tamanhoFontePersonalizado - tamanhoFontePadraoBotao;
            novoTamanho = diferencaFontes * 5;
        }

        button.setPreferredSize(new Dimension(70 + novoTamanho, 48 + novoTamanho));

        setAcaoBotao(itemMenu, button);
        return button;
    }

    /*
     * Ao clicar no botao executa o item de menu; erros de mensagem ao usuario
     * restauram o cursor e sao tratados.
     */
    private void setAcaoBotao(final ItemMenu itemMenu, AbstractButton button) {
        // The catch restores the default cursor because executaItemMenu sets the wait cursor first
        // and skips its own reset when it throws.
        button.addActionListener(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    executaItemMenu(itemMenu);

                } catch (UnicoMensagemUsuarioException ex) {
                    Launcher.getLauncher().getJanelaPrincipal().setCursor(Cursor.getDefaultCursor());
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            }
        });
    }
    /*
     * Abre o relatorio do item, se houver; senao executa a acao do programa
     * ou, na falta dela, abre a janela do programa.
     */

    public void executaItemMenu(ItemMenu itemMenu) throws UnicoMensagemUsuarioException {
        // The wait cursor stays on while the report or program window opens; the reset at the end
        // runs only on a normal return.
        Launcher.getLauncher().getJanelaPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // A report attached to the item takes precedence over any ChamadaMenu registered for its
        // id.
        if (itemMenu.getRelatorio() != null) {
            TrabalharComFrame.addDocument(new RelatorioProgramado(itemMenu.getRelatorio()));
        } else {
            ChamadaMenu chamada = getPrograma().get(itemMenu.getId());

            if (chamada != null) {
                // An action runs directly with a null event, and only the window path records the
                // access rank; a missing ChamadaMenu, or one with neither action nor window, does
                // nothing.
                if (chamada.getAction() != null) {
                    chamada.getAction().actionPerformed(null);

                } else if (chamada.getJanela() != null) {

                    //grava rank do programa
                    AcessoMenuUsuarioCommonRN.getInstance().rankearPrograma(Contexto.getInstance().getSessao(), itemMenu.getId());
                    //Coloca a chamada na abertura de um frame
                    TrabalharComFrame.addDocument(chamada.getJanela());

                } // fim do if else if
            } // fim do if
        } //fim do if 
        Launcher.getLauncher().getJanelaPrincipal().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Abrevia o texto do botao se ele passar do tamanho maximo e o envolve
     * com prefixo e sufixo.
     *
     * @param caption String texto que vai ser colocado no botao
     * @return String texto para ser colocado no botao.
     */
    private String quebraTextoBotao(String caption) {
        // Captions of 25 characters or more are cut to their first 18 and given a suffix, so a
        // 30-character alias keeps 18 characters; shorter ones pass unchanged before the prefix
        // and suffix are added.
        caption = ( (caption.length() >= 25)
                ? caption.substring(0, 18) + XorStringDecoderA.decryptWithFixedKey("")
                : caption);

        caption = XorStringDecoderA.decryptWithFixedKey("") + caption + XorStringDecoderA.decryptWithFixedKey("");
        return caption;
    }

}
