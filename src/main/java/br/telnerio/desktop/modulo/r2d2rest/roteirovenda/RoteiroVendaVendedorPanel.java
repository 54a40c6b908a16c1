/*
 * Shows a seller's route items in a table, with buttons to flag an item inactive, move it up or
 * down within its service date, and open its check-in dialog. The table and each button are built
 * on the first call to their getter and cached in a field, so later calls return the same
 * instance. A move edits the table's data list in place, renumbers it with
 * recaulcularOrdemDosItens and refreshes the table. Inactivation only flags the item, and nothing
 * in this class saves anything.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.RoteiroVendaVendedor;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEntradaTexto;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import unnamed.XorStringDecoderA;

public class RoteiroVendaVendedorPanel extends UnicoPanel {

    /**
     * Built by getTableItens; every button and the renumbering read and change rows through this
     * one table.
     */
    private UnicoTable<RoteiroVendaVendedor> tableItensAtual;
    private UnicoButton btnInativar;
    private UnicoButton btnCheckinItem;
    private UnicoButton btnSubir;
    private UnicoButton btnDescer;
    
    public RoteiroVendaVendedorPanel() {
        super();
        initComponents();
    }

    public void initComponents() {
        add(getPanelTableBotoesAtual(), XorStringDecoderA.decryptWithFixedKey(""));
    }

    public UnicoTable<RoteiroVendaVendedor> getTableItens() {
        // The columns come from getColunas, the viewport asks for 800 by 400 pixels, and header
        // dragging is off so column positions stay fixed.
        if (tableItensAtual == null) {
            tableItensAtual = new UnicoTable<>(getColunas());
            tableItensAtual.setPreferredScrollableViewportSize(new Dimension(800, 400));
            tableItensAtual.getTableHeader().setReorderingAllowed(false);
        }
        return tableItensAtual;
    }

    public UnicoTableBotoesPanel getPanelTableBotoesAtual() {
        // A new button panel is built on each call, but the table and buttons put into it are the
        // cached ones. Buttons are added in the order inactivate, up, down, check-in.
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setLarguraPadraoBotao(100);
        panel.setTable(getTableItens(), 22, 30);
        panel.setQuantidadeBotoesVisiveis(8);
        panel.addBotao(getBtnInativar());
        panel.addBotao(getBtnSubir());
        panel.addBotao(getBtnDescer());
        panel.addBotao(getBtnCheckin());
        
        return panel;
    }

    private List<UnicoTableModelTwoColuna> getColunas() {
        // Seven columns: the first is drawn with a check-box renderer, and the fifth and sixth
        // with LocalDate and LocalDateTime renderers, each given its own format string.
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BooleanCheckBoxCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 80));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new LocalDateCellRenderer(XorStringDecoderA.decryptWithFixedKey(""))));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new LocalDateTimeCellRenderer(XorStringDecoderA.decryptWithFixedKey(""))));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
                       
        return lista;
    }

    //BUTTONS 
    private UnicoButton getBtnInativar() {
        // F4 is bound to the same action, so it fires from anywhere in the focused window and not
        // only when the button has focus.
        if (btnInativar == null) {
            btnInativar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnInativar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnInativar.addActionListener(evento -> {
                inativarItem();
            });
            configuraTeclaAtalho(KeyEvent.VK_F4, btnInativar.getActionPerformed());
        }
        return btnInativar;
    }
    
    private UnicoButton getBtnCheckin() {
        if (btnCheckinItem == null) {
            btnCheckinItem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
            btnCheckinItem.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnCheckinItem.addActionListener(evento -> {
                // Nothing happens when no row is selected or the item has no check-in id;
                // otherwise a CheckinDialog for that id opens. This button has no shortcut key.
                int row = getTableItens().getSelectedRow();
                if (row > -1) {
                    RoteiroVendaVendedor rv = getTableItens().getFonteDados().get(row);
                    if(rv.getIdCheckin() != null){
                    	CheckinDialog dialog = new CheckinDialog(rv.getIdCheckin());
                    	dialog.setVisible(true);
                    }
                }
            });
        }
        return btnCheckinItem;
    }
 
       
    /**
     * Mask 0 binds the key with no modifier.
     */
    public void configuraTeclaAtalho(int keyEvent, ActionListener actionListener) {
        configuraTeclaAtalho(this, keyEvent, 0, actionListener);
    }

    public void configuraTeclaAtalho(int keyEvent, int mask, ActionListener actionListener) {
        configuraTeclaAtalho(this, keyEvent, mask, actionListener);
    }

    /**
     * WHEN_IN_FOCUSED_WINDOW makes the key fire whenever the window holding the component has
     * focus.
     */
    public static void configuraTeclaAtalho(JComponent component, int keyEvent, int mask, ActionListener actionListener) {
        KeyStroke f8 = KeyStroke.getKeyStroke(keyEvent, mask);
        component.registerKeyboardAction(actionListener, f8, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    
    private UnicoButton getBtnSubir() {
        if (btnSubir == null) {
            btnSubir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.UP);
            btnSubir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

            btnSubir.addActionListener(evento -> {
                // The item moves only when the row above has the same service date, so it never
                // crosses into another day. Example: rows A(d1), B(d1), C(d2); selecting B gives
                // posicao 1 and nova 0, A shares d1, so B goes to row 0 and renumbering gives B
                // order 1 and A order 2. Selecting C gives nova 1, B has d1, and nothing changes.
                // Row 0 gives nova -1 and is ignored.
                RoteiroVendaVendedor proximo = getTableItens().getObjetoSelecionado();
                if (proximo != null) {
                    int posicao = getTableItens().getFonteDados().indexOf(proximo);
                    int nova = posicao - 1;
                    if (nova >= 0) {
                        RoteiroVendaVendedor sobeUm = getTableItens().getModelo().get(nova);
                        // Both items need a non-null service date, or compareTo throws.
                        if (proximo.getDataAtendimento().compareTo(sobeUm.getDataAtendimento()) == 0) {
                            getTableItens().getFonteDados().remove(posicao);
                            getTableItens().getFonteDados().add(nova, proximo);
                            // Renumbering runs before the refresh so the table shows the new order
                            // values, and reselecting the moved row lets repeated clicks keep
                            // moving the same item.
                            recaulcularOrdemDosItens();
                            getTableItens().fireTableDataChanged();
                            getTableItens().setRowSelectionInterval(nova, nova);
                        }
                    }
                }
            });
        }
        return btnSubir;
    }

    private UnicoButton getBtnDescer() {
        if (btnDescer == null) {
            btnDescer = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DOWN);
            btnDescer.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

            btnDescer.addActionListener((ActionEvent evento) -> {
                RoteiroVendaVendedor proximo = (RoteiroVendaVendedor) getTableItens().getObjetoSelecionado();
                if (proximo != null) {
                    int posicao = getTableItens().getFonteDados().indexOf(proximo);
                    // Mirrors the move-up action: for the last row nova equals the list size and
                    // nothing happens, and the row below must share the service date.
                    int nova = posicao + 1;

                    if (nova < getTableItens().getFonteDados().size()) {
                        RoteiroVendaVendedor sobeUm = getTableItens().getModelo().get(nova);
                        if (sobeUm.getDataAtendimento().compareTo(proximo.getDataAtendimento()) == 0) {
                            getTableItens().getFonteDados().remove(posicao);
                            getTableItens().getFonteDados().add(nova, proximo);
                            recaulcularOrdemDosItens();
                            getTableItens().fireTableDataChanged();
                            getTableItens().setRowSelectionInterval(nova, nova);
                        }
                    }
                }
            });
        }
        return btnDescer;
    }
    
    // action button
    private void inativarItem() {
        // The observation is asked for only once a row is selected. The item stays in the table
        // with its inactive flag set, so it is still sent when RoteiroVendaVendedorTransacao saves
        // both lists.
        int row = getTableItens().getSelectedRow();
        if (row > -1) {
            
            RoteiroVendaVendedor roteiro = (RoteiroVendaVendedor) getTableItens().getObjetoSelecionado();

            String observacao = JanelaEntradaTexto.mostraJanelaTexto(XorStringDecoderA.decryptWithFixedKey(""), 0);
            
            roteiro.setInativo(true);
            roteiro.setObservacao(observacao);
            getTableItens().fireTableDataChanged();
        }
    }
    
    /**
     * Sorts rows by service date and numbers them from 1 within each date. Example: dates d1, d1,
     * d2 give orders 1, 2, 1; the first row takes the else branch with ordem 0, and a change of
     * date resets ordem to 1.
     */
    public void recaulcularOrdemDosItens() {

        List<RoteiroVendaVendedor> lista = getTableItens().getFonteDados();
        // List.sort is specified as stable, so rows with equal dates keep their relative order and
        // a manual move survives renumbering. A null date makes the comparator throw.
        lista.sort(Comparator.comparing(RoteiroVendaVendedor::getDataAtendimento));

        int ordem = 0;
        LocalDate dataAtendimento = null;
        for (RoteiroVendaVendedor roteiro : lista) {
            if (dataAtendimento != null && dataAtendimento.compareTo(roteiro.getDataAtendimento()) != 0) {
                ordem = 1;
                dataAtendimento = roteiro.getDataAtendimento();
            } else {
                ordem++;
                dataAtendimento = roteiro.getDataAtendimento();
            }
            roteiro.setOrdem(ordem);
        }
    }
}
