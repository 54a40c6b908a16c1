/*
 * Lays out a Swing panel where a period, entity, operation type and a two-option tributação choice
 * select invoice items, which filtraDados loads from NotaFiscalItemCommonRN into a checkbox table
 * of MapResultSet rows. initComponents builds the forms from lazily created components, and the
 * getters hand back the same instance on every later call. selecionaRegistros and buscaItens write
 * and read a per-row Boolean flag, so callers can collect the rows the user ticked.
 * atualizaComponentes keeps the PIS/COFINS code fields in line with the operation type, enabling
 * one pair for ENTRADA and another for SAIDA. A boolean filial property, read by
 * isHabilitaContribuicaoSocialDiferente, decides while the panel is built whether one or two
 * social contribution fields and columns appear.
 */
package br.telnerio.desktop.sped.contribuicoes;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

/**
 * Owns every component through lazy getters, and fields stay null until their getter first runs,
 * so other code should go through the getters rather than read the fields.
 */
public class AjusteTabelasSpedPisCofinsView extends UnicoFormPanel {

    public static final long serialVersionUID = -849263344020226326L;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoEntidadeComponente comboEntidade;
    private UnicoEnumComboBox<TipoOperacao> comboTipoOperacao;
    private UnicoComboBox comboTributacao;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocial;
    /**
     * Placed on the form only when isHabilitaContribuicaoSocialDiferente is true, but the getter
     * still creates it when limparComponentes resets it.
     */
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialCofins;
    private UnicoPromptTextFieldTipoCredito editTipoCredito;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofins;
    private UnicoButton botaoFiltrar;
    private UnicoButton botaoSelecionarTodos;
    private UnicoButton botaoLimparSelecao;
    /**
     * Rows come from buscaItensParaAjuste, and each one also carries the Boolean selection flag
     * that selecionaRegistros writes and buscaItens reads.
     */
    private UnicoTable<MapResultSet> tableItens;

    /**
     * All layout happens here, so the filial flag is read for the forms once, at construction.
     */
    public AjusteTabelasSpedPisCofinsView() {
        initComponents();
    }

