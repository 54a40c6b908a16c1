/*
 * Swing panel for splitting a product's quantity across its grade variations, where each variation
 * is a line and column pair, with the rows held as VariacaoDistribuida in a table. The constructor
 * loads the product, builds a header and an entry form with the table and buttons. The header
 * holds the product label, an optional unit combo and, when distribuicao > 0, target, distributed
 * and difference labels. The Ok button validates the input, builds a variation code, checks stock
 * and any registered validators, then appends a row or updates the row at idx. Callers seed rows
 * with setVariacoes and read the result through getMapVariacoes or getStringVariacoes.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoDistribuidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class ViewDistribuicaoGrade extends UnicoFormPanel<AbstractPojo> {

    /**
     * Off by default, so validarEstoque accepts any quantity until setVerificarEstoque(true, ...)
     * is called.
     */
    private boolean verificarEstoque;
    /**
     * Passed as the property key to PropriedadeRN.getPropriedadeEnum in validarEstoque;
     * setVerificarEstoque replaces it.
     */
    private int configuracaoComportamentoEstoqueNegativo = 75;

    /**
     * Row being edited: -1 makes the next Ok append a new row, any other value makes Ok overwrite
     * that row in place. Only alterar sets it, and limpaCamposItem resets it.
     */
    private int idx = -1;

    /**
     * Target total to distribute; when it is zero or less the header labels are never created and
     * setLabelTotalDistribuido does nothing.
     */
    private final Integer distribuicao;
    private final Long idProduto;
    private Long idLocalEstoque;
    /**
     * Defaults to the branch in the current Contexto and feeds the stock balance lookup in
     * validarEstoque; setIdFilial overrides it.
     */
    private Long idFilial = Contexto.getInstance().getFilial().getId();
    private Long idGradeLinha;
    private Long idGradeColuna;
    /**
     * Last list handed to setListVariacao, kept so getVariacoes can return it.
     */
    private List<Variacao> variacoes;

    private Produto produto;
    private Long idDavAlterada;
    private Long idOSAlterada;

    private UnicoAutoCompletionComboBox comboColuna;
    private UnicoAutoCompletionComboBox comboLinha;
    private UnicoButton btnOk;
    private UnicoButton btnInserir;
    private UnicoButton btnAlterar;
    private UnicoButton btnExcluir;
    private UnicoLabel labelProduto;
    private UnicoLabel labelLinha;
    private UnicoLabel labelColuna;
    private UnicoLabel labelTotalDistribuido;
    private UnicoLabel labelDiferenca;
    private UnicoNumberField txtQuantidade;
    private UnicoForm formBase;
    private UnicoTable<VariacaoDistribuida> tableVariacoes;
    private final VariacaoDistribuidaRN variacaoDistribuidaRN = new VariacaoDistribuidaRN();
    /**
     * When set, the quantity it reports as already sold is subtracted from the stock balance
     * before comparing.
     */
    private ValidadorQtdVenda validador;
    /**
     * Created lazily by addValidadorDistribuicao; each one sees every accepted quantity before the
     * row is written.
     */
    private List<ValidadorDistribuicaoGrade> validadoresDistribuicao;
    private UnicoTableBotoesPanel painelBotoes;
    private int origem;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProduto;

    private final boolean exibirUnidade;
    
    /**
     * The product must be loaded before initComponents, because the product label and both grade
     * labels read produto and its grade ids. The form must exist before the line combo can be
     * hidden.
     */
    public ViewDistribuicaoGrade(Long idProduto, int distribuicao, boolean exibirUnidade){
        this.idProduto = idProduto;
        this.distribuicao = distribuicao;
        this.exibirUnidade = exibirUnidade;
        if (idProduto != null) {
            produto = ProdutoRN.getInstance().buscarPorId(idProduto);
            idGradeLinha = produto.getIdGradeLinha();
            idGradeColuna = produto.getIdGradeColuna();
        }        
        // initComponents creates formBase through addPanelAdicional, which the repack below needs.
        initComponents();
        List<Variacao> linha;
        // The line combo is hidden only when the product has exactly one line variation, that
        // variation has a fixed description and its ordem is 1. addItem then looks that line up by
        // ordem 1 instead of reading the hidden combo.
        if (idProduto != null && !Util.listNullOrEmpty(linha 
                = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(
                        idProduto, TipoVariacao.TIPO_LINHA))
                && linha.size() == 1
                && linha.get(0).getDescricao().equals(XorStringDecoderA.decode(""))
                && linha.get(0).getOrdem() == 1){
            getLabelLinha().setVisible(false);
            getComboLinha().setVisible(false);
            formBase.repack();
        }
        // Shows the total of the still empty table, 0, against distribuicao.
        setLabelTotalDistribuido();
    }

    /**
     * Builds the header form: the unit combo only when exibirUnidade is set, and the product label
     * only when there is a product. The counters form is added only when distribuicao > 0, which
     * is why labelTotalDistribuido and labelDiferenca can be null.
     */
    private void initComponents() {
        UnicoFormPanel formPanel = new UnicoFormPanel();
        
        UnicoForm form = new UnicoForm();
        form.setMargem(5, 5, 0, 2);
        form.setSufixoLabel("");
        form.setAlignmentLabel(2);
        if (idProduto != null) {
            if (exibirUnidade) {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getComboUnidadeMedidaProduto(), 10, false, false);
            }
            form.addFormComponente(XorStringDecoderA.decode(""), null, getLabelProduto(), 650, false, true);
            // Descriptions over 114 characters are wrapped by getLabelProduto, so the row is made
            // taller to fit them.
            if (getLabelProduto().getText().length() > 114){
                form.setAlturaCaracter(50);
            }
        }
        formPanel.add(XorStringDecoderA.decode(""), form, true);
        
        if (distribuicao > 0){
            UnicoForm form2 = new UnicoForm();
            form2.setSufixoLabel("");
            form2.setAlignmentLabel(2);            
            UnicoLabel lblDistribuicao = new UnicoLabel(XorStringDecoderA.decode("") + distribuicao);
            // The label is sized from its current width, read right after construction.
            int tamLblDistribuicao = lblDistribuicao.getSize().width;    
            form2.addFormComponente(XorStringDecoderA.decode(""), null, lblDistribuicao, tamLblDistribuicao, false, false);
            labelTotalDistribuido = new UnicoLabel();
            form2.addFormComponente(XorStringDecoderA.decode(""), null, labelTotalDistribuido, 150, false, false);
            // Starts equal to distribuicao because nothing is distributed yet;
            // setLabelTotalDistribuido keeps it updated afterwards.
            labelDiferenca = new UnicoLabel(XorStringDecoderA.decode("") + distribuicao);
            form2.addFormComponente(XorStringDecoderA.decode(""), null, labelDiferenca, 110, false, true); 
            formPanel.add(XorStringDecoderA.decode(""), form2, true);
        }
        
        add(XorStringDecoderA.decode(""), formPanel, true); 
        addPanelAdicional();
    }
    
    /**
     * Builds the entry row (line, column, quantity, Ok) into formBase and places the table with
     * the Inserir, Alterar and Excluir buttons under it. The getters create the components lazily
     * on first use.
     */
    private void addPanelAdicional() {
        UnicoFormPanel formPanel = new UnicoFormPanel();
        formPanel.setTitulo(XorStringDecoderA.decode(""));
        formBase = new UnicoForm("");
        formBase.addFormComponente(XorStringDecoderA.decode(""), null, getLabelLinha(), 0, false, false);
        formBase.addFormComponente(XorStringDecoderA.decode(""), null, getComboLinha(), 30, false, false);
        formBase.addFormComponente(XorStringDecoderA.decode(""), null, getLabelColuna(), 0, false, false);
        formBase.addFormComponente(XorStringDecoderA.decode(""), null, getComboColuna(), 30, false, false);
        formBase.addFormComponente("", XorStringDecoderA.decode(""), getTxtQuantidade(), 15, false, false);
        formBase.addFormComponente(XorStringDecoderA.decode(""), getBtnOk(), 10, true);
        formPanel.add(XorStringDecoderA.decode(""), formBase, true);

        painelBotoes = new UnicoTableBotoesPanel();
        painelBotoes.setPreferredSize(new Dimension(400, 150));
        painelBotoes.setTable(getTableVariacoes(), 20, 31);
        painelBotoes.setLarguraPadraoBotao(100);
        painelBotoes.addBotao(getBtnInserir());
        painelBotoes.addBotao(getBtnAlterar());
        painelBotoes.addBotao(getBtnExcluir());
        formPanel.add(XorStringDecoderA.decode(""), painelBotoes, true);
        add(XorStringDecoderA.decode(""), formPanel, true);
    }    
    
    /**
     * Text is built once from the product code and name; beyond 114 characters it is passed
     * through a format string together with the width 500. Without a product the label stays
     * empty.
     */
    private UnicoLabel getLabelProduto() {
        if (labelProduto == null) {
            String descricao = "";
            if (idProduto != null){
                descricao = XorStringDecoderA.decode("") + produto.getCodigo()
                        + XorStringDecoderA.decode("") + produto.getNome();
            }
            labelProduto = new UnicoLabel((descricao.length() > 114)?
                    String.format(XorStringDecoderA.decode(""), 500, descricao) : descricao);
        }
        return labelProduto;
    }    
       
    /**
     * The field is assigned before atualizaLabelColuna runs, because that method calls this getter
     * again to set the text; if the order were reversed the calls would recurse.
     */
    private UnicoLabel getLabelColuna() {
        if(labelColuna == null){
            labelColuna = new UnicoLabel(XorStringDecoderA.decode(""));
            atualizaLabelColuna(idGradeColuna);
        }
        return labelColuna;
    }

    /**
     * The combo takes the label's grade description as its name, so it must be created after the
     * label text is set. Its items load lazily from the product's column variations, or no loader
     * result without a product; setListVariacao can swap in a different loader.
     */
    private UnicoAutoCompletionComboBox getComboColuna() {
        if (comboColuna == null) {
            comboColuna = new UnicoAutoCompletionComboBox(getLabelColuna().getText(), null);
            comboColuna.setCarregarComboboxListener(() -> {
                if (idProduto != null) {
                    return VariacaoRN.getInstance().getCombo(idProduto, TipoVariacao.TIPO_COLUNA);
                }
                return null;
            });
            comboColuna.setObrigatorio(true);
        }
        return comboColuna;
    }
        
    private UnicoLabel getLabelLinha() {
        if(labelLinha == null){
            labelLinha = new UnicoLabel(XorStringDecoderA.decode(""));
            atualizaLabelLinha(idGradeLinha);
        }
        return labelLinha;
    }

    /**
     * Same as the column combo, but loads the product's line variations.
     */
    private UnicoAutoCompletionComboBox getComboLinha() {
        if (comboLinha == null) {
            comboLinha = new UnicoAutoCompletionComboBox(getLabelLinha().getText(), null);
            comboLinha.setCarregarComboboxListener(() -> {
                if (idProduto != null) {
                    return VariacaoRN.getInstance().getCombo(idProduto, TipoVariacao.TIPO_LINHA);
                }
                return null;
            });
            comboLinha.setObrigatorio(true);
        }
        return comboLinha;
    }

    /**
     * Starts at zero, and addItem treats zero as missing input, so the user has to type a
     * quantity.
     */
    private UnicoNumberField getTxtQuantidade() {
        if (txtQuantidade == null) {
            txtQuantidade = new UnicoNumberField(10, 0, XorStringDecoderA.decode(""));
            txtQuantidade.setObrigatorio(true);
            txtQuantidade.setValor(BigDecimal.ZERO);
            txtQuantidade.setComportamentoAtual(1);
        }
        return txtQuantidade;
    }    
    
    /**
     * Disabled display combo limited to purchase packagings; setListaEmbalagens binds it to the
     * product and local.
     */
    UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaProduto() {
        if (comboUnidadeMedidaProduto == null) {
            comboUnidadeMedidaProduto = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedidaProduto.setEnabled(false);
            comboUnidadeMedidaProduto.setTipoEmbalagem(TipoEmbalagem.COMPRA);
        }
        return comboUnidadeMedidaProduto;
    }
    
    private UnicoButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),  IconesFactory.Botoes.GRAVAR);
            // A UnicoMensagemUsuarioException from addItem, such as one raised through the
            // distribution validators, goes to the common error handler and leaves the table as it
            // was.
            btnOk.addActionListener((ActionEvent evt) -> {
                try {
                    addItem();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnOk;
    }
    
    /**
     * Each check stops at the first invalid field and moves focus to it, without a message. A
     * hidden line combo still goes through isValido here.
     */
    private void addItem() throws UnicoMensagemUsuarioException {
        if (!getComboLinha().isValido()) {
            getComboLinha().requestFocus();
            return;
        }
        if (!getComboColuna().isValido()) {
            getComboColuna().requestFocus();
            return;
        }
        if (!getTxtQuantidade().isValido() || Util.bigDecimalNullOrZero(getTxtQuantidade().getValor())) {
            getTxtQuantidade().requestFocus();
            return;
        }
        Variacao vLinha;
        // With the line combo hidden, the single line variation of ordem 1 is fetched directly.
        if (!getComboLinha().isVisible()){
            vLinha = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(
                    produto.getId(), TipoVariacao.TIPO_LINHA.getId(), 1, null);
        } else {
            vLinha = VariacaoRN.getInstance().buscarPorId(getComboLinha().getValorLong());
        }
        Variacao vColuna = VariacaoRN.getInstance().buscarPorId(getComboColuna().getValorLong());

        // When either id lookup finds nothing, both variations are taken from the selected combo
        // items. The cast expects the item id to be a Variacao object, as with the arrays that
        // setListVariacao passes to the combos.
        if (vLinha == null || vColuna == null) {
            ItemComboBox item;
            item = (ItemComboBox) getComboLinha().getSelectedItem();
            if (item != null){
                vLinha = (Variacao) item.getId();
            }            
            item = (ItemComboBox) getComboColuna().getSelectedItem();
            if (item != null){
                vColuna = (Variacao) item.getId();
            }
        }

        // The code below gives one integer per line and column pair. For example, line ordem 2 and
        // column ordem 3 give (2 - 1) * 100 + 3 = 103. A missing variation counts as ordem 1, so
        // with no line the code is just the column ordem.
        BigDecimal quantidadeAdd = getTxtQuantidade().getValor();
        
        // codigo da variacao: (ordem da linha - 1) * 100 + ordem da coluna
        int variacao = (((vLinha != null)? vLinha.getOrdem() : 1) - 1) * 100 
                + ((vColuna != null)? vColuna.getOrdem() : 1);
        
        // Total for this variation code: the integer quantities of all rows with the same code,
        // plus the new quantity. For example, rows of 4 and 5 for code 103 plus a new 3 give 12.
        BigDecimal v = new BigDecimal(getTableVariacoes().getFonteDados()
                .stream().map(item -> {
                    return (item.getVariacao().equals(variacao))?
                            item.getQuantidade().intValue() : 0; 
                }).reduce(0, Integer::sum)).add(quantidadeAdd);
        VariacaoDistribuida item = getTableVariacoes().getObjeto(idx);
        if (idx == -1) {
            item = new VariacaoDistribuida();
        } else {
            // When editing a row that already has this code, its old quantity was counted above
            // and is replaced, so it is taken back out. Editing the 4 to 3 in the example gives 12
            // - 4 = 8.
            if (getTableVariacoes().getFonteDados().get(idx).getVariacao().equals(variacao)){
                v = v.subtract(new BigDecimal(item.getQuantidade().intValue()));
            }
        }
        // The total for the code is checked against stock before anything is written, so a
        // rejection leaves the table and the input fields untouched.
        if (!validarEstoque(variacao, v)){
            return;
        }
        if (!Util.listNullOrEmpty(validadoresDistribuicao)){
            for (ValidadorDistribuicaoGrade validador : validadoresDistribuicao){
                // Validators receive the whole total for the code, truncated to int, not just the
                // typed quantity.
                validador.validarDistribuicao(idProduto, variacao, v.intValue());
            }
        }
        // Description is "line, separator, column" when the line has text; otherwise it is just
        // the column, or empty when there is no column either.
        item.setDescricao((vLinha != null && !Util.stringNullOrEmpty(vLinha.toString()))? 
                vLinha + XorStringDecoderA.decode("") + vColuna
                : (vColuna != null)? vColuna.toString() : "");
        item.setIdGradeLinha((vLinha != null)? vLinha.getId() : null);
        item.setLinha(vLinha);
        item.setIdGradeColuna((vColuna != null)? vColuna.getId() : null);
        item.setColuna(vColuna);
        item.setVariacao(variacao);
        // Only the typed quantity is stored on the row; the total v was used only for the checks.
        item.setQuantidade(quantidadeAdd.intValue());
        // In edit mode the row object from the table was changed in place, so only new rows are
        // appended.
        if (idx == -1) {
            getTableVariacoes().getFonteDados().add(item);
        }
        getTableVariacoes().fireTableDataChanged();
        getTableVariacoes().scrollRectToVisible(getTableVariacoes().getCellRect(
                getTableVariacoes().getFonteDados().size() - 1, 0, true));
        setLabelTotalDistribuido();
        // Clearing also resets idx to -1, which ends edit mode after a successful save.
        limpaCamposItem();
    }
    
    /**
     * Labels exist only when distribuicao > 0. The total turns red whenever it differs from the
     * target and green when it matches. For example, a target of 10 with 7 distributed shows 7 in
     * red and a difference of 3; 12 distributed shows a difference of -2.
     */
    private void setLabelTotalDistribuido(){
        if (distribuicao > 0){
            Integer quantidadeDistribuida = getQuantidadeDistribuida();
            labelTotalDistribuido.setText(XorStringDecoderA.decode("") + quantidadeDistribuida);
            if (distribuicao.compareTo(quantidadeDistribuida) != 0){
                labelTotalDistribuido.setForeground(Color.RED);
            } else {
                labelTotalDistribuido.setForeground(new Color(0, 153, 0));
            }
            int diferenca = distribuicao - quantidadeDistribuida;
            labelDiferenca.setText(XorStringDecoderA.decode("") + diferenca);
        }
    }
  
    public UnicoButton getBtnInserir() {
        if (btnInserir == null) {
            btnInserir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnInserir.setNomeAcao(XorStringDecoderA.decode(""));

            btnInserir.addActionListener((evt)-> {
                // Insert only clears the fields and resets idx, so the next Ok appends a row.
                limpaCamposItem();                
            });
        }
        return btnInserir;
    }
    
    /**
     * Resetting idx here keeps an edit index from carrying over into the next insert.
     */
    private void limpaCamposItem(){
        idx = -1;
        getComboLinha().setValor(null);
        getComboLinha().requestFocus();
        getComboColuna().setValor(null);
        getTxtQuantidade().setValor(BigDecimal.ZERO);
    }
    
    public UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnAlterar.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterar.addActionListener((evt)-> {
                alterar();
            });
        }
        return btnAlterar;
    }
    
    /**
     * Loads the selected row into the fields and stores its index in idx, so the next Ok
     * overwrites that row. Rows with both grade ids are selected by id; otherwise the combos get
     * the Variacao objects held on the row. Nothing happens when no row is selected.
     */
    private void alterar(){
        if (getTableVariacoes().getSelectedRow() > -1) {
            idx = getTableVariacoes().getSelectedRow();
            VariacaoDistribuida item = getTableVariacoes().getObjetoSelecionado();
            Long idGradeLinha = item.getIdGradeLinha();
            Long idGradeColuna = item.getIdGradeColuna();
            if (idGradeLinha != null && idGradeColuna != null){
                getComboLinha().setValor(idGradeLinha);
                getComboColuna().setValor(idGradeColuna);
            } else {
                getComboLinha().setValor(item.getLinha());
                getComboColuna().setValor(item.getColuna());
            }            
            getTxtQuantidade().setValor(item.getQuantidade());
            getComboLinha().requestFocus();
        }
    }    
  
    public UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluir.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluir.addActionListener((evt) -> {
                excluir();
            });
        }
        return btnExcluir;
    }
    
    /**
     * After a removal the later rows move up one index, so clearing the fields also drops any idx
     * that pointed at the old position.
     */
    private void excluir(){
        if (getTableVariacoes().getSelectedRow() > -1){
            getTableVariacoes().getFonteDados().remove(getTableVariacoes().getSelectedRow());
            getTableVariacoes().fireTableDataChanged();
        }
        setLabelTotalDistribuido();
        limpaCamposItem();
    }
    
    /**
     * Checks only when verificarEstoque is set and the branch setting is not PERMITIR. The
     * available amount is the predicted balance for the variation, minus what validador reports as
     * sold. With BLOQUEAR a shortage is refused; with PERGUNTAR it is refused only if the user
     * answers No. With INFORMAR the user only gets a warning and the check passes. For example, a
     * balance of 5 with 2 sold leaves 3, so a total of 4 falls short.
     */
    protected boolean validarEstoque(Integer variacao, BigDecimal quantidade) {
        if (verificarEstoque) {
            TipoConfiguracaoEstoqueNegativo confAlerta
                    = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance()
                            .getFilial(), configuracaoComportamentoEstoqueNegativo);
            if (!confAlerta.equals(TipoConfiguracaoEstoqueNegativo.PERMITIR)) {
                BigDecimal estoque = ProdutoRN.getInstance().getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto,
                        variacao, getIdDavAlterada(), getIdOSAlterada());
                if (validador != null){
                    estoque = estoque.subtract(validador.getQuantidadeVendida(idProduto, variacao));
                }
                if (estoque.compareTo(quantidade) < 0) {
                    if (confAlerta.equals(TipoConfiguracaoEstoqueNegativo.BLOQUEAR)) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                        return false;
                    } else if (confAlerta.equals(TipoConfiguracaoEstoqueNegativo.PERGUNTAR)) {
                        int resposta = MensagemSistema.showMensagemPerguntaYESNO(
                                XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                        if (resposta == JOptionPane.NO_OPTION) {
                            return false;
                        }
                    } else if (confAlerta.equals(TipoConfiguracaoEstoqueNegativo.INFORMAR)) {
                        // With INFORMAR, a zero balance gets its own message; otherwise the
                        // message includes the available amount.
                        if (estoque.compareTo(BigDecimal.ZERO) == 0) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                        } else {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode("") + estoque
                                    + XorStringDecoderA.decode(""));
                        }
                    }
                }
            }
        }
        return true;
    }    
    
    /**
     * Two columns: description and quantity. A double click on a row does the same as the Alterar
     * button.
     */
    UnicoTable<VariacaoDistribuida> getTableVariacoes() {
        if (tableVariacoes == null) {
            List<UnicoTableModelTwoColuna> listaColunas = Arrays.asList(
                    new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 200),
                    new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 35, new BigDecimalCellRenderer())
            );
            tableVariacoes = new UnicoTable<>(listaColunas);
            tableVariacoes.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        alterar();
                    }
                }
            });            
        }
        return tableVariacoes;
    }
    
    private List<VariacaoDistribuida> getItens(){
        return getTableVariacoes().getFonteDados();
    }
    
    /**
     * Replaces all rows with the list VariacaoDistribuidaRN builds from a map of variation code to
     * quantity for this product. It then refreshes, scrolls to the last row and updates the
     * totals.
     */
    public void setVariacoes(Map<Integer, Integer> variacoes){
        getTableVariacoes().setFonteDados(
                variacaoDistribuidaRN.getListaVariacoes(variacoes, idProduto));
               
        getTableVariacoes().fireTableDataChanged();
        getTableVariacoes().scrollRectToVisible(getTableVariacoes().getCellRect(
                getTableVariacoes().getFonteDados().size() - 1, 0, true));
        setLabelTotalDistribuido();
    }
    
    /**
     * Same as the map overload, but the RN resolves the codes against the line and column lists
     * given here instead of the product.
     */
    public void setVariacoes(List<Variacao> gradeLinha, List<Variacao> gradeColuna, Map<Integer, Integer> variacoes) {
        getTableVariacoes().setFonteDados(
                variacaoDistribuidaRN.getListaVariacoes(variacoes, gradeLinha, gradeColuna));
                
        getTableVariacoes().fireTableDataChanged();
        getTableVariacoes().scrollRectToVisible(getTableVariacoes().getCellRect(
                getTableVariacoes().getFonteDados().size() - 1, 0, true));
        setLabelTotalDistribuido();
    }

    public void setValidador(ValidadorQtdVenda validadorQtd) {
        this.validador = validadorQtd;
    }
    
    void addValidadorDistribuicao(ValidadorDistribuicaoGrade validadorDistribuicao){
        // The list is created on first use, so with no validators added addItem skips this step.
        if (Util.listNullOrEmpty(validadoresDistribuicao)){
            validadoresDistribuicao = new ArrayList<>();
        }
        validadoresDistribuicao.add(validadorDistribuicao);
    }

    /**
     * Turns stock checking on or off and sets the property key that selects the behavior on
     * shortage.
     */
    public void setVerificarEstoque(boolean verificarEstoque, int configuracaoComportamentoEstoqueNegativo) {
        this.verificarEstoque = verificarEstoque;
        this.configuracaoComportamentoEstoqueNegativo = configuracaoComportamentoEstoqueNegativo;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
    }
    
    /**
     * Stores the id and sets the label to the grade description, lower-cased and then capitalized.
     * A null or zero id, or a grade that is not found, leaves the fixed default text.
     */
    private void atualizaLabelLinha(Long idGradeLinha) {
        this.idGradeLinha = idGradeLinha;
        String desc = XorStringDecoderA.decode(""); 
        if (!Util.longNullOuZero(idGradeLinha)){
            Grade grade = GradeRN.getInstance().buscarPorId(idGradeLinha);
            if (grade != null){
                desc = Util.capitalizarString(grade.getDescricao().toLowerCase());
            }
        }
        getLabelLinha().setText(desc);        
    }

    public void atualizaLabelColuna(Long idGradeColuna) {
        this.idGradeColuna = idGradeColuna;
        String desc = XorStringDecoderA.decode("");
        if (!Util.longNullOuZero(idGradeColuna)){
            Grade grade = GradeRN.getInstance().buscarPorId(idGradeColuna);
            if (grade != null){
                desc = Util.capitalizarString(grade.getDescricao().toLowerCase());
            }
        }
        getLabelColuna().setText(desc);
    }
    
    /**
     * Clears the rows without firing a table change or updating the totals.
     */
    void limpaTabela() {
        getTableVariacoes().getFonteDados().clear();
    }

    /**
     * Points both combos at the given in-memory list, split by variation type, and reloads them
     * now. Their items then come from this list instead of the product's stored variations.
     */
    void setListVariacao(List<Variacao> variacoes){
        this.variacoes = variacoes;
        getComboLinha().setCarregarComboboxListener(() -> {
            return new UnicoComboboxControler(
                variacoes.stream().filter(v -> v.getTipo().equals(TipoVariacao.TIPO_LINHA)).toArray()
            );
        });
        getComboLinha().atualizaDados();
        getComboColuna().setCarregarComboboxListener(() -> {
            return new UnicoComboboxControler(
                variacoes.stream().filter(v -> v.getTipo().equals(TipoVariacao.TIPO_COLUNA)).toArray()
            );
        });
        getComboColuna().atualizaDados();
    }

    public List<Variacao> getVariacoes() {
        return variacoes;
    }
        
    public boolean isVariacaoAlterada(){
        return variacaoDistribuidaRN.isVariacaoAlterada();
    }

    /**
     * Sums the quantity of every row; an empty table gives 0.
     */
    public Integer getQuantidadeDistribuida() {
        return getTableVariacoes().getFonteDados().stream().map((item) 
                -> item.getQuantidade()).reduce(0, Integer::sum);
    }
    
    public String getStringVariacoes(){
        return variacaoDistribuidaRN.getStringVariacoes(getItens());
    }
    
    public Map<Integer, Integer> getMapVariacoes(){
        return variacaoDistribuidaRN.getMapVariacoes(getItens());
    }

    public UnicoForm getForm(){
        return formBase;
    }

    UnicoTableBotoesPanel getPainelBotoes() {
        return painelBotoes;
    }
    
    /**
     * Binds the unit combo to the product and local, offering purchase-and-sale and purchase
     * packagings.
     */
    void setListaEmbalagens(List<Embalagem> listaEmbalagens, Long idLocal, boolean usaRegraContagemUnidade) {
        getComboUnidadeMedidaProduto()
                .setIdProduto(idProduto, idLocal, usaRegraContagemUnidade, 
                        new TipoEmbalagem[]{TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA});
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int origem) {
        this.origem = origem;
    }

    public Long getIdDavAlterada() {
        return idDavAlterada;
    }

    public void setIdDavAlterada(Long idDavAlterada) {
        this.idDavAlterada = idDavAlterada;
    }

    public Long getIdOSAlterada() {
        return idOSAlterada;
    }

    public void setIdOSAlterada(Long idOSAlterada) {
        this.idOSAlterada = idOSAlterada;
    }
}
