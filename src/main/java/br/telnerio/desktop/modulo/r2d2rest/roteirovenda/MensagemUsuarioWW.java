/*
 * Work-with window for user messages driven by MensagemUsuarioRN, with a second table below that
 * lists the selected message's items and a send button. Every selection change in the main table
 * reads the selected message's id and rebuilds the item table's grid for it. When nothing is
 * selected, id 0 is used instead. The send button asks MensagemUsuarioRN to send messages and
 * hands any UnicoMensagemUsuarioException to the shared error handler.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.regranegocio.MensagemUsuarioItemCommonRN;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.MensagemUsuarioRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class MensagemUsuarioWW extends JanelaTrabalharCom<MensagemUsuarioRN> {

    private UnicoTablePanel tablePanelItem;
    private UnicoButton botaoEnvio;

    public MensagemUsuarioWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(MensagemUsuarioRN.getInstance());
        montaJanela();

        // The item panel is added after the window has been assembled by montaJanela.
        addPainelTrabalho(getTablePanelItem());

        getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // With no selected row the id is null, and it is mapped to 0, the same id the item
                // panel starts with.
                Long mensagemId = getValorFromLinhaSelecionadaLong("");

                if (mensagemId == null) {
                    mensagemId = 0L;
                }

                // A fresh grid controller is built for every selection change using the current
                // session, and the table is then refreshed so the new grid is shown.
                getTablePanelItem().setGridControler(MensagemUsuarioItemCommonRN.getInstance().getGridPorIdMensagemUsuario(Contexto.getInstance().getSessao(), mensagemId));

                getTablePanelItem().atualizaTabela();
            }
        });
        addButtonAcao(getBotaoEnvio());
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new MensagemUsuarioTransacao(getId(), XorStringDecoderA.decode(""));
    }

    public UnicoTablePanel getTablePanelItem() {
        if (tablePanelItem == null) {
            tablePanelItem = new UnicoTablePanel();
            // Starts with id 0, so the panel has a grid and a table before any row is selected.
            tablePanelItem.setGridControler(MensagemUsuarioItemCommonRN.getInstance().getGridPorIdMensagemUsuario(Contexto.getInstance().getSessao(), 0L));
            tablePanelItem.createTable();
        }
        return tablePanelItem;
    }

    public UnicoButton getBotaoEnvio() {
        if (botaoEnvio == null) {
            botaoEnvio = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.VISUALIZAR);
            botaoEnvio.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // The call takes no argument, so what is sent does not depend on the row
                        // selected in this window. Only UnicoMensagemUsuarioException is caught
                        // here.
                        MensagemUsuarioRN.getInstance().enviarMensagens();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoEnvio;
    }
}
