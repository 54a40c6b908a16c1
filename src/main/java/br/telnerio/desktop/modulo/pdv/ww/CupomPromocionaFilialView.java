/*
 * Panel for the list of branches linked to a promotional coupon. A form at the top holds a branch
 * prompt, its display text and an OK button. Below it sits a table with include and delete
 * buttons. The table's data-source list is the shared state: OK appends the chosen branch unless
 * it is already listed, and delete removes the selected row. The public getTable lets the owner
 * read or fill that list.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.pafecf.CupomPromocionalFilial;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFilial;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.border.TitledBorder;

import unnamed.DecoderHelper;

public class CupomPromocionaFilialView extends UnicoPanel {

    /**
     * All components are created lazily by their getters, so each getter always returns the same
     * instance.
     */
    private UnicoPromptTextFieldFilial promptFilial;
    private UnicoButton                btnOk;
    private UnicoButton                btnIncluir;
    private UnicoButton                btnExcluir;
    private UnicoTable<CupomPromocionalFilial>            table;
    private UnicoTableBotoesPanel      tableBotoes;

    public CupomPromocionaFilialView() {
        this.setLayout(new BorderLayout());
        this.setBorder(new TitledBorder(""));
        this.add(getFormFilial(), DecoderHelper.getValue(""));
        this.add(getTableBotoes(), DecoderHelper.getValue(""));
    }

    private UnicoPromptTextFieldFilial getPromptFilial() {
        if (promptFilial == null) {
            promptFilial = new UnicoPromptTextFieldFilial();
        }
        return promptFilial;
    }

    private UnicoButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new UnicoButton(DecoderHelper.getValue(""), "", IconesFactory.Botoes.GRAVAR);
            // OK is the button that actually adds the chosen branch to the table.
            btnOk.addActionListener(evento -> this.incluir());
        }
        return btnOk;
    }

    private UnicoButton getBtnIncluir() {
        if (btnIncluir == null) {
            btnIncluir = new UnicoButton(DecoderHelper.getValue(""), "", IconesFactory.Botoes.INCLUIR);
            // The include button adds no row; it only clears the prompt and focuses it so another
            // branch can be chosen and confirmed with OK.
            btnIncluir.addActionListener(evento -> this.limparCampos());
        }
        return btnIncluir;
    }

    private UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(DecoderHelper.getValue(""), "", IconesFactory.Botoes.EXCLUIR);
            btnExcluir.addActionListener(evento -> this.excluir());
        }
        return btnExcluir;
    }

    public UnicoTable<CupomPromocionalFilial> getTable() {
        if (table == null) {
            // Columns come from getColunas, which is called only when the table is first created.
            table = new UnicoTable<>(getColunas());
        }
        return table;
    }

    private UnicoTableBotoesPanel getTableBotoes() {
        if (tableBotoes == null) {
            tableBotoes = new UnicoTableBotoesPanel();
            tableBotoes.addBotao(getBtnIncluir());
            tableBotoes.addBotao(getBtnExcluir());
            tableBotoes.setTable(getTable());
            // Fixed preferred size of 600 by 200 for the table area.
            tableBotoes.setPreferredSize(new Dimension(600, 200));
        }
        return tableBotoes;
    }

    /**
     * Two columns with widths 50 and 500; the first has an empty description.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        //@formatter:off
        return UnicoTableModelTwoColuna.builder().
                novaColuna(DecoderHelper.getValue("")).
                descricao("").
                tamanho(50).
                novaColuna(DecoderHelper.getValue("")).
                descricao(DecoderHelper.getValue("")).
                tamanho(500).
                getLista();
        //@formatter:on
    }

    private UnicoForm getFormFilial() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(DecoderHelper.getValue(""), DecoderHelper.getValue(""), this.getPromptFilial(), 15, false, false);
        // The second component is the prompt's own display text, so it follows whatever branch the
        // prompt holds.
        form.addFormComponente(DecoderHelper.getValue(""), null, this.getPromptFilial().getTextDisplay(), 50, false, false);
        form.addFormComponente(DecoderHelper.getValue(""), null, this.getBtnOk(), 10, false, true);
        return form;
    }

    private void excluir() {
        int i;
        // getSelectedRow gives -1 when nothing is selected, so the method then does nothing.
        // Otherwise that index is removed from the data list and the table is refreshed.
        if ((i = this.getTable().getSelectedRow()) > -1) {
            this.getTable().getFonteDados().remove(i);
            this.getTable().fireTableDataChanged();
        }
    }

    private void incluir() {
        Filial filial;
        // An empty prompt shows an error message instead of adding anything.
        if ((filial = this.getPromptFilial().getValor()) != null) {
            List<CupomPromocionalFilial> lista = this.getTable().getFonteDados();
            // Duplicates are detected by branch id. For example, if the list already holds branch
            // id 7, choosing branch 7 again shows an error and leaves the list unchanged.
            CupomPromocionalFilial temp = lista.stream().filter(f -> f.getIdFilial().equals(filial.getId())).findFirst().orElse(null);
            if (temp != null) {
                MensagemSistema.showMensagemErro(DecoderHelper.getValue(""), String.join("", DecoderHelper.getValue(""),filial.getCodigo(),DecoderHelper.getValue("")));
                return;
            }
            // The new row copies the branch's id, code and name so the table can show them without
            // another lookup.
            temp = new CupomPromocionalFilial();
            temp.setIdFilial(filial.getId());
            temp.setCodigoFilial(filial.getCodigo());
            temp.setNomeFilial(filial.getNome());
            // The row is added straight into the table's data list, and the table is then told its
            // data changed.
            lista.add(temp);
            this.getTable().fireTableDataChanged();
            // Clears the prompt after a successful add so the next branch can be typed.
            this.limparCampos();
        } else {
            MensagemSistema.showMensagemErro(DecoderHelper.getValue(""), DecoderHelper.getValue(""));
        }
    }

    private void limparCampos() {
        this.getPromptFilial().setValor((Filial) null);
        this.getPromptFilial().grabFocus();
    }
}
