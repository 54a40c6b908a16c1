/*
 * Dialog used by ActionAtualizaCamposXMLNotaFiscal to collect a folder path. criarContentPanel
 * lays out a label, the path field and a directory button. The field starts with the value from
 * Util.getArquivo and can be edited by hand or filled by escolherDiretorio, which the button
 * calls. Both controls are created lazily by their getters, so the panel and the caller share the
 * same instances.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AtualizaCamposXMLNotaFiscal extends
    UnicoDialog {

    public static final long serialVersionUID = -5380880223708795704L;

    private UnicoTextField editFile;
    private UnicoButton botaoEscolherDiretorio;

    public AtualizaCamposXMLNotaFiscal() {
        super(XorStringDecoderA.decode("")
        );
    }

    @Override
    protected JPanel criarContentPanel() {
        final UnicoFormPanel panel = new UnicoFormPanel();

        panel.setTitulo(""
        );

        panel.add(XorStringDecoderA.decode("")
                , new UnicoLabel(
                        XorStringDecoderA.decode("")
                        ), false);
        panel.add(XorStringDecoderA.decode("")
                ,
                getEditFile(),
                false
        );
        panel.add(XorStringDecoderA.decode("")
                ,
            getBotaoEscolherDiretorio(),
            true
        );
        return panel;
    }

    /**
     * Creates the field on the first call only. Later calls, including the one from
     * ActionAtualizaCamposXMLNotaFiscal after the dialog is used, return the same instance and so
     * see what the user typed or chose.
     */
    public UnicoTextField getEditFile() {
        if (editFile == null) {
            editFile = new UnicoTextField(100, XorStringDecoderA.decode("")
            );
            editFile.setText(Util.getArquivo(XorStringDecoderA.decode("")
            ));
            editFile.setPreferredSize(new Dimension(500, 20));
        }
        return editFile;
    }

    public UnicoButton getBotaoEscolherDiretorio() {
        if (botaoEscolherDiretorio == null) {
            botaoEscolherDiretorio = new UnicoButton(
                XorStringDecoderA.decode("")
                ,
                XorStringDecoderA.decode("")
                ,
                IconesFactory.Botoes.ABRIRPASTA
            );

            // The listener is attached only inside the null check, so repeated getter calls never
            // add a second listener.
            botaoEscolherDiretorio.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent event) {
                    escolherDiretorio();
                }
            });
        }

        return botaoEscolherDiretorio;
    }


    public void escolherDiretorio() {

        // Directory-only mode, with the accept-all filter turned off, limits the chooser to
        // folders. The null parent shows the chooser without an owner window.
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);

        // Only an approved selection overwrites the field; cancelling or closing the chooser keeps
        // the current path.
        if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            getEditFile().setText(file.getPath());
        }
    }
}
