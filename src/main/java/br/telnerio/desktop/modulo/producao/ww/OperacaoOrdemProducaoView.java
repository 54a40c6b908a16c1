/*
 * Form panel for a production-order operation: name and description fields for the operation, plus
 * a phase section with its own name and description fields, an OK button, and a table of phases
 * with include, alter and delete buttons. Each component is built by its getter on first call and
 * kept in a field, so initComponents and the button handlers work on the same instance. Phase
 * editing is driven by idItem: at -1 the OK button appends a new phase, while a row index loaded
 * by carregaFaseParaAlterar makes OK replace that row. limparCampos returns to add mode after each
 * add or delete.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.producao.FaseOperacaoOrdemProducao;
import br.telnerio.commons.domain.pojo.producao.OperacaoOrdemProducao;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.iIIiIiiiiIiIi;

public class OperacaoOrdemProducaoView extends UnicoFormPanel<OperacaoOrdemProducao> {

    public static final long serialVersionUID = -328428695225323022L;

    private UnicoTextField editNomeOperacao;

    private UnicoTextArea editDescricaoOperacao;

    private UnicoTable<FaseOperacaoOrdemProducao> tableFases;

    private UnicoButton botaoIncluir;

    private UnicoButton botaoAlterar;

    private UnicoButton botaoExcluir;

    private UnicoTextField editNomeFase;

    private UnicoTextArea editDescricaoFase;

    private UnicoButton botaoOkFase;

    /**
     * Row being edited, or -1 when OK should add a new phase; set by carregaFaseParaAlterar and
     * reset by limparCampos.
     */
    private int idItem = -1;

    /**
     * Phase being built or edited; when idItem holds a row index this is the object taken from
     * that row, and OK updates it and sets it back at the same index.
     */
    private FaseOperacaoOrdemProducao faseOperacaoOrdemProducao;

    public OperacaoOrdemProducaoView() {
        initComponents();
    }

    /**
     * Builds the operation form first, then a panel that joins the phase form with the phase table
     * and its three buttons, and adds both to this panel.
     */
    public void initComponents() {
        UnicoForm formOp = new UnicoForm(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        formOp.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                getEditNomeOperacao(), 50, true);
        formOp.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditDescricaoOperacao(), 73, 3, true);
        UnicoFormPanel<OperacaoOrdemProducao> operacaoOpFase = new UnicoFormPanel<OperacaoOrdemProducao>();
        operacaoOpFase.setTitulo(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        UnicoForm faseOp = new UnicoForm(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        faseOp.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditNomeFase(), 70, false,
                true);
        faseOp.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditDescricaoFase(),
                59, 3, false, false);
        faseOp.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getBotaoOkFase(), 10, true);
        UnicoTableBotoesPanel trabalharComFaseOp = new UnicoTableBotoesPanel();
        trabalharComFaseOp.setPreferredSize(new Dimension(500, 250));
        trabalharComFaseOp.setLarguraPadraoBotao(70);
        trabalharComFaseOp.setTable(getTableFases());
        trabalharComFaseOp.addBotao(getBotaoIncluir());
        trabalharComFaseOp.addBotao(getBotaoAlterar());
        trabalharComFaseOp.addBotao(getBotaoExcluir());
        operacaoOpFase.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), faseOp, true);
        operacaoOpFase.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), trabalharComFaseOp, true);
        // Cria o form
        this.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), formOp, true);
        // Cria o field set para adiconiar a tabela e os botoes
        this.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), operacaoOpFase, true);

    }

    /**
     * Cria componentes para os dados da operacao de desenvolvimento
     */
    public UnicoTextField getEditNomeOperacao() {
        // Operation name and description are mandatory fields; the phase fields are not, so the
        // phase name is checked by hand in addFaseOrdemProducao.
        if (editNomeOperacao == null) {
            editNomeOperacao = new UnicoTextField(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            editNomeOperacao.setObrigatorio(true);
        }
        return editNomeOperacao;
    }

    public UnicoTextArea getEditDescricaoOperacao() {
        if (editDescricaoOperacao == null) {
            editDescricaoOperacao = new UnicoTextArea(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            editDescricaoOperacao.setObrigatorio(true);
        }
        return editDescricaoOperacao;
    }

    /**
     * Cria a tabela de fases
     */
    public UnicoTable<FaseOperacaoOrdemProducao> getTableFases() {
        if (tableFases == null) {
            tableFases = new UnicoTable<FaseOperacaoOrdemProducao>(getColunasTableModel());
            // Define tamanho das colunas
            tableFases.getColumnModel().getColumn(0).setPreferredWidth(150);
            tableFases.getColumnModel().getColumn(1).setPreferredWidth(350);
            tableFases.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A double-click does the same as the alter button: it loads the selected row
                    // into the phase fields.
                    if (e.getClickCount() == 2) {
                        carregaFaseParaAlterar();
                    }
                }
            });
        }
        return tableFases;
    }

    /**
     * Colunas da tabela de fases
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        // Two column definitions, matching the two widths set in getTableFases.
        List<UnicoTableModelTwoColuna> retorno = new ArrayList<UnicoTableModelTwoColuna>(2);
        retorno.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        retorno.add(new UnicoTableModelTwoColuna("", iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        return retorno;
    }

    /**
     * Botao incluir da tabela de fases
     */
    public UnicoButton getBotaoIncluir() {
        if (botaoIncluir == null) {
            botaoIncluir = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.INCLUIR);
            botaoIncluir.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            // Include only clears the phase fields and sets idItem to -1; the phase itself is
            // added later when OK is pressed.
            botaoIncluir.addActionListener(e -> {
                limparCampos();
            });
        }
        return botaoIncluir;
    }

    /**
     * Botao alterar da tabela de fases
     */
    public UnicoButton getBotaoAlterar() {
        if (botaoAlterar == null) {
            botaoAlterar = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterar.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            botaoAlterar.addActionListener(e -> {
                carregaFaseParaAlterar();
            });
        }
        return botaoAlterar;
    }

    /**
     * Botao excluir da tabela de fases
     */
    public UnicoButton getBotaoExcluir() {
        if (botaoExcluir == null) {
            botaoExcluir = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.EXCLUIR);
            botaoExcluir.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            botaoExcluir.addActionListener(e -> {
                removeFaseOrdemProducao();
            });
        }
        return botaoExcluir;
    }

    /**
     * Cria componentes para os dados da fase
     */
    public UnicoTextField getEditNomeFase() {
        if (editNomeFase == null) {
            editNomeFase = new UnicoTextField(50, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return editNomeFase;
    }

    public UnicoTextArea getEditDescricaoFase() {
        if (editDescricaoFase == null) {
            editDescricaoFase = new UnicoTextArea(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return editDescricaoFase;
    }

    /**
     * Botao que inclui ou altera a fase na tabela de fases
     */
    public UnicoButton getBotaoOkFase() {
        if (botaoOkFase == null) {
            botaoOkFase = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoOkFase.addActionListener(e -> {
                addFaseOrdemProducao();
            });
        }
        return botaoOkFase;
    }

    public void limparCampos() {
        // Going back to -1 makes the next OK create a new phase instead of overwriting the last
        // edited row.
        idItem = -1;
        getEditNomeFase().setText("");
        getEditDescricaoFase().setText("");
        getEditNomeFase().requestFocus();
    }

    /**
     * Adds or replaces a phase from the phase fields. Example: after double-clicking row 2, idItem
     * is 2, so OK writes the typed name and description onto that row's object and sets it back at
     * index 2; with idItem -1 a new object is created and appended instead. The table refresh and
     * limparCampos then return the form to add mode.
     */
    public void addFaseOrdemProducao() {
        if (idItem == -1) {
            faseOperacaoOrdemProducao = new FaseOperacaoOrdemProducao();
        }
        // A name that is null, empty or only spaces shows a warning and puts focus back on the
        // name field; nothing is added and idItem is kept, so the user can correct it and press OK
        // again. The trim is used only for this check; the name is stored as typed.
        if (getEditNomeFase().getText() != null && !getEditNomeFase().getText().trim().equals("")) {
            faseOperacaoOrdemProducao.setNomeFase(getEditNomeFase().getText());
            faseOperacaoOrdemProducao.setDescricao(getEditDescricaoFase().getText());
            if (idItem == -1) {
                getTableFases().getModelo().add(faseOperacaoOrdemProducao);
            } else {
                getTableFases().getModelo().set(idItem, faseOperacaoOrdemProducao);
            }
            getTableFases().getModelo().fireTableDataChanged();
            limparCampos();
        } else {
            MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            getEditNomeFase().requestFocus();
        }

    }

    public void carregaFaseParaAlterar() {
        // The selected row index becomes the edit target; with a negative index nothing is loaded
        // into the fields.
        idItem = getTableFases().getSelectedRow();
        if (idItem >= 0) {
            // The object from that row is kept in faseOperacaoOrdemProducao and is what OK later
            // updates and sets back at idItem.
            faseOperacaoOrdemProducao = (FaseOperacaoOrdemProducao) getTableFases().getModelo().get(idItem);
            if (faseOperacaoOrdemProducao != null) {
                getEditNomeFase().setText(faseOperacaoOrdemProducao.getNomeFase());
                getEditDescricaoFase().setText(faseOperacaoOrdemProducao.getDescricao());
            }
        }

    }

    private void removeFaseOrdemProducao() {
        // Selected rows are first turned into their objects and only then removed, so one removal
        // cannot shift the indexes still to be read. Example: with rows 1 and 3 selected, removing
        // row 1 first would move the old row 3 to index 2.
        List<FaseOperacaoOrdemProducao> colecao = new ArrayList<FaseOperacaoOrdemProducao>();
        int[] linhasSelecionadas = getTableFases().getSelectedRows();
        if (linhasSelecionadas.length >= 1) {
            for (int linha : linhasSelecionadas) {
                // Rows whose model entry is null are skipped.
                FaseOperacaoOrdemProducao op = (FaseOperacaoOrdemProducao) getTableFases().getModelo().get(linha);
                if (op != null) {
                    colecao.add(op);
                }
            }
            for (FaseOperacaoOrdemProducao op : colecao) {
                // List.remove(Object) drops the first element equal to op from the table's data
                // source.
                getTableFases().getModelo().getFonteDados().remove(op);
            }
            getTableFases().getModelo().fireTableDataChanged();
            // Clearing afterwards also resets idItem, which could otherwise point at a row that
            // moved or no longer exists.
            limparCampos();
        }
    }

}
