/*
 * Dialog for completing the pharmaceutical data of a list of sale items: a caller passes the items
 * through setItens, and the table shows them. Selecting a row copies that item's lot number,
 * dates, ANVISA code and exemption reason into the edit form, and remembers the item in
 * itemAlteracao. The save button checks the form and writes the values back into that same Item
 * object, marks it as pharmaceutical, clears the form and refreshes the table. Nothing is stored
 * until gravarObjeto sends every item in the table to ItemRN.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.time.LocalDate;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class ProdutoFarmaceuticoDialog extends UnicoDialog {

    private UnicoTable<Item> table;
    private UnicoButton botaoGravar;
    private UnicoTextField textProduto;
    private UnicoTextField textNumeroLote;
    private UnicoDateField textFabricacao;
    private UnicoDateField textVencimento;
    private UnicoTextField textCodigoAnvisa;
    private UnicoTextField textMotivoIsencao;

    /**
     * Item currently loaded in the form, taken from the table's list rather than copied, so gravar
     * edits the list entry in place; null when no row is being edited.
     */
    private Item itemAlteracao;

    public ProdutoFarmaceuticoDialog() {
        super(XorStringDecoderA.decode(""));


        // A null argument centers the dialog on the screen.
        setLocationRelativeTo(null);
    }

    @Override
    protected JPanel criarContentPanel() {
        JPanel panel = new UnicoPanel(new BorderLayout());
        panel.add(getFormEdicao(), XorStringDecoderA.decode(""));
        JScrollPane scrollPane = new JScrollPane(getTable());
        panel.add(scrollPane, XorStringDecoderA.decode(""));
        return panel;
    }

    private UnicoFormPanel getFormEdicao() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextProduto(), 100, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextNumeroLote(), 60, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextFabricacao(), 15, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextVencimento(), 15, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextCodigoAnvisa(), 40, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextMotivoIsencao(), 100, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoGravar(), 10, false, true);
        UnicoFormPanel formPanel = new UnicoFormPanel<>();
        formPanel.add(XorStringDecoderA.decode(""), form, true);
        formPanel.packAllForms();
        return formPanel;
    }

    /**
     * Runs from the table's selection listener, so it fires on every selection change, including
     * those caused by refreshing the table.
     */
    private void alterarProduto() {
        int linha = getTable().getSelectedRow();
        // A value of -1 means no row is selected, for example after a refresh clears the
        // selection, so the form keeps its current contents.
        if (linha == -1)
            return;

        itemAlteracao = getTable().getFonteDados().get(linha);

        // An item that has a stored lot id (not null and not zero) shows that lot's code and
        // dates. Otherwise it shows the lot values held on the item itself. If the lot lookup
        // returns null, these three fields keep whatever the previous selection left in them.
        if (!Util.longNullOuZero(itemAlteracao.getIdLote()))  {
            Lote lote = LoteRN.getInstance().buscarPorId(itemAlteracao.getIdLote());

            if (lote != null) {
                getTextNumeroLote().setText(lote.getCodigo());
                getTextFabricacao().setValor(lote.getFabricacao());
                getTextVencimento().setValor(lote.getVencimento());
            }
        } else {
            getTextNumeroLote().setText(itemAlteracao.getNumeroLote());
            getTextFabricacao().setValor(itemAlteracao.getFabricacaoLote());
            getTextVencimento().setValor(itemAlteracao.getVencimentoLote());
        }

        getTextProduto().setText(itemAlteracao.getProduto() + XorStringDecoderA.decode("") + itemAlteracao.getNomeProduto());
        getTextCodigoAnvisa().setText(itemAlteracao.getCodigoAnvisa());
        getTextMotivoIsencao().setText(itemAlteracao.getMotivoIsencaoCodigoAnvisa());
    }

    private UnicoButton getBotaoGravar() {
        if (botaoGravar == null) {
            botaoGravar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravar.addActionListener(e -> {
                try {
                    gravar();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }

        return botaoGravar;
    }


    /**
     * Each check throws a user-facing exception and stops before any field is written, so a
     * rejected save leaves the item and the form unchanged.
     */
    private void gravar() throws UnicoMensagemUsuarioException {
        // Saving without first selecting a row, or a second time after limparCampos has cleared
        // the selection, is rejected here.
        if (itemAlteracao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        String numeroLote = getTextNumeroLote().getText();
        LocalDate fabricacao = getTextFabricacao().getLocalDate();
        LocalDate vencimento = getTextVencimento().getLocalDate();
        // The code is upper-cased before both the checks and the write, so the comparisons below
        // are case-insensitive with respect to what the user typed.
        String codigoAnvisa = getTextCodigoAnvisa().getText().toUpperCase();
        String motivoIsencao = getTextMotivoIsencao().getText();

        if (Util.stringNullOrEmpty(numeroLote))
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        if (fabricacao == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        if (vencimento == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        // A fabrication date equal to today passes; only a date after today fails.
        if (fabricacao.compareTo(DataHoraFactory.getData()) > 0)
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        // A fabrication date equal to the expiry date passes. For example, fabrication 10 March
        // and expiry 1 March is rejected.
        if (fabricacao.compareTo(vencimento) > 0)
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        // The code is accepted only if it has exactly 11 or 13 characters or equals the special
        // decoded value. For example, a 12-character code is rejected, and a 13-character code
        // passes.
        if (Util.stringNullOrEmpty(codigoAnvisa) || (codigoAnvisa.length() != 11 && codigoAnvisa.length() != 13 && !codigoAnvisa.equals(XorStringDecoderA.decode(""))))
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        // The special code value and the exemption reason must appear together: that value needs a
        // reason, and a reason is rejected with any other code.
        if (codigoAnvisa.equals(XorStringDecoderA.decode("")) && Util.stringNullOrEmpty(motivoIsencao))
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        if (!Util.stringNullOrEmpty(motivoIsencao) && !codigoAnvisa.equals(XorStringDecoderA.decode("")))
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        // Lot fields are written onto the item even when it also has a lot id. The item now lives
        // only in memory until gravarObjeto runs.
        itemAlteracao.setNumeroLote(numeroLote);
        itemAlteracao.setFabricacaoLote(fabricacao);
        itemAlteracao.setVencimentoLote(vencimento);
        itemAlteracao.setCodigoAnvisa(codigoAnvisa);
        itemAlteracao.setMotivoIsencaoCodigoAnvisa(motivoIsencao);
        itemAlteracao.setProdutoEspecifico(TipoProdutoEspecifico.FARMACEUTICO);

        // Clearing also drops itemAlteracao, so the next save needs a new row selection.
        limparCampos();

        getTable().fireTableDataChanged();
    }

    private void limparCampos() {
        getTextProduto().setText("");
        getTextNumeroLote().setText("");
        getTextFabricacao().setValor(null);
        getTextVencimento().setValor(null);
        getTextCodigoAnvisa().setText("");
        getTextMotivoIsencao().setText("");

        itemAlteracao = null;
    }

    /**
     * Built lazily on first use. The selection listener is what connects row clicks to
     * alterarProduto.
     */
    private UnicoTable<Item> getTable() {
        if (table == null) {
            table = new UnicoTable<>(getColunas());
            table.setPreferredScrollableViewportSize(new Dimension(1024, 400));
            table.getSelectionModel().addListSelectionListener(e -> alterarProduto());
        }

        return table;
    }

    private UnicoTextField getTextProduto() {
        if (textProduto == null) {
            textProduto = new UnicoTextField(200, "");
            // Read-only display of the product code and name filled in by alterarProduto; it is
            // never read back by gravar.
            textProduto.setEditable(false);
            textProduto.setFocusable(false);
        }

        return textProduto;
    }

    private UnicoTextField getTextNumeroLote() {
        if (textNumeroLote == null) {
            textNumeroLote = new UnicoTextField(30, XorStringDecoderA.decode(""));
        }

        return textNumeroLote;
    }

    private UnicoDateField getTextFabricacao() {
        if (textFabricacao == null) {
            textFabricacao = new UnicoDateField(XorStringDecoderA.decode(""));
        }

        return textFabricacao;
    }

    private UnicoDateField getTextVencimento() {
        if (textVencimento == null) {
            textVencimento = new UnicoDateField(XorStringDecoderA.decode(""));
        }

        return textVencimento;
    }

    private UnicoTextField getTextCodigoAnvisa() {
        if (textCodigoAnvisa == null) {
            // The length 13 matches the longest code length that gravar accepts.
            textCodigoAnvisa = new UnicoTextField(13, XorStringDecoderA.decode(""));
            textCodigoAnvisa.setComportamentoDigitacao(2);
        }

        return textCodigoAnvisa;
    }

    private UnicoTextField getTextMotivoIsencao() {
        if (textMotivoIsencao == null) {
            textMotivoIsencao = new UnicoTextField(255, XorStringDecoderA.decode(""));
        }

        return textMotivoIsencao;
    }

    /**
     * Seven columns; the fifth and sixth hold LocalDate values and use LocalDateCellRenderer.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        return UnicoTableModelTwoColuna.builder().novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).tamanho(50)
                .novaColuna(XorStringDecoderA.decode("")).descricao("").tamanho(100)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).tamanho(400)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).tamanho(200)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).tamanho(150)
                .render(new LocalDateCellRenderer())
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).tamanho(150)
                .render(new LocalDateCellRenderer())
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).tamanho(200)
                .getLista();
    }

    /**
     * The given list itself becomes the table's data source, so edits made by gravar are visible
     * to the caller through the same Item objects.
     */
    public void setItens(List<Item> itens) {
        getTable().setFonteDados(itens);
        getTable().fireTableDataChanged();
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        for (Item item : getTable().getFonteDados()) {
            ItemRN.getInstance().alterar(item, Contexto.getInstance().getSessao());
        }
    }
}
