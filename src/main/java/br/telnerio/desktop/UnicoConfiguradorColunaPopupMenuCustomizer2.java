/*
 * Adds a column-configuration item to the grid header's popup menu and, when it is chosen, opens a
 * JanelaConfiguracaoGrid for the TableComVisao. A user whose session is not an administrator must
 * first pass a password-only Login whose user is an administrator. The dialog gets the visible,
 * non-selection columns. After it closes, the code runs exactly one of three outcomes: delete the
 * current view, reset to the default view, or apply the edited columns. The two setters must be
 * called before the menu is used for their values to reach the dialog.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.desktop.sistema.Login;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.TableHeaderPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

import unnamed.XorStringDecoderA;

public class UnicoConfiguradorColunaPopupMenuCustomizer2 implements TableHeaderPopupMenuCustomizer {

    /**
     * Passed to the dialog as is, so it stays null unless setCustomizadorJanelaConfiguracaoGrid
     * was called first.
     */
    private       CustomizadorJanelaConfiguracaoGrid customizadorJanelaConfiguracaoGrid;
    private final TableComVisao                      tableComVisao;

    /**
     * Null until setColunasCustomizaveis is called; the dialog receives whatever is stored at the
     * moment it opens.
     */
    private List<br.telnerio.commons.core.sql.model.Coluna> colunasCustomizaveis = null;

    public UnicoConfiguradorColunaPopupMenuCustomizer2(TableComVisao tableComVisao) {
        this.tableComVisao = tableComVisao;
    }

    @Override
    public void customizePopupMenu(JTableHeader jTableHeader, JPopupMenu jPopupMenu, int i) {
        // Adds a separator only when the installer judges one is needed, so the item is kept apart
        // from the menu's existing entries.
        TableHeaderPopupMenuInstaller.addSeparatorIfNecessary(jPopupMenu);
        JMenuItem jmiConfigurar = new JMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
        // A UnicoMensagemUsuarioException from the permission check, the dialog or
        // validarGridaAoGravar is caught here and shown through UnicoTratamentoExcecao instead of
        // escaping the event thread.
        jmiConfigurar.addActionListener(e -> {
            try {
                chamaJanelaConfigurarGrid();
            } catch (UnicoMensagemUsuarioException e1) {
                UnicoTratamentoExcecao.tratarErro(e1);
            }
        });
        jPopupMenu.add(jmiConfigurar);
    }

    private void chamaJanelaConfigurarGrid() throws UnicoMensagemUsuarioException {
        // Only a session user who is not an administrator has to authenticate again.
        if (!Contexto.getInstance().getSessao().getUsuario().isAdministrador()) {
            final Login login = new Login();
            login.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
            // The login is put in password-only mode, and getIdUsuario is read right after
            // setVisible. The code therefore relies on setVisible returning only once the dialog
            // is closed.
            login.setApenasVerificarSenha(true);
            login.setVisible(true);

            final Usuario usuario = UsuarioCommonRN.getInstance().buscarPorId(login.getIdUsuario());
            // When no user is found for the entered id, the method returns without opening the
            // grid or reporting an error.
            if (usuario == null) {
                return;
            } else {
                if (!usuario.isAdministrador()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
        }
        // The dialog is built before its columns are filled in, so setColunas below replaces
        // whatever the constructor set up.
        JanelaConfiguracaoGrid configuracaoGrid = new JanelaConfiguracaoGrid(tableComVisao, customizadorJanelaConfiguracaoGrid, colunasCustomizaveis);

        List<ColunaSQL> colunasVisiveis = new ArrayList<>();
        List<ColunaSQL> outrasColunas   = new ArrayList<>();

        ColunaSQL coluna;
        ColunaSQL clone;
        // Each column passes through clonar(), and only those results go to the dialog or to
        // outrasColunas. Visible columns that are not selection columns become editable. Hidden
        // columns and selection columns go to outrasColunas and are put back untouched after the
        // edited ones.
        for (int i = 0; i < tableComVisao.getColunasSQL().size(); i++) {
            coluna = (ColunaSQL) tableComVisao.getColunasSQL().get(i);
            clone  = coluna.clonar();
            if (clone.isVisivel() && !clone.isSelecao())
                colunasVisiveis.add(clone);
            else outrasColunas.add(clone);
        }
        configuracaoGrid.setColunas(colunasVisiveis);
        // Each button is shown only when the table supports that action: deleting a view,
        // resetting to the default view, or saving under a new view name.
        configuracaoGrid.getBtnExcluirVisao().setVisible(tableComVisao.isPermiteExcluirVisao());
        configuracaoGrid.getBtnResetarVisaoDefault().setVisible(tableComVisao.isVisaoDefault());
        configuracaoGrid.getBtnSalvarComoVisao().setVisible(tableComVisao.possuiTabela());

        configuracaoGrid.setVisible(true);
        // The checks run in this order, so a delete request wins over a reset, and a reset wins
        // over OK. When none applies, as on cancel, nothing changes.
        if (configuracaoGrid.isExcluirVisao()) {
            tableComVisao.excluirVisaoAtual();
        } else if (configuracaoGrid.isResetarVisaoDefault()) {
            tableComVisao.resetarVisaoDefault();
        } else if (configuracaoGrid.isOk()) {
            final List<ColunaSQL> colunaSQLS = configuracaoGrid.getColunas();
            // Runs before any width is filled in or the table is rebuilt, so an exception thrown
            // here cancels the whole save.
            validarGridaAoGravar(colunaSQLS);

            final List<ColunaSQL> colunasReconfiguradas = new ArrayList<>();
            for (final ColunaSQL colunaSQL : colunaSQLS) {
                // A zero width is replaced with the header-font pixel width of the description
                // plus 50. For example, a description 60 px wide gives a width of 110.
                if (colunaSQL.getTamanho() == 0) {
                    colunaSQL.setTamanho(tableComVisao.getTable().getFontMetrics(tableComVisao.getTable().getTableHeader().getFont()).stringWidth(colunaSQL.getDescricao()) + 50);
                }
            }
            colunasReconfiguradas.addAll(colunaSQLS);
            colunasReconfiguradas.addAll(outrasColunas);

            // The edited columns come first, then the hidden and selection columns, so the order
            // the user chose is kept.
            tableComVisao.reconfigurarTablePanel(colunasReconfiguradas, configuracaoGrid.getDescricaoNovaVisao(), true);
        }
    }

    public void setCustomizadorJanelaConfiguracaoGrid(CustomizadorJanelaConfiguracaoGrid customizadorJanelaConfiguracaoGrid) {
        this.customizadorJanelaConfiguracaoGrid = customizadorJanelaConfiguracaoGrid;
    }

    /**
     * Called with the edited columns just before they are applied. A UnicoMensagemUsuarioException
     * thrown by an override stops the save and is shown to the user.
     */
    public void validarGridaAoGravar(List<ColunaSQL> colunaSQLS) throws UnicoMensagemUsuarioException {

    }

    public void setColunasCustomizaveis(final List<br.telnerio.commons.core.sql.model.Coluna> colunasCustomizaveis) {
        this.colunasCustomizaveis = colunasCustomizaveis;
    }

}
