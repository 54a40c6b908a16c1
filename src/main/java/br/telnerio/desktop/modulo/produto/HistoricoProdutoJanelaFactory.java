/*
 * Opens a product's history for a date range in one of two forms, chosen by tipo. One is a
 * standalone HistoricoProdutoDialog. The other is a PanelHistoricoProduto placed in a Janela under
 * the parent window id and registered with TrabalharComFrame. The constructor only stores these
 * settings, and abrirHistorico does the work each time it is called.
 */
package br.telnerio.desktop.modulo.produto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;

import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class HistoricoProdutoJanelaFactory {

    public static final int DIALOG = 1;
    public static final int JANELA = 2;
    /**
     * Read only in JANELA mode, as the parent id of the new Janela.
     */
    private final String idJanelaPai;
    private final int tipo;
    private final Long idProduto;
    private final LocalDate dataInicial;
    private final LocalDate dataFinal;
    
    /**
     * atribui todas as configurações necessarias para a criação de um Dialog ou
     * JanelaTrabalho
     *
     * @param idJanelaPai
     * @param tipo
     * @param idProduto
     * @param dataFinal
     * @param dataInicial
     */
    public HistoricoProdutoJanelaFactory(final String idJanelaPai, final int tipo, Long idProduto, LocalDate dataInicial, LocalDate dataFinal) {
        this.tipo = tipo;
        this.idProduto  = idProduto;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.idJanelaPai = idJanelaPai;
    }

    public void abrirHistorico() throws UnicoMensagemUsuarioException{

        // Any tipo other than JANELA or DIALOG opens nothing and raises no error.
        if (this.tipo == JANELA) {
            abrirJanela();
        } else if (this.tipo == DIALOG) {
            abrirDialog();
        }
    }
    
    private void abrirDialog() throws UnicoMensagemUsuarioException{
            HistoricoProdutoDialog dialog = new HistoricoProdutoDialog(idProduto,dataInicial,dataFinal);
            dialog.setVisible(true);
    }

    private void abrirJanela() throws UnicoMensagemUsuarioException{
            Janela janela = new Janela(idJanelaPai, XorStringDecoderA.decryptWithFixedKey(""));
            // tipo is always JANELA on this path, so the panel is built in mode 2; the dialog path
            // builds it with 1.
            PanelHistoricoProduto panel = new PanelHistoricoProduto(tipo, idProduto,dataInicial,dataFinal);
            janela.addPainelTrabalho(panel);
            TrabalharComFrame.addDocument(janela);
    }

    

}
