/*
 * Builds the parameter window for a report on separating inputs for production records, and
 * produces that report through SeparacaoInsumosRelatorio. The user can tick two options, and
 * ticking the sub-items option clears and disables the grouping option. When the parent window id
 * matches a fixed value, the user can also type record codes, which are looked up for the current
 * branch, added as table rows and removed by selecting them. executar reads both check boxes and
 * passes either the list given to the constructor or, when that list is empty, the records held in
 * the table rows. Components are created lazily by their getters and shared between the forms, the
 * table panel and the listeners.
 */
package br.telnerio.desktop.modulo.compras.relatorio;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.compras.relatorio.SeparacaoInsumosRelatorio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderA;

public class SeparacaoInsumosRelatorioView extends JanelaRelatorio2 {

    public static final long serialVersionUID = -8503512192732539292L;
    private UnicoTextField editCodigoRegistroProducao;
    private UnicoTable<HashMap<String, Object>> tableRegistrosProducao;
    private UnicoButton botaoOkRegistro;
    private UnicoButton botaoExcluirRegistro;
    /**
     * Records supplied from outside. The list stays empty with the no-argument constructor, and
     * while it is empty executar falls back to the table rows.
     */
    private final List<RegistroProducao> listaRegistroProducao;
    private UnicoCheckBox checkBoxImprimirSubItens;
    private UnicoCheckBox checkBoxAgruparInsumos;


