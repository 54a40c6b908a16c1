/*
 * Form panel for composing a user message from a checkbox table of users, a combo of stored mobile
 * messages and a required text area. When focus leaves the combo's editor, the chosen stored
 * message's text is copied into the text area. Each row carries a date cell, and once that cell is
 * filled the row's tick can no longer be changed through the table. getObjeto turns the ticked
 * rows into MensagemUsuarioItem entries, and validaForm refuses an empty selection. populaView
 * ticks and dates the rows of users who are already on a loaded message.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.MensagemMobile;
import br.telnerio.commons.domain.pojo.MensagemUsuario;
import br.telnerio.commons.domain.pojo.MensagemUsuarioItem;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.MensagemMobileRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class MensagemUsuarioView extends UnicoFormPanel<MensagemUsuario> {

    private UnicoTable<Map<String, Object>> tableVendedores;
    private UnicoAutoCompletionComboBox comboMensagens;
    private UnicoTextArea txtMensagem;

    public MensagemUsuarioView() {
        initComponents();
        carregarUsuarios();
    }

    /**
     * Places the user table in a titled border-layout panel and the combo and text area in a form,
     * then stacks both inside a form panel that is added to this view.
     */
    public void initComponents() {
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoPanel panelVendedores = new UnicoPanel(new BorderLayout());
        panelVendedores.setTitulo(XorStringDecoderA.decode(""));
        panelVendedores.add(new JScrollPane(getTableVendedores()), XorStringDecoderA.decode(""));

        UnicoForm formMensagem = new UnicoForm("");
        formMensagem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getComboMensagens(), 50, true);
        formMensagem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getEditMensagem(), 100, 5, true);

        panel.add(XorStringDecoderA.decode(""), panelVendedores, true);
        panel.add(XorStringDecoderA.decode(""), formMensagem, true);

        add(panel);
    }

    public UnicoTextArea getEditMensagem() {
        if (txtMensagem == null) {
            txtMensagem = new UnicoTextArea(XorStringDecoderA.decode(""));
            txtMensagem.setObrigatorio(true);
        }
        return txtMensagem;
    }

    /**
     * Three columns: the checkbox column first, then two fields of the row map. The checkbox
     * column must stay at index 0, because both the setValueAt guard and the header setup address
     * column 0.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna("", "", new BooleanCheckBoxCellRenderer(),
                new BooleanCheckBoxCellEditor()));

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")));

        return colunas;
    }

    public UnicoTable<Map<String, Object>> getTableVendedores() {
        if (tableVendedores == null) {
            // This anonymous subclass intercepts edits so that ticks on dated rows are locked.
            tableVendedores = new UnicoTable(getColunasTableModel()) {
                @Override
                public void setValueAt(Object aValue, int row, int column) {
                    // Linhas que já possuem data de leitura não podem ter a seleção alterada
                    if (column == 0) {
                        // The row index is used directly as the index into the data source list.
                        Map<String, Object> linha = (Map<String, Object>) getFonteDados().get(row);
                        String dataLeitura = (String) linha.get(XorStringDecoderA.decode(""));
                        // A row with a non-empty date string keeps its current tick and the new
                        // value is dropped silently. A row built by carregarUsuarios holds null
                        // here, so it accepts the edit.
                        if (!Util.stringNullOrEmpty(dataLeitura)) {
                            return;
                        }
                    }
                    // Edits to other columns, and to column 0 on undated rows, go through the
                    // normal update.
                    super.setValueAt(aValue, row, column);
                }
            };

            UnicoCheckboxTableHeader cm = new UnicoCheckboxTableHeader(
                    this.tableVendedores);

            cm.setPermanecerSelecaoAoAtualizar(true);

            tableVendedores.getColumnModel().getColumn(0).setHeaderRenderer(cm);
            tableVendedores.getColumnModel().getColumn(0).setIdentifier("");
            tableVendedores.getColumnModel().getColumn(0).setResizable(false);
            tableVendedores.getColumnModel().getColumn(0).setMinWidth(30);
            tableVendedores.getColumnModel().getColumn(0).setMaxWidth(30);
            tableVendedores.setPreferredScrollableViewportSize(new Dimension(650, 150));
        }
        return tableVendedores;
    }

    /**
     * Uses the same entity-id filter as the item view: only users with a non-null, non-zero entity
     * id get a row. Each row also gets an explicit null date entry, so the setValueAt guard sees
     * null and allows ticking until populaView writes a date.
     */
    public void carregarUsuarios() {
        List<Usuario> usuarios = UsuarioRN.getInstance().buscarLista();
        List<Map<String, Object>> listaTabela = new ArrayList<>();
        for (Usuario usuario : usuarios) {
            Usuario usuarioAtual = usuario;
            if (!Util.longNullOuZero(usuarioAtual.getIdEntidade())) {
                Map<String, Object> linha = new HashMap<>();
                linha.put("", false);
                linha.put(XorStringDecoderA.decode(""), usuarioAtual.getNome());
                linha.put(XorStringDecoderA.decode(""), usuarioAtual.getId());
                linha.put(XorStringDecoderA.decode(""), null);
                listaTabela.add(linha);
            }
        }
        getTableVendedores().setFonteDados(listaTabela);
    }

    public UnicoAutoCompletionComboBox getComboMensagens() {
        if (comboMensagens == null) {
            comboMensagens = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1356);
            comboMensagens.setRegraNegocio(MensagemMobileRN.getInstance());

            // The listener sits on the editor component, so it reacts when focus leaves the typed
            // field, not to selection events.
            Component editor = comboMensagens.getEditor().getEditorComponent();
            editor.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    // Looks up the MensagemMobile for the combo's current value. When one is found
                    // its text replaces whatever is in the text area, including manual edits. When
                    // none is found the text area is left as it was.
                    Long order_id = comboMensagens.getValorLong();
                    MensagemMobile mensagemMobile = MensagemMobileRN.getInstance().buscarPorId(order_id);
                    if (mensagemMobile != null) {
                        getEditMensagem().setText(mensagemMobile.getMensagem());
                    }
                }
            });
        }
        return comboMensagens;
    }

    /**
     * Same filter as in the item view: it returns the rows whose selection flag parses as true.
     */
    public List<Map<String, Object>> getSelecionados() {
        return getTableVendedores().getFonteDados().stream()
                .filter(map -> Boolean.parseBoolean(map.get("").toString()))
                .collect(Collectors.toList());
    }

    @Override
    public MensagemUsuario getObjeto() throws UnicoMensagemUsuarioException {
        // Starts from the entity built by the inherited getObjeto and stamps the creation time
        // only when the mode is 0. It copies the combo's displayed text as the title only when a
        // value is chosen.
        MensagemUsuario mensagem = super.getObjeto();
        if (getTransacao().getModo() == 0) {
            mensagem.setDataCriacao(DataHoraFactory.getDataHora());
        }
        if (getComboMensagens().getValor() != null) {
            mensagem.setTitulo(getComboMensagens().getTextoSelecionado());
        }

        // Itens
        mensagem.getItens().clear();
        // Items are rebuilt from the current ticks after the clear, so unticking a user removes
        // that user's item. Each ticked row adds one MensagemUsuarioItem built from the Long id
        // stored in the row. For example, ticking two users yields exactly two items.
        List<Map<String, Object>> selecionados = getSelecionados();
        if (!Util.listNullOrEmpty(selecionados)) {
            for (Map<String, Object> linha : selecionados) {
                mensagem.getItens().add(new MensagemUsuarioItem((Long) linha.get(XorStringDecoderA.decode(""))));
            }
        }
        return mensagem;
    }

    @Override
    public void validaForm() throws UnicoMensagemUsuarioException {
        // Throws before the inherited checks when no row is ticked, whatever the mode.
        if (Util.listNullOrEmpty(getSelecionados())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        super.validaForm();
    }

    @Override
    public void populaView(MensagemUsuario entidade) throws UnicoMensagemUsuarioException {
        // Runs the inherited fill first. Then, for each item, it scans every row and ticks the
        // rows whose id equals the item's user id, writing the formatted read time next to each
        // tick. The tick is written straight into the map, not through setValueAt, so the date
        // lock does not block it. Items whose user has no row are skipped.
        super.populaView(entidade);
        if (entidade != null) {
            // Itens
            entidade.getItens().forEach(item -> {
                getTableVendedores().getFonteDados().forEach(linha -> {
                    if (linha.get(XorStringDecoderA.decode("")).equals(item.getIdUsuario())) {
                        linha.put("", true);
                        linha.put(XorStringDecoderA.decode(""),
                                Util.formataDataHora(item.getDataLeitura(), ""));
                    }
                });
            });
        }
    }
}
