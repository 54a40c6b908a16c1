/*
 * A window for viewing a client's loyalty-card statement over a date period and for maintaining
 * manual point adjustments. It stacks three forms in one working panel: a filter with client and
 * period, an entry form with date and points, and a table with include and cancel buttons.
 * Filtering, saving and cancelling all end in atualizarTabela, which needs a client to be chosen
 * and reloads the whole table from ExtratoCartaoFidelidadeRN. Each component is built lazily by
 * its getter on first call and reused after that, so every caller shares the same instance.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.ExtratoCartaoFidelidadeRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class ExtratoCartaoFidelidadeWW extends Janela {

    public static final long serialVersionUID = 1684840551503527603L;

    private UnicoPromptTextFieldEntidade textCliente;
    private UnicoPeriodoComponente textPeriodo;
    private UnicoButton botaoFiltrar;
    private UnicoTable<MapResultSet> table;
    private UnicoTableBotoesPanel panelTable;

    private UnicoButton botaoIncluirAcerto;
    private UnicoButton botaoCancelarAcerto;
    private UnicoButton botaoGravar;

    private UnicoDateField textData;
    private UnicoNumberField textPontos;

    public ExtratoCartaoFidelidadeWW() {
        super(null, XorStringDecoderA.decode(""));
        initComponentes();
    }

    /**
     * Each form getter is called once here, and this call builds its components; the panel is
     * packed before it is handed to the window as the working area.
     */
    private void initComponentes() {
        UnicoFormPanel panel = new UnicoFormPanel();
        panel.add(XorStringDecoderA.decode(""), getFormFiltro(), true);
        panel.add(XorStringDecoderA.decode(""), getFormInclusao(), true);
        panel.add(XorStringDecoderA.decode(""), getPanelTable(), true);
        panel.packAllForms();
        addPainelTrabalho(panel);
    }

    private UnicoForm getFormFiltro() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), "", getTextCliente(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getTextCliente().getTextDisplay(), 70, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextPeriodo(), 150, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoFiltrar(), 15, false, false);
        return form;
    }

    private UnicoForm getFormInclusao() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextData(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextPontos(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoGravar(), 15, false, true);
        return form;
    }

    /**
     * Only a client entity can be chosen, and the field is set to the NAO_PERMITIR behaviour for
     * inactive records.
     */
    private UnicoPromptTextFieldEntidade getTextCliente() {
        if(textCliente == null){
            textCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
            textCliente.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return textCliente;
    }

    /**
     * The period starts as the first to the last day of the current month, so a first filter with
     * no edits covers that month.
     */
    private UnicoPeriodoComponente getTextPeriodo() {
        if (textPeriodo == null) {
            textPeriodo = new UnicoPeriodoComponente();
            textPeriodo.getTxtDataInicio().setLocalDate(DataHoraFactory.getLocalDateInicioMes());
            textPeriodo.getTxtDataFinal().setLocalDate(DataHoraFactory.getLocalDateFimMes());
        }
        return textPeriodo;
    }

    private UnicoDateField getTextData() {
        if (textData == null) {
            textData = new UnicoDateField(XorStringDecoderA.decode(""));
            textData.setValor(DataHoraFactory.getData());
        }
        return textData;
    }

    /**
     * The points field starts at zero, which is also the value the include button restores.
     */
    private UnicoNumberField getTextPontos() {
        if (textPontos == null) {
            textPontos = new UnicoNumberField("", XorStringDecoderA.decode(""));
            textPontos.setComportamentoAtual(0);
            textPontos.setValor(BigDecimal.ZERO);
        }
        return textPontos;
    }

    private UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton("", IconesFactory.Botoes.FILTRO);
            botaoFiltrar.setText(XorStringDecoderA.decode(""));
            // The reload runs through tarefa, so the user-message exception that getCliente throws
            // when no client is chosen goes to that wrapper rather than being thrown inside the
            // listener.
            botaoFiltrar.addActionListener(evento -> tarefa(this::atualizarTabela));
        }
        return botaoFiltrar;
    }

    private UnicoButton getBotaoCancelarAcerto() {
        if (botaoCancelarAcerto == null) {
            botaoCancelarAcerto = new UnicoButton("", IconesFactory.Botoes.EXCLUIR);
            botaoCancelarAcerto.setText(XorStringDecoderA.decode(""));
            // A confirmation comes first, and only a return value of 0 from the prompt goes on to
            // cancel.
            botaoCancelarAcerto.addActionListener(evento -> {
                int msg = MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                if (msg == 0) {
                    tarefa(() -> {
                        int rowSelected = getTable().getSelectedRow();
                        // getSelectedRow returns -1 when no row is selected, and in that case
                        // nothing is cancelled and the table is not reloaded.
                        if (rowSelected > -1) {
                            // The adjustment's code is read from the selected row's map entry and
                            // cast to Long, so that entry must hold a Long or the cast fails.
                            Long codigo = (Long) getTable().getModelo().getFonteDados().get(rowSelected).get("");
                            new ExtratoCartaoFidelidadeRN().cancelarAcerto(codigo, Contexto.getInstance().getSessao());
                            atualizarTabela();
                        }
                    });
                }
            });
        }
        return botaoCancelarAcerto;
    }

    private UnicoButton getBotaoIncluirAcerto() {
        if (botaoIncluirAcerto == null) {
            botaoIncluirAcerto = new UnicoButton("", IconesFactory.Botoes.INCLUIR);
            botaoIncluirAcerto.setText(XorStringDecoderA.decode(""));
            // This only resets the entry form to today's date and zero points and moves focus to
            // the date; nothing is stored until the save button is pressed.
            botaoIncluirAcerto.addActionListener(evento -> {
                getTextData().setValor(DataHoraFactory.getData());
                getTextPontos().setValor(BigDecimal.ZERO);
                getTextData().grabFocus();
            });
        }
        return botaoIncluirAcerto;
    }

    private UnicoButton getBotaoGravar() {
        if (botaoGravar == null) {
            botaoGravar = new UnicoButton("", IconesFactory.Botoes.GRAVAR);
            botaoGravar.setText(XorStringDecoderA.decode(""));
            botaoGravar.addActionListener(evento -> {
                tarefa(() -> {
                    // The client is resolved before the transaction opens, so a missing client
                    // stops the save with a user message before anything is persisted.
                    final Entidade cliente = getCliente();
                    final LocalDate data = getTextData().getLocalDate();
                    final BigDecimal pontos = getTextPontos().getValor();
                    // Only the insert runs inside the persist block; the table is refreshed after
                    // it returns, so the reload sees the new adjustment.
                    UnicoTransacao.persistir(() -> {
                        new ExtratoCartaoFidelidadeRN().incluirAcerto(cliente.getCodigo(), data, pontos, Contexto.getInstance().getSessao());
                    });
                    atualizarTabela();
                });
            });
        }
        return botaoGravar;
    }

    private Entidade getCliente() throws UnicoMensagemUsuarioException {
        Entidade cliente;
        if ((cliente = getTextCliente().getValor()) == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return cliente;
    }

    /**
     * carregarDados receives the full client entity and the period, and the rows it returns
     * replace the table's data source; fireTableDataChanged then makes the table redraw every row.
     */
    private void atualizarTabela() throws UnicoMensagemUsuarioException {
        getTable().setFonteDados(new ExtratoCartaoFidelidadeRN().carregarDados(getCliente(), getTextPeriodo().getPeriodoData()));
        getTable().getModelo().fireTableDataChanged();
    }

    private UnicoTable<MapResultSet> getTable() {
        if (table == null) {
            table = new UnicoTable<MapResultSet>(getColunasTable()) {

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component component = super.prepareRenderer(renderer, row, column);
                    if (!table.isRowSelected(row)) {
                        component.setBackground(table.getBackground());
                        if ((Boolean) getTable().getFonteDados().get(row).getOrDefault(XorStringDecoderA.decode(""), false)) {
                            component.setForeground(UnicoPaletaCor.RED.getCor());
                        } else {
                            component.setForeground(table.getForeground());
                        }
                    } else {
                        component.setForeground(table.getSelectionForeground());
                    }
                    return component;
                }
            };
            table.setPreferredScrollableViewportSize(new Dimension(650, 350));
            table.setFillsViewportHeight(true);
            // Sorting is enabled on the table.
            table.setSortable(true);
        }
        return table;
    }

    private UnicoTableBotoesPanel getPanelTable() {
        if (panelTable == null) {
            panelTable = new UnicoTableBotoesPanel();
            panelTable.setTitulo(XorStringDecoderA.decode(""));
            panelTable.setLarguraPadraoBotao(90);
            panelTable.setTable(getTable());
            panelTable.addBotao(getBotaoIncluirAcerto());
            panelTable.addBotao(getBotaoCancelarAcerto());
        }
        return panelTable;
    }

    /**
     * Seven columns are defined: the first is 150 wide with plain text, the second shows date-time
     * values, the third and fourth are plain text, the fifth is a BigDecimal with two decimal
     * places, and the last two use the default BigDecimal renderer.
     */
    private List<UnicoTableModelTwoColuna> getColunasTable() {
        BigDecimalCellRenderer rendererBigDecimal = new BigDecimalCellRenderer();
        BigDecimalCellRenderer rendererBigDecimalDuasCasas = new BigDecimalCellRenderer(2);
        DefaultTableCellRenderer rendererPadrao = new DefaultTableCellRenderer();
        LocalDateTimeCellRenderer rendererDataHora = new LocalDateTimeCellRenderer();
        return UnicoTableModelTwoColuna.builder()
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).tamanho(150).render(rendererPadrao)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererDataHora)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererPadrao)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererPadrao)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererBigDecimalDuasCasas)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererBigDecimal)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererBigDecimal)
                .getLista();
    }

}
