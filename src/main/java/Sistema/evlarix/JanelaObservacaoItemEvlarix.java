/*
 * Lets the operator view and edit the free-text observations attached to one account item, which
 * may be a ContaClienteItem or a ContaClienteItemCombinacao. The constructor fills the table with
 * the observations already saved for that item. It fills the combo with the observations of the
 * product's group and its parent group, or with every gourmet observation when the checkbox is
 * ticked. Adding and removing only change the table's in-memory list. Confirming compares that
 * list with a fresh read of the saved rows, saves the difference with the session, copies the list
 * onto the item, and then hides the dialog.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.EvlarixCheckbox;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.PdvControl;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.Periferico.Balanca.BalancaFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.GrupoObservacao;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.pojo.Observacao;
import br.telnerio.commons.domain.regranegocio.GrupoObservacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.ObservacaoRN;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemObs;
import evlarix.regranegocio.ContaClienteItemObsRN;

public class JanelaObservacaoItemEvlarix extends Dialog
{
    /**
     * Its model's data source is the working copy of the observations; addObs, delObs and the
     * confirm action all read or change that same list.
     */
    EvlarixTable<ContaClienteItemObs> table;

    private ComboBox comboObs;

    /**
     * The item passed to the constructor, kept so addObs can link each new observation to it after
     * construction.
     */
    private AbstractPojo item;

    public JanelaObservacaoItemEvlarix(final PdvControl pdvControl, final AbstractPojo itemSelecionado)
    {
        super(pdvControl.getFrame(), "");
        item = itemSelecionado;

        List lista = new ArrayList();
        lista.add(new UnicoTableModelTwoColuna(LancamentoProdutoEvlarix.decodeXorString(""),
                BalancaFactory.decodeString(""),
                new EvlarixWordWrapCellRenderer()
        ));

        // No cell can be edited, so the table changes only through the add and remove buttons and
        // Enter in the combo.
        UnicoTableModelTwo<Cep> modelo = new UnicoTableModelTwo<Cep>(lista)
        {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return false;
            }
        };

        table = new EvlarixTable(modelo);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        BotaoEvlarix btnTeclado = new BotaoEvlarix("");
        btnTeclado.setIcon(EvdeMexImagem.TECLADO.getImgIcon());
        // The keyboard button is shown only when the virtual keyboard is enabled for the PDV.
        btnTeclado.addActionListener(evento -> {
            mostrarTeclado();
        });
        btnTeclado.setVisible(PdvControl.getPdvControl().isTecladoVirtualHabilitado());

        BotaoEvlarix btnConfirmar = new BotaoEvlarix(LancamentoProdutoEvlarix.decodeXorString(""));
        BotaoEvlarix btnCancelar = new BotaoEvlarix(BalancaFactory.decodeString(""));

        JPanel pButtons = new JPanel();
        pButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
        pButtons.add(btnConfirmar);
        pButtons.add(btnCancelar);

        JPanel pTecladoFinalizacao = new JPanel();
        pTecladoFinalizacao.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        pTecladoFinalizacao.setLayout(new BorderLayout());
        pTecladoFinalizacao.add(btnTeclado, LancamentoProdutoEvlarix.decodeXorString(""));
        pTecladoFinalizacao.add(pButtons, BalancaFactory.decodeString(""));

        // Observações
        final BotaoEvlarix btnIncluirObs = new BotaoEvlarix(LancamentoProdutoEvlarix.decodeXorString(""));
        btnIncluirObs.setFocusable(true);
        btnIncluirObs.setPreferredSize(new Dimension(40, 22));
        final BotaoEvlarix btnExcluirObs = new BotaoEvlarix(BalancaFactory.decodeString(""));
        btnExcluirObs.setPreferredSize(new Dimension(40, 22));
        comboObs = new ComboBox(false, false, true);
        comboObs.setPreferredSize(new Dimension(185, 22));

        // The cast assumes the combo's editor is a text component, so this ComboBox is built
        // editable; typing text and pressing Enter adds it as an observation.
        JTextComponent tf = (JTextComponent) comboObs.getEditor().getEditorComponent();
        tf.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    addObs();
                }
            }
        });

        // The combo is still empty at this point, so this first load needs no removeAllItems.
        carregarObservacoesDoGrupo(comboObs, itemSelecionado);

        // Check para filtrar as observações relacionadas ao grupo do produto, ou outras
        final EvlarixCheckbox checkExibirTodas = new EvlarixCheckbox(LancamentoProdutoEvlarix.decodeXorString(""));
        checkExibirTodas.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                // The combo is cleared before every reload; otherwise toggling the checkbox would
                // append the same entries again.
                comboObs.removeAllItems();

                if (checkExibirTodas.isSelected())
                {
                    final List<Observacao> lista = ObservacaoRN.getInstance().buscarListaGourmet();
                    for (Observacao observacao : lista)
                    {
                        comboObs.addItem(observacao.getDescricao());
                    }
                }
                else
                {
                    carregarObservacoesDoGrupo(comboObs, itemSelecionado);
                }
            }
        });

        JPanel pOb = new JPanel();
        pOb.setLayout(new FlowLayout(FlowLayout.LEFT));
        pOb.setOpaque(false);
        pOb.add(checkExibirTodas);

        JPanel pDados = new JPanel();
        pDados.setLayout(new FlowLayout(FlowLayout.LEFT));
        pDados.setOpaque(false);
        pDados.add(comboObs);
        pDados.add(btnIncluirObs);
        pDados.add(btnExcluirObs);

        JPanel pInput = new JPanel();
        pInput.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pInput.setLayout(new BoxLayout(pInput, BoxLayout.Y_AXIS));
        pInput.setOpaque(false);
        pInput.add(pOb);
        pInput.add(pDados);

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BorderLayout());
        panel.add(pInput, BalancaFactory.decodeString(""));
        panel.add(table.getPanelWithScroll(), LancamentoProdutoEvlarix.decodeXorString(""));
        panel.add(pTecladoFinalizacao, BalancaFactory.decodeString(""));

        add(panel);
        setLocationRelativeTo(null);
        setSize(new Dimension(500, 400));
        setLocationRelativeTo(pdvControl.getFrame());
        desabilitaMenuFiscal();
        setDefaultCloseOperation(javax.swing.JFrame.HIDE_ON_CLOSE);
        setTitle(LancamentoProdutoEvlarix.decodeXorString(""));
        setHabilitaESC(false);

        // Loads the observations already saved for the item, so the table opens with the current
        // state.
        popularTabela(table, itemSelecionado);

        // Observações
        btnIncluirObs.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                addObs();
            }
        });

        btnExcluirObs.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                delObs();
            }
        });

        ActionListener acaoConfirmar = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // Reread from storage at confirm time, not kept from popularTabela, so the
                // comparison runs against what is actually saved at that moment.
                List<ContaClienteItemObs> obsGravadas = null;

                List<ContaClienteItemObs> fonteDados = table.getModelo().getFonteDados();

                if (itemSelecionado instanceof ContaClienteItem)
                {
                    obsGravadas = ContaClienteItemObsRN.getInstance().buscarPorItem(itemSelecionado.getId());
                }
                else if (itemSelecionado instanceof ContaClienteItemCombinacao)
                {
                    obsGravadas = ContaClienteItemObsRN.getInstance().buscarPorItemCombinacao(itemSelecionado.getId());
                }

                try
                {
                    // Saves the difference between the saved rows and the edited list with the
                    // current session; the table is not persisted before this point.
                    ContaClienteItemObsRN.getInstance().compararGravarLista(
                            obsGravadas, fonteDados, pdvControl.getSessao());

                    // Runs only if saving did not throw, so the item object takes the new list
                    // only after a successful save.
                    setObservacoesItem(itemSelecionado, fonteDados);
                }
                catch (UnicoMensagemUsuarioException e)
                {
                    pdvControl.exibeMensagem(e);
                }

                // Runs after the try block, so the dialog is hidden whether saving succeeded or a
                // message was shown.
                JanelaObservacaoItemEvlarix.this.setVisible(false);
            }
        };

        btnConfirmar.addActionListener(acaoConfirmar);

        ActionListener acaoCancelar = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                JanelaObservacaoItemEvlarix.this.setVisible(false);
            }
        };

        btnCancelar.addActionListener(acaoCancelar);

        // ESC is bound here to the cancel action, which hides the dialog without saving; F10 below
        // runs the same action as the confirm button.
        getRootPane().registerKeyboardAction(acaoCancelar,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        getRootPane().registerKeyboardAction(acaoConfirmar,
                KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Deferred to a later pass of the event queue, so focus goes to the combo after the
        // constructor has finished building the dialog.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                comboObs.requestFocus();
            }
        });
    }

    /**
     * Focuses the combo first so the virtual keyboard types into it, and places the keyboard at
     * the combo's screen position; getLocationOnScreen needs the combo to be showing.
     */
    private void mostrarTeclado()
    {
        comboObs.requestFocus();
        TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(true, false, false, comboObs.getLocationOnScreen(), 40);
    }

    /**
     * Does nothing when the combo has no selected item. Otherwise it builds a new observation from
     * the selected or typed text, limited to 255 by Util.substringSePossivel, links it to the
     * item, and appends it to the table's list. The new row is stored only when the dialog is
     * confirmed.
     */
    private void addObs()
    {
        if (comboObs.getSelectedItem() != null)
        {
            final ContaClienteItemObs obs = new ContaClienteItemObs();

            obs.setObs(Util.substringSePossivel(String.valueOf(comboObs.getSelectedItem()), 255));
            setIdItem(item, obs);
            table.getModelo().getFonteDados().add(obs);
            table.fireTableDataChanged();
        }
    }

    /**
     * getSelectedRow returns -1 when no row is selected, and the bounds check then skips the
     * removal. Like adding, this changes only the in-memory list until confirm.
     */
    private void delObs()
    {
        int linhaSelecionada = table.getSelectedRow();

        if (linhaSelecionada >= 0 && linhaSelecionada < table.getModelo().getRowCount())
        {
            table.getModelo().remove(linhaSelecionada);
            table.fireTableDataChanged();
        }
    }

    /**
     * Adds the observations of the product's own group, then those of its parent group if it has
     * one, to the given combo. Entries shared by both groups appear twice. Items of any other type
     * have no product code, and then nothing is loaded.
     */
    private void carregarObservacoesDoGrupo(JComboBox cbObs, AbstractPojo itemDoGrupo)
    {
        final String codigoProduto = getCodigoProduto(itemDoGrupo);

        if (codigoProduto != null)
        {
            final GrupoProdutoEvlarix grupoDoProduto = GrupoProdutoMgr.get().getGrupoDoProduto(codigoProduto);

            if (grupoDoProduto != null)
            {
                carregarObservacoesPorIdGrupo(grupoDoProduto.getId());

                final GrupoProdutoEvlarix grupoPaiPorId = GrupoProdutoEvlarixRN.getInstance().getGrupoPaiPorId(grupoDoProduto.getId());

                if (grupoPaiPorId != null)
                {
                    carregarObservacoesPorIdGrupo(grupoPaiPorId.getId());
                }
            }
        }
    }

    /**
     * Always appends to comboObs, not to the combo passed to carregarObservacoesDoGrupo.
     */
    private void carregarObservacoesPorIdGrupo(Long idGrupo)
    {
        final List<GrupoObservacao> observacoes = GrupoObservacaoRN.getInstance().buscarPorIdGrupo(idGrupo);

        for (GrupoObservacao observacao : observacoes)
        {
            comboObs.addItem(observacao.getObservacao());
        }
    }

    /**
     * Only the two item types this dialog supports carry a product code; anything else returns
     * null.
     */
    private static String getCodigoProduto(AbstractPojo item)
    {
        if (item instanceof ContaClienteItem)
        {
            return ((ContaClienteItem) item).getCodigoProduto();
        }
        else if (item instanceof ContaClienteItemCombinacao)
        {
            return ((ContaClienteItemCombinacao) item).getCodigoProduto();
        }

        return null;
    }

    /**
     * Package-level and static, so other code can attach a list to either item type without
     * knowing which one it has.
     */
    static void setObservacoesItem(AbstractPojo item, List<ContaClienteItemObs> observacoes)
    {
        if (item instanceof ContaClienteItem)
        {
            ((ContaClienteItem) item).setObservacoes(observacoes);
        }
        else if (item instanceof ContaClienteItemCombinacao)
        {
            ((ContaClienteItemCombinacao) item).setObservacoes(observacoes);
        }
    }

    /**
     * A plain item's id goes to idItem and a combination's id goes to idItemCombinacao, so each
     * observation points to exactly the kind of item it belongs to.
     */
    private static void setIdItem(AbstractPojo item, ContaClienteItemObs itemObs)
    {
        if (item instanceof ContaClienteItem)
        {
            itemObs.setIdItem(item.getId());
        }
        else if (item instanceof ContaClienteItemCombinacao)
        {
            itemObs.setIdItemCombinacao(item.getId());
        }
    }

    /**
     * For an item of any other type the model keeps whatever data source it already had; the table
     * is refreshed in every case.
     */
    private void popularTabela(EvlarixTable tabela, AbstractPojo itemSelecionado)
    {
        if (itemSelecionado instanceof ContaClienteItem)
        {
            tabela.getModelo().setFonteDados(ContaClienteItemObsRN.getInstance().buscarPorItem(itemSelecionado.getId()));
        }
        else if (itemSelecionado instanceof ContaClienteItemCombinacao)
        {
            tabela.getModelo().setFonteDados(ContaClienteItemObsRN.getInstance().buscarPorItemCombinacao(itemSelecionado.getId()));
        }

        tabela.fireTableDataChanged();
    }
}
