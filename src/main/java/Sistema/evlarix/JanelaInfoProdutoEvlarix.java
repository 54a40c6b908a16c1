/*
 * Shows a product's gourmet information text in a dialog titled with the product description. The
 * text sits in a scrollable, word-wrapped area that cannot be edited, and a centered button below
 * only hides the dialog. The constructor builds everything, and showing the dialog is left to the
 * caller.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.EvlarixScroll;
import Sistema.Componentes.EvlarixTextArea;
import Sistema.Control.PdvControl;
import Sistema.RN.ValeEstacionamento;
import Sistema.Tef.TefFactory;
import Sistema.Util.FontePdv;

import br.telnerio.commons.domain.pojo.Produto;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class JanelaInfoProdutoEvlarix extends Dialog {
    public JanelaInfoProdutoEvlarix(Produto produto, PdvControl control) {
        super(control.getFrame(), produto.getDescricao());
        BotaoEvlarix botaoOk = new BotaoEvlarix(TefFactory.decodeXorString(""));
        botaoOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JanelaInfoProdutoEvlarix.this.setVisible(false);
            }
        });

        JPanel panelBotao = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panelBotao.add(botaoOk);

        EvlarixTextArea areaTexto = new EvlarixTextArea();
        // Line wrap plus word-style wrap breaks long text at word boundaries, so lines fit the
        // 500-pixel width without cutting words.
        areaTexto.setLineWrap(true);
        areaTexto.setWrapStyleWord(true);
        areaTexto.requestFocus();

        areaTexto.setText(produto.getInformacoesGourmet());
        // The text is set first and then made read-only, so the user can scroll and select it but
        // cannot change it.
        areaTexto.setEditable(false);
        areaTexto.setFont(FontePdv.NEGRITO_16);

        EvlarixScroll scroll = new EvlarixScroll(areaTexto);

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BorderLayout());
        panel.add(scroll, ValeEstacionamento.decodeString(""));
        panel.add(panelBotao, TefFactory.decodeXorString(""));

        add(panel);

        setLocationRelativeTo(null);
        setSize(new Dimension(500, 300));

        // The 500x300 size is set before this call, so the dialog centers over the main frame at
        // its final size.
        setLocationRelativeTo(control.getFrame());

        desabilitaMenuFiscal();

        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        // No key bindings are registered here. The dialog closes through the button, the window
        // close control (which hides it) or this base-class flag.
        setHabilitaESC(true);

    }
}
