/*
 * Base panel for pending-record screens that shows an operation's header data in read-only fields,
 * along with a table of its items. The fields, the table and the table panel are each created
 * lazily by their own getter, so layout code and setOperacao always work on the same instances,
 * whichever runs first. getUnicoForm and getTablePanel return the pieces for a subclass to add,
 * while setOperacao and setItens fill them.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public abstract class SolucaoPendenciaView extends UnicoFormPanel {

    private UnicoTable<Item> tableItens;
    private UnicoTableBotoesPanel tablePanel;

    private UnicoNumberField textPdv;
    private UnicoNumberField textCoo;
    private UnicoDateField textData;

    private UnicoTextField textDocumento;
    private UnicoTextField textUsuario;
    private UnicoTextField textTipoOperacao;

    /**
     * A new form is built on each call around the cached fields, arranged as three pairs whose
     * last argument is false then true, with widths 10/30, 20/30 and 20/50.
     */
    protected UnicoForm getUnicoForm() {
        UnicoForm formCenter = new UnicoForm("");

        formCenter.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
            getTextPdv(), 10, false, false);
        formCenter.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
            getTextUsuario(), 30, false, true);
        formCenter.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
            getTextCoo(), 20, false, false);
        formCenter.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
            getTextDocumento(), 30, false, true);
        formCenter.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
            getTextData(), 20, false, false);
        formCenter.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
            getTextTipoOperacao(), 50, false, true);

        return formCenter;
    }

    /**
     * Each header getter creates its field on first use and disables it, so the values shown
     * cannot be edited.
     */
    private UnicoNumberField getTextPdv() {
        if (textPdv == null) {
            textPdv = new UnicoNumberField("", "");
            textPdv.setEnabled(false);
        }
        return textPdv;
    }

    private UnicoNumberField getTextCoo() {
        if (textCoo == null) {
            textCoo = new UnicoNumberField("", "");
            textCoo.setEnabled(false);
        }
        return textCoo;
    }

    private UnicoDateField getTextData() {
        if (textData == null) {
            textData = new UnicoDateField("");
            textData.setEnabled(false);
        }
        return textData;
    }

    private UnicoTextField getTextDocumento() {
        if (textDocumento == null) {
            textDocumento = new UnicoTextField(20, "");
            textDocumento.setEnabled(false);
        }
        return textDocumento;
    }

    private UnicoTextField getTextUsuario() {
        if (textUsuario == null) {
            textUsuario = new UnicoTextField(20, "");
            textUsuario.setEnabled(false);
        }
        return textUsuario;
    }

    private UnicoTextField getTextTipoOperacao() {
        if (textTipoOperacao == null) {
            textTipoOperacao = new UnicoTextField(50, "");
            textTipoOperacao.setEnabled(false);
        }
        return textTipoOperacao;
    }

    protected UnicoTable<Item> getTableItens() {
        if (tableItens == null) {
            // The columns are fixed when the table is first created.
            tableItens = new UnicoTable<Item>(getColunasTable());
        }
        return tableItens;
    }

    protected UnicoTableBotoesPanel getTablePanel() {
        if (tablePanel == null) {
            // The panel wraps the same table instance that getTableItens returns.
            tablePanel = new UnicoTableBotoesPanel();
            tablePanel.setTable(getTableItens());
            tablePanel.setPreferredSize(new Dimension(800, 300));
        }
        return tablePanel;
    }

    /**
     * Seven columns with widths 20, 50, 300, 15, 50, 50 and 50. The last three get decimal
     * renderers: the fifth and sixth with (3, 3), the seventh with (2, 2).
     */
    private List<UnicoTableModelTwoColuna> getColunasTable() {
        List<UnicoTableModelTwoColuna> colunasTable = new ArrayList();
        colunasTable.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 20));
        colunasTable.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 50));
        colunasTable.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));
        colunasTable.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 15));
        colunasTable.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 50, new BigDecimalCellRenderer(3, 3)));
        colunasTable.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, new BigDecimalCellRenderer(3, 3)));
        colunasTable.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, new BigDecimalCellRenderer(2, 2)));
        return colunasTable;
    }

    protected void setOperacao(Operacao operacao) {
        // pdv goes through intValue into a BigDecimal for the number field.
        getTextPdv().setValor(new BigDecimal(operacao.getPdv().intValue()));
        getTextData().setValor(operacao.getData());
        getTextTipoOperacao().setValor(operacao.getTipo().getDescricao());
        getTextUsuario().setValor(operacao.getUsuario());
        // Only one of documento and coo is set here: NFC-e operations fill the document number,
        // others fill the COO, and the unused field keeps whatever value it held before.
        if (operacao.isNfce()) {
            getTextDocumento().setValor(operacao.getNumeroNfce());
        } else {
            getTextCoo().setValor(new BigDecimal(operacao.getCoo().intValue()));
        }
    }

    protected void setItens(List<Item> itens) {
        // This replaces the model's data source; getItens below returns the model's current
        // source.
        getTableItens().getModelo().setFonteDados(itens);
    }

    protected List<Item> getItens() {
        return getTableItens().getModelo().getFonteDados();
    }
}
