/*
 * Builds a Swing panel whose table lists image files picked for the PDV, each row an ImagemPDV
 * shown with a text column and a checkbox column. The table's data-source list is the shared
 * state: the include action appends rows from a multi-select file chooser, the delete action
 * removes the selected rows, and the two branch buttons set a flag on the selected rows, each
 * action then refreshing the table. Every component is created lazily by its getter on first call
 * and reused afterwards. The folder last browsed is stored through ControleRN and reopened the
 * next time the chooser is shown.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ImagemPDV;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.desktop.UnicoBooleanCheckBoxCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

public class ImagemPDVView extends UnicoFormPanel {

    private UnicoTable<ImagemPDV> tableArquivo;
    private UnicoButton botaoIncluirArquivo;
    private UnicoButton botaoExcluirArquivo;
    private UnicoButton botaoSelecionarTodos;
    private UnicoButton botaoUtilizarEmTodasAsFiliais;
    private UnicoButton botaoUtilizarApenasNaFilialAtual;
    private UnicoTableBotoesPanel panelTableArquivos;
    /**
     * True while the next click of the select button should select every row; selecionarTodos()
     * flips it after each click and getTextBotaoSelecionarTodos() picks the button text from it.
     */
    private boolean selecionarTodos = true;

    public ImagemPDVView() {
        initComponents();
    }

    private void initComponents() {
        // Calling getPanelTableArquivos() here builds the table and all five buttons at once,
        // since each getter creates its component on first use.
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTableArquivos(), true);
    }

    public UnicoTableBotoesPanel getPanelTableArquivos() {
        // Built only once; the buttons are registered in this order, and later calls return the
        // same panel.
        if (panelTableArquivos == null) {
            panelTableArquivos = new UnicoTableBotoesPanel();
            panelTableArquivos.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            panelTableArquivos.setPreferredSize(new Dimension(600, 300));
            panelTableArquivos.setLarguraPadraoBotao(150);
            panelTableArquivos.setTable(getTableArquivo());
            panelTableArquivos.addBotao(getBotaoIncluirArquivo());
            panelTableArquivos.addBotao(getBotaoExcluirArquivo());
            panelTableArquivos.addBotao(getBotaoSelecionarTodos());
            panelTableArquivos.addBotao(getBotaoUtilizarEmTodasAsFiliais());
            panelTableArquivos.addBotao(getBotaoUtilizarApenasNaFilialAtual());
        }
        return panelTableArquivos;
    }

    public UnicoTable<ImagemPDV> getTableArquivo() {
        if (tableArquivo == null) {
            tableArquivo = new UnicoTable<ImagemPDV>(getColunasTableArquivoModel());
            // Indices 0 and 1 follow the order of the list from getColunasTableArquivoModel(), so
            // reordering that list changes which column gets 200 and which gets 30.
            tableArquivo.getColumnModel().getColumn(0).setPreferredWidth(200);
            tableArquivo.getColumnModel().getColumn(1).setPreferredWidth(30);
        }
        return tableArquivo;
    }

    public UnicoButton getBotaoIncluirArquivo() {
        if (botaoIncluirArquivo == null) {
            botaoIncluirArquivo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirArquivo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoIncluirArquivo.addActionListener(evento -> gravaArquivo());
        }

        return botaoIncluirArquivo;
    }

    public UnicoButton getBotaoExcluirArquivo() {
        if (botaoExcluirArquivo == null) {
            botaoExcluirArquivo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirArquivo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoExcluirArquivo.addActionListener(evento -> excluirArquivos());
        }

        return botaoExcluirArquivo;
    }

    public UnicoButton getBotaoSelecionarTodos() {
        if (botaoSelecionarTodos == null) {
            // The label depends on selecionarTodos, which starts true; selecionarTodos() swaps the
            // text after each click.
            String textBotaoSelecionarTodos = this.getTextBotaoSelecionarTodos();
            botaoSelecionarTodos = new UnicoButton(textBotaoSelecionarTodos, textBotaoSelecionarTodos, IconesFactory.Botoes.SELECIONAR);
            botaoSelecionarTodos.addActionListener(evento -> selecionarTodos());
        }
        return botaoSelecionarTodos;
    }

    public UnicoButton getBotaoUtilizarEmTodasAsFiliais() {
        if (botaoUtilizarEmTodasAsFiliais == null) {
            botaoUtilizarEmTodasAsFiliais = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            // Both branch buttons share setUtilizarEmTodasAsFiliais and differ only in the boolean
            // passed: true here, false for the current-branch button.
            botaoUtilizarEmTodasAsFiliais.addActionListener(evento -> setUtilizarEmTodasAsFiliais(true));
        }
        return botaoUtilizarEmTodasAsFiliais;
    }

    public UnicoButton getBotaoUtilizarApenasNaFilialAtual() {
        if (botaoUtilizarApenasNaFilialAtual == null) {
            botaoUtilizarApenasNaFilialAtual = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CANCELAR);
            botaoUtilizarApenasNaFilialAtual.addActionListener(evento -> setUtilizarEmTodasAsFiliais(false));
        }
        return botaoUtilizarApenasNaFilialAtual;
    }

    /**
     * Adds one row per chosen file; cancelling changes nothing and leaves the stored folder
     * untouched. No duplicate check is made, so picking the same file twice yields two rows.
     */
    public void gravaArquivo() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(
            new FileNameExtensionFilter(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
            )
        );
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(true);
        // getUltimoDirSelecionado() returns null when no usable folder is stored, and JFileChooser
        // then opens in the user's default directory.
        chooser.setCurrentDirectory(getUltimoDirSelecionado());

        int retorno = chooser.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal());
        if (retorno == JFileChooser.APPROVE_OPTION) {
            for (File file : chooser.getSelectedFiles()) {
                String path = file.getPath();
                // The name is the file name passed through Util.substringSePossivel with a limit
                // of 50, while the full path goes into caminhoOriginal.
                String nome = Util.substringSePossivel(file.getName(), 50);

                ImagemPDV pdv = new ImagemPDV();
                pdv.setCaminhoOriginal(path);
                pdv.setNome(nome);
                
                this.getTableArquivo().getFonteDados().add(pdv);
            }
            // One refresh after the loop covers all added rows.
            this.getTableArquivo().fireTableDataChanged();
            // Saves the folder the chooser was showing at approval, so the next dialog opens
            // there.
            setUltimoDirSelecionado(chooser.getCurrentDirectory());
        }
    }

    /**
     * Null folders are ignored, and a failure to save is only logged, so adding files still
     * completes.
     */
    private static void setUltimoDirSelecionado(File diretorio) {
        if (diretorio == null) {
            return;
        }
        String path = diretorio.getPath();
        Sessao sessao = Contexto.getInstance().getSessao();
        try {
            ControleRN.getInstance()
                    .setUltimoDirImgPromocional(path, sessao);
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.logar(ex);
        }
    }

    public static File getUltimoDirSelecionado() {
        String path = ControleRN.getInstance().getUltimoDirImgPromocional();

        File file;
        // The assignment to file runs only when path is non-empty; a stored folder that was
        // deleted or is now a regular file gives null.
        if (!Util.stringNullOrEmpty(path)
                && (file = new File(path)).exists()
                && file.isDirectory()) {

            return file;
        } else {
            return null;
        }
    }

    /**
     * Objects are collected first and removed together afterwards, because removing by index one
     * row at a time would shift the indices of rows still to be removed. Errors from
     * consumirLinhasSelecionadas go to UnicoTratamentoExcecao.tratarErro.
     */
    public void excluirArquivos() {
        try {
            this.getTableArquivo().consumirLinhasSelecionadas((linhas) -> {
                List<Object> listaSelecionados = new ArrayList<Object>(linhas.length);

                for (int linha : linhas) {
                    ImagemPDV obj;
                    if ((obj = (ImagemPDV) this.getTableArquivo().getModelo().get(linha)) != null) {
                        listaSelecionados.add(obj);
                    }
                }

                // removeAll drops every element equal to a collected object, then the table is
                // refreshed once.
                this.getTableArquivo().getFonteDados().removeAll(listaSelecionados);
                this.getTableArquivo().fireTableDataChanged();
            });
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public List<UnicoTableModelTwoColuna> getColunasTableArquivoModel() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(1);

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        // The second column pairs a boolean checkbox renderer with a checkbox editor, so its cells
        // are toggled in place.
        colunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                new UnicoBooleanCheckBoxCellRenderer(),
                new BooleanCheckBoxCellEditor()
        ));
        return colunas;
    }
    
    /**
     * The first click selects all rows and sets the flag false; the next click clears the
     * selection and sets it true again.
     */
    private void selecionarTodos() {
        if (selecionarTodos) {
            this.getTableArquivo().selectAll();
        } else {
            this.getTableArquivo().clearSelection();
        }
        // Flipping before reading the label makes the button show the action its next click will
        // perform.
        selecionarTodos = !selecionarTodos;
        
        String textBotaoSelecionarTodos = getTextBotaoSelecionarTodos();
        this.getBotaoSelecionarTodos().setText(textBotaoSelecionarTodos);
        this.getBotaoSelecionarTodos().setToolTipText(textBotaoSelecionarTodos);
    }
    
    private String getTextBotaoSelecionarTodos() {
        return selecionarTodos
               ? XorStringDecoderA.decryptWithFixedKey("")
               : XorStringDecoderA.decryptWithFixedKey("");
    }
    
    /**
     * Sets the flag on each selected row's object and refreshes that row; a null object is skipped
     * but its row is still refreshed. Errors from consumirLinhasSelecionadas go to tratarErro.
     */
    private void setUtilizarEmTodasAsFiliais(boolean utilizar) {
        try {
            this.getTableArquivo().consumirLinhasSelecionadas((linhas) -> {
                for (int linha : linhas) {
                    ImagemPDV objeto = this.getTableArquivo().getObjeto(linha);
                    if (objeto != null) {
                        objeto.setUtilizarTodasFiliais(utilizar);
                    }
                    this.getTableArquivo().getModelo().fireTableRowsUpdated(linha, linha);
                }
            });
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }
}
