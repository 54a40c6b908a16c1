/*
 * Builds a window where the dashboard widget permissions of one profile are shown as checkboxes
 * and saved. The constructor loads the profile's stored permissions, keeps only the widgets whose
 * license conditions pass, and maps each one to whether access is currently granted. It then
 * groups them by category for the view. montaListaPermissoes must run before the view is built,
 * because it fills both widgets and permissoesJaIncluidas, which agrupaWidgets and the save action
 * read. Saving matches each checkbox back to its widget by code, includes or alters one
 * PermissaoDashBoard per widget, and closes the window.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.dashboard.PermissaoDashBoard;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.pojo.enuns.WidgetWebUniplusMobile;
import br.telnerio.commons.domain.regranegocio.PermissaoDashBoardCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class PermissaoDashBoardUniplusMobileTransacao extends Janela {

    /**
     * Profile whose permissions are loaded here; it is also set on every record written by the
     * save action.
     */
    private final Long idPerfil;
    /**
     * Stored permissions keyed by widget code, filled once in montaListaPermissoes; the save
     * action updates these same objects, so a widget that already has a record is altered instead
     * of included again.
     */
    private Map<String, PermissaoDashBoard> permissoesJaIncluidas;
    private final PermissaoDashBoardUniplusMobileView permissaoDashBoardUniplusMobileView;
    private UnicoButton btnGravarPermissoes;
    //Utilizando TreeMap para manter a chave Ordenada
    private final TreeMap<WidgetWebUniplusMobile, Boolean> widgets;

    public PermissaoDashBoardUniplusMobileTransacao(String titulo, String nomeTransacao, Long idPerfil) {

        super(titulo, nomeTransacao);

        this.idPerfil = idPerfil;

        widgets = new TreeMap<>();

        // Must come before the view is created, since agrupaWidgets and the view read the widgets
        // map filled here.
        montaListaPermissoes();

        permissaoDashBoardUniplusMobileView = new PermissaoDashBoardUniplusMobileView(agrupaWidgets());

        addPainelTrabalho(permissaoDashBoardUniplusMobileView);

        addButtonAcao(getBtnGravarPermissoes());

        // F10 runs the same listener as the save button; the lazy getter returns the one instance
        // already added to the button bar.
        configuraTeclaAtalho(this, KeyEvent.VK_F10, 0, getBtnGravarPermissoes().getActionPerformed());
    }

    private UnicoButton getBtnGravarPermissoes() {
        if (btnGravarPermissoes == null) {
            btnGravarPermissoes = new UnicoButton(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""),
                    IconesFactory.Botoes.GRAVAR);
            btnGravarPermissoes.setNomeAcao(decryptWithFixedKey(""));
            btnGravarPermissoes.addActionListener((ActionEvent e) -> {
                // Form components are named by widget code in the view, so this index turns each
                // component name back into its widget; Collectors.toMap throws
                // IllegalStateException if two listed widgets share a code.
                Map<String, WidgetWebUniplusMobile> widgetsPorCodigo = widgets.keySet().stream().collect(Collectors.toMap(WidgetWebUniplusMobile::getCodigoWidget, Function.identity()));

                permissaoDashBoardUniplusMobileView.getComponentesForm().forEach((codigo, componente) -> {

                    // Only checkbox components carry a permission; any other component in the form
                    // is ignored.
                    if (componente.getComponent() instanceof UnicoCheckBox) {

                        WidgetWebUniplusMobile widgetWebUniplusMobile = widgetsPorCodigo.get(codigo);

                        // A component whose name matches no listed widget is skipped.
                        if (widgetWebUniplusMobile != null) {

                            boolean inclusao = false;

                            PermissaoDashBoard permissaoDashBoard = permissoesJaIncluidas.get(widgetWebUniplusMobile.getCodigoWidget());

                            // With no stored record, a new one is created and saved as an
                            // inclusion (0); otherwise the stored object is changed in place and
                            // saved as an alteration (1).
                            if (permissaoDashBoard == null) {
                                inclusao = true;
                                permissaoDashBoard = new PermissaoDashBoard();
                            }

                            permissaoDashBoard.setIdperfil(idPerfil);
                            permissaoDashBoard.setCodigoDashBoard(widgetWebUniplusMobile.getCodigoWidget());
                            // Unchecked widgets are written too, as ACESSO_NEGADO, so every listed
                            // widget ends up with an explicit record.
                            permissaoDashBoard.setPermissao(((UnicoCheckBox) componente.getComponent()).isSelected() ? TipoPermissao.ACESSO_LIBERADO : TipoPermissao.ACESSO_NEGADO);

                            try {

                                // 0 = inclusao, 1 = alteracao
                                PermissaoDashBoardCommonRN.getInstance().gravar(
                                        inclusao ? 0 : 1,
                                        permissaoDashBoard,
                                        Contexto.getInstance().getSessao());

                            } catch (UnicoMensagemUsuarioException ex) {
                                // A failure on one widget resets the cursor and shows the error,
                                // and the loop goes on with the remaining widgets.
                                setCursor(Cursor.getDefaultCursor());
                                UnicoTratamentoExcecao.tratarErro(ex);
                            }
                        }
                    }
                });

                // The window closes after the loop even if some widgets failed to save.
                TrabalharComFrame.removeDocument(getId());
            });
        }
        return btnGravarPermissoes;
    }

    private void montaListaPermissoes() {

        // Records with a null or empty dashboard code are dropped before keying by code; two
        // records with the same code would make toMap throw IllegalStateException.
        permissoesJaIncluidas = PermissaoDashBoardCommonRN.getInstance().buscarPorPerfilWeb(idPerfil)
                .stream().filter((permissao) -> (!Util.stringNullOrEmpty(permissao.getCodigoDashBoard())))
                .collect(Collectors.toMap(PermissaoDashBoard::getCodigoDashBoard, Function.identity()));

        for (WidgetWebUniplusMobile widgetWebUniplusMobile : WidgetWebUniplusMobile.values()) {

            List produtoLicencaList = widgetWebUniplusMobile.getProdutoLicencaList();
            List<Funcionalidade> funcionalidadeList = widgetWebUniplusMobile.getFuncionalidadeList();
            List<Modulo> moduloList = widgetWebUniplusMobile.getModuloList();

            // Starts true only when the widget needs no feature and no module; below it becomes
            // true when any listed feature or module is active, so it ends up meaning the widget's
            // license requirement is met.
            boolean semLicenca = Util.listNullOrEmpty(funcionalidadeList) && Util.listNullOrEmpty(moduloList);
            // Widgets without a product license list pass this check; otherwise LicencaManager
            // decides.
            boolean liberarMenu = Util.listNullOrEmpty(produtoLicencaList) || LicencaManager.getInstance().liberarMenu(produtoLicencaList);

            // Example: features [A, inactive] and modules [M, active] give false from the feature
            // check, then true from the module check. Modules are checked only when no feature
            // matched.
            if (semLicenca == false) {
                if (!Util.listNullOrEmpty(funcionalidadeList)) {
                    semLicenca = funcionalidadeList.stream().anyMatch(
                            funcionalidade -> {
                                return FuncionalidadeManager.getInstance().isAtiva(funcionalidade);
                            });
                }
                if (!semLicenca && !Util.listNullOrEmpty(moduloList)) {
                    semLicenca = moduloList.stream().anyMatch(
                            (modulo) -> {
                                return ModuloManager.getInstance().isAtivo(modulo);
                            });
                }
            }
            // A widget is listed only when both checks pass; its checkbox starts checked only when
            // its stored permission is ACESSO_LIBERADO, and a widget with no record starts
            // unchecked.
            if (semLicenca && liberarMenu) {
                widgets.put(widgetWebUniplusMobile, permissoesJaIncluidas.get(widgetWebUniplusMobile.getCodigoWidget()) != null ? (permissoesJaIncluidas.get(widgetWebUniplusMobile.getCodigoWidget()).getPermissao().equals(TipoPermissao.ACESSO_LIBERADO)) : false);
            }
        }
    }

    /**
     * Groups the widgets by getCategoriaDashBoard and collects the groups into a TreeMap, so
     * categories come out in sorted order. Within a category, order follows the map that toMap
     * returns. The merge function is never called because groupingBy already gives one entry per
     * category.
     */
    private TreeMap<String, Map<WidgetWebUniplusMobile, Boolean>> agrupaWidgets() {
        // @formatter:off
        return widgets.entrySet().stream().collect(
                Collectors.groupingBy(entry -> entry.getKey().getCategoriaDashBoard(), 
                      Collectors.mapping(entry -> entry ,
                              Collectors.toMap(Entry::getKey, Entry::getValue)))).entrySet().stream()
                .collect(Collectors.toMap(
                                          Entry::getKey,
                                          Entry::getValue,
                              (e1, e2) -> e1,
                              TreeMap::new));
       // @formatter:on
    }

}
