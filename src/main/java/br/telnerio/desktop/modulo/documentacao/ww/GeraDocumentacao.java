/*
 * Builds and refreshes a stored documentation catalog of the desktop screens. Each screen becomes
 * a DocumentacaoClasse record, and each of its fields, buttons and menu items becomes a
 * DocumentacaoAtributo record; both are saved through their RN singletons under the current
 * session. The constructor drives the run: guard checks, then buscaClasses over every program
 * window, then buscaClassesDialog over the screens held by CadastroDialogs, then
 * excluiClassesQueNaoExistemMais. The two passes share the class-name list returned by
 * buscaClasses and the mapClasses field that every criaDocumentacaoClasse call fills. Records are
 * reactivated and updated when found and inserted when not, and this code only ever marks them
 * inactive.
 */
package br.telnerio.desktop.modulo.documentacao.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Programa;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoAtributo;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoClasse;
import br.telnerio.commons.domain.pojo.documentacao.TipoClasseDocumentacao;
import br.telnerio.commons.domain.pojo.documentacao.TipoComponente;
import br.telnerio.commons.modulo.documentacao.regranegocio.DocumentacaoAtributoRN;
import br.telnerio.commons.modulo.documentacao.regranegocio.DocumentacaoClasseRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoItemAcao;
import br.telnerio.desktop.UnicoLabelExtra;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.modulo.produto.ww.JanelaGradeProduto;
import br.telnerio.desktop.modulo.produto.ww.VariacaoTemplateWW;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.ProgramaDesktop;
import br.telnerio.desktop.tools.EditorSQLWW;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import unnamed.XorStringDecoderA;

/**
 * One instance performs one run, and building the instance starts it, so the object is used only
 * for its side effects.
 */
public class GeraDocumentacao {

    /**
     * Holds every class record saved in this run, keyed by class name plus window id; for example,
     * class "a.Tela" with id "CAD" gives the key "a.TelaCAD". excluiClassesQueNaoExistemMais
     * inactivates any stored class whose key is absent, so this map must hold every class
     * documented before that step runs.
     */
    private HashMap<String, DocumentacaoClasse> mapClasses = new HashMap<String, DocumentacaoClasse>();

    /**
     * Set when a guard in executaDocumentacao stops the run early; the constructor reads it
     * afterwards to choose the closing message.
     */
    private boolean cancelada;

    /**
     * Runs the whole job as soon as the object is built. Once executaDocumentacao returns, whether
     * it finished or cancelled, an attention message is shown whose text depends on cancelada. A
     * UnicoMensagemUsuarioException thrown anywhere in the run skips that message and goes to
     * UnicoTratamentoExcecao.tratarErro instead, and any records already saved by then are left as
     * they are.
     */
    public GeraDocumentacao() {
        try {
            executaDocumentacao();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), !cancelada ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    /**
     * Runs the guard checks in order and stops at the first one that fails, setting cancelada.
     * Only when all of them pass does it run the three steps, and their order matters:
     * buscaClasses produces the class list that buscaClassesDialog reads and extends. The cleanup
     * must come last, because it inactivates every class not yet registered in mapClasses by the
     * two passes.
     */
    private void executaDocumentacao() throws UnicoMensagemUsuarioException {
        if (!UnicoSistema.isGnio()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            cancelada = true;
            return;
        }

        // Two confirmations in a row; any answer other than 0 to either one cancels before any
        // data is written.
        if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) != 0) {
            cancelada = true;
            return;
        }

