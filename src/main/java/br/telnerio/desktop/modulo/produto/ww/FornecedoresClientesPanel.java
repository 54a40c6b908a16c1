/*
 * Shows the supplier links of one product (ProdutoFornecedor rows) in a table and lets the user
 * unlink a supplier's reference. An atualizarDados overload stores the product in produto and
 * reloads the table, optionally limited to a date range. The table's selection listener enables
 * the unlink button. desvincularReferenciaFornecedor then writes the unlink inside a transaction
 * and updates the selected row in memory. The product's own reference is only cleared as well when
 * produto has been loaded.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoFornecedorRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FornecedoresClientesPanel extends UnicoFormPanel{

    Produto produto;
    /**
     * When true the panel is drawn 1200 pixels wide instead of 900.
     */
    boolean telaHistorico;

    //PANEL
    private UnicoTableBotoesPanel panelEditarFornecedores;

    //TABELA
    private UnicoButton btnDesvincularReferencia;
    private UnicoTable<ProdutoFornecedor> tableFornecedores;

    public FornecedoresClientesPanel(boolean historico){
        setTitulo("");
        telaHistorico = historico;
        initComponent();
    }

    private void initComponent(){
        add(XorStringDecoderA.decode(""), getPanelEditarFornecedores());
    }

    private UnicoTableBotoesPanel getPanelEditarFornecedores(){
        if(panelEditarFornecedores == null){
            panelEditarFornecedores = new UnicoTableBotoesPanel();
            panelEditarFornecedores.setPreferredSize(new Dimension(telaHistorico ? 1200 : 900, 300));
            panelEditarFornecedores.setLarguraPadraoBotao(80);
            panelEditarFornecedores.setTable(getTableFornecedores());
            panelEditarFornecedores.addBotao(getBtnDesvincularReferencia());
        }
        return panelEditarFornecedores;
    }

    private UnicoTable<ProdutoFornecedor> getTableFornecedores(){
        if(tableFornecedores == null){
            tableFornecedores = new UnicoTable<ProdutoFornecedor>(getColunasTableFornecedores());
            // Enables the unlink button only for a row with a nonzero note id and a non-empty
            // supplier reference. When the selection is cleared the selected object is null and
            // the button keeps its previous state.
            tableFornecedores.getSelectionModel().addListSelectionListener(e->{
                ProdutoFornecedor objetoSelecionado = getTableFornecedores().getObjetoSelecionado();
                if(objetoSelecionado != null){
                    getBtnDesvincularReferencia().setEnabled(!Util.longNullOuZero(objetoSelecionado.getIdNotaFiscal()) && !Util.stringNullOrEmpty(objetoSelecionado.getReferenciaFornecedor()));
                }
            });
        }
        return tableFornecedores;
    }

    private List<UnicoTableModelTwoColuna> getColunasTableFornecedores(){
        // Holds 6 columns, or 9 when the cost and price management feature is not active. In that
        // case three extra columns (two numbers with 2 decimals and a date) follow the first two;
        // the capacity of 9 covers the larger case.
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(9);
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 60));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 130));

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150, new BigDecimalCellRenderer(2)));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(2)));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new LocalDateCellRenderer("")));
        }

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 130));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));

        return colunas;
    }

    private UnicoButton getBtnDesvincularReferencia(){
        if(btnDesvincularReferencia == null){
            btnDesvincularReferencia = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR_SUBGRUPO);
            btnDesvincularReferencia.setNomeAcao(XorStringDecoderA.decode(""));
            // User-facing errors thrown by the unlink are passed to the common error handler
            // instead of leaving the listener.
            btnDesvincularReferencia.addActionListener(evento->{
                try{
                    desvincularReferenciaFornecedor();
                }catch(UnicoMensagemUsuarioException e){
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnDesvincularReferencia;
    }

    private void desvincularReferenciaFornecedor() throws UnicoMensagemUsuarioException{
        int selectedRow = getTableFornecedores().getSelectedRow();
        if(selectedRow > -1){
            // Maps the selected view row to its index in the data source, so a sorted table
            // unlinks the row the user sees.
            int idx = getTableFornecedores().getSortedRowAt(selectedRow);
            ProdutoFornecedor fornecedor = getTableFornecedores().getModelo().getFonteDados().get(idx);

            // Proceeds only when the yes/no dialog returns 0, the first (yes) option; any other
            // answer leaves the data untouched.
            if(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 0){
                // The transaction opened here is committed at the end of this block. An exception
                // thrown before that point propagates to the button's handler without reaching
                // commit.
                ConnectionSql.inicioTransacao();
                ProdutoFornecedorRN.getInstance().desvinculaReferenciaProdutoFornecedor(fornecedor.getIdFornecedor(), fornecedor.getReferenciaFornecedor());

                // Also clears the product's own reference with a direct update when it matches the
                // unlinked one ignoring case. For example, product reference "ab12" matches
                // supplier reference "AB12".
                if(produto != null && produto.getReferencia().equalsIgnoreCase(fornecedor.getReferenciaFornecedor())){
                    UUpdate umUpdate = new UUpdate(XorStringDecoderA.decode(""), Produto.class, produto.getId(),
                            new ColunaUPD(XorStringDecoderA.decode(""), ""));
                    Sql sql = new Sql(umUpdate);
                    sql.executaUpdate();
                    sql.close();
                }

                // The reference is copied to the unlinked field before being set to null, so this
                // order must stay. The date and user id record when and by whom the unlink was
                // made.
                fornecedor.setReferenciaDesvinculada(fornecedor.getReferenciaFornecedor());
                fornecedor.setDataDesvinculo(DataHoraFactory.getData());
                fornecedor.setIdUsuarioDesvinculo(Contexto.getInstance().getUsuario().getId());
                fornecedor.setReferenciaFornecedor(null);

                // Redraws from the changed in-memory object, so the row shows the unlink without a
                // reload.
                getTableFornecedores().getModelo().fireTableDataChanged();
                ConnectionSql.commit();
            }
        }
    }

    /**
     * Looks the product up by id and delegates to the single-product overload.
     */
    public void atualizarDados(Long idProduto) throws UnicoMensagemUsuarioException{
        atualizarDados(ProdutoRN.getInstance().buscarPorId(idProduto));
    }

    /**
     * Clears the table first, so a null product leaves it empty; otherwise it loads the product's
     * links by its id and type.
     */
    public void atualizarDados(Produto produto) throws UnicoMensagemUsuarioException{
        this.produto = produto;
        getTableFornecedores().limpar();
        if(this.produto != null){
            atualizarTabela(ProdutoFornecedorRN.getInstance().buscarListaPorProduto(produto.getId(), produto.getTipoProduto()));
        }
    }

    /**
     * Same as the single-product form, but the business rule also receives the date range to limit
     * the links.
     */
    public void atualizarDados(Produto produto, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException{
        this.produto = produto;
        getTableFornecedores().limpar();
        if(this.produto != null){
            atualizarTabela(ProdutoFornecedorRN.getInstance().buscarListaPorProduto(produto.getId(), produto.getTipoProduto(), dataInicial, dataFinal));
        }
    }

    /**
     * Replaces the table's data source with the given list and redraws it.
     */
    private void atualizarTabela(List<ProdutoFornecedor> fornecedores){
        getTableFornecedores().setFonteDados(fornecedores);
        getTableFornecedores().fireTableDataChanged();
    }
}
