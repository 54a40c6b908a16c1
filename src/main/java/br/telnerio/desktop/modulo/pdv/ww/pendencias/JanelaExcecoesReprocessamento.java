/*
 * Dialog that lists the messages of a reprocessing run under a title line whose text depends on
 * how many messages there are. criarContentPanel creates the list model and the label, and the
 * constructor fills them afterwards, so the panel must already exist when the constructor body
 * runs. The ok button is hidden, leaving the relabelled cancel button to close the window.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import unnamed.XorStringDecoderA;

public class JanelaExcecoesReprocessamento extends UnicoDialog {

    private DefaultListModel listModel;
    private JLabel labelTitulo;

    public JanelaExcecoesReprocessamento(List<String> mensagens) {
        super(XorStringDecoderA.decryptWithFixedKey(""));

        // Uses listModel and labelTitulo, which stay null until criarContentPanel has run.
        for (String mensagem : mensagens) {
            listModel.addElement(mensagem);
        }

        String textoJanela = "";

        // One message gets a fixed singular text; any other count, zero included, puts the number
        // first, so 3 messages give a title starting with 3.
        if (mensagens.size() == 1) {
            textoJanela = XorStringDecoderA.decryptWithFixedKey("");
        } else {
            textoJanela = mensagens.size() + XorStringDecoderA.decryptWithFixedKey("");
        }

        labelTitulo.setText(textoJanela);
    }

    @Override
    protected JPanel criarContentPanel() {

        this.getBotaoOk().setVisible(false);
        this.getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));

        UnicoFormPanel panel = new UnicoFormPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));

        listModel = new DefaultListModel();
        JList list = new JList(listModel);

        JScrollPane scrollPane = new JScrollPane(list);
        // The vertical bar always shows, and the list area keeps a preferred size of 600 by 200
        // whatever the number of messages.
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setPreferredSize(new Dimension(600, 200));

        labelTitulo = new JLabel();
        JPanel painelTitulo = new JPanel();

        painelTitulo.add(labelTitulo);

        panel.add(XorStringDecoderA.decryptWithFixedKey(""), painelTitulo, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), scrollPane, true);

        return panel;
    }

}