    /**
     * Adds the forms in display order: parameters, PIS/COFINS codes, the filter button, the item
     * table, then the select and clear buttons.
     */
    private void initComponents() {
        UnicoForm formParametros = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formParametros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);
        formParametros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEntidade(), 50, true);
        formParametros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoOperacao(), 15, false);
        formParametros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacao(), 15, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), formParametros, true);

        UnicoForm formTipoPisCofins = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formTipoPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstPisCofins(), 59, true);
        formTipoPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTipoCredito(), 12, false);
        // Each prompt field is followed by its text display component, passed with a null second
        // label and an extra true flag.
        formTipoPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditTipoCredito().getTextDisplay(), 45, false, true);
        // With the filial flag on, two contribution fields are shown, editContribuicaoSocial and
        // editContribuicaoSocialCofins, each with its display; with it off, only the first.
        if (isHabilitaContribuicaoSocialDiferente()) {
            formTipoPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditContribuicaoSocial(), 12, false);
            formTipoPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditContribuicaoSocial().getTextDisplay(), 45, false, true);
            formTipoPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditContribuicaoSocialCofins(), 12, false);
            formTipoPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditContribuicaoSocialCofins().getTextDisplay(), 45, false, true);
        } else {
            formTipoPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditContribuicaoSocial(), 12, false);
            formTipoPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditContribuicaoSocial().getTextDisplay(), 45, false, true);
        }
        formTipoPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditReceitaSemContribuicao(), 12, false);
        formTipoPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditReceitaSemContribuicao().getTextDisplay(), 45, false, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), formTipoPisCofins, true);

        UnicoForm formFiltrar = new UnicoForm();
        formFiltrar.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoFiltrar(), 10, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), formFiltrar, true);

        // The table is wrapped in a button panel and given a 910 by 160 preferred size.
        UnicoTableBotoesPanel table = new UnicoTableBotoesPanel();
        table.setTable(getTableItens());
        table.setPreferredSize(new Dimension(910, 160));
        add(XorStringDecoderA.decryptWithFixedKey(""), table, true);

        UnicoForm formSelecao = new UnicoForm();
        formSelecao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoSelecionarTodos(), 5, false);
        formSelecao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoLimparSelecao(), 5, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), formSelecao, true);

        // atualizaComponentes runs after packing so the enabled state of the code fields matches
        // the operation combo's selection from the start.
        packAllForms();
        atualizaComponentes();
    }

    /**
     * Created once, and the listener is attached only at creation, so repeated getter calls do not
     * stack handlers; a click runs filtraDados.
     */
    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
            botaoFiltrar.addActionListener(new AbstractAction() {
                public static final long serialVersionUID = -6502316026036805969L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    filtraDados();
                }
            });
        }
        return botaoFiltrar;
    }

    /**
     * Unticks every loaded row through selecionaRegistros(false).
     */
    public UnicoButton getBotaoLimparSelecao() {
        if (botaoLimparSelecao == null) {
            botaoLimparSelecao = new UnicoButton("", XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
            botaoLimparSelecao.addActionListener(new AbstractAction() {
                public static final long serialVersionUID = -2834029739587551537L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    selecionaRegistros(false);
                }
            });
        }
        return botaoLimparSelecao;
    }

    /**
     * Ticks every loaded row through selecionaRegistros(true).
     */
    public UnicoButton getBotaoSelecionarTodos() {
        if (botaoSelecionarTodos == null) {
            botaoSelecionarTodos = new UnicoButton("", XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
            botaoSelecionarTodos.addActionListener(new AbstractAction() {
                public static final long serialVersionUID = 6034090275571922023L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    selecionaRegistros(true);
                }
            });
        }
        return botaoSelecionarTodos;
    }

    /**
     * Writes the given Boolean into each row map in place, then fires a data change so the
     * checkbox column repaints; since the maps are the table's own rows, buscaItens sees the new
     * values at once.
     */
    public void selecionaRegistros(boolean isSelecionado) {
        for (MapResultSet map : getTableItens().getFonteDados()) {
            map.put(XorStringDecoderA.decryptWithFixedKey(""), isSelecionado);
        }
        getTableItens().fireTableDataChanged();
    }

    /**
     * Widths are set by position, so this sequence must follow the column order of
     * getColunasTableModel. Both re-read the filial flag: with it on there are 13 columns (indices
     * 0 to 12), where 10 and 11 get 100 and 160 and 12 gets 140; with it off there are 12, where
     * 10 gets 100 and 11 gets 140.
     */
    public UnicoTable<MapResultSet> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<>(getColunasTableModel());
            int i = 0;
            // Column 0 is the checkbox column, kept at 30 wide.
            tableItens.getColumnModel().getColumn(i).setMaxWidth(30);
            tableItens.getColumnModel().getColumn(++i).setMaxWidth(90);
            tableItens.getColumnModel().getColumn(++i).setMaxWidth(90);
            tableItens.getColumnModel().getColumn(++i).setMaxWidth(150);
            tableItens.getColumnModel().getColumn(++i).setMaxWidth(60);
            tableItens.getColumnModel().getColumn(++i).setMaxWidth(50);
            tableItens.getColumnModel().getColumn(++i).setMaxWidth(50);
            tableItens.getColumnModel().getColumn(++i).setMaxWidth(50);
            tableItens.getColumnModel().getColumn(++i).setMaxWidth(50);
            tableItens.getColumnModel().getColumn(++i).setMaxWidth(70);
            if (isHabilitaContribuicaoSocialDiferente()) {
                tableItens.getColumnModel().getColumn(++i).setMaxWidth(100);
                tableItens.getColumnModel().getColumn(++i).setMaxWidth(160);
            } else {
                tableItens.getColumnModel().getColumn(++i).setMaxWidth(100);
            }
            tableItens.getColumnModel().getColumn(++i).setMaxWidth(140);
        }
        return tableItens;
    }

    /**
     * Builds the column definitions in display order: a checkbox column with the JIDE Boolean
     * renderer and editor, then text, date and two-decimal columns. The five-argument entries take
     * a third string, a renderer or null, and a trailing 0. One BigDecimalCellRenderer with 2
     * decimal places is shared by every column that is given bdRenderer.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        BigDecimalCellRenderer bdRenderer = new BigDecimalCellRenderer(2);
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new DateCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), bdRenderer));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null, 0));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), bdRenderer, 0));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null, 0));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), bdRenderer, 0));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null, 0));
        // The column count here must match both the width branch in getTableItens and the field
        // branch in initComponents.
        if (isHabilitaContribuicaoSocialDiferente()) {
            lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null, 0));
            lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null, 0));
        } else {
            lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null, 0));
        }
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null, 0));
        return lista;
    }

    /**
     * Like the other prompt-field getters, creates the field on first call and returns that
     * instance afterwards, so the form, atualizaComponentes and limparComponentes all act on one
     * component.
     */
    public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocial() {
        if (editContribuicaoSocial == null) {
            editContribuicaoSocial = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocial;
    }

    public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialCofins() {
        if (editContribuicaoSocialCofins == null) {
            editContribuicaoSocialCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocialCofins;
    }

    public UnicoPromptTextFieldTipoCredito getEditTipoCredito() {
        if (editTipoCredito == null) {
            editTipoCredito = new UnicoPromptTextFieldTipoCredito();
        }
        return editTipoCredito;
    }

    public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicao() {
        if (editReceitaSemContribuicao == null) {
            editReceitaSemContribuicao = new UnicoPromptTextFieldReceitaSemContribuicao();
        }
        return editReceitaSemContribuicao;
    }

    /**
     * The null entries give the combo an empty choice, and the one inserted at index 0 comes
     * first; setSelectedItem(null) in limparComponentes and atualizaComponentes selects that empty
     * choice.
     */
    public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofins() {
        if (comboCstPisCofins == null) {
            comboCstPisCofins = new UnicoEnumComboBox<>(CstPisCofins.class, "");
            comboCstPisCofins.addItem(null);
            comboCstPisCofins.insertItemAt(null, 0);
        }
        return comboCstPisCofins;
    }

    /**
     * The dependent fields update when focus leaves this combo, not when its selection changes, so
     * they change only once the user moves elsewhere.
     */
    public UnicoEnumComboBox<TipoOperacao> getComboTipoOperacao() {
        if (comboTipoOperacao == null) {
            comboTipoOperacao = new UnicoEnumComboBox<>(TipoOperacao.class, "");
            comboTipoOperacao.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent e) {
                    // Temporary focus losses, such as the window losing activation, are ignored.
                    if (!e.isTemporary()) {
                        atualizaComponentes();
                    }
                }
            });
        }
        return comboTipoOperacao;
    }

    public UnicoEntidadeComponente getComboEntidade() {
        if (comboEntidade == null) {
            // Offers every entity type and lets inactive records be chosen.
            comboEntidade = new UnicoEntidadeComponente(TipoEntidade.TODOS);
            comboEntidade.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.PERMITIR);
        }
        return comboEntidade;
    }

    /**
     * Defaults to the current month from first to last day and is marked required;
     * limparComponentes restores the same range.
     */
    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
            editPeriodo.setObrigatorio(true);
        }
        return editPeriodo;
    }

    /**
     * Holds two fixed options, and only the index matters: filtraDados treats index 0 as
     * isMercadoExterno true and index 1 as false, and limparComponentes selects index 0.
     */
    public UnicoComboBox getComboTributacao() {
        if (comboTributacao == null) {
            comboTributacao = new UnicoComboBox("");
            comboTributacao.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            comboTributacao.addItem(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboTributacao;
    }

    /**
     * Resets every input to its default: current month, no entity, ENTRADA, the first tributação
     * option and empty code fields. The table source is set to null and refreshed, and
     * atualizaComponentes runs last so enabled states follow the reset ENTRADA.
     */
    public void limparComponentes() {
        getEditPeriodo().setDataInicial(DataHoraFactory.getLocalDateInicioMes());
        getEditPeriodo().setDataFinal(DataHoraFactory.getLocalDateFimMes());
        getComboEntidade().setValor((Long) null);
        getComboTipoOperacao().setSelectedItem(TipoOperacao.ENTRADA);
        getComboTributacao().setSelectedIndex(0);
        getComboCstPisCofins().setSelectedItem(null);
        getEditTipoCredito().setValor((Long) null);
        getEditContribuicaoSocial().setValor((Long) null);
        getEditContribuicaoSocialCofins().setValor((Long) null);
        getEditReceitaSemContribuicao().setValor((Long) null);
        getTableItens().setFonteDados(null);
        getTableItens().fireTableDataChanged();
        atualizaComponentes();
    }

    /**
     * Derives field states from the operation type, so the combo must have a selection. ENTRADA
     * enables CST and credit type and clears the contribution and revenue fields; any other value
     * enables the contribution and revenue fields only for SAIDA and clears CST and credit type.
     * For example, switching from ENTRADA with a CST chosen to SAIDA disables and empties the CST
     * combo.
     */
    public void atualizaComponentes() {
        getComboCstPisCofins().setEnabled((getComboTipoOperacao().getSelectedItem()).equals(TipoOperacao.ENTRADA));
        getEditTipoCredito().setEnabled((getComboTipoOperacao().getSelectedItem()).equals(TipoOperacao.ENTRADA));
        getEditContribuicaoSocial().setEnabled((getComboTipoOperacao().getSelectedItem()).equals(TipoOperacao.SAIDA));
        getEditReceitaSemContribuicao().setEnabled((getComboTipoOperacao().getSelectedItem()).equals(TipoOperacao.SAIDA));
        if ((getComboTipoOperacao().getSelectedItem()).equals(TipoOperacao.ENTRADA)) {
            getEditContribuicaoSocial().setValor((Long) null);
            getEditReceitaSemContribuicao().setValor((Long) null);
        } else {
            getComboCstPisCofins().setSelectedItem(null);
            getEditTipoCredito().setValor((Long) null);
        }
    }

    /**
     * Reads the filter inputs, queries NotaFiscalItemCommonRN for the current filial and replaces
     * the table's rows with the result, so ticks from an earlier load are dropped along with the
     * old list.
     */
    public void filtraDados() {
        LocalDate dataInicial = getEditPeriodo().getDataInicial();
        LocalDate dataFinal = getEditPeriodo().getDataFinal();
        // Expects an operation type to be selected, since the branch below calls equals on it.
        TipoOperacao tipoOperacao = (TipoOperacao) getComboTipoOperacao().getSelectedItem();
        boolean isMercadoExterno = (getComboTributacao().getSelectedIndex() == 0);
        Long idEntidade = getComboEntidade().getValor();
        NotaFiscalItemCommonRN notaFiscalItemRN = NotaFiscalItemCommonRN.getInstance();
        List<MapResultSet> lista = null;
        // The two calls differ only in the third argument, chosen by operation type; both filter
        // by the id of the filial held by Contexto.
        if (tipoOperacao.equals(TipoOperacao.ENTRADA)) {
            lista = notaFiscalItemRN.buscaItensParaAjuste(dataInicial, dataFinal, XorStringDecoderA.decryptWithFixedKey(""), isMercadoExterno, idEntidade, Contexto.getInstance().getFilial().getId());
        } else {
            lista = notaFiscalItemRN.buscaItensParaAjuste(dataInicial, dataFinal, XorStringDecoderA.decryptWithFixedKey(""), isMercadoExterno, idEntidade, Contexto.getInstance().getFilial().getId());
        }
        getTableItens().setFonteDados(lista);
        getTableItens().fireTableDataChanged();
    }

    /**
     * Returns the ticked rows in table order as a new list. The entries are the table's own map
     * instances, so changes made to them show in the table. Every row must hold a Boolean under
     * the flag key, because the cast unboxes it.
     */
    public List<MapResultSet> buscaItens() {
        List<MapResultSet> lista = new ArrayList<>();
        for (MapResultSet item : getTableItens().getFonteDados()) {
            if ((Boolean) item.get(XorStringDecoderA.decryptWithFixedKey(""))) {
                lista.add(item);
            }
        }
        return lista;
    }

    /**
     * Reads a boolean filial property from PropriedadeRN for the session's filial on every call.
     * initComponents, getTableItens and getColunasTableModel each call it, and their branches must
     * agree for the widths to line up with the columns.
     */
    private boolean isHabilitaContribuicaoSocialDiferente() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 253);
    }
}
