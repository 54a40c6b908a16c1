/*
 * Shows a read-only dialog listing a product's barcode rows and supplier references. The
 * constructor calls carregaDados, which starts a background worker that loads both lists, drops
 * entries with a blank code, appends the product's own reference when it is missing, and feeds the
 * results into tables. An indeterminate progress window stays up until done() hides it. The tables
 * are created lazily, so the loader and criarContentPanel share the same instances whichever runs
 * first. The barcode parts (title, tab and data) appear only while the multiple-barcodes feature
 * is active.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoFornecedorRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaConsultaEanReferencia extends UnicoDialog {

    public static final long serialVersionUID = 1L;

    private UnicoTable<ProdutoEan> tableEan;

    private UnicoTable<ProdutoFornecedor> tableReferencias;

    /**
     * Product whose barcodes, references and variation state are queried; it is set in the
     * constructor before carregaDados starts the worker that reads it.
     */
    Long idProduto;

    public JanelaConsultaEanReferencia(Long idProduto) {
        // getTitulo runs before idProduto is assigned, so the title depends only on the feature
        // flag.
        super(getTitulo());
        this.idProduto = idProduto;
        carregaDados();

    }

    private static String getTitulo() {

        if (isEan()) {
            return XorStringDecoderA.decode("");
        } else {
            return XorStringDecoderA.decode("");
        }

    }

    /**
     * The flag is read anew by the title, the layout and the loader rather than being cached.
     */
    static boolean isEan() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS);
    }

    @Override
    protected JPanel criarContentPanel() {

        UnicoFormPanel componentes = null;
        // With the feature on, the form is created here with the barcode table as its first
        // content; otherwise componentes stays null.
        if (isEan()) {
            UnicoTableBotoesPanel painelEan = new UnicoTableBotoesPanel();
            painelEan.setTable(getTableEan());

            componentes = new UnicoFormPanel<ProdutoEan>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            componentes.add(XorStringDecoderA.decode(""), painelEan, true);
        }

        // Without barcodes the form is created holding only references; with barcodes a new tab is
        // opened so references land on a second tab.
        if (componentes == null) {
            componentes = new UnicoFormPanel<ProdutoEan>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        } else {
            componentes.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        UnicoTableBotoesPanel painelReferencia = new UnicoTableBotoesPanel();
        painelReferencia.setTable(getTableReferencias());

        componentes.add(XorStringDecoderA.decode(""), painelReferencia, true);

        return componentes;

    }

    public UnicoTable<ProdutoEan> getTableEan() {

        // Created on first access; the preferred viewport size of 400 by 250 sets how big the
        // table shows before scrolling.
        if (tableEan == null) {
            tableEan = new UnicoTable<ProdutoEan>(getColunasEan());
            tableEan.setPreferredScrollableViewportSize(new Dimension(400, 250));
        }
        return tableEan;
    }

    public UnicoTable<ProdutoFornecedor> getTableReferencias() {

        if (tableReferencias == null) {
            tableReferencias = new UnicoTable<ProdutoFornecedor>(getColunasReferencia());
            tableReferencias.setPreferredScrollableViewportSize(new Dimension(400, 250));
        }
        return tableReferencias;
    }

    private List<UnicoTableModelTwoColuna> getColunasEan() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 100));
        return colunas;
    }

    private List<UnicoTableModelTwoColuna> getColunasReferencia() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));

        // A second column is added only when variations are enabled globally and active for this
        // product.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)
                && VariacaoRN.getInstance().isVariacaoAtiva(idProduto)) {

            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        }

        return colunas;
    }

    @Override
    public UnicoButton getBotaoOk() {
        // Every caller receives the OK button hidden, so the dialog offers no confirm action.
        UnicoButton b = super.getBotaoOk();
        b.setVisible(false);
        return b;
    }

    private void carregaDados() {

        // The bar is indeterminate because the load reports no step count.
        JanelaProgresso janelaProgresso = new JanelaProgresso();
        janelaProgresso.setTitle(XorStringDecoderA.decode(""));
        janelaProgresso.getProgressBar().setIndeterminate(true);

        SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

            @Override
            public Boolean doInBackground() throws UnicoMensagemUsuarioException {

                if (isEan()) {

                    List<ProdutoEan> eans = ProdutoEanRN.getInstance().buscarListaPorProduto(idProduto);

                    // The guard skips removeIf on an empty list; rows whose code
                    // Util.stringNullOrEmpty flags are removed. For example, codes 789, empty and
                    // null leave one row.
                    if (!Util.listNullOrEmpty(eans)) {
                        eans.removeIf(e -> Util.stringNullOrEmpty(e.getEan()));
                    }

                    getTableEan().setFonteDados(eans);
                    getTableEan().fireTableDataChanged();
                }

                // References are loaded whether or not the barcode feature is on.
                List<ProdutoFornecedor> referencias = ProdutoFornecedorRN.getInstance().buscarListaPorProduto(idProduto);

                if (!Util.listNullOrEmpty(referencias)) {
                    referencias.removeIf(r -> Util.stringNullOrEmpty(r.getReferenciaFornecedor()));
                    
                }

                // The product's own reference is read as a single field value and compared with
                // the supplier list.
                String referencia = (String) ProdutoRN.getInstance().buscarValorPorID(idProduto,
                        XorStringDecoderA.decode(""));

                // inclui a referência do próprio produto quando ela ainda não está na lista
                if (!Util.stringNullOrEmpty(referencia)) {

                    // For example, with references A and B, a product reference B adds nothing,
                    // while C makes the list A, B, C.
                    if (referencias.stream().noneMatch(r -> r.getReferenciaFornecedor().equals(referencia))) {
                        referencias.add(new ProdutoFornecedor(referencia));
                    }
                }

                getTableReferencias().setFonteDados(referencias);
                getTableReferencias().fireTableDataChanged();

                return true;
            }

            @Override
            public void done() {

                try {
                    get();
                    setCursor(Cursor.getDefaultCursor());

                } catch (ExecutionException | InterruptedException e) {

                    UnicoTratamentoExcecao.logar(e);
                }

                // Reached on success and on failure, so the progress window is always hidden.
                janelaProgresso.setVisible(false);
            }

        };
        // The worker is started before the progress window is shown, so loading is already under
        // way while it displays.
        worker.execute();
        janelaProgresso.setVisible(true);

    }

}
