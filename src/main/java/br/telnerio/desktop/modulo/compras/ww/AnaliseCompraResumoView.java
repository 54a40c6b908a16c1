/*
 * A Swing panel for reviewing and editing a purchase-replenishment summary in two linked tables:
 * an upper table of per-company summary rows and a lower table of the product rows belonging to
 * the selected company row. Selecting a company row loads its product list into the lower table;
 * an Alter button or a double click copies the selected row into the edit fields and remembers it,
 * and an OK button writes the edited values back, spreading quantity changes between the company
 * row and its products. When the company row's unit differs from the supplier unit, two extra
 * supplier fields appear and a shared key listener keeps both unit pairs converted through the
 * row's conversion factor. Tables, fields and buttons are created lazily by their getters, so code
 * must reach them through the getters rather than the fields.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class AnaliseCompraResumoView extends UnicoFormPanel {

    /**
     * Company row captured when an Alter button is pressed; the OK handlers edit this captured
     * row, not whatever is selected at the moment OK is pressed.
     */
    private ResumoReposicaoProdutoEmpresa resumoEmpresaSelecionado;
    /**
     * Product row captured together with the company row on Alter; it may be null when no product
     * row was selected.
     */
    private ResumoReposicaoProduto resumoProdutoSelecionado;
    /**
     * One listener instance shared by the company quantity, price and both supplier fields,
     * created once by getKeyListener.
     */
    private KeyListener keyListener;

    private UnicoTable<ResumoReposicaoProdutoEmpresa> tabelaResumoEmpresa;
    private UnicoTable<ResumoReposicaoProduto> tabelaResumoProduto;

    private UnicoNumberField txtQuantidadeResumoEmpresa;
    private UnicoNumberField txtQuantidadeResumoProduto;
    /**
     * The two supplier-unit fields start hidden and are shown only while editing a company row
     * whose unit differs from the supplier unit.
     */
    private UnicoNumberField txtPrecoFornecedor;
    private UnicoNumberField txtQuantidadeFornecedor;
    private UnicoNumberField txtPreco;

    private UnicoButton btnOkResumoEmpresa;
    private UnicoButton btnOkResumoProduto;

    private UnicoButton btnAlterarRegistroEmpresa;
    private UnicoButton btnExcluirRegistroEmpresa;

    private UnicoButton btnAlterarRegistroProduto;
    private UnicoButton btnExcluirRegistroProduto;

    /**
     * Kept as a field because carregaDadoAlteracao and limpaCampos call repack after showing or
     * hiding the supplier fields.
     */
    private UnicoForm formEdicaoResumo;

    // ##########################################################################################
    // CONSTRUTOR
    // ##########################################################################################

    public AnaliseCompraResumoView() {
        super();
        // The whole layout is built at construction; each widget getter creates its widget the
        // first time the layout references it.
        montaComponentesResumo();

    }

    // ##########################################################################################
    // Campos da Resumo
    // ##########################################################################################

    private void montaComponentesResumo() {
        this.setTitulo("");

        UnicoFormPanel<ResumoReposicaoProdutoEmpresa> painelEmpresa = new UnicoFormPanel();
        painelEmpresa.setTitulo("");
        painelEmpresa.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        this.formEdicaoResumo = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        // The call order sets the field order in the form: quantity, price, then the two supplier
        // fields, which are still hidden here.
        this.formEdicaoResumo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadeResumoEmpresa(), 15, false);
        this.formEdicaoResumo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPreco(), 15, false);
        this.formEdicaoResumo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadeFornecedor(), 15, false);
        this.formEdicaoResumo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoFornecedor(), 15, false);
        this.formEdicaoResumo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnOkResumoEmpresa(), 10, false);

        painelEmpresa.add(XorStringDecoderA.decryptWithFixedKey(""), formEdicaoResumo, true);

        UnicoTableBotoesPanel painelTabelaEmpresa = new UnicoTableBotoesPanel();
        // The company table area gets a preferred height of 200, taller than the 140 given to the
        // product table below.
        painelTabelaEmpresa.setPreferredSize(new Dimension(1228, 200));
        painelTabelaEmpresa.setLarguraPadraoBotao(70);
        painelTabelaEmpresa.addBotao(getBtnAlterarRegistroEmpresa());
        painelTabelaEmpresa.addBotao(getBtnExcluirRegistroEmpresa());
        painelTabelaEmpresa.setTable(getTabelaResumoEmpresa(), 22, 30);

        painelEmpresa.add(XorStringDecoderA.decryptWithFixedKey(""), painelTabelaEmpresa, true);

        this.add(XorStringDecoderA.decryptWithFixedKey(""), painelEmpresa, true);

        UnicoFormPanel<ResumoReposicaoProduto> painelProduto = new UnicoFormPanel();
        painelProduto.setTitulo("");
        painelEmpresa.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        UnicoForm formResumoProduto = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formResumoProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadeResumoProduto(), 15, false);
        // The product form carries only a quantity and its OK button, so individual product rows
        // have no price editing.
        formResumoProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnOkResumoProduto(), 10, true);

        painelProduto.add(XorStringDecoderA.decryptWithFixedKey(""), formResumoProduto, true);

        UnicoTableBotoesPanel painelTabelaProduto = new UnicoTableBotoesPanel();
        painelTabelaProduto.setPreferredSize(new Dimension(1228, 140));
        painelTabelaProduto.setLarguraPadraoBotao(70);
        painelTabelaProduto.setTable(getTabelaResumoProduto(), 22, 30);
        painelTabelaProduto.addBotao(getBtnAlterarRegistroProduto());
        painelTabelaProduto.addBotao(getBtnExcluirRegistroProduto());

        painelProduto.add(XorStringDecoderA.decryptWithFixedKey(""), painelTabelaProduto, true);

        this.add(XorStringDecoderA.decryptWithFixedKey(""), painelProduto, true);
    }

    private UnicoButton getBtnAlterarRegistroEmpresa() {
        if (btnAlterarRegistroEmpresa == null) {
            btnAlterarRegistroEmpresa = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            // Both Alter buttons share carregaDadoAlteracao, which tells them apart by comparing
            // the event source with the getters' instances.
            btnAlterarRegistroEmpresa.addActionListener(evento -> carregaDadoAlteracao(evento));
        }
        return btnAlterarRegistroEmpresa;
    }

    private UnicoButton getBtnExcluirRegistroEmpresa() {
        if (btnExcluirRegistroEmpresa == null) {
            btnExcluirRegistroEmpresa = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            // Both delete buttons share excluir(ActionEvent), which picks the company or product
            // path from the event source.
            btnExcluirRegistroEmpresa.addActionListener(evento -> excluir(evento));
        }
        return btnExcluirRegistroEmpresa;
    }

    private UnicoButton getBtnAlterarRegistroProduto() {
        if (btnAlterarRegistroProduto == null) {
            btnAlterarRegistroProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarRegistroProduto.addActionListener(evento -> carregaDadoAlteracao(evento));
        }
        return btnAlterarRegistroProduto;
    }

    private UnicoButton getBtnExcluirRegistroProduto() {
        if (btnExcluirRegistroProduto == null) {
            btnExcluirRegistroProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirRegistroProduto.addActionListener(evento -> excluir(evento));
        }
        return btnExcluirRegistroProduto;
    }

    protected UnicoTable<ResumoReposicaoProdutoEmpresa> getTabelaResumoEmpresa() {
        if (tabelaResumoEmpresa == null) {
            // The column list must keep the twelve entries whose indexes 0 to 11
            // configuraTableResumoEmpresa sizes.
            tabelaResumoEmpresa = new UnicoTable<>(getColunasResumoEmpresa());
            tabelaResumoEmpresa.setSortable(false);
            tabelaResumoEmpresa.getTableHeader().setReorderingAllowed(false);
            tabelaResumoEmpresa.setTipoObjetoSerializado(TipoObjetoSerializado.ANALISE_REPOSICAO_COMPRA);
            // Any change of company selection, including the one made by atualizaResumo, reloads
            // the product table.
            tabelaResumoEmpresa.getSelectionModel().addListSelectionListener(evento -> carregaDetalheRegistroSelecionadoResumo());

            // A click reloads the details even when the clicked row was already selected; a double
            // click goes through the Alter button via doClick so both paths share one handler.
            tabelaResumoEmpresa.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    carregaDetalheRegistroSelecionadoResumo();
                    if (evento.getClickCount() >= 2) {
                        getBtnAlterarRegistroEmpresa().doClick();
                    }
                }
            });
            // Called only after the field is assigned, so the getTabelaResumoEmpresa calls inside
            // return this instance instead of building another table.
            configuraTableResumoEmpresa();

        }
        return tabelaResumoEmpresa;
    }

    private List<UnicoTableModelTwoColuna> getColunasResumoEmpresa() {

        // Twelve columns; renderers are attached to the price-like and numeric columns, and the
        // other columns use the table's default rendering.
        List<UnicoTableModelTwoColuna> colunas = Arrays.asList(
                new UnicoTableModelTwoColuna[]{
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")),
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")),
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")),
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)),
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)),
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)),
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(2)),
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")),
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(2)),
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()),
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)),
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)),}
        );
        return colunas;
    }

    protected UnicoTable<ResumoReposicaoProduto> getTabelaResumoProduto() {
        if (tabelaResumoProduto == null) {
            tabelaResumoProduto = new UnicoTable<>(getColunasTabelaProduto());
            tabelaResumoProduto.setSortable(false);
            tabelaResumoProduto.getTableHeader().setReorderingAllowed(false);
            // Like the company table, sizing runs after the field is assigned so the getter calls
            // inside do not recurse.
            configuraTabelaResumoProduto();
            // The product table has no child table, so a click loads nothing; only a double click,
            // which triggers the product Alter button.
            tabelaResumoProduto.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() >= 2) {
                        getBtnAlterarRegistroProduto().doClick();
                    }
                }
            });
        }
        return tabelaResumoProduto;
    }

    private List<UnicoTableModelTwoColuna> getColunasTabelaProduto() {
        // Ten columns, matching indexes 0 to 9 in configuraTabelaResumoProduto.
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(0)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new LocalDateCellRenderer("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new LocalDateCellRenderer("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)));

        return colunas;
    }

    private UnicoNumberField getTxtQuantidadeResumoProduto() {
        if (txtQuantidadeResumoProduto == null) {
            txtQuantidadeResumoProduto = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));
            txtQuantidadeResumoProduto.setComportamentoAtual(1);
        }
        return txtQuantidadeResumoProduto;
    }

    private UnicoNumberField getTxtQuantidadeResumoEmpresa() {
        if (txtQuantidadeResumoEmpresa == null) {
            txtQuantidadeResumoEmpresa = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));
            txtQuantidadeResumoEmpresa.setComportamentoAtual(1);
            // Unlike the product quantity field, this one gets the shared key listener so typing
            // here can update the supplier quantity.
            txtQuantidadeResumoEmpresa.addKeyListener(getKeyListener());
        }
        return txtQuantidadeResumoEmpresa;
    }

    public UnicoButton getBtnOkResumoEmpresa() {
        if (btnOkResumoEmpresa == null) {
            btnOkResumoEmpresa = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnOkResumoEmpresa.addActionListener(evento -> alterarRegistroResumo(evento));
        }
        return btnOkResumoEmpresa;
    }

    public UnicoButton getBtnOkResumoProduto() {
        if (btnOkResumoProduto == null) {
            btnOkResumoProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnOkResumoProduto.addActionListener(evento -> alterarRegistroResumo(evento));
        }
        return btnOkResumoProduto;
    }

    private UnicoNumberField getTxtPreco() {
        if (txtPreco == null) {
            txtPreco = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtPreco.setComportamentoAtual(1);
            txtPreco.addKeyListener(getKeyListener());
        }
        return txtPreco;
    }

    private UnicoNumberField getTxtQuantidadeFornecedor() {
        if (txtQuantidadeFornecedor == null) {
            txtQuantidadeFornecedor = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));
            txtQuantidadeFornecedor.setComportamentoAtual(1);
            // Hidden at creation; carregaDadoAlteracao shows it when the units differ and
            // limpaCampos hides it again.
            txtQuantidadeFornecedor.setVisible(false);
            txtQuantidadeFornecedor.addKeyListener(getKeyListener());
        }
        return txtQuantidadeFornecedor;
    }

    private UnicoNumberField getTxtPrecoFornecedor() {
        if (txtPrecoFornecedor == null) {
            txtPrecoFornecedor = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));
            txtPrecoFornecedor.setComportamentoAtual(1);
            txtPrecoFornecedor.setVisible(false);
            txtPrecoFornecedor.addKeyListener(getKeyListener());
        }
        return txtPrecoFornecedor;
    }

    // -------Funcoes -------------------------------
    private void configuraTableResumoEmpresa() {
        // Minimum and maximum are equal for every column here, fixing each width so the user
        // cannot resize it; column 0 is held at 60 and column 1 at 160.
        getTabelaResumoEmpresa().getColumnModel().getColumn(0).setMinWidth(60);
        getTabelaResumoEmpresa().getColumnModel().getColumn(0).setMaxWidth(60);

        getTabelaResumoEmpresa().getColumnModel().getColumn(1).setMinWidth(160);
        getTabelaResumoEmpresa().getColumnModel().getColumn(1).setMaxWidth(160);

        getTabelaResumoEmpresa().getColumnModel().getColumn(2).setMinWidth(35);
        getTabelaResumoEmpresa().getColumnModel().getColumn(2).setMaxWidth(35);

        getTabelaResumoEmpresa().getColumnModel().getColumn(3).setMinWidth(80);
        getTabelaResumoEmpresa().getColumnModel().getColumn(3).setMaxWidth(80);

        getTabelaResumoEmpresa().getColumnModel().getColumn(4).setMinWidth(110);
        getTabelaResumoEmpresa().getColumnModel().getColumn(4).setMaxWidth(110);

        getTabelaResumoEmpresa().getColumnModel().getColumn(5).setMinWidth(120);
        getTabelaResumoEmpresa().getColumnModel().getColumn(5).setMaxWidth(120);

        getTabelaResumoEmpresa().getColumnModel().getColumn(6).setMinWidth(105);
        getTabelaResumoEmpresa().getColumnModel().getColumn(6).setMaxWidth(105);

        getTabelaResumoEmpresa().getColumnModel().getColumn(7).setMinWidth(85);
        getTabelaResumoEmpresa().getColumnModel().getColumn(7).setMaxWidth(85);

        getTabelaResumoEmpresa().getColumnModel().getColumn(8).setMinWidth(135);
        getTabelaResumoEmpresa().getColumnModel().getColumn(8).setMaxWidth(135);

        getTabelaResumoEmpresa().getColumnModel().getColumn(9).setMinWidth(90);
        getTabelaResumoEmpresa().getColumnModel().getColumn(9).setMaxWidth(90);

        getTabelaResumoEmpresa().getColumnModel().getColumn(10).setMinWidth(80);
        getTabelaResumoEmpresa().getColumnModel().getColumn(10).setMaxWidth(80);

        getTabelaResumoEmpresa().getColumnModel().getColumn(11).setMinWidth(80);
        getTabelaResumoEmpresa().getColumnModel().getColumn(11).setMaxWidth(80);
    }

    private void configuraTabelaResumoProduto() {

        // Columns 0 and 3 get a width range (200 to 235 and 100 to 110); the other columns are
        // fixed.
        getTabelaResumoProduto().getColumnModel().getColumn(0).setMinWidth(200);
        getTabelaResumoProduto().getColumnModel().getColumn(0).setMaxWidth(235);

        getTabelaResumoProduto().getColumnModel().getColumn(1).setMinWidth(100);
        getTabelaResumoProduto().getColumnModel().getColumn(1).setMaxWidth(100);

        getTabelaResumoProduto().getColumnModel().getColumn(2).setMinWidth(100);
        getTabelaResumoProduto().getColumnModel().getColumn(2).setMaxWidth(100);

        getTabelaResumoProduto().getColumnModel().getColumn(3).setMinWidth(100);
        getTabelaResumoProduto().getColumnModel().getColumn(3).setMaxWidth(110);

        getTabelaResumoProduto().getColumnModel().getColumn(4).setMinWidth(110);
        getTabelaResumoProduto().getColumnModel().getColumn(4).setMaxWidth(110);

        getTabelaResumoProduto().getColumnModel().getColumn(5).setMinWidth(100);
        getTabelaResumoProduto().getColumnModel().getColumn(5).setMaxWidth(100);

        getTabelaResumoProduto().getColumnModel().getColumn(6).setMinWidth(100);
        getTabelaResumoProduto().getColumnModel().getColumn(6).setMaxWidth(100);

        getTabelaResumoProduto().getColumnModel().getColumn(7).setMinWidth(80);
        getTabelaResumoProduto().getColumnModel().getColumn(7).setMaxWidth(80);

        getTabelaResumoProduto().getColumnModel().getColumn(8).setMinWidth(110);
        getTabelaResumoProduto().getColumnModel().getColumn(8).setMaxWidth(110);

        getTabelaResumoProduto().getColumnModel().getColumn(9).setMinWidth(110);
        getTabelaResumoProduto().getColumnModel().getColumn(9).setMaxWidth(110);

    }

    // -----------Listener Methods----------------
    private void carregaDetalheRegistroSelecionadoResumo() {
        // With nothing selected the product table keeps whatever it showed before.
        ResumoReposicaoProdutoEmpresa resumoEmpresa = getTabelaResumoEmpresa().getObjetoSelecionado();
        if (resumoEmpresa != null) {
            // The lower table shows exactly the product list of the selected company row, which
            // excluir later relies on when it sums or filters the table's data.
            getTabelaResumoProduto().setFonteDados(resumoEmpresa.getResumosProdutos());
            getTabelaResumoProduto().fireTableDataChanged();            
        }
    }

    /**
     * Requires a selected company row even for the product Alter button; both selections are
     * stored no matter which button fired.
     */
    private void carregaDadoAlteracao(ActionEvent evento) {
        ResumoReposicaoProdutoEmpresa resumoEmpSelecao = getTabelaResumoEmpresa().getObjetoSelecionado();
        ResumoReposicaoProduto resumoProdutoSelecao = getTabelaResumoProduto().getObjetoSelecionado();

        if (resumoEmpSelecao != null) {
            this.resumoEmpresaSelecionado = resumoEmpSelecao;
            this.resumoProdutoSelecionado = resumoProdutoSelecao;

            if (evento.getSource().equals(getBtnAlterarRegistroEmpresa())) {

                // The field takes the row's decimal places so later edits and the redistribution
                // use the same precision.
                this.getTxtQuantidadeResumoEmpresa().setValor(resumoEmpSelecao.getQuantidadeEfetivada());
                this.getTxtQuantidadeResumoEmpresa().setCasasDecimais(resumoEmpSelecao.getCasasDecimais());

                this.getTxtPreco().setValor(resumoEmpSelecao.getPrecoCompra());

                // Differing unit ids mean the supplier buys in another unit, so the supplier
                // quantity and price fields are shown and filled.
                if (!resumoEmpSelecao.getIdUnidadeMedida().equals(resumoEmpSelecao.getIdUnidadeMedidaFor())) {
                    this.getTxtQuantidadeFornecedor().setVisible(true);

                    this.getTxtQuantidadeFornecedor().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(resumoEmpSelecao.getIdUnidadeMedidaFor()));

                    // A zero supplier quantity is treated as not set and is derived from the base
                    // quantity: divided by the factor at 6 digits, then rounded to 2; for example
                    // 25 with factor 12 gives 2.083333 and shows 2.08.
                    if (resumoEmpSelecao.getQuantidadeFornecedor().compareTo(BigDecimal.ZERO) == 0) {
                        this.getTxtQuantidadeFornecedor().setValor(resumoEmpSelecao.getQuantidadeEfetivada().divide(resumoEmpSelecao.getFatorConversao(), 6, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN));
                    } else {
                        this.getTxtQuantidadeFornecedor().setValor(resumoEmpSelecao.getQuantidadeFornecedor());
                    }

                    this.getTxtPrecoFornecedor().setVisible(true);

                    // A zero supplier price is likewise derived: base price times factor at the
                    // cost decimals, for example 1.50 times 12 gives 18.00 with two cost decimals.
                    if (resumoEmpSelecao.getPrecoCompraFornecedor().compareTo(BigDecimal.ZERO) == 0) {
                        this.getTxtPrecoFornecedor().setValor(resumoEmpSelecao.getPrecoCompra().multiply(resumoEmpSelecao.getFatorConversao()).setScale(resumoEmpSelecao.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
                    } else {
                        this.getTxtPrecoFornecedor().setValor(resumoEmpSelecao.getPrecoCompraFornecedor());
                    }
                }                
                
                // Focus moves to the quantity, and repack resizes the form since the supplier
                // fields may have just become visible.
                UtilDesktop.setFocoNoComponente(this.getTxtQuantidadeResumoEmpresa());
                
                formEdicaoResumo.repack();
            } else if (evento.getSource().equals(getBtnAlterarRegistroProduto())) {
                // The product branch fills its field only when a product row was selected as well.
                if (resumoProdutoSelecao != null) {
                    this.getTxtQuantidadeResumoProduto().setValor(resumoProdutoSelecao.getQuantidadeEfetivada());
                    this.getTxtQuantidadeResumoProduto().setCasasDecimais(resumoProdutoSelecao.getCasasDecimais());
                    UtilDesktop.setFocoNoComponente(this.getTxtQuantidadeResumoProduto());
                }
            }
        }
    }

    /**
     * Does nothing until an Alter press has captured a company row; the company OK button takes
     * the first branch and any other source, the product OK, takes the second.
     */
    private void alterarRegistroResumo(ActionEvent evento) {
        if (resumoEmpresaSelecionado != null) {

            if (evento.getSource().equals(getBtnOkResumoEmpresa())) {

                // Checks run in the order quantity, price, supplier price, supplier quantity; the
                // first invalid field takes focus and the method returns with nothing saved and
                // the fields left filled.
                if (!this.getTxtQuantidadeResumoEmpresa().isValido()) {
                    this.getTxtQuantidadeResumoEmpresa().requestFocus();
                    return;
                }

                if (!this.getTxtPreco().isValido()) {
                    this.getTxtPreco().requestFocus();
                    return;
                }

                // An invalid supplier field blocks saving only while it is visible, so hidden
                // supplier fields are ignored.
                if (!this.getTxtPrecoFornecedor().isValido()) {
                    if (this.getTxtPrecoFornecedor().isVisible()) {
                        getTxtPrecoFornecedor().requestFocus();
                        return;
                    }
                }

                if (!this.getTxtQuantidadeFornecedor().isValido()) {
                    if (this.getTxtQuantidadeFornecedor().isVisible()) {
                        getTxtQuantidadeFornecedor().requestFocus();
                        return;
                    }
                }

                BigDecimal quantidadeNova = this.getTxtQuantidadeResumoEmpresa().getValor();

                // Only a changed total is spread over the products: each product's share of the
                // old total, at 6 digits, times the new total, rounded to the company's decimals;
                // products 6 and 4 with old total 10 and new 15 become 9 and 6.
                if (quantidadeNova.compareTo(resumoEmpresaSelecionado.getQuantidadeEfetivada()) != 0) {
                    resumoEmpresaSelecionado.getResumosProdutos().forEach(produto -> {
                        produto.setQuantidadeEfetivada(produto.getQuantidadeEfetivada()
                            .divide(resumoEmpresaSelecionado.getQuantidadeEfetivada(), 6, RoundingMode.HALF_EVEN)
                            .multiply(quantidadeNova).setScale(resumoEmpresaSelecionado.getCasasDecimais(), RoundingMode.HALF_EVEN));
                    });

                    // Rounding can leave the products' sum off the new total; with products 1, 1,
                    // 1, new total 10 and 0 decimals each becomes 3, leaving a difference of 1.
                    BigDecimal diferenca = quantidadeNova.subtract(resumoEmpresaSelecionado.getResumosProdutos().stream().map(prd -> prd.getQuantidadeEfetivada()).reduce(BigDecimal.ZERO, BigDecimal::add));

                    if (diferenca.compareTo(BigDecimal.ZERO) != 0) {
                        // The leftover goes to the product with the largest quantity, the first
                        // one among equal maxima, so in the example one product becomes 4 and the
                        // sum is 10; with no products nothing is adjusted.
                        Optional<ResumoReposicaoProduto> produto = resumoEmpresaSelecionado.getResumosProdutos().stream().max((prd1, prd2) -> prd1.getQuantidadeEfetivada().compareTo(prd2.getQuantidadeEfetivada()));
                        if (produto.isPresent()) {
                            produto.get().setQuantidadeEfetivada(produto.get().getQuantidadeEfetivada().add(diferenca));
                        }
                    }

                    // The company total is replaced only after the loop, because the loop divides
                    // by the old total.
                    resumoEmpresaSelecionado.setQuantidadeEfetivada(quantidadeNova);
                }

                // Price and both supplier values are copied even when the supplier fields are
                // hidden, taking whatever those fields hold.
                resumoEmpresaSelecionado.setPrecoCompra(this.getTxtPreco().getValor());
                resumoEmpresaSelecionado.setPrecoCompraFornecedor(this.getTxtPrecoFornecedor().getValor());
                resumoEmpresaSelecionado.setQuantidadeFornecedor(this.getTxtQuantidadeFornecedor().getValor());

                atualizaResumo(this.resumoEmpresaSelecionado);

            } else {
                if (resumoProdutoSelecionado != null) {

                    if (!this.getTxtQuantidadeResumoProduto().isValido()) {
                        this.getTxtQuantidadeResumoProduto().requestFocus();
                        return;
                    }

                    // Here the direction is reversed: the product quantity is set and the company
                    // total becomes the sum of its products, so products 9 and 6 with 6 changed to
                    // 8 give a company total of 17.
                    resumoProdutoSelecionado.setQuantidadeEfetivada(this.getTxtQuantidadeResumoProduto().getValor());

                    resumoEmpresaSelecionado.setQuantidadeEfetivada(resumoEmpresaSelecionado.getResumosProdutos().stream()
                        .map(prd -> prd.getQuantidadeEfetivada())
                        .reduce(BigDecimal.ZERO, BigDecimal::add));

                    getTabelaResumoProduto().fireTableDataChanged();

                    atualizaResumo(resumoEmpresaSelecionado);
                }
            }
            // Runs after either OK branch unless a validation returned early; the captured rows
            // are not cleared, so a later OK without Alter edits the same company row again.
            limpaCampos();
        }
    }

    private void atualizaResumo(ResumoReposicaoProdutoEmpresa resumoEmpresa) {
        // The selected index is read before the refresh and reapplied after it, which keeps the
        // edited row selected and can trigger the product reload.
        int indice = getTabelaResumoEmpresa().getSelectedRow();

        getTabelaResumoEmpresa().adicionarOuAtualizar(resumoEmpresa);
        getTabelaResumoEmpresa().fireTableDataChanged();
        getTabelaResumoEmpresa().setRowSelectionInterval(indice, indice);
    }

    private void excluir(ActionEvent evento) {

        if (evento.getSource().equals(getBtnExcluirRegistroEmpresa())) {
            ResumoReposicaoProdutoEmpresa resumoEmpresaSelecao = getTabelaResumoEmpresa().getObjetoSelecionado();
            if (resumoEmpresaSelecao != null) {
                excluir(resumoEmpresaSelecao, null, true);
            }
        } else {
            ResumoReposicaoProduto resumoProdutoSelecao = getTabelaResumoProduto().getObjetoSelecionado();

            if (resumoProdutoSelecao != null) {

                // With no company row selected, the owner is looked up as the first company row
                // whose product id and variation equal the product row's; if none matches, a
                // warning is shown and nothing is removed.
                ResumoReposicaoProdutoEmpresa empresa = getTabelaResumoEmpresa().getObjetoSelecionado();
                if (empresa == null) {
                    Optional<ResumoReposicaoProdutoEmpresa> objEmp = getTabelaResumoEmpresa().getFonteDados().stream().filter(resumoEmp -> {
                        if (resumoEmp.getIdProduto().equals(resumoProdutoSelecao.getIdProduto()) && resumoEmp.getVariacao().equals(resumoProdutoSelecao.getVariacao())) {
                            return true;
                        }
                        return false;
                    }).findFirst();

                    if (!objEmp.isPresent()) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                        return;
                    }

                    empresa = objEmp.get();
                }
                excluir(empresa, resumoProdutoSelecao, false);
            }
        }
    }

    /**
     * With removerEmpresa true the company row is removed together with every product-table row
     * sharing its product id and variation; otherwise only the given product is removed and the
     * company total is recomputed.
     */
    private void excluir(ResumoReposicaoProdutoEmpresa empresa, ResumoReposicaoProduto produto, boolean removerEmpresa) {

        if (removerEmpresa) {

            List<ResumoReposicaoProduto> produtos = getTabelaResumoProduto().getFonteDados().stream()
                .filter(resumoProduto -> {
                    if (resumoProduto.getIdProduto().equals(empresa.getIdProduto()) && resumoProduto.getVariacao().equals(empresa.getVariacao())) {
                        return true;
                    }
                    return false;
                }).collect(Collectors.toList());

            if (!Util.listNullOrEmpty(produtos)) {
                getTabelaResumoProduto().getFonteDados().removeAll(produtos);
                getTabelaResumoProduto().fireTableDataChanged();
            }

            getTabelaResumoEmpresa().remover(empresa);
            getTabelaResumoEmpresa().fireTableDataChanged();
        } else {

            getTabelaResumoProduto().getFonteDados().remove(produto);
            getTabelaResumoProduto().fireTableDataChanged();

            // The new total is the sum of what is left in the product table, which is the list
            // loaded for the selected company; an empty list sums to zero.
            empresa.setQuantidadeEfetivada(getTabelaResumoProduto().getFonteDados().stream()
                .map(resumo -> resumo.getQuantidadeEfetivada())
                .reduce(BigDecimal.ZERO, BigDecimal::add));

            getTabelaResumoEmpresa().adicionarOuAtualizar(empresa);
            getTabelaResumoEmpresa().fireTableDataChanged();
        }

    }

    private KeyListener getKeyListener() {

        if (keyListener == null) {
            keyListener = new KeyAdapter() {

                @Override
                public void keyReleased(KeyEvent evento) {
                    if (evento != null) {
                        // Enter and Tab are consumed and ignored on release, so moving between
                        // fields does not recompute the paired value.
                        if (evento.getKeyCode() == KeyEvent.VK_ENTER || evento.getKeyCode() == KeyEvent.VK_TAB) {
                            evento.consume();
                            return;
                        }

                        // Conversion runs only while both supplier fields are visible, that is
                        // during an edit of a row with differing units, and uses the captured
                        // row's factor.
                        if (getTxtPrecoFornecedor().isVisible() && getTxtQuantidadeFornecedor().isVisible()) {
                            BigDecimal valor = ((UnicoNumberField) evento.getSource()).getValor();
                            if (evento.getSource() == getTxtQuantidadeFornecedor()) {
                                // Supplier quantity times the factor gives the base quantity, for
                                // example 2 times 12 gives 24.
                                getTxtQuantidadeResumoEmpresa().setValor(valor.multiply(resumoEmpresaSelecionado.getFatorConversao()));
                            } else if (evento.getSource() == getTxtPrecoFornecedor()) {
                                // Supplier price divided by the factor gives the base price at the
                                // cost decimals, for example 18.00 over 12 gives 1.50.
                                getTxtPreco().setValor(valor.divide(resumoEmpresaSelecionado.getFatorConversao(), resumoEmpresaSelecionado.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
                            } else if (evento.getSource() == getTxtPreco()) {
                                getTxtPrecoFornecedor().setValor(valor.multiply(resumoEmpresaSelecionado.getFatorConversao()).setScale(resumoEmpresaSelecionado.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
                            } else {
                                // The remaining source is the company quantity field, the only
                                // other field with this listener; its value over the factor at 6
                                // digits, rounded to 2, fills the supplier quantity, so 24 over 12
                                // gives 2.00.
                                getTxtQuantidadeFornecedor().setValor(valor.divide(resumoEmpresaSelecionado.getFatorConversao(), 6, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN));
                            }
                        }
                    }
                }
            };
        }
        return keyListener;
    }

    private void limpaCampos() {
        // Every edit field is zeroed and both supplier fields are hidden, so the next Alter starts
        // from an empty form; repack then shrinks the form back.
        this.getTxtQuantidadeResumoEmpresa().setValor(BigDecimal.ZERO);
        this.getTxtQuantidadeResumoProduto().setValor(BigDecimal.ZERO);
        this.getTxtPreco().setValor(BigDecimal.ZERO);
        this.getTxtQuantidadeFornecedor().setValor(BigDecimal.ZERO);
        this.getTxtQuantidadeFornecedor().setVisible(false);
        this.getTxtPrecoFornecedor().setValor(BigDecimal.ZERO);
        this.getTxtPrecoFornecedor().setVisible(false);

        formEdicaoResumo.repack();
    }
}