    /**
     * Starts with no preset records, so the report uses whatever the user adds to the table, and
     * the code field is made the default component.
     */
    public SeparacaoInsumosRelatorioView() {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true);
        this.listaRegistroProducao = new ArrayList<>();
        this.setComponenteDefault(this.getEditCodigoRegistroProducao());
    }

    /**
     * addAll copies the caller's references into this view's own list, so later adds or removes on
     * the caller's list do not change which records the report receives.
     */
    public SeparacaoInsumosRelatorioView(final List<RegistroProducao> listaRegistroProducao) {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true);
        this.listaRegistroProducao = new ArrayList<>();
        this.listaRegistroProducao.addAll(listaRegistroProducao);
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        final UnicoFormPanel<?> formPanel = new UnicoFormPanel<>();

        final UnicoForm formPrincipal = new UnicoForm(XorStringDecoderA.decode(""));
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, this.getCheckBoxImprimirSubItens(), 25, false, false);
        formPanel.add(XorStringDecoderA.decode(""), formPrincipal, true);   
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, this.getCheckBoxAgruparInsumos(), 25, false, false);
        formPanel.add(XorStringDecoderA.decode(""), formPrincipal, true);   


        // equalsIgnoreCase makes the match case-insensitive. On any other parent only the two
        // option check boxes are shown, and the preset list is expected to supply the records.
        if (this.getIdJanelaPai().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
            formPanel.add(XorStringDecoderA.decode(""), this.getFormIncluir(), true);
            formPanel.add(XorStringDecoderA.decode(""), this.getTableBotaoPanel(), true);
        }

        return formPanel;
    }

    /**
     * Rebuilds the records from the table rows, in row order, by reading the object that
     * addRegistro stored under the same key. A null data source gives an empty list.
     */
    private List<RegistroProducao> getListaRegistroProducao() {
        final List<RegistroProducao> listaRetorno = new ArrayList<>();
        final List<HashMap<String, Object>> listaRegistroProducao = this.getTableRegistrosProducao().getFonteDados();

        if (listaRegistroProducao != null) {
            for (HashMap<String, Object> linha : listaRegistroProducao) {
                final RegistroProducao registroProducao = (RegistroProducao) linha.get(XorStringDecoderA.decode(""));
                listaRetorno.add(registroProducao);
            }
        }
        return listaRetorno;
    }

    /**
     * Created once, so the form, addRegistro and the duplicate check all use the same field
     * instance.
     */
    private UnicoTextField getEditCodigoRegistroProducao() {
        if (this.editCodigoRegistroProducao == null) {
            this.editCodigoRegistroProducao = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }
        return this.editCodigoRegistroProducao;
    }

    private UnicoTable<HashMap<String, Object>> getTableRegistrosProducao() {
        if (this.tableRegistrosProducao == null) {
            // Built once with the definitions from getColunas, so getColunas runs only on the
            // first call. Its data source holds one map per added record.
            this.tableRegistrosProducao = new UnicoTable<>(this.getColunas());
        }

        return this.tableRegistrosProducao;
    }

    private List<UnicoTableModelTwoColuna> getColunas() {
        final List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<>();
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        listaColunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));

        return listaColunas;
    }

    private UnicoButton getBotaoOkRegistro() {
        if (this.botaoOkRegistro == null) {
            this.botaoOkRegistro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            // Pressing the button runs addRegistro, which validates the typed code before any row
            // is added.
            this.botaoOkRegistro.addActionListener(evento -> SeparacaoInsumosRelatorioView.this.addRegistro());
        }
        return this.botaoOkRegistro;
    }

    private UnicoButton getBotaoExcluirRegistro() {
        if (this.botaoExcluirRegistro == null) {
            this.botaoExcluirRegistro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            // The maps for the selected rows are collected first and removed afterwards. Removing
            // by index during the loop would shift the later rows: with rows 1 and 3 selected in a
            // four-row table, removing row 1 first moves the old row 3 to index 2.
            this.botaoExcluirRegistro.addActionListener(evento -> {
                final List<HashMap<String, Object>> listaRemover = new ArrayList<>();
                for (int linhaSelecionada : SeparacaoInsumosRelatorioView.this.getTableRegistrosProducao().getSelectedRows()) {
                    listaRemover.add(SeparacaoInsumosRelatorioView.this.getTableRegistrosProducao().getFonteDados().get(linhaSelecionada));
                }
                for (HashMap<String, Object> map : listaRemover) {
                    SeparacaoInsumosRelatorioView.this.getTableRegistrosProducao().getFonteDados().remove(map);
                }
                // Without this notification the table would keep drawing the removed rows.
                SeparacaoInsumosRelatorioView.this.getTableRegistrosProducao().fireTableDataChanged();
            });
        }
        return this.botaoExcluirRegistro;
    }

    /**
     * A code already in the table only shows a warning and returns focus to the field. Otherwise
     * the code is looked up through RegistroProducaoRN for the current branch id, and a null
     * result shows a warning instead of adding a row.
     */
    private void addRegistro() {
        if (this.registroProducaoJaExiste(this.getEditCodigoRegistroProducao().getValorString())) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            this.getEditCodigoRegistroProducao().grabFocus();
        } else {
            final RegistroProducao registroProducao = RegistroProducaoRN.getInstance().buscarPorCodigoIdFilial(this.getEditCodigoRegistroProducao().getValorString(), Contexto.getInstance().getFilial().getId());
            if (registroProducao == null) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                this.getEditCodigoRegistroProducao().grabFocus();
            } else {
                final HashMap<String, Object> linha = new HashMap<>();
                // Each row map holds the typed code, which the duplicate check reads, the record
                // itself, which getListaRegistroProducao reads, and the record's description.
                linha.put(XorStringDecoderA.decode(""), this.getEditCodigoRegistroProducao().getValorString());
                linha.put(XorStringDecoderA.decode(""), registroProducao);
                linha.put("", registroProducao.getDescricao());

                this.getTableRegistrosProducao().getFonteDados().add(linha);
                this.getTableRegistrosProducao().fireTableDataChanged();
                // The field is cleared and refocused so the next code can be typed straight away.
                this.getEditCodigoRegistroProducao().setValor("");
                this.getEditCodigoRegistroProducao().grabFocus();
            }
        }
    }

    /**
     * Linear scan of the rows using equals on the stored code, so the match is exact and
     * case-sensitive. A null data source counts as no duplicate.
     */
    private boolean registroProducaoJaExiste(final String codigo) {

        final List<HashMap<String, Object>> listaRegistroProducao = this.getTableRegistrosProducao().getFonteDados();

        if (listaRegistroProducao != null) {
            for (HashMap<String, Object> linha : listaRegistroProducao) {
                if (linha.get(XorStringDecoderA.decode("")).equals(codigo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A new form is built on each call, but it reuses the same code field and OK button.
     */
    private UnicoForm getFormIncluir() {
        final UnicoForm formIncluir = new UnicoForm(XorStringDecoderA.decode(""));
        formIncluir.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCodigoRegistroProducao(), 20, false, false);
        formIncluir.addFormComponente(XorStringDecoderA.decode(""), this.getBotaoOkRegistro(), 10, true);
        return formIncluir;
    }

    private UnicoTableBotoesPanel getTableBotaoPanel() {
        final UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setTable(this.getTableRegistrosProducao());
        panel.addBotao(this.getBotaoExcluirRegistro());
        // Preferred size of 580 by 250 pixels for the table and its delete button.
        panel.setPreferredSize(new Dimension(580, 250));
        return panel;
    }

    private UnicoCheckBox getCheckBoxImprimirSubItens() {
        if (this.checkBoxImprimirSubItens == null) {
            this.checkBoxImprimirSubItens = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // Ticking sub-items disables and unticks grouping. Unticking sub-items re-enables
            // grouping but leaves it unticked. The listener uses the grouping field directly, so
            // that box must already exist, as it does once getFormPanelParametros has built both
            // boxes.
            this.checkBoxImprimirSubItens.addActionListener(arg0 -> {
                if (SeparacaoInsumosRelatorioView.this.checkBoxImprimirSubItens.isSelected()) {
                    SeparacaoInsumosRelatorioView.this.checkBoxAgruparInsumos.setEnabled(false);
                    SeparacaoInsumosRelatorioView.this.checkBoxAgruparInsumos.setSelected(false);
                } else {
                    SeparacaoInsumosRelatorioView.this.checkBoxAgruparInsumos.setEnabled(true);
                }

            });
        }

        return this.checkBoxImprimirSubItens;
    }

    private UnicoCheckBox getCheckBoxAgruparInsumos() {
        if (this.checkBoxAgruparInsumos == null) {
            this.checkBoxAgruparInsumos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        return this.checkBoxAgruparInsumos;
    }



    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // The options are read when the report runs. Session, output target and branch id come
        // from Contexto and getSaidaRelatorio. When Util.listNullOrEmpty reports the preset list
        // empty, the table rows are used instead.
        final boolean imprimirSubItens = this.getCheckBoxImprimirSubItens().isSelected();
        final boolean agruparInsumos = this.getCheckBoxAgruparInsumos().isSelected();
        return new SeparacaoInsumosRelatorio().getRelatorio(Contexto.getInstance().getSessao(), this.getSaidaRelatorio(), Util.listNullOrEmpty(this.listaRegistroProducao) ? this.getListaRegistroProducao(): this.listaRegistroProducao, Contexto.getInstance().getFilial().getId(), imprimirSubItens, agruparInsumos);
    }
}
