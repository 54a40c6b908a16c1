/*
 * Swing form panel with a checkbox table of users beside a message combo and a required text area.
 * Building the layout creates the table, combo and text area once each through their lazy getters.
 * The user list then fills the table with one map per user, and each map starts unticked.
 * getSelecionados reads the tick state back from those same maps. The table's data source is
 * therefore the shared state that selection checks, such as the item transaction's save check,
 * rely on.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.util.Util;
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
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class MensagemUsuarioItemView extends UnicoFormPanel<MensagemUsuarioItem> {

    /**
     * Lazily created by getTableVendedores. Its data source is the list of row maps built in
     * carregarUsuarios.
     */
    private UnicoTable<Map<String, Object>> tableVendedores;
    private UnicoAutoCompletionComboBox comboMensagens;
    private UnicoTextArea txtMensagem;

    /**
     * Builds the layout and then loads the users. Both steps reach the table through the same lazy
     * getter, so only one table instance is ever made.
     */
    public MensagemUsuarioItemView() {
        initComponents();
        carregarUsuarios();
    }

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
     * Column 0 is a boolean checkbox column using the JIDE checkbox renderer and editor, and
     * column 1 shows one field of the row map. getTableVendedores fixes the width of column 0 and
     * gives it a checkbox header, so the checkbox column must stay first.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna("", "", new BooleanCheckBoxCellRenderer(),
                new BooleanCheckBoxCellEditor()));

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")));

        return colunas;
    }

    public UnicoTable<Map<String, Object>> getTableVendedores() {
        if (tableVendedores == null) {
            tableVendedores = new UnicoTable(getColunasTableModel());

            // The checkbox header is built around the table and installed as the renderer of
            // column 0. That column is then fixed at 30 pixels and made non-resizable.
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
     * Fetches all users from UsuarioRN and keeps only those whose entity id is neither null nor
     * zero. For example, users with entity ids 7, null and 0 yield a single row. Each kept user
     * becomes a map with an unticked flag, the name and the id, and the resulting list replaces
     * the table's data source.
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
                listaTabela.add(linha);
            }
        }
        getTableVendedores().setFonteDados(listaTabela);
    }

    /**
     * Combo backed by MensagemMobileRN. It is created on first call and the same instance is
     * returned afterwards.
     */
    public UnicoAutoCompletionComboBox getComboMensagens() {
        if (comboMensagens == null) {
            comboMensagens = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1356);
            comboMensagens.setRegraNegocio(MensagemMobileRN.getInstance());
        }
        return comboMensagens;
    }

    /**
     * Keeps the rows whose selection flag, turned into a string, parses as true; any other value
     * counts as unticked. The returned list holds the same map objects that getFonteDados returns.
     */
    public List<Map<String, Object>> getSelecionados() {
        return getTableVendedores().getFonteDados().stream()
                .filter(map -> Boolean.parseBoolean(map.get("").toString()))
                .collect(Collectors.toList());
    }
}
