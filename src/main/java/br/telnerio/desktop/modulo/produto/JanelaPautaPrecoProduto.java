/*
 * Lists the price schedules (ProdutoPautaPreco) of one product in a table and can let the user
 * pick one. The constructor loads the product first, because the column setup reads its decimal
 * places and unit. It then builds the layout, fills the table through ProdutoRN for the session,
 * and packs the window. The columns shown depend on whether the ATACAREJO feature and the COMISSAO
 * module are active. When selection is allowed, the OK button is relabeled and a double click runs
 * acaoOk, and callers read the pick with getPautaEscolhida. Otherwise the OK button is removed.
 */
package br.telnerio.desktop.modulo.produto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class JanelaPautaPrecoProduto extends UnicoDialog {

    private UnicoTable<ProdutoPautaPreco> tablePautaPreco;
    private final Produto produto;
    private boolean permiteSelecao;

    public JanelaPautaPrecoProduto(Sessao sessao, Long idProduto, boolean permite) {
        super();
        
        // Loaded before montaComponentesNaTela because getColunasTableModel reads this field. A
        // null result makes the columns fall back to 2 decimal places.
        this.produto = ProdutoRN.getInstance().buscarPorId(idProduto);

        this.permiteSelecao = permite;
        setTitle(XorStringDecoderA.decryptWithFixedKey(""));

        if (permite) {
            getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey(""));
        } else {
            getPanelBotoes().remove(getBotaoOk());
        }
        montaComponentesNaTela(null, true);
        setLocationRelativeTo(null);
        setResizable(false);
        carregarTabela(sessao, idProduto);
        pack();
    }

    @Override
    protected JPanel criarContentPanel() {
        final UnicoFormPanel panel = new UnicoFormPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        final UnicoTableBotoesPanel buttonPanel = new UnicoTableBotoesPanel();
        buttonPanel.setTable(getTablePautaPreco());
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), buttonPanel, true);
        return panel;
    }

    private UnicoTable<ProdutoPautaPreco> getTablePautaPreco() {
        if (tablePautaPreco == null) {
            // The viewport width matches the column total. Without COMISSAO it is 300, either
            // 200+100 or 130+100+70 with ATACAREJO. COMISSAO adds four 100-pixel columns, giving
            // 700.
            int largura = 300;
            if (isComissao()) {
                largura += 400;
            }
            tablePautaPreco = new UnicoTable<>(getColunasTableModel());

            tablePautaPreco.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent evento) {
                    super.mouseClicked(evento);
                    // Two or more clicks count, but only when the dialog was opened with selection
                    // allowed. Errors from acaoOk go to UnicoTratamentoExcecao instead of leaving
                    // the listener.
                    if ((evento.getClickCount() >= 2) && (permiteSelecao)){
                        try {
                            acaoOk();
                        } catch (final UnicoMensagemUsuarioException e) {
                           UnicoTratamentoExcecao.tratarErro(e);
                        }
                        
                    }
                }

            });

            tablePautaPreco.setPreferredScrollableViewportSize(new Dimension(largura, 200));
            // With auto-resize off, the column widths stay as built. The header can't be dragged,
            // so the column order also stays as built.
            tablePautaPreco.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            tablePautaPreco.getTableHeader().setReorderingAllowed(false);
        }
        return tablePautaPreco;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableModel() {

        // These defaults apply when the product is not found. The unit decimals also stay at 2
        // when the Unidademedida lookup returns null.
        int casasDecimaisCusto = 2;
        int casasUnidade = 2;
        int larguraDescricaoProduto = 200;

        if (produto !=null) {
            casasDecimaisCusto = produto.getCasasDecimais();
            Unidademedida unidade = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
            if(unidade !=null){
                casasUnidade = unidade.getCasasdecimais();
            }
        } 

        // With ATACAREJO, the description column narrows from 200 to 130 pixels to make room for a
        // 70-pixel column, so the total stays at 300.
        if (isAtacarejo()) {
            larguraDescricaoProduto = 130;
        }

        final List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<>();
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), larguraDescricaoProduto));
        listaColunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2, casasDecimaisCusto)));

        if (isAtacarejo()) {           
             // This column takes its decimals from the unit rather than the product, and its first
             // text is empty.
             listaColunas.add(new UnicoTableModelTwoColuna(
                "", XorStringDecoderA.decryptWithFixedKey(""), 70, new BigDecimalCellRenderer(2, casasUnidade)));
        }

        if (isComissao()) {
            // COMISSAO adds four 100-pixel value columns, all formatted with the product's decimal
            // places.
            listaColunas.add(new UnicoTableModelTwoColuna(
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2, casasDecimaisCusto)));
            listaColunas.add(new UnicoTableModelTwoColuna(
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2, casasDecimaisCusto)));
            listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2,
                    casasDecimaisCusto)));
            listaColunas.add(new UnicoTableModelTwoColuna(
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2, casasDecimaisCusto)));
        }
        return listaColunas;
    }

    private void carregarTabela(Sessao sessao, Long idProduto) {
        // Replaces the table's data with the list for this session and product, then tells the
        // table that its data changed.
        List<ProdutoPautaPreco> lista = ProdutoRN.getInstance().buscarListaPautaPrecoProduto(sessao, idProduto);
        getTablePautaPreco().setFonteDados(lista);
        getTablePautaPreco().fireTableDataChanged();
    }

    public ProdutoPautaPreco getPautaEscolhida() {
        // Returns the row currently selected in the table.
        return getTablePautaPreco().getObjetoSelecionado();
    }

    private boolean isAtacarejo() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
    }

    private boolean isComissao() {
        return ModuloManager.getInstance().isAtivo(Modulo.COMISSAO);
    }

}