        if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) != 0) {
            cancelada = true;
            return;
        }

        // Both session properties are written here, before the license and edition checks, so they
        // stay written even if one of those checks cancels the run.
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 152, XorStringDecoderA.decryptWithFixedKey(""));
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 150, XorStringDecoderA.decryptWithFixedKey(""));

        // The run goes on only when the license reports isDemonstracao as true; otherwise it warns
        // and cancels.
        if (!LicencaManager.getInstance().isDemonstracao()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            cancelada = true;
            return;
        }
        if (!LicencaManager.getInstance().isEnterprise()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            cancelada = true;
            return;
        }

        if (!UnicoSistema.isPlus()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            cancelada = true;
            return;
        }

        // Program windows are documented first, so the names returned here let the dialog pass
        // skip screens that are already covered.
        List<String> classesTelas = buscaClasses();
        buscaClassesDialog(classesTelas);
        excluiClassesQueNaoExistemMais();
    }

    /**
     * Documents the screens held by CadastroDialogs, always with cadastroDialog true and program
     * id 0. A JanelaTrabalharCom gets a WW record plus a VIEW record for its child transaction's
     * form, and a UnicoDialog gets a DIALOG record built from its content pane. Other Janela
     * screens produce nothing, and any other type aborts the run. Child form class names are
     * appended to classesTelas, so a later screen with the same form counts as already listed.
     */
    public void buscaClassesDialog(List<String> classesTelas) throws UnicoMensagemUsuarioException {

        for (Object tela : CadastroDialogs.getInstance().getListaTelas()) {
            // Transaction and report windows are compared by their form panel's class, because
            // that is the name buscaClasses stores for them; other screens, and those without a
            // form, use their own class.
            String nome = tela.getClass().getName();
            if (tela instanceof JanelaTransacao) {
                UnicoFormPanel form = ((JanelaTransacao) tela).getFormPanel();
                if (form != null) {
                    nome = form.getClass().getName();
                }
            } else if (tela instanceof JanelaRelatorio) {
                UnicoFormPanel form = ((JanelaRelatorio) tela).getFormPanel();
                if (form != null) {
                    nome = form.getClass().getName();
                }
            }
            // A screen whose name is already listed is skipped. There are three exceptions: its
            // class equals the first fixed name tested here, which bypasses the whole check; its
            // class equals the second fixed name below; or its id (the dialog title or window id)
            // equals the RECADO or TAREFA description. A screen of neither type keeps an empty id,
            // which matches neither description.
            if (classesTelas.contains(nome) && !tela.getClass().getName().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
                String id = "";
                if (tela instanceof UnicoDialog) {
                    id = ((UnicoDialog) tela).getTitle();
                } else if (tela instanceof Janela) {
                    id = ((Janela) tela).getId();
                }
                if (!tela.getClass().getName().equals(XorStringDecoderA.decryptWithFixedKey("")) &&
                        !id.equals(IdentificadorTipoCaso.RECADO.getDescricao()) &&
                        !id.equals(IdentificadorTipoCaso.TAREFA.getDescricao())) {
                    continue;
                }
            }

            if (tela instanceof JanelaTrabalharCom) {
                // The cast of null to UnicoFormPanel picks the single-panel overload; a bare null
                // would fit both the UnicoFormPanel and the Set parameter and would not compile.
                // WW records take their attributes from the window's own actions, so no form or
                // item list is passed.
                criaDocumentacaoClasse(
                        tela.getClass().getName(),
                        ((JanelaTrabalharCom) tela).getId(),
                        TipoClasseDocumentacao.WW,
                        (UnicoFormPanel) null,
                        (JanelaTrabalharCom) tela,
                        null,
                        0, // id programa
                        true // cadastroDialog
                );
                // The child transaction's form is saved as a separate VIEW record under the
                // child's id, not the parent window's id.
                JanelaTransacao tf = ((JanelaTrabalharCom) tela).getTransacaoFilha();
                if (tf != null) {
                    UnicoFormPanel form = tf.getFormPanel();
                    if (form != null) {
                        criaDocumentacaoClasse(
                                form.getClass().getName(),
                                tf.getId(),
                                TipoClasseDocumentacao.VIEW,
                                form,
                                null,
                                tf.getListaUnicoItemAcao(),
                                0, // id programa
                                true // cadastroDialog
                        );
                        // Recorded so that later screens using the same form are skipped by the
                        // name check above.
                        classesTelas.add(form.getClass().getName());
                    }
                }
            } else if (tela instanceof UnicoDialog) {
                UnicoDialog dlg = (UnicoDialog) tela;
                Container painel = dlg.getContentPane();
                // DIALOG records read their fields from the content pane, so a dialog whose pane
                // is not a UnicoFormPanel aborts the run with a message naming the dialog class.
                if (!(painel instanceof UnicoFormPanel)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + dlg.getClass().getName());
                }
                criaDocumentacaoClasse(
                        dlg.getClass().getName(),
                        dlg.getTitle(),
                        TipoClasseDocumentacao.DIALOG,
                        (UnicoFormPanel) painel,
                        null,
                        dlg.buscarItensAcao(),
                        0, // id programa
                        true // cadastroDialog
                );
            } else if (tela instanceof Janela) {
                // demais janelas não geram documentação
            } else {
                // Any screen that is neither a UnicoDialog nor a Janela stops the whole run here;
                // records saved before it stay as they are.
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + tela.getClass().getName());
            }
        }
    }

    /**
     * Documents every window from buscaListaJanelas under its program id with cadastroDialog
     * false, and returns the class names it saw. A JanelaTrabalharCom gives a WW record plus a
     * VIEW record for its child's form. Report windows give VIEW_RELATORIO and transaction windows
     * give VIEW, both keyed by the form panel class and skipped entirely when the form is null.
     * Other windows are documented as preferences for program ids 519 and 502; for any other id
     * they are only listed by class name, without a record.
     */
    public List<String> buscaClasses() throws UnicoMensagemUsuarioException {
        List<String> classesTelas = new ArrayList<String>();
        List<JanelaDocumentacao> listaJanelas = buscaListaJanelas();
        for (JanelaDocumentacao janelaDocumentacao : listaJanelas) {

            Janela janela = janelaDocumentacao.janela;
            int idPrograma = janelaDocumentacao.idPrograma;

            if (janela instanceof JanelaTrabalharCom) {
                criaDocumentacaoClasse(
                        janela.getClass().getName(),
                        janela.getId(),
                        TipoClasseDocumentacao.WW,
                        (UnicoFormPanel) null,
                        (JanelaTrabalharCom) janela,
                        null,
                        idPrograma,
                        false // cadastroDialog
                );
                // The window class is listed as soon as its WW record exists, so the dialog pass
                // skips screens of that class.
                classesTelas.add(janela.getClass().getName());
                JanelaTransacao tf = ((JanelaTrabalharCom) janela).getTransacaoFilha();
                if (tf != null) {
                    UnicoFormPanel form = tf.getFormPanel();
                    if (form != null) {
                        criaDocumentacaoClasse(
                                form.getClass().getName(),
                                tf.getId(),
                                TipoClasseDocumentacao.VIEW,
                                form,
                                null,
                                tf.getListaUnicoItemAcao(),
                                idPrograma,
                                false // cadastroDialog
                        );
                        classesTelas.add(form.getClass().getName());
                    }
                } else {
                    // A VariacaoTemplateWW without a child transaction has its product grid dialog
                    // documented instead. The dialog is built here with a null argument only to
                    // read its content pane, title and actions, and is stored as a DIALOG under
                    // this window's program id.
                    if (janela instanceof VariacaoTemplateWW) {
                        JanelaGradeProduto gradeProduto = new JanelaGradeProduto(null);
                        Container iPainel = gradeProduto.getContentPane();
                        if (iPainel instanceof UnicoFormPanel) {
                            criaDocumentacaoClasse(
                                    gradeProduto.getClass().getName(),
                                    gradeProduto.getTitle(),
                                    TipoClasseDocumentacao.DIALOG,
                                    (UnicoFormPanel) iPainel,
                                    null,
                                    gradeProduto.buscarItensAcao(),
                                    idPrograma,
                                    false // cadastroDialog
                            );
                            classesTelas.add(gradeProduto.getClass().getName());
                        }
                    }
                }
            } else if (janela instanceof JanelaRelatorio) {
                UnicoFormPanel form = ((JanelaRelatorio) janela).getFormPanel();
                if (form != null) {
                    criaDocumentacaoClasse(
                            form.getClass().getName(),
                            ((JanelaRelatorio) janela).getId(),
                            TipoClasseDocumentacao.VIEW_RELATORIO,
                            form,
                            null,
                            janela.getListaUnicoItemAcao(),
                            idPrograma,
                            false // cadastroDialog
                    );
                    classesTelas.add(form.getClass().getName());
                }
            } else if (janela instanceof JanelaTransacao) {
                UnicoFormPanel form = ((JanelaTransacao) janela).getFormPanel();
                if (form != null) {
                    criaDocumentacaoClasse(
                            form.getClass().getName(),
                            ((JanelaTransacao) janela).getId(),
                            TipoClasseDocumentacao.VIEW,
                            form,
                            null,
                            janela.getListaUnicoItemAcao(),
                            idPrograma,
                            false // cadastroDialog
                    );
                    classesTelas.add(form.getClass().getName());
                }
            } else {

                // Preference windows for 519 and 502 get a PREFERENCIA record and are not added to
                // the returned list. Any other plain window is only listed, so the dialog pass
                // skips screens of that class without documenting them.
                if (idPrograma == 519 || idPrograma == 502) {
                    criaDocumentacaoPreferencias(janela, idPrograma);
                } else {
                    classesTelas.add(janela.getClass().getName());
                }
            }
        }
        return classesTelas;
    }

    /**
     * Saves a PREFERENCIA record through the Set overload; passing an empty panel set selects that
     * overload and yields the class id. When idPrograma is 519 or 502, as it always is from
     * buscaClasses, criaDocumentacaoClasse skips attribute generation. This method then builds
     * attributes only from the window's named buttons and syncs them under the returned id.
     */
    public void criaDocumentacaoPreferencias(Janela janela, int idPrograma) throws UnicoMensagemUsuarioException {
        Long idClasse = criaDocumentacaoClasse(
                janela.getClass().getName(),
                janela.getId(),
                TipoClasseDocumentacao.PREFERENCIA,
                new HashSet<UnicoFormPanel>(),
                null,
                null,
                idPrograma,
                false // cadastroDialog
        );

        // A LinkedHashMap keeps attributes in the order their actions appear; a repeated action
        // name replaces the earlier value but keeps the earlier position.
        Map<String, Atributo> atributos = new LinkedHashMap<String, Atributo>();
        geraAtributosDasAcoes(janela.getListaUnicoItemAcao(), atributos);
        criaAtributos(atributos, idClasse);
    }

    /**
     * Single-panel overload: wraps a non-null form in a one-element set, or passes an empty set
     * when form is null, and discards the returned id.
     */
    public void criaDocumentacaoClasse(
            String classe,
            String id,
            TipoClasseDocumentacao tipo,
            UnicoFormPanel form,
            JanelaTrabalharCom janelaTrabalharCom,
            List<UnicoItemAcao> itensAcao,
            int idPrograma,
            boolean cadastroDialog
    ) throws UnicoMensagemUsuarioException {

        Set<UnicoFormPanel> formPanels = new HashSet<UnicoFormPanel>();
        if (form != null) {
            formPanels.add(form);
        }
        criaDocumentacaoClasse(
                classe,
                id,
                tipo,
                formPanels,
                janelaTrabalharCom,
                itensAcao,
                idPrograma,
                cadastroDialog
        );
    }

    /**
     * Creates or refreshes the class record for one screen and returns its database id. The id
     * must contain non-blank text, otherwise the run aborts with a message naming the class. The
     * record is looked up by class name and cleaned id and created if absent. It is then marked
     * active with the given type, program id and cadastroDialog flag, inserted when it has no id
     * and updated otherwise.
     */
    public Long criaDocumentacaoClasse(
            String classe,
            String id,
            TipoClasseDocumentacao tipo,
            Set<UnicoFormPanel> formPanels,
            JanelaTrabalharCom janelaTrabalharCom,
            List<UnicoItemAcao> itensAcao,
            int idPrograma,
            boolean cadastroDialog
    ) throws UnicoMensagemUsuarioException {

        if ((id != null) && (!id.trim().equals(""))) {

            // A fixed substring is removed from the id, and the cleaned value is what gets stored,
            // looked up and used in the mapClasses key.
            id = id.replace(XorStringDecoderA.decryptWithFixedKey(""), "");

            DocumentacaoClasse documentacaoClasse = DocumentacaoClasseRN.getInstance().buscaClassePorNome(classe, id);
            if (documentacaoClasse == null) {
                documentacaoClasse = new DocumentacaoClasse();
                documentacaoClasse.setNomeClasse(classe);
                documentacaoClasse.setIdJanela(id);
            }

            // A class inactivated by an earlier run's cleanup becomes active again as soon as it
            // is found here.
            documentacaoClasse.setInativo(false);
            documentacaoClasse.setTipo(tipo);
            documentacaoClasse.setIdPrograma(idPrograma);
            documentacaoClasse.setCadastroDialog(cadastroDialog);

            // An id of null or 0 means the record was never stored. incluir returns the new id,
            // which is set back on the record so the return value and the attribute sync can use
            // it.
            if (documentacaoClasse.getId() == null || documentacaoClasse.getId().equals(0L)) {
                Long idDocumentacaoClasse = DocumentacaoClasseRN.getInstance().incluir(documentacaoClasse, Contexto.getInstance().getSessao());
                documentacaoClasse.setId(idDocumentacaoClasse);
            } else {
                DocumentacaoClasseRN.getInstance().alterar(documentacaoClasse, Contexto.getInstance().getSessao());
            }

            // Registering the class here is what keeps it active in
            // excluiClassesQueNaoExistemMais; every save in this method passes through this line.
            mapClasses.put(documentacaoClasse.getNomeClasse() + documentacaoClasse.getIdJanela(), documentacaoClasse);

            // As preferências têm seus atributos gerados em criaDocumentacaoPreferencias
            if (idPrograma != 519 && idPrograma != 502) {
                // For all other program ids the attributes are synced right away, with the
                // record's type choosing their source.
                criaAtributos(documentacaoClasse, formPanels, janelaTrabalharCom, itensAcao);
            }

            return documentacaoClasse.getId();
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + classe);
        }
    }

    /**
     * Picks the attribute source by record type. WW records read the JanelaTrabalharCom actions
     * and need that window to be non-null; every other type reads the form panels plus the given
     * action items and needs formPanels to be non-null.
     */
    public void criaAtributos(DocumentacaoClasse documentacaoClasse, Set<UnicoFormPanel> formPanels, JanelaTrabalharCom janelaTrabalharCom, List<UnicoItemAcao> itensAcao) throws UnicoMensagemUsuarioException {
        if (documentacaoClasse.getTipo().equals(TipoClasseDocumentacao.WW)) {
            criaAtributos(documentacaoClasse, janelaTrabalharCom);
        } else {
            criaAtributos(documentacaoClasse, formPanels, itensAcao);
        }
    }

    /**
     * Collects the window actions that have a non-blank nomeAcao and are either a JButton (type
     * BOTAO) or a JMenuItem (type MENU_ITEM); unnamed actions and other types are ignored. Each is
     * keyed by nomeAcao, so two actions with the same name leave one attribute carrying the later
     * one's title and type. The gnio and plus flags stay false.
     */
    public void criaAtributos(DocumentacaoClasse documentacaoClasse, JanelaTrabalharCom janelaTrabalharCom) throws UnicoMensagemUsuarioException {
        Map<String, Atributo> mapAtributos = new LinkedHashMap<String, Atributo>();

        for (UnicoItemAcao ia : janelaTrabalharCom.getListaUnicoItemAcao()) {
            Atributo atributo = new Atributo();

            if ((ia.getNomeAcao() != null) && (!ia.getNomeAcao().trim().equals(""))) {
                if (ia instanceof JButton) {
                    atributo.atributo = ia.getNomeAcao();
                    atributo.titulo = ((JButton) ia).getText();
                    atributo.tipoComponente = TipoComponente.BOTAO;
                    mapAtributos.put(ia.getNomeAcao(), atributo);
                } else if (ia instanceof JMenuItem) {
                    JMenuItem mi = (JMenuItem) ia;
                    atributo.atributo = ia.getNomeAcao();
                    atributo.titulo = mi.getText();
                    atributo.tipoComponente = TipoComponente.MENU_ITEM;
                    mapAtributos.put(ia.getNomeAcao(), atributo);
                }
            }
        }
        criaAtributos(mapAtributos, documentacaoClasse.getId());
    }

    /**
     * Builds the attributes of form-based records: every form item of every panel, keyed by its
     * form item id, then the named buttons among itensAcao. The result is synced with the class's
     * stored attributes. Panels come from a HashSet, so with several panels their order is not
     * fixed, and a key used in two panels keeps the value from whichever panel is read last.
     */
    public void criaAtributos(DocumentacaoClasse documentacaoClasse, Set<UnicoFormPanel> formPanels, List<UnicoItemAcao> itensAcao) throws UnicoMensagemUsuarioException {

        Map<String, Atributo> mapAtributos = new LinkedHashMap<String, Atributo>();

        for (UnicoFormPanel formPanel : formPanels) {

            // Only the values of this map are used; each attribute is keyed by formItem.getId(),
            // not by the map key.
            Map<String, UnicoFormItem> mapFormItem = formPanel.getComponentesForm();

            // textField and idTitulo are never assigned in this method, so every call below
            // receives null for them.
            UnicoTextField textField = null;
            String idTitulo = null;

            for (UnicoFormItem formItem : mapFormItem.values()) {

                // Button groups, nested form panels, UnicoForm containers that are not extra
                // components, and UnicoEscolhaEmpresaFilial produce no attribute; the empty
                // branches exist to filter them out before the generic case.
                if (formItem.getComponent() instanceof UnicoButtonGroup) {
                } else if (formItem.getComponent() instanceof UnicoFormPanel) {
                } else if (formItem.getComponent() instanceof UnicoForm && !(formItem.getComponent() instanceof UnicoExtraComponente)) {
                } else if (formItem.getComponent() instanceof UnicoEscolhaEmpresaFilial) {
                } else if (formItem.getComponent() instanceof UnicoExtraComponente) {
                    // An extra component is documented through the component it wraps, titled with
                    // its default text, under the outer form item's id.
                    UnicoExtraComponente extra = (UnicoExtraComponente) formItem.getComponent();
                    criaAtributos(
                            extra.getFormComponent(),
                            extra.getTextoPadrao(),
                            textField,
                            idTitulo,
                            formItem.getId(),
                            false,
                            mapAtributos,
                            false
                    );
                } else {
                    // The form item title is passed as given, and gnio and plus are false for
                    // every form item.
                    criaAtributos(
                            formItem.getComponent(),
                            formItem.getTitulo(),
                            textField,
                            idTitulo,
                            formItem.getId(),
                            false,
                            mapAtributos,
                            false
                    );
                }
            }
        }
        // Gera os atributos dos UnicoItemAcao.
        geraAtributosDasAcoes(itensAcao, mapAtributos);

        // Actions were added after the form items, so an action named like a form item id has
        // replaced that item's entry; the map is then synced as the complete set of live
        // attributes.
        criaAtributos(mapAtributos, documentacaoClasse.getId());
    }

    /**
     * Builds one attribute for a form component and stores it under the given key. When the title
     * is null or blank, one is derived from the component: default text for UnicoLabelExtra, label
     * or button text for JLabel, UnicoRadioButton and UnicoCheckBox, and the dica hint for the
     * other listed field types. A component matching none of these keeps its empty title. The
     * component type comes from getTipoComponente, which aborts the run for an unsupported
     * component.
     */
    @SuppressWarnings("rawtypes")
    private void criaAtributos(
            UnicoComponent component,
            String titulo,
            UnicoTextField textField,
            String idTitulo,
            String atributo,
            boolean gnio,
            Map<String, Atributo> mapAtributos,
            boolean plus
    ) throws UnicoMensagemUsuarioException {

        UnicoTextField textoAInformar = null;
        String idTituloInformar = null;

        // For a UnicoPromptTextField, its displayed text field and this title form the pair to
        // match; for any other component, the caller's pair is used.
        if (component instanceof UnicoPromptTextField) {
            textoAInformar = ((UnicoPromptTextField) component).getTextDisplay();
            idTituloInformar = titulo;
        } else {
            textoAInformar = textField;
            idTituloInformar = idTitulo;
        }

        if ((titulo == null) || (titulo.trim().equals(""))) {
            if (component instanceof UnicoLabelExtra) {
                titulo = ((UnicoLabelExtra) component).getTextoPadrao();
            } else if (component instanceof JLabel) {
                titulo = ((JLabel) component).getText();
            } else if (component instanceof UnicoButton) {
                titulo = ((UnicoButton) component).getDica();
            } else if (component instanceof UnicoRadioButton) {
                titulo = ((UnicoRadioButton) component).getText();
            } else if (component instanceof UnicoTextField) {
                // A text field that is the carried display field takes the carried title; any
                // other text field falls back to its dica.
                if (component.equals(textoAInformar)) {
                    titulo = idTituloInformar;
                    textoAInformar = null;
                    idTituloInformar = null;
                } else {
                    titulo = ((UnicoTextField) component).getDica();
                }
            } else if (component instanceof UnicoCheckBox) {
                titulo = ((UnicoCheckBox) component).getText();
            } else if (component instanceof UnicoNumberField) {
                titulo = ((UnicoNumberField) component).getDica();
            } else if (component instanceof UnicoComboBox) {
                titulo = ((UnicoComboBox) component).getDica();
            } else if (component instanceof UnicoTableComboBox) {
                titulo = ((UnicoTableComboBox) component).getDica();
            } else if (component instanceof UnicoAutoCompletionComboBox) {
                titulo = ((UnicoAutoCompletionComboBox) component).getDica();
            } else if (component instanceof UnicoDateField) {
                titulo = ((UnicoDateField) component).getDica();
            } else if (component instanceof UnicoMaskField) {
                titulo = ((UnicoMaskField) component).getDica();
            } else if (component instanceof UnicoTextArea) {
                titulo = ((UnicoTextArea) component).getDica();
            } else if (component instanceof UnicoDateTimeField) {
                titulo = ((UnicoDateTimeField) component).getDica();
            } else if (component instanceof UnicoTreeCombobox) {
                titulo = ((UnicoTreeCombobox) component).getDica();
            } else if (component instanceof UnicoFilialComboBox) {
                titulo = ((UnicoFilialComboBox) component).getDica();
            }
        }
        Atributo atr = new Atributo();
        atr.atributo = atributo;
        atr.titulo = titulo;
        atr.tipoComponente = getTipoComponente((Component) component);
        atr.gnio = gnio;
        atr.plus = plus;
        // Keyed by the form item id, so a later component with the same id replaces this one.
        mapAtributos.put(atr.atributo, atr);
    }

    /**
     * Adds a BOTAO attribute for each action that is a JButton with a non-blank nomeAcao; menu
     * items and unnamed actions are ignored, and a null list adds nothing. The title is the button
     * text, or, when that is null or empty and the action is a UnicoButton, its dica. An existing
     * entry under the same key, from a form item or an earlier action, is replaced.
     */
    private void geraAtributosDasAcoes(List<UnicoItemAcao> itensAcao, Map<String, Atributo> mapAtributos) {
        // Gera os atributos dos UnicoItemAcao.
        if (itensAcao != null) {
            for (UnicoItemAcao item : itensAcao) {
                if ((item.getNomeAcao() != null) && (!item.getNomeAcao().trim().equals("")) && (item instanceof JButton)) {
                    Atributo atributo = new Atributo();
                    atributo.atributo = item.getNomeAcao();
                    atributo.titulo = ((JButton) item).getText();
                    if ((atributo.titulo == null || atributo.titulo.equals("")) && (item instanceof UnicoButton)) {
                        atributo.titulo = ((UnicoButton) item).getDica();
                    }
                    atributo.tipoComponente = TipoComponente.BOTAO;
                    mapAtributos.put(item.getNomeAcao(), atributo);
                }
            }
        }
    }

    /**
     * Syncs one class's stored attributes with mapAtributos in two passes. First, stored
     * attributes whose key is missing from the map are marked inactive. Then each map entry is
     * fetched by class id and key, created if absent, reactivated, filled with its type, title and
     * flags, and inserted or updated. For example, stored keys A and B against a map holding B and
     * C leave A inactive, B updated and C inserted. An empty map inactivates every returned
     * attribute.
     */
    public void criaAtributos(Map<String, Atributo> mapAtributos, Long idClasse) throws UnicoMensagemUsuarioException {
        //Inativa os atributos que nao existem mais
        List<DocumentacaoAtributo> listaAtributos = DocumentacaoAtributoRN.getInstance().buscaAtributosPorClasse(idClasse, true);
        for (DocumentacaoAtributo da : listaAtributos) {
            if (mapAtributos.get(da.getAtributo()) == null) {
                da.setInativo(true);
                DocumentacaoAtributoRN.getInstance().alterar(da, Contexto.getInstance().getSessao());
            }
        }

        //Inclui os atributos que nao existem e atualiza os ja existentes
        for (Atributo a : mapAtributos.values()) {
            DocumentacaoAtributo documentacaoAtributo = DocumentacaoAtributoRN.getInstance().buscaAtributo(idClasse, a.atributo);

            if (documentacaoAtributo == null) {
                documentacaoAtributo = new DocumentacaoAtributo();
                documentacaoAtributo.setAtributo(a.atributo);
                documentacaoAtributo.setIdDocumentacaoClasse(idClasse);
            }
            documentacaoAtributo.setInativo(false);
            documentacaoAtributo.setTipoComponente(a.tipoComponente);
            // A null title is stored as empty text and any other title is trimmed, so " Nome "
            // becomes "Nome".
            documentacaoAtributo.setTitulo((a.titulo != null) ? a.titulo.trim() : "");
            documentacaoAtributo.setGnio(a.gnio);
            documentacaoAtributo.setPlus(a.plus);

            // As with classes, an id of null or 0 marks a record that is not yet stored.
            if (documentacaoAtributo.getId() == null || documentacaoAtributo.getId().equals(0L)) {
                DocumentacaoAtributoRN.getInstance().incluir(documentacaoAtributo, Contexto.getInstance().getSessao());
            } else {
                DocumentacaoAtributoRN.getInstance().alterar(documentacaoAtributo, Contexto.getInstance().getSessao());
            }
        }
    }

    /**
     * Last step of a run: every stored class whose key was not registered in mapClasses is marked
     * inactive, along with every attribute returned for it. It depends on both passes having
     * finished first; on an instance whose map is empty, every stored class would be inactivated.
     */
    public void excluiClassesQueNaoExistemMais() throws UnicoMensagemUsuarioException {
        //Inativa os classes que nao existem mais
        List<DocumentacaoClasse> listaClasses = DocumentacaoClasseRN.getInstance().buscarLista();
        for (DocumentacaoClasse classe : listaClasses) {
            // The key is built exactly as in criaDocumentacaoClasse, so the two must change
            // together.
            DocumentacaoClasse cls = mapClasses.get(classe.getNomeClasse() + classe.getIdJanela());
            if (cls == null) {
                List<DocumentacaoAtributo> listaAtributos = DocumentacaoAtributoRN.getInstance().buscaAtributosPorClasse(classe.getId(), true);
                for (DocumentacaoAtributo da : listaAtributos) {
                    da.setInativo(true);
                    DocumentacaoAtributoRN.getInstance().alterar(da, Contexto.getInstance().getSessao());
                }

                classe.setInativo(true);
                DocumentacaoClasseRN.getInstance().alterar(classe, Contexto.getInstance().getSessao());
            }
        }
    }

    /**
     * Turns each id from buscaIdsJanela into its window, keeping the order of the ids. Program 512
     * gets a newly built EditorSQLWW(false), and every other id is resolved through
     * ProgramaDesktop. Ids whose program returns a null window are left out of the list.
     */
    public List<JanelaDocumentacao> buscaListaJanelas() throws UnicoMensagemUsuarioException {
        List<Integer> idsJanelas = buscaIdsJanela();
        List<JanelaDocumentacao> lista = new ArrayList<JanelaDocumentacao>();

        for (Integer idPrograma : idsJanelas) {
            Janela janela = null;
            if (idPrograma == 512) {
                janela = new EditorSQLWW(false);
            } else {
                janela = ProgramaDesktop.getInstance().get(idPrograma).getJanela();
            }

            if (janela != null) {
                JanelaDocumentacao janelaDoc = new JanelaDocumentacao();
                janelaDoc.janela = janela;
                janelaDoc.idPrograma = idPrograma;
                lista.add(janelaDoc);
            }
        }
        return lista;
    }

    /**
     * Reads the program ids by reflection: each field declared by Programa is read as an int from
     * a fresh instance, and static fields ignore that instance. The ids follow the order of
     * getDeclaredFields, which Java does not guarantee. A field that cannot be accessed makes the
     * method throw UnicoException wrapping the IllegalAccessException; since no checked exception
     * is declared, UnicoException must be unchecked.
     */
    public static List<Integer> buscaIdsJanela() {
        Programa p = new Programa();
        List<Integer> idsJanelas = new ArrayList<Integer>();
        for (Field field : Programa.class.getDeclaredFields()) {
            try {
                Integer idPrograma = field.getInt(p);
                if (idPrograma != null) {
                    idsJanelas.add(idPrograma);
                }
            } catch (IllegalAccessException e) {
                throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
            }
        }
        return idsJanelas;
    }

    /**
     * Maps a component to its stored type through a chain of instanceof checks in which the first
     * match wins, so a component matching several checks gets the earliest one's type. Password
     * fields map to TEXT_FIELD, while UnicoEntidadeComponente and UnicoCheckBoxListComboBox map to
     * COMBO_BOX. A component matching none aborts the run with a message naming its class.
     */
    public static TipoComponente getTipoComponente(Component component) throws UnicoMensagemUsuarioException {
        if (component instanceof UnicoPromptTextField) {
            return TipoComponente.PROMPT_TEXT_FIELD;
        } else if (component instanceof JLabel) {
            return TipoComponente.LABEL;
        } else if (component instanceof UnicoButton) {
            return TipoComponente.BOTAO;
        } else if (component instanceof UnicoRadioButton) {
            return TipoComponente.RADIO_BUTTON;
        } else if (component instanceof UnicoTextField) {
            return TipoComponente.TEXT_FIELD;
        } else if (component instanceof UnicoCheckBox) {
            return TipoComponente.CHECK_BOX;
        } else if (component instanceof UnicoNumberField) {
            return TipoComponente.NUMBER_FIELD;
        } else if (component instanceof UnicoEscolhaEmpresaFilial) {
            return TipoComponente.ESCOLHA_EMPRESA_FILIAL;
        } else if (component instanceof UnicoComboBox) {
            return TipoComponente.COMBO_BOX;
        } else if (component instanceof UnicoTableComboBox) {
            return TipoComponente.TABLE_COMBO_BOX;
        } else if (component instanceof UnicoAutoCompletionComboBox) {
            return TipoComponente.AUTO_COMPLETION_COMBO_BOX;
        } else if (component instanceof UnicoDateField) {
            return TipoComponente.DATE_FIELD;
        } else if (component instanceof UnicoMaskField) {
            return TipoComponente.MASK_FIELD;
        } else if (component instanceof UnicoTextArea) {
            return TipoComponente.TEXT_AREA;
        } else if (component instanceof JMenuItem) {
            return TipoComponente.MENU_ITEM;
        } else if (component instanceof UnicoDateTimeField) {
            return TipoComponente.DATE_TIME_FIELD;
        } else if (component instanceof UnicoTreeCombobox) {
            return TipoComponente.TREE_COMBO_BOX;
        } else if (component instanceof UnicoFilialComboBox) {
            return TipoComponente.FILIAL_COMBO_BOX;
        } else if (component instanceof UnicoPasswordField) {
            return TipoComponente.TEXT_FIELD;
        } else if (component instanceof UnicoEntidadeComponente) {
            return TipoComponente.COMBO_BOX;
        } else if (component instanceof UnicoCheckBoxListComboBox) {
            return TipoComponente.COMBO_BOX;
        }
        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + component.getClass());
    }

    /**
     * Mutable holder for one attribute before it is synced: the key it is stored under, its title,
     * its component type, and the gnio and plus flags copied onto DocumentacaoAtributo.
     */
    private static class Atributo {
        String atributo;
        String titulo;
        TipoComponente tipoComponente;
        boolean gnio;
        boolean plus;
    }

    /**
     * Pairs a window with the program id it came from, because that id is stored on the class
     * record and selects the preference handling.
     */
    private static class JanelaDocumentacao {
        Janela janela;
        int idPrograma;
    }
}
