/*
 * Builds the Swing form for creating and editing a ManifestoDocumento. It has a header form and a
 * tabbed panel of sub-lists: states along the route, loading cities, CT-e and NF-e rows (picked
 * from the system or typed by key), seals, tolls, drivers, trailers, contractors, insurance,
 * predominant product, freight payment and complementary data. populaView fills the components and
 * splits the document's NF-e and CT-e lists into an internal table and a third-party table;
 * getObjeto merges them back, stamps defaults on a new document and reruns the duplicate checks.
 * Each list's inclusion listener completes the row from the business-rule singletons and refuses
 * it by throwing UnicoMensagemUsuarioException. The loading and unloading state combos, together
 * with the route-state list, decide which cities the city combos offer and which cities the checks
 * accept.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.manifesto.CategoriaCombinacaoVeicular;
import br.telnerio.commons.domain.pojo.enuns.manifesto.FormaEmissaoManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.ModalManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.StatusManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoCarga;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoNotaFiscalManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoResponsavelSeguro;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoUnidadeMedidaPesoMercadoria;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoValePedagio;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoCidadeCarga;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoCondutorVeiculo;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoConhecimento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoContratante;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoEstadoPercurso;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoLacre;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoReboque;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoSeguro;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoValePedagio;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.MeioTransporte;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoDocumentoRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.SerieManifestoDocumentoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.cte.ww.JanelaChaveNfe;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to ManifestoDocumento. Most components are created lazily by getX methods and
 * cached in the fields below, so every caller shares one instance per field. The list fields that
 * cross-check each other are assigned while initComponents builds the tabs.
 */
public class ManifestoDocumentoView extends UnicoFormPanel<ManifestoDocumento> {

    //
    // ABA CABEÇALHO
    //
    private UnicoEnumComboBox<TipoEmitenteManifesto> comboTipoEmitenteManifesto;
    /**
     * Choosing a model here is what fills txtNumeroManifesto; see the item listener in
     * getComboModelo.
     */
    private UnicoAutoCompletionComboBox comboModelo;
    /**
     * Disabled for typing; its value comes only from the model combo's listener, either a fresh
     * number or the original document's number.
     */
    private UnicoTextField txtNumeroManifesto;
    /**
     * Its selected state id feeds three things: the filter for loading cities, the check in
     * verificarCidadeCarregamento, and the rule that a route state may not repeat the loading
     * state.
     */
    private UnicoAutoCompletionComboBox comboEstadoCarga;
    private UnicoAutoCompletionComboBox comboEstadoDescarga;
    private UnicoDateTimeField txtEmissao;
    private UnicoDateTimeField txtDataHoraInicioViagem;

    //
    // ABA CARGA
    //
    private UnicoTableComboBox comboCidadeCarga;

    //
    // ABA ESTADO PERCURSO
    //
    private UnicoAutoCompletionComboBox comboEstadoPercurso;
    /**
     * Route states. Several methods read this list: both city checks accept a city whose state is
     * in it, and configurarFiltroComboCidadeDescarga offers unloading cities from these states
     * plus the unloading state. It is assigned in getPanelEstadoPercurso and must exist before any
     * of those methods run.
     */
    private UnicoCadastroLista<ManifestoEstadoPercurso> cadastroEstadoPercurso;

    //
    // ABA DESCARGA/CTE
    //
    private UnicoTableComboBox comboCidadeDescargaConhecimento;
    private UnicoTableComboBox comboConhecimentos;
    private UnicoCheckBox chkPrestacaoParcialConhecimento;
    /**
     * Internal CT-e rows, which carry an idConhecimento. This list is assigned only when the CT-e
     * module is active, which is why the code that reads it checks for null or checks the module
     * first.
     */
    private UnicoCadastroLista<ManifestoConhecimento> cadastroManifestoConhecimento;

    //
    // ABA DESCARGA/TERCEIRO/CTE
    //
    private UnicoTableComboBox comboCidadeDescargaConhecimentoTerceiro;
    private UnicoTextField txtChaveConhecimentoTerceiro;
    private UnicoTextField txtSegundaChaveConhecimentoTerceiro;
    /**
     * CT-e rows typed by access key, without an idConhecimento. populaView puts a loaded row here
     * when its idConhecimento is null or zero.
     */
    private UnicoCadastroLista<ManifestoConhecimento> cadastroManifestoConhecimentoTerceiro;
    private UnicoCheckBox chkPrestacaoParcialConhecimentoTerceiro;

    //
    // ABA DESCARGA/NOTA FISCAL
    //
    private UnicoTableComboBox comboCidadeDescargaNfe;
    private UnicoTableComboBox comboNfes;
    /**
     * Internal NF-e rows, which carry an idNotaFiscal. Their weight and value are re-read from the
     * database whenever calcularPesoTotalNotasFiscais runs.
     */
    private UnicoCadastroLista<ManifestoNotaFiscal> cadastroNfe;

    //
    // ABA DESCARGA/TERCEIROS/NOTA FISCAL
    //
    private UnicoTableComboBox comboCidadeDescargaNfeTerceiro;
    private UnicoTextField txtChaveNfeTerceiro;
    private UnicoTextField txtSegundaChaveNfeTerceiro;
    /**
     * NF-e rows typed by access key. Their typed weight and value count toward the totals only
     * when the key matches no note stored in the database.
     */
    private UnicoCadastroLista<ManifestoNotaFiscal> cadastroNfeTerceiro;

    //
    // ABA LACRE
    //
    private UnicoTextField txtLacre;

    //
    // ABA INFO COMPLEMENTAR
    //
    private UnicoTextArea txtInformacoesComplementares;
    private UnicoTextField txtCIOT;
    private UnicoEntidadeTableComboBox comboResponsavelCIOT;
    private UnicoEnumComboBox<TipoUnidadeMedidaPesoMercadoria> comboTipoUnidadeMedidaPeso;
    /**
     * Recomputed by calcularPesoTotalNotasFiscais each time either NF-e list changes, so a value
     * typed here by hand is overwritten on the next list change.
     */
    private UnicoNumberField txtPesoBrutoTotalCarga;
    private UnicoNumberField txtValorTotalCarga;
    //
    // ABA DA VIAGEM
    //
    private UnicoAutoCompletionComboBox comboVeiculoPrincipal;
    private UnicoEntidadeComponente comboCondutor;
    private UnicoAutoCompletionComboBox comboReboque;
    private UnicoEntidadeComponente comboSeguradoraSeguro;
    private UnicoEntidadeComponente comboFornecedorValePegadio;
    private UnicoEntidadeTableComboBox comboResponsavelPedagio;
    private UnicoTextField txtComprovanteValePedagio;
    private UnicoNumberField txtValorPedagio;
    private UnicoEnumComboBox<TipoValePedagio> comboTipoValePedagio;
    private UnicoEnumComboBox<CategoriaCombinacaoVeicular> comboCategoriaCombinacaoVeicular;

    //
    // ABA CONTRATANTE
    //
    private UnicoEntidadeTableComboBox comboContratante;

    //
    // ABA SEGURO
    //
    private UnicoEnumComboBox<TipoResponsavelSeguro> comboTipoResponsavelSeguro;
    private UnicoEntidadeTableComboBox comboResponsavelSeguro;
    private UnicoTextField txtNomeSeguradora;
    private UnicoMaskField txtCNPJSeguradora;
    private UnicoTextField txtNumeroApolice;
    private UnicoTextField txtNumeroAverbacao;

    //
    // ABA PRODUTO PREDOMINANTE
    //
    private UnicoEnumComboBox<TipoCarga> comboTipoCarga;
    private UnicoTextField txtDescricaoProdPredominante;
    private UnicoTextField txtEanProdPredominante;
    private UnicoTextField txtNcmProdPredominante;
    private UnicoMaskField txtCepCargaProdPredominante;
    private UnicoMaskField txtCepDescargaProdPredominante;

    //
    // ABA Pagamento Frete
    //
    private PanelPagamentoFrete panelPagamentoFrete;

    //
    // Componente referente ao painel de abas
    //
    private UnicoFormPanel<?> panelAbas;

    /**
     * Package-private. It builds the whole component tree at once, so the list fields that the
     * listeners rely on are set before the panel is shown.
     */
    ManifestoDocumentoView() {
        initComponents();
    }

    /**
     * Takes the object that the superclass builds from the bound components, then adds what this
     * form keeps outside bindings. A new document gets fixed defaults. The NF-e lists, and the
     * CT-e lists when the CT-e module is active, are concatenated with internal rows first.
     * Finally the duplicate checks run again, so the caller gets an exception instead of a
     * document that breaks them.
     */
    @Override
    public ManifestoDocumento getObjeto() throws UnicoMensagemUsuarioException {
        // The superclass may return null, and in that case nothing below runs and null is
        // returned.
        ManifestoDocumento doc = super.getObjeto();
        if (doc != null) {
            // A document counts as new when its id is null or zero. For example, id 0 gets the
            // current branch, road modal, normal status, normal emission form and outgoing
            // movement type; an existing document with id 57 keeps its stored values.
            if (Util.longNullOuZero(doc.getId())) {
                doc.setIdFilial(Contexto.getInstance().getFilial().getId());
                doc.setModal(ModalManifesto.RODOVIARIO);
                doc.setStatus(StatusManifesto.NORMAL);
                doc.setFormaEmissao(FormaEmissaoManifesto.NORMAL);
                doc.setTipoMovimento(TipoMovimento.SAIDA);
            }
            // Set on every save, new or existing.
            doc.setAlteradoPorTransacao(true);

            // Copies the internal NF-e rows into a new list before appending the third-party rows,
            // so the table's own source list is not grown by addAll.
            List<ManifestoNotaFiscal> nfes = new ArrayList<>(cadastroNfe.getTable().getFonteDados());
            nfes.addAll(cadastroNfeTerceiro.getTable().getFonteDados());
            doc.setNfes(nfes);

            // Atualiza os conhecimentos
            if (ModuloManager.getInstance().isAtivo(Modulo.CTE)) {
                // When the CT-e module is inactive the CT-e lists were never created, so the
                // document keeps whatever conhecimentos the superclass left on it.
                List<ManifestoConhecimento> conhecimentos = new ArrayList<>(cadastroManifestoConhecimento.getTable().getFonteDados());
                conhecimentos.addAll(cadastroManifestoConhecimentoTerceiro.getTable().getFonteDados());
                doc.setConhecimentos(conhecimentos);
            }

            // The lists are already assigned to doc when this check can throw. The exception
            // propagates and doc is not returned.
            verificarCteNfeRepetido();
        }

        return doc;
    }

    /**
     * Checks every internal NF-e and internal CT-e row against its own list, passing the row's
     * index so that the row is not compared with itself. Third-party rows are checked only inside
     * their lists' inclusion listeners.
     */
    private void verificarCteNfeRepetido() throws UnicoMensagemUsuarioException {
        // The null guards matter for the CT-e list, which exists only when the CT-e module is
        // active.
        if (cadastroNfe != null) {
            for (int i = 0; i < cadastroNfe.getTable().getFonteDados().size(); i++) {
                verificarNfeDuplicado(cadastroNfe.getTable().getFonteDados().get(i), i);
            }
        }

        if (cadastroManifestoConhecimento != null) {
            for (int i = 0; i < cadastroManifestoConhecimento.getTable().getFonteDados().size(); i++) {
                verificarCteDuplicado(cadastroManifestoConhecimento.getTable().getFonteDados().get(i), i);
            }
        }
    }

    /**
     * Assembles the screen: a main form holding the header, then a tabbed panel. Each addNovaTab
     * opens a tab, and the add call that follows fills it. The route-state panel is built first
     * because the other lists' listeners and the unloading-city filter read
     * cadastroEstadoPercurso.
     */
    private void initComponents() {
        UnicoFormPanel<?> formPrincipal = new UnicoFormPanel<>();
        formPrincipal.setTitulo(XorStringDecoderA.decode(""));
        // Calling getFormCabecalho creates the header combos, including both state combos, before
        // any tab exists.
        formPrincipal.add(XorStringDecoderA.decode(""), getFormCabecalho(), true);

        // Kept in the panelAbas field because verificarAbasDocumentosPorTipoEmitente later enables
        // and disables its tabs by name.
        panelAbas = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        // The first tab's content is added without addNovaTab, so it goes into the tab that this
        // constructor call opens.
        panelAbas.add(XorStringDecoderA.decode(""), getPanelEstadoPercurso(), true);
        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelCidade(), true);
        // The two CT-e tabs are created only when the CT-e module is active. That leaves both CT-e
        // list fields null otherwise, and later code checks the module or tests for null before it
        // touches them.
        if (ModuloManager.getInstance().isAtivo(Modulo.CTE)) {
            panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelAbas.add(XorStringDecoderA.decode(""), getPanelConhecimento(), true);

            panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelAbas.add(XorStringDecoderA.decode(""), getPanelConhecimentoTerceiro(), true);
        }
        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelNfe(), true);

        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelNfeTerceiro(), true);

        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelLacre(), true);

        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelValePedagio(), true);

        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelCondutor(), true);

        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelReboque(), true);

        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelContratante(), true);

        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelSeguro(), true);

        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelProdutoPredominante(), true);

        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelPagamentoFrete(), true);

        panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelAbas.add(XorStringDecoderA.decode(""), getPanelInformacoesComplementares(), true);

        formPrincipal.add(XorStringDecoderA.decode(""), panelAbas, true);
        // The finished main form is added to this panel itself, the UnicoFormPanel being edited.
        add(XorStringDecoderA.decode(""), formPrincipal, true);
    }

    /**
     * Lays out the header fields. The model combo and the number field go side by side, so picking
     * a model fills the disabled number right next to it.
     */
    private UnicoForm getFormCabecalho() {
        UnicoForm formCabecalho = new UnicoForm("");
        formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoEmitenteManifesto(), 50, true);
        formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModelo(), 12, false);
        formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroManifesto(), 12, false);
        formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmissao(), 25, true);
        formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoCarga(), 30, false);
        formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoDescarga(), 30, true);
        formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboVeiculoPrincipal(), 40, false);
        formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataHoraInicioViagem(), 25, true);
        return formCabecalho;
    }

    //
    // CONHECIMENTO
    //
    private UnicoFormPanel<?> getPanelConhecimento() {
        // Builds the internal CT-e tab. A CT-e is chosen from a grid, and choosing one presets the
        // unloading city through the item listener in getComboConhecimentos. The inclusion
        // listener fills in the key, number and series, checks the unloading city and duplicates,
        // and for a partial service asks for the NF-e keys.
        UnicoForm formConhecimentos = new UnicoForm("");
        formConhecimentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConhecimentos(), 70, false, false);
        formConhecimentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeDescargaConhecimento(), 30, false, false);
        formConhecimentos.addFormComponente(XorStringDecoderA.decode(""), null, getChkPrestacaoParcialConhecimento(), 20, false, false);

        cadastroManifestoConhecimento = new UnicoCadastroLista<>(ManifestoConhecimento.class, getColunasConhecimento());
        // The list accepts at most 2000 rows; the other NF-e and CT-e lists use the same cap.
        cadastroManifestoConhecimento.setQuantidadeMaximaItens(2000);
        cadastroManifestoConhecimento.setFormCampos(formConhecimentos);
        // The listener reads getIdxItemAlterado instead of its own index argument. That index is
        // the row being edited, or -1 on insert, and it keeps the row from clashing with its own
        // old version.
        cadastroManifestoConhecimento.setIncluirObjetoListener((manc, idx) -> {
            if (manc != null) {
                // Copies the key, number and series from the stored CT-e. If no CT-e is found for
                // the id, these stay as they were, and the duplicate check below compares whatever
                // key the row already has.
                ConhecimentoTransporte cte = ConhecimentoTransporteRN.getInstance().buscarPorId(manc.getIdConhecimento());
                if (cte != null) {
                    manc.setChave(cte.getChaveAcesso());
                    manc.setNumero(cte.getNumeroConhecimento());
                    manc.setSerie(cte.getSerie());
                }

                // The city name is stored on the row so the table can show it without another
                // lookup. The state check runs only when the city id resolves to a city.
                Cidade cidade = CidadeRN.getInstance().buscarPorId(manc.getIdCidadeDescarga());
                if (cidade != null) {
                    manc.setNomeCidadeDescarga(cidade.getNome());
                    verificarCidadeDescarregamento(cidade);
                }

                // Runs before the partial-service dialog, so a duplicate is refused without
                // prompting the user for NF-e keys.
                verificarCteDuplicado(manc, cadastroManifestoConhecimento.getIdxItemAlterado());

                // Se for Prestação Parcial, é obrigatório informar pelo menos uma chave de NF-e
                if (manc.isPrestacaoParcial()) {
                    // When an existing row is being edited, the dialog opens with that row's saved
                    // NF-e keys. On insert it opens with none.
                    String[] chavesIniciais = null;
                    List<ManifestoConhecimento> lista = new ArrayList<>(cadastroManifestoConhecimento.getTable().getFonteDados());
                    // The list is a copy of the table's source, so reading from it by index does
                    // not disturb the table.
                    if (cadastroManifestoConhecimento.getIdxItemAlterado() > -1) {
                        chavesIniciais = lista.get(cadastroManifestoConhecimento.getIdxItemAlterado()).getChaveAcessoNFes();
                    }
                    // The result is read as soon as setVisible returns. If the user cancels, the
                    // row keeps whatever keys it already had.
                    JanelaChaveNfe janelaChaves = new JanelaChaveNfe();
                    janelaChaves.setArrayChaves(chavesIniciais);
                    janelaChaves.setVisible(true);
                    if (janelaChaves.isOk()) {
                        manc.setChaveAcessoNFes(janelaChaves.getArrayChaves());
                    }
                    // A partial service must end with at least one NF-e key. Otherwise the row is
                    // refused and focus moves to a city combo before the throw.
                    if (Util.arrayNullOrEmpty(manc.getChaveAcessoNFes())) {
                        UtilDesktop.setFocoNoComponente(getComboCidadeDescargaConhecimentoTerceiro());
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            }
            return manc;
        });
        cadastroManifestoConhecimento.setPreferredSize(new Dimension(950, 350));

        UnicoFormPanel<?> panelSubConhecimentos = new UnicoFormPanel<>();
        panelSubConhecimentos.add(XorStringDecoderA.decode(""), cadastroManifestoConhecimento, true);
        return panelSubConhecimentos;
    }

    //
    // CONHECIMENTO/TERCEIRO
    //
    private UnicoFormPanel<?> getPanelConhecimentoTerceiro() {
        // Builds the tab for CT-e rows entered by key. There is no lookup of a stored CT-e. The
        // second key field is switched on or off from the first key's emission-form digit; see
        // habilitarTxtSegundaChaveConhecimentoTerceiro.
        UnicoForm formConhecimentos = new UnicoForm("");
        formConhecimentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChaveConhecimentoTerceiro(), 48, false, false);
        formConhecimentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSegundaChaveConhecimentoTerceiro(), 44, false, false);
        formConhecimentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeDescargaConhecimentoTerceiro(), 30, false, false);
        formConhecimentos.addFormComponente(XorStringDecoderA.decode(""), null, getChkPrestacaoParcialConhecimentoTerceiro(), 18, false, false);

        cadastroManifestoConhecimentoTerceiro = new UnicoCadastroLista<>(ManifestoConhecimento.class, getColunasConhecimento());
        cadastroManifestoConhecimentoTerceiro.setQuantidadeMaximaItens(2000);
        cadastroManifestoConhecimentoTerceiro.setFormCampos(formConhecimentos);
        // Does the same unloading-city check as the internal CT-e list. Duplicates, however, are
        // found by case-insensitive key comparison within this list only, and
        // verificarCteDuplicado is not used here.
        cadastroManifestoConhecimentoTerceiro.setIncluirObjetoListener((manc, idx) -> {
            if (manc != null) {
                Cidade cidade = CidadeRN.getInstance().buscarPorId(manc.getIdCidadeDescarga());
                if (cidade != null) {
                    manc.setNomeCidadeDescarga(cidade.getNome());
                    verificarCidadeDescarregamento(cidade);
                }

                // Lista sem o item em edição, para checar chave repetida
                String[] chavesIniciais = null;
                // The initial NF-e keys are captured before the edited row is removed from the
                // copy, since afterwards its index would point at another row.
                List<ManifestoConhecimento> lista = new ArrayList<>(cadastroManifestoConhecimentoTerceiro.getTable().getFonteDados());
                if (cadastroManifestoConhecimentoTerceiro.getIdxItemAlterado() > -1) {
                    chavesIniciais = lista.get(cadastroManifestoConhecimentoTerceiro.getIdxItemAlterado()).getChaveAcessoNFes();
                    lista.remove(cadastroManifestoConhecimentoTerceiro.getIdxItemAlterado());
                }
                // Example: keys A and B are in the list and row 1 (B) is saved again unchanged.
                // The copy without row 1 holds only A, the count is 0, and the row is accepted. A
                // new row with key b would find B and be refused.
                long count = lista.stream().filter(m -> m.getChave().equalsIgnoreCase(manc.getChave())).count();
                if (count > 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") + manc.getChave() + XorStringDecoderA.decode(""));
                }

                // Se for Prestação Parcial, é obrigatório informar pelo menos uma chave de NF-e
                if (manc.isPrestacaoParcial()) {
                    // Same partial-service rule as the internal list: cancelling the dialog keeps
                    // the previous keys, and ending with none refuses the row.
                    JanelaChaveNfe janelaChaves = new JanelaChaveNfe();
                    janelaChaves.setArrayChaves(chavesIniciais);
                    janelaChaves.setVisible(true);
                    if (janelaChaves.isOk()) {
                        manc.setChaveAcessoNFes(janelaChaves.getArrayChaves());
                    }
                    if (Util.arrayNullOrEmpty(manc.getChaveAcessoNFes())) {
                        UtilDesktop.setFocoNoComponente(getComboCidadeDescargaConhecimentoTerceiro());
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            }
            return manc;
        });
        cadastroManifestoConhecimentoTerceiro.setPreferredSize(new Dimension(1200, 350));

        UnicoFormPanel<?> panelTerceiro = new UnicoFormPanel<>();
        panelTerceiro.add(XorStringDecoderA.decode(""), cadastroManifestoConhecimentoTerceiro, true);
        return panelTerceiro;
    }

    /**
     * A repeated CT-e key is allowed only when loading and unloading are in the same state and the
     * two rows unload in different cities. The check is skipped entirely while either state combo
     * is empty.
     */
    private void verificarCteDuplicado(ManifestoConhecimento manc, int idxItemAlterado) throws UnicoMensagemUsuarioException {

        // Só valida quando os estados de carga e descarga estão informados
        Long estadoCarga = getComboEstadoCarga().getValorLong();
        // Both state ids are read on every call, so changing a header state changes the outcome
        // the next time getObjeto revalidates.
        Long estadoDescarga = getComboEstadoDescarga().getValorLong();
        // If either state is still unset, no row is refused here, even with identical keys.
        if (estadoCarga != null && estadoDescarga != null) {
            boolean mesmoEstado = estadoCarga.equals(estadoDescarga);
            // Scans the internal CT-e list only. Third-party CT-e rows are never compared with
            // internal ones.
            for (int i = 0; i < cadastroManifestoConhecimento.getTable().getFonteDados().size(); i++) {
                ManifestoConhecimento item = cadastroManifestoConhecimento.getTable().getFonteDados().get(i);

                // Testa se já existe um CTe com a mesma chave
                if (item.getChave().compareTo(manc.getChave()) == 0 && idxItemAlterado != i) {

                    // Com estados de carga e descarga diferentes, a chave repetida não é aceita
                    if (!mesmoEstado) {
                        // Example: loading state 10, unloading state 20, and the key already at
                        // row 3 while a new row (index -1) arrives. Since the states differ, the
                        // new row is refused whatever its city.
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + manc.getNumero()
                                + XorStringDecoderA.decode("") + manc.getSerie() + XorStringDecoderA.decode(""));
                    } // No mesmo estado, só é recusada se a cidade de descarga também for a mesma
                    else if (item.getIdCidadeDescarga().equals(manc.getIdCidadeDescarga())) {
                        // Reached only with the same state and the same unloading city id. The
                        // city name is looked up just to build the message.
                        Cidade cidade = CidadeRN.getInstance().buscarPorId(item.getIdCidadeDescarga());
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + manc.getNumero()
                                + XorStringDecoderA.decode("") + manc.getSerie() + XorStringDecoderA.decode("") + cidade.getNome());
                    }
                }
            }
        }
    }

    /**
     * Builds the internal NF-e tab. A note is picked from a grid limited to NF-e notes, and
     * picking one presets the unloading city. The inclusion listener copies the note's data onto
     * the row. Any change to the list recalculates the cargo weight and value totals.
     */
    private UnicoFormPanel<?> getPanelNfe() {
        UnicoForm formNfe = new UnicoForm("");
        formNfe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNfes(), 70, false, false);
        formNfe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeDescargaNfe(), 30, false, false);

        cadastroNfe = new UnicoCadastroLista<>(ManifestoNotaFiscal.class, getColunasNotaFiscal());
        cadastroNfe.setQuantidadeMaximaItens(2000);
        cadastroNfe.setFormCampos(formNfe);
        // Copies the fiscal data from the stored note. A note id that resolves to nothing leaves
        // the row's own fields untouched, and only the city and duplicate checks apply.
        cadastroNfe.setIncluirObjetoListener((manf, idx) -> {
            if (manf != null) {
                NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorId(manf.getIdNotaFiscal());
                if (nota != null) {
                    manf.setChave(nota.getChaveNfe());
                    manf.setCnpj(nota.getCnpjCpf());
                    manf.setRazaoSocial(nota.getRazaoSocial());
                    manf.setEmissao(nota.getEmissao());
                    manf.setNumero(nota.getNumeroNotaFiscal());
                    // The row's series is filled from the note's getModelo value.
                    manf.setSerie(nota.getModelo());
                    manf.setValor(nota.getValorTotalNota());
                    manf.setTipo(TipoNotaFiscalManifesto.NFE);
                    manf.setPesoBruto(nota.getPesoBruto());
                }

                // Same unloading-city rule as the CT-e lists: the city's state must be the
                // unloading state or one of the route states.
                Cidade cidadeDescarga = CidadeRN.getInstance().buscarPorId(manf.getIdCidadeDescarga());
                if (cidadeDescarga != null) {
                    manf.setNomeCidadeDescarga(cidadeDescarga.getNome());
                    verificarCidadeDescarregamento(cidadeDescarga);
                }

                // The index of the row being edited, or -1 on insert, keeps an edited row from
                // matching its own previous version.
                verificarNfeDuplicado(manf, cadastroNfe.getIdxItemAlterado());
            }
            return manf;
        });
        // Fires on list changes and recalculates from both NF-e lists, so internal and third-party
        // rows always add into one total.
        cadastroNfe.setAlterouCadastroListaListener((item, indice) -> calcularPesoTotalNotasFiscais());
        cadastroNfe.setPreferredSize(new Dimension(850, 300));

        UnicoFormPanel<?> panelSubNfes = new UnicoFormPanel<>();
        panelSubNfes.add(XorStringDecoderA.decode(""), cadastroNfe, true);
        return panelSubNfes;
    }

    //
    // NFE/TERCEIROS
    //
    private UnicoFormPanel<?> getPanelNfeTerceiro() {
        // Builds the tab for NF-e rows entered by key. Each row is marked as an NF-e, its
        // unloading city is checked, and a key repeated within this list is refused
        // (case-insensitive). The second key field is enabled only for certain emission forms; see
        // habilitarTxtSegundaChaveNfeTerceiro.
        UnicoForm formNfe = new UnicoForm("");
        formNfe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChaveNfeTerceiro(), 54, false, false);
        formNfe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSegundaChaveNfeTerceiro(), 44, false, false);
        formNfe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeDescargaNfeTerceiro(), 40, false, false);

        cadastroNfeTerceiro = new UnicoCadastroLista<>(ManifestoNotaFiscal.class, getColunasNotaFiscalTerceiros());
        cadastroNfeTerceiro.setQuantidadeMaximaItens(2000);
        cadastroNfeTerceiro.setFormCampos(formNfe);
        // No note lookup happens here, so the weight and value typed for the row are kept as
        // entered. calcularPesoTotalNotasFiscais may still prefer stored values if the key matches
        // a known note.
        cadastroNfeTerceiro.setIncluirObjetoListener((manf, idx) -> {
            if (manf != null) {
                // Every third-party row gets type NFE before anything else, so even a row that is
                // later refused has been retyped.
                manf.setTipo(TipoNotaFiscalManifesto.NFE);
                Cidade cidadeDescarga = CidadeRN.getInstance().buscarPorId(manf.getIdCidadeDescarga());
                if (cidadeDescarga != null) {
                    manf.setNomeCidadeDescarga(cidadeDescarga.getNome());
                    verificarCidadeDescarregamento(cidadeDescarga);
                }

                // The row being edited is removed from the copy, so saving it unchanged does not
                // count as a repeat of itself.
                List<ManifestoNotaFiscal> lista = new ArrayList<>(cadastroNfeTerceiro.getTable().getFonteDados());
                if (cadastroNfeTerceiro.getIdxItemAlterado() > -1) {
                    lista.remove(cadastroNfeTerceiro.getIdxItemAlterado());
                }
                // Compares against third-party rows only. A key that also appears in the internal
                // NF-e list is not caught here.
                long count = lista.stream().filter(m -> m.getChave().equalsIgnoreCase(manf.getChave())).count();
                if (count > 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") + manf.getChave() + XorStringDecoderA.decode(""));
                }
            }
            return manf;
        });
        // Shares the recalculation with the internal list, so removing a third-party row also
        // lowers the totals.
        cadastroNfeTerceiro.setAlterouCadastroListaListener((item, indice) -> calcularPesoTotalNotasFiscais());

        UnicoFormPanel<?> panelTerceiro = new UnicoFormPanel<>();
        panelTerceiro.add(XorStringDecoderA.decode(""), cadastroNfeTerceiro, true);
        return panelTerceiro;
    }

    /**
     * Sums the gross weight and value of every NF-e row into the two total fields. Internal rows
     * always use the values stored for their note id. A third-party row uses stored values when
     * its key is found first among notes of own emission and then among third-party notes;
     * otherwise it uses the weight and value typed on the row.
     */
    private void calcularPesoTotalNotasFiscais() {
        BigDecimal pesoBrutoTotal = BigDecimal.ZERO;
        BigDecimal valorTotal = BigDecimal.ZERO;
        // Each internal row costs one database query. A value missing from the returned map adds
        // zero instead of failing.
        for (ManifestoNotaFiscal item : cadastroNfe.getTable().getFonteDados()) {
            Map<String, BigDecimal> map = NotaFiscalRN.getInstance()
                    .buscarValoresPorID(item.getIdNotaFiscal(), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // Example: two internal notes with stored weights 100 and 50, plus one third-party row
            // not found in the database with typed weight 30. The weight total is 100 + 50 + 30 =
            // 180.
            BigDecimal peso = map.getOrDefault(XorStringDecoderA.decode(""), BigDecimal.ZERO);
            pesoBrutoTotal = pesoBrutoTotal.add(peso);
            BigDecimal valor = map.getOrDefault(XorStringDecoderA.decode(""), BigDecimal.ZERO);
            valorTotal = valorTotal.add(valor);
        }

        for (ManifestoNotaFiscal item : cadastroNfeTerceiro.getTable().getFonteDados()) {
            // The own-emission lookup comes first. The third-party lookup is tried only when that
            // returns null or zero.
            Long idNfe = NotaFiscalRN.getInstance().buscarIdPorChaveNfeEmissaoPropria(item.getChave());
            // Util.longNullOuZero treats both null and 0 as not found, so an id of 0 falls through
            // to the second lookup.
            if (Util.longNullOuZero(idNfe)) {
                idNfe = NotaFiscalRN.getInstance().buscarIdPorChaveNfeTerceiros(item.getChave());
            }

            /*
             * Vai usar o peso bruto da NFE emitida pela nossa Unidade de negócio/Filial, caso contrário pega o valor que
             * foi informado na tela pelo usuário
             */
            if (!Util.longNullOuZero(idNfe)) {
                Map<String, BigDecimal> map = NotaFiscalRN.getInstance()
                        .buscarValoresPorID(idNfe, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                BigDecimal peso = map.getOrDefault(XorStringDecoderA.decode(""), BigDecimal.ZERO);
                pesoBrutoTotal = pesoBrutoTotal.add(peso);
                BigDecimal valor = map.getOrDefault(XorStringDecoderA.decode(""), BigDecimal.ZERO);
                valorTotal = valorTotal.add(valor);
            } else {
                // Fallback for keys unknown to the system: the row's own typed weight and value
                // are added.
                pesoBrutoTotal = pesoBrutoTotal.add(item.getPesoBruto());
                valorTotal = valorTotal.add(item.getValor());
            }
        }
        // Both fields are overwritten on each call, not increased, so the totals always reflect
        // the current lists.
        getTxtPesoBrutoTotalCarga().setValor(pesoBrutoTotal);
        getTxtValorTotalCarga().setValor(valorTotal);
    }

    /**
     * Same rule as verificarCteDuplicado, applied to the internal NF-e list. Different loading and
     * unloading states refuse any repeated key; the same state refuses it only when the unloading
     * city is also the same. Nothing is checked while either state is unset.
     */
    private void verificarNfeDuplicado(ManifestoNotaFiscal m, int idxItemAlterado) throws UnicoMensagemUsuarioException {
        // Só valida quando os estados de carga e descarga estão informados
        Long estadoCarga = getComboEstadoCarga().getValorLong();
        Long estadoDescarga = getComboEstadoDescarga().getValorLong();
        if (estadoCarga != null && estadoDescarga != null) {
            boolean mesmoEstado = estadoCarga.equals(estadoDescarga);
            for (int i = 0; i < cadastroNfe.getTable().getFonteDados().size(); i++) {
                ManifestoNotaFiscal item = cadastroNfe.getTable().getFonteDados().get(i);

                // Testa se já existe uma NFE com a mesma chave
                if (item.getChave().compareTo(m.getChave()) == 0 && idxItemAlterado != i) {

                    // Com estados de carga e descarga diferentes, a chave repetida não é aceita
                    if (!mesmoEstado) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + m.getNumero()
                                + XorStringDecoderA.decode("") + m.getSerie() + XorStringDecoderA.decode(""));
                    } // No mesmo estado, só é recusada se a cidade de descarga também for a mesma
                    else if (item.getIdCidadeDescarga().equals(m.getIdCidadeDescarga())) {
                        Cidade cidade = CidadeRN.getInstance().buscarPorId(item.getIdCidadeDescarga());
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + m.getNumero()
                                + XorStringDecoderA.decode("") + m.getSerie() + XorStringDecoderA.decode("") + cidade.getNome());
                    }
                }
            }
        }
    }

    /**
     * Accepts an unloading city when its state equals the selected unloading state, or else when
     * its state is one of the route states.
     */
    private void verificarCidadeDescarregamento(Cidade cidade) throws UnicoMensagemUsuarioException {
        // With no unloading state selected, mesmoEstado stays false, so the city must belong to a
        // route state to be accepted.
        boolean mesmoEstado = false;
        if (getComboEstadoDescarga().getValorLong() != null) {
            mesmoEstado = cidade.getIdEstado().equals(getComboEstadoDescarga().getValorLong());
        }
        // The route list is scanned only when the city is not already in the unloading state.
        boolean descargaEstadoDevePercurso = (cadastroEstadoPercurso.getTable().getFonteDados() != null) && !mesmoEstado;
        // Starting from mesmoEstado means a city in the unloading state is valid without looking
        // at the route.
        boolean estadoPercursoValido = mesmoEstado;
        if (descargaEstadoDevePercurso) {
            // Example: unloading state 13 and route states 11 and 12. A city in 12 is found here
            // and accepted; a city in 14 matches nothing and is refused below.
            for (ManifestoEstadoPercurso item : cadastroEstadoPercurso.getTable().getFonteDados()) {
                if (cidade.getIdEstado().equals(item.getIdEstado())) {
                    estadoPercursoValido = true;
                    break;
                }
            }
        }

        // A single refusal message is used for both a missing unloading state and a state that is
        // not on the route.
        if (!estadoPercursoValido) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    /**
     * Builds the loading-city list. The combo it uses is filtered by the loading state through
     * configurarFiltroComboCidadeCarga, and each city is checked against the loading state or the
     * route.
     */
    private UnicoFormPanel<?> getPanelCidade() {
        UnicoForm formCidade = new UnicoForm("");
        formCidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeCarga(), 70, false, false);
        UnicoCadastroLista<ManifestoCidadeCarga> cidades = new UnicoCadastroLista<>(ManifestoCidadeCarga.class, getColunasCidade());
        // Accepts at most 50 loading cities.
        cidades.setQuantidadeMaximaItens(50);
        // Duplicate rows are refused by the list itself, using the named field, before or apart
        // from any check in the listener.
        cidades.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));
        // Unlike the NF-e and CT-e lists, which getObjeto and populaView move by hand, this table
        // is registered with addTableBinding under a property key.
        addTableBinding(XorStringDecoderA.decode(""), cidades.getTable());

        cidades.setFormCampos(formCidade);
        // The name is copied for display, and the state check runs only when the city id resolves.
        cidades.setIncluirObjetoListener((mcc, idx) -> {
            if (mcc != null) {
                Cidade cidade = CidadeRN.getInstance().buscarPorId(mcc.getIdCidade());
                if (cidade != null) {
                    mcc.setNomeCidade(cidade.getNome());
                    verificarCidadeCarregamento(cidade);
                }
            }
            return mcc;
        });
        cidades.setPreferredSize(new Dimension(550, 300));

        UnicoFormPanel<?> panelSubCidade = new UnicoFormPanel<>();
        panelSubCidade.add(XorStringDecoderA.decode(""), cidades, true);
        return panelSubCidade;
    }

    /**
     * Mirror of verificarCidadeDescarregamento for loading cities: the city's state must equal the
     * selected loading state or be one of the route states. With no loading state selected, only
     * route states are accepted.
     */
    private void verificarCidadeCarregamento(Cidade cidade) throws UnicoMensagemUsuarioException {
        boolean mesmoEstado = false;
        if (getComboEstadoCarga().getValorLong() != null) {
            mesmoEstado = cidade.getIdEstado().equals(getComboEstadoCarga().getValorLong());
        }
        // The variable name is shared with the unloading version; here it marks that the city is
        // outside the loading state and the route must be searched.
        boolean descargaEstadoDevePercurso = (cadastroEstadoPercurso.getTable().getFonteDados() != null) && !mesmoEstado;
        boolean estadoPercursoValido = mesmoEstado;
        if (descargaEstadoDevePercurso) {
            for (ManifestoEstadoPercurso item : cadastroEstadoPercurso.getTable().getFonteDados()) {
                if (cidade.getIdEstado().equals(item.getIdEstado())) {
                    estadoPercursoValido = true;
                    break;
                }
            }
        }

        if (!estadoPercursoValido) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    /**
     * Builds the route-state list, which accepts up to 25 states. A state equal to the loading or
     * unloading state is refused. Every change to the table's model rebuilds the unloading-city
     * filter, so new route states widen the cities that can be chosen.
     */
    private UnicoFormPanel<?> getPanelEstadoPercurso() {
        UnicoForm formEstadoPercurso = new UnicoForm("");
        formEstadoPercurso.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoPercurso(), 40, false, false);
        cadastroEstadoPercurso = new UnicoCadastroLista<>(ManifestoEstadoPercurso.class, getColunasEstadoPercurso());
        // Accepts at most 25 route states.
        cadastroEstadoPercurso.setQuantidadeMaximaItens(25);
        cadastroEstadoPercurso.setFormCampos(formEstadoPercurso);
        // The list refuses a state that is already present through its duplicate-field check, so
        // the listener only has to compare against the two header states.
        cadastroEstadoPercurso.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));
        // The state name is looked up for display. If the id resolves to no state, neither header
        // comparison runs and the row is accepted.
        cadastroEstadoPercurso.setIncluirObjetoListener((eper, idx) -> {
            if (eper != null) {
                Estado estado = EstadoRN.getInstance().buscarPorId(eper.getIdEstado());
                if (estado != null) {
                    eper.setNomeEstado(estado.getNome());
                    // Refused when the state equals the loading state, and on the next line when
                    // it equals the unloading state. For example, with loading 10 and unloading
                    // 20, adding 10 or 20 fails and 15 passes.
                    if (getComboEstadoCarga().getValor() != null && estado.getId().equals(getComboEstadoCarga().getValor())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }

                    if (getComboEstadoDescarga().getValor() != null && estado.getId().equals(getComboEstadoDescarga().getValor())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            }
            return eper;
        });

        // O filtro das cidades de descarregamento é recarregado após a alteração no estado do percurso
        cadastroEstadoPercurso.getTable().getModelo().addTableModelListener(evento -> {
            configurarFiltroComboCidadeDescarga();
        });

        // Bound under a property key, so route states travel with the document through the binding
        // rather than through getObjeto.
        addTableBinding(XorStringDecoderA.decode(""), cadastroEstadoPercurso.getTable());
        cadastroEstadoPercurso.setPreferredSize(new Dimension(500, 300));

        UnicoFormPanel<?> panelSubEstadoPercurso = new UnicoFormPanel<>();
        panelSubEstadoPercurso.add(XorStringDecoderA.decode(""), cadastroEstadoPercurso, true);
        return panelSubEstadoPercurso;
    }

    //
    // Aba Lacre
    //

    private UnicoFormPanel<?> getPanelLacre() {
        UnicoForm formLacre = new UnicoForm("");
        formLacre.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLacre(), 50, false, false);
        // No maximum count is set for seals, unlike the other lists.
        UnicoCadastroLista<ManifestoLacre> lacres = new UnicoCadastroLista<>(ManifestoLacre.class, getColunasLacre());
        lacres.setFormCampos(formLacre);
        // The named field is unique across seals, so the same seal cannot be listed twice.
        lacres.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));
        addTableBinding(XorStringDecoderA.decode(""), lacres.getTable());
        lacres.setPreferredSize(new Dimension(500, 300));

        UnicoFormPanel<?> panelSubLacres = new UnicoFormPanel<>();
        panelSubLacres.add(XorStringDecoderA.decode(""), lacres, true);
        return panelSubLacres;
    }

    //
    // Aba Condutor
    //

    private UnicoFormPanel<?> getPanelCondutor() {
        // Builds the driver list, up to 10 rows, with duplicates refused on a field. The driver
        // name shown in the row is taken from the driver component's current selection.
        UnicoForm formCondutor = new UnicoForm("");
        formCondutor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCondutor(), 50, false, false);

        UnicoCadastroLista<ManifestoCondutorVeiculo> condutores = new UnicoCadastroLista<>(ManifestoCondutorVeiculo.class, getColunasCondutor());
        // Accepts at most 10 drivers.
        condutores.setQuantidadeMaximaItens(10);
        condutores.setFormCampos(formCondutor);
        condutores.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));

        condutores.setIncluirObjetoListener((motorista, idx) -> {
            if (motorista != null) {
                // Reads the entity from the combo, not from the row's id. The name therefore comes
                // from whatever is selected at the moment the row is confirmed.
                Entidade ent = getComboCondutor().getEntidade();
                if (ent != null) {
                    motorista.setNomeMotorista(ent.getNome());
                }
            }
            return motorista;
        });

        addTableBinding(XorStringDecoderA.decode(""), condutores.getTable());
        condutores.setPreferredSize(new Dimension(500, 300));

        UnicoFormPanel<?> panelSubMotoristas = new UnicoFormPanel<>();
        panelSubMotoristas.add(XorStringDecoderA.decode(""), condutores, true);
        return panelSubMotoristas;
    }

    /**
     * Builds the trailer list. The combo offers only trailer-type vehicles, at most 3 rows are
     * accepted, and each row's description comes from the stored vehicle record.
     */
    private UnicoFormPanel<?> getPanelReboque() {
        UnicoForm formReboque = new UnicoForm("");
        formReboque.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboReboque(), 50, false, false);
        UnicoCadastroLista<ManifestoReboque> reboques = new UnicoCadastroLista<>(ManifestoReboque.class, getColunasReboque());
        // Accepts at most 3 trailers.
        reboques.setQuantidadeMaximaItens(3);
        reboques.setFormCampos(formReboque);
        reboques.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));
        reboques.setIncluirObjetoListener((reb, idx) -> {
            if (reb != null) {
                // The description is copied from the vehicle found by id. An unknown id leaves it
                // blank while still accepting the row.
                MeioTransporte mt = MeioTransporteRN.getInstance().buscarPorId(reb.getIdMeioTransporte());
                if (mt != null) {
                    reb.setDescricao(mt.getDescricao());
                }
            }
            return reb;
        });

        addTableBinding(XorStringDecoderA.decode(""), reboques.getTable());
        reboques.setPreferredSize(new Dimension(500, 300));

        UnicoFormPanel<?> panelSubReboques = new UnicoFormPanel<>();
        panelSubReboques.add(XorStringDecoderA.decode(""), reboques, true);
        return panelSubReboques;
    }

    //
    // Aba Vale-Pedágios
    //
    private UnicoFormPanel<?> getPanelValePedagio() {
        // Builds the toll-voucher tab: a form for the vehicle combination category above a list of
        // vouchers. Each voucher row records supplier, responsible party, receipt, value and type,
        // and repeats are refused on a field.
        UnicoForm formValePedagio = new UnicoForm(XorStringDecoderA.decode(""));
        formValePedagio.addFormComponente(XorStringDecoderA.decode(""), "", getComboFornecedorValePegadio(), 64, false, true);
        formValePedagio.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboResponsavelPedagio(), 64, false, true);
        formValePedagio.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtComprovanteValePedagio(), 20, false, false);
        formValePedagio.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorPedagio(), 15, false, true);
        formValePedagio.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoValePedagio(), 25, false, false);

        UnicoCadastroLista<ManifestoValePedagio> listaValePedagios = new UnicoCadastroLista<>(ManifestoValePedagio.class, getColunasValePedagio());
        listaValePedagios.setFormCampos(formValePedagio);
        listaValePedagios.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));
        // Like the driver list, the supplier name comes from the supplier component's current
        // entity, not from a lookup by the row's id.
        listaValePedagios.setIncluirObjetoListener(((valePedagio, idx) -> {
            if (valePedagio != null) {
                Entidade entidade = getComboFornecedorValePegadio().getEntidade();
                if (entidade != null) {
                    valePedagio.setNomeFornecedor(entidade.getNome());
                }
            }
            return valePedagio;
        }));

        addTableBinding(XorStringDecoderA.decode(""), listaValePedagios.getTable());
        listaValePedagios.setPreferredSize(new Dimension(640, 300));

        // The category field sits in its own form above the list and is not a voucher column, so
        // it holds one value for the whole document.
        UnicoForm formInformacoes = new UnicoForm();
        formInformacoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCategoriaCombinacaoVeicular(), 40, false);
        UnicoFormPanel<?> panelSubValePedagios = new UnicoFormPanel<>();
        panelSubValePedagios.add(XorStringDecoderA.decode(""), formInformacoes, true);
        panelSubValePedagios.add(XorStringDecoderA.decode(""), listaValePedagios, true);
        return panelSubValePedagios;
    }

    //
    // Aba Info Complementares
    //
    private UnicoFormPanel<?> getPanelInformacoesComplementares() {
        // Builds the complementary-data tab: CIOT and its responsible party, weight unit, the
        // computed weight and value totals, and free text.
        UnicoForm formInfoComplementares = new UnicoForm("");
        formInfoComplementares.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCIOT(), 15, true);
        // The responsible-party combo's validator depends on the CIOT field above it: once a CIOT
        // is typed, a responsible party becomes mandatory.
        formInfoComplementares.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtResponsavelCIOT(), 70, true);
        formInfoComplementares.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoUnidadeMedidaPeso(), 25, true);
        formInfoComplementares.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPesoBrutoTotalCarga(), 20, true);
        formInfoComplementares.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorTotalCarga(), 20, true);
        formInfoComplementares.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInformacoesComplementares(), 70, 5, true);

        UnicoFormPanel<?> panelSubInformacoesComplementares = new UnicoFormPanel<>();
        panelSubInformacoesComplementares.add(XorStringDecoderA.decode(""), formInfoComplementares, true);
        return panelSubInformacoesComplementares;
    }

    //
    // Aba Contratante
    //
    private UnicoFormPanel<?> getPanelContratante() {
        // Builds the contractor list. Contractors are chosen among client entities, duplicates are
        // refused on a field, and each row's name is looked up by its entity id.
        UnicoForm formContratante = new UnicoForm("");
        formContratante.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboContratante(), 70, false, false);
        UnicoCadastroLista<ManifestoContratante> contratantes = new UnicoCadastroLista<>(ManifestoContratante.class, getColunasContratante());
        contratantes.setFormCampos(formContratante);
        contratantes.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));
        // Looks up the name by the row's entity id, so the value shown matches the stored entity
        // even if the combo has moved on.
        contratantes.setIncluirObjetoListener((manC, idx) -> {
            if (manC != null) {
                Entidade entidade = EntidadeRN.getInstance().buscarPorId(manC.getIdEntidade());
                if (entidade != null) {
                    manC.setNomeEntidade(entidade.getNome());
                }
            }
            return manC;
        });
        addTableBinding(XorStringDecoderA.decode(""), contratantes.getTable());
        contratantes.setPreferredSize(new Dimension(600, 300));

        UnicoFormPanel<?> panelSubContratantes = new UnicoFormPanel<>();
        panelSubContratantes.add(XorStringDecoderA.decode(""), contratantes, true);
        return panelSubContratantes;
    }

    /**
     * A single column for the contractor list.
     */
    private List<UnicoTableModelTwoColuna> getColunasContratante() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return colunas;
    }

    /**
     * Offers client-type entities as contractors.
     */
    private UnicoEntidadeTableComboBox getComboContratante() {
        if (comboContratante == null) {
            comboContratante = new UnicoEntidadeTableComboBox(TipoEntidade.CLIENTE);
        }
        return comboContratante;
    }

    //
    // Aba Seguros do MDF-e
    //
    public UnicoFormPanel<?> getPanelSeguro() {
        // Builds the insurance list. The responsible-party combo is enabled by the
        // responsible-type combo. Choosing an insurer fills the policy and endorsement fields, and
        // the inclusion listener checks the rows before accepting them.
        UnicoForm formSeguro = new UnicoForm("");
        formSeguro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoResponsavelSeguro(), 20, false, false);
        formSeguro.addFormComponente(XorStringDecoderA.decode(""), null, getComboResponsavelSeguro(), 52, false, true);
        formSeguro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPromptSeguradoraSeguro(), 73, false, true);
        formSeguro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroApolice(), 20, false, false);
        formSeguro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroAverbacao(), 50, false, false);

        UnicoCadastroLista<ManifestoSeguro> seguros = new UnicoCadastroLista<>(ManifestoSeguro.class, getColunasSeguro());
        seguros.setFormCampos(formSeguro);
        // Every check throws to refuse the row. The fields at the end are re-enabled only when no
        // check has thrown.
        seguros.setIncluirObjetoListener((manSeguro, idx) -> {
            if (manSeguro != null) {
                // When the contractor is responsible for the insurance, a responsible party id is
                // required, and its name is copied onto the row.
                if (TipoResponsavelSeguro.CONTRATANTE.equals(manSeguro.getTipoResponsavel())) {
                    if (Util.longNullOuZero(manSeguro.getIdResponsavelSeguro())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                    // The name lookup expects the id to resolve to an entity.
                    manSeguro.setNomeResponsavel(EntidadeRN.getInstance().buscarPorId(manSeguro.getIdResponsavelSeguro()).getNome());
                }

                // Insurer data is copied only when an insurer id is set; a row without an insurer
                // skips these checks.
                if (!Util.longNullOuZero(manSeguro.getIdSeguradora())) {
                    Entidade ent = EntidadeRN.getInstance().buscarPorId(manSeguro.getIdSeguradora());
                    // The insurer must have a CPF/CNPJ. A non-empty value is then passed to
                    // Util.validaCPFCNPJ, which can throw to refuse the row.
                    if (Util.stringNullOrEmpty(ent.getCnpjCpf())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    } else {
                        Util.validaCPFCNPJ(1, ent.getCnpjCpf());
                    }

                    // Razão social, not the short name, is stored as the insurer's name on the
                    // row.
                    manSeguro.setNomeSeguradora(ent.getRazaoSocial());
                    manSeguro.setCnpjSeguradora(ent.getCnpjCpf());
                }

                // For a PRESTADOR issuer, both the policy number and the endorsement number are
                // required. Focus moves to the first empty one before the throw.
                if (((TipoEmitenteManifesto) getComboTipoEmitenteManifesto().getValor()).equals(TipoEmitenteManifesto.PRESTADOR)) {
                    if (Util.stringNullOrEmpty(getTxtNumeroApolice().getValorString())) {
                        getTxtNumeroApolice().requestFocus();
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                    if (Util.stringNullOrEmpty(getTxtNumeroAverbacao().getValorString())) {
                        getTxtNumeroAverbacao().requestFocus();
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            }
            // Re-enabled after every accepted inclusion, so the insurer fields are ready for the
            // next row.
            getTxtNomeSeguradora().setEnabled(true);
            getTxtCNPJSeguradora().setEnabled(true);
            getPromptSeguradoraSeguro().setEnabled(true);

            return manSeguro;
        });
        addTableBinding(XorStringDecoderA.decode(""), seguros.getTable());

        seguros.setPreferredSize(new Dimension(850, 300));

        UnicoFormPanel<?> panelSubSeguros = new UnicoFormPanel<>();
        panelSubSeguros.add(XorStringDecoderA.decode(""), seguros, true);
        return panelSubSeguros;
    }

    /**
     * Five columns for the insurance list; the first three have fixed widths of 40, 120 and 120.
     */
    private List<UnicoTableModelTwoColuna> getColunasSeguro() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

        return colunas;
    }

    //
    // Aba Produto Predominante
    //
    private UnicoFormPanel<?> getPanelProdutoPredominante() {
        // Builds the predominant-product tab: cargo type, description, EAN, NCM and the postal
        // codes for loading and unloading, each a plain bound field.
        UnicoForm formProdutoPredominante = new UnicoForm("");
        formProdutoPredominante.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoCarga(), 40, true);
        formProdutoPredominante.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricaoProdPredominante(), 70, true);
        formProdutoPredominante.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEanProdPredominante(), 30, false);
        formProdutoPredominante.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNcmProdPredominante(), 20, true);
        formProdutoPredominante.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCepCargaProdPredominante(), 20, false);
        formProdutoPredominante.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCepDescargaProdPredominante(), 20, true);

        UnicoFormPanel<?> panelProdutoPredominante = new UnicoFormPanel<>();
        panelProdutoPredominante.add(XorStringDecoderA.decode(""), formProdutoPredominante, true);
        return panelProdutoPredominante;
    }

    /**
     * Required field. Only a selection event acts: CONTRATANTE enables the responsible-party
     * combo, and any other type disables it.
     */
    private UnicoEnumComboBox<TipoResponsavelSeguro> getComboTipoResponsavelSeguro() {
        if (comboTipoResponsavelSeguro == null) {
            comboTipoResponsavelSeguro = new UnicoEnumComboBox<>(TipoResponsavelSeguro.class, XorStringDecoderA.decode(""));
            comboTipoResponsavelSeguro.setObrigatorio(true);
            comboTipoResponsavelSeguro.addItemListener(evento -> {
                if (evento.getStateChange() == ItemEvent.SELECTED) {
                    getComboResponsavelSeguro().setEnabled(TipoResponsavelSeguro.CONTRATANTE.equals(comboTipoResponsavelSeguro.getValor()));
                    // Choosing EMITENTE also clears the responsible party, so a stale contractor
                    // is not kept on the form.
                    if (TipoResponsavelSeguro.EMITENTE.equals(comboTipoResponsavelSeguro.getValor())) {
                        getComboResponsavelSeguro().setValor(null);
                    }
                }
            });
        }
        return comboTipoResponsavelSeguro;
    }

    /**
     * Offers client entities as the insurance responsible party.
     */
    private UnicoEntidadeTableComboBox getComboResponsavelSeguro() {
        if (comboResponsavelSeguro == null) {
            comboResponsavelSeguro = new UnicoEntidadeTableComboBox(TipoEntidade.CLIENTE);
        }
        return comboResponsavelSeguro;
    }

    private UnicoTextField getTxtNomeSeguradora() {
        if (txtNomeSeguradora == null) {
            txtNomeSeguradora = new UnicoTextField(30, XorStringDecoderA.decode(""));
        }
        return txtNomeSeguradora;
    }

    private UnicoMaskField getTxtCNPJSeguradora() {
        if (txtCNPJSeguradora == null) {
            txtCNPJSeguradora = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
        }
        return txtCNPJSeguradora;
    }

    /**
     * Filled automatically by executaAcaoComboSeguradora when an insurer is chosen, and required
     * for a PRESTADOR issuer.
     */
    private UnicoTextField getTxtNumeroApolice() {
        if (txtNumeroApolice == null) {
            txtNumeroApolice = new UnicoTextField(20, XorStringDecoderA.decode(""));
            txtNumeroApolice.setComportamentoDigitacao(2);
        }
        return txtNumeroApolice;
    }

    /**
     * Accepts up to 5000 characters. It is filled from the insurer's data and required for a
     * PRESTADOR issuer.
     */
    private UnicoTextField getTxtNumeroAverbacao() {
        if (txtNumeroAverbacao == null) {
            txtNumeroAverbacao = new UnicoTextField(5000, XorStringDecoderA.decode(""));
        }
        return txtNumeroAverbacao;
    }

    /**
     * Required model combo backed by SerieManifestoDocumentoRN. Selecting a model decides the
     * manifest number: a new document or a changed model fetches the next number for that model,
     * while returning to the original model restores the original number.
     */
    public UnicoAutoCompletionComboBox getComboModelo() {
        if (comboModelo == null) {
            comboModelo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1000021);
            comboModelo.setRegraNegocio(SerieManifestoDocumentoRN.getInstance());
            comboModelo.setObrigatorio(true);
            // Deselection events are ignored. A null or zero model id leaves the number field as
            // it is.
            comboModelo.addItemListener(evento -> {
                if (evento.getStateChange() == ItemEvent.SELECTED) {
                    Long idModelo = getComboModelo().getValorLong();
                    if (!Util.longNullOuZero(idModelo)) {
                        // Só busca o próximo número quando o modelo difere do original
                        boolean modeloESerieAlterados = getObjetoOriginal() == null
                                || ((ManifestoDocumento) getObjetoOriginal()).getIdModelo() == null
                                || !((ManifestoDocumento) getObjetoOriginal()).getIdModelo().equals(idModelo);
                        // Example: editing a document saved with model 7 and number 120. Choosing
                        // model 8 asks ManifestoDocumentoRN for model 8's next number; choosing
                        // model 7 again puts back 120.
                        if (modeloESerieAlterados) {
                            getTxtNumeroManifesto().setValor(ManifestoDocumentoRN.getInstance()
                                    .getProximoNumero(Contexto.getInstance().getSessao(), idModelo));
                        } else {
                            getTxtNumeroManifesto().setValor(((ManifestoDocumento) getObjetoOriginal()).getNumeroManifesto());
                        }
                    }
                }
            });
        }
        return comboModelo;
    }

    /**
     * Required state combo for loading. Both ways of changing it, a value set in code and a value
     * typed and left, rebuild the loading-city filter.
     */
    private UnicoAutoCompletionComboBox getComboEstadoCarga() {
        if (comboEstadoCarga == null) {
            // The overridden setValor refilters after every set made from code, so loading cities
            // follow the state without any focus change.
            comboEstadoCarga = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    configurarFiltroComboCidadeCarga();
                }
            };
            // The state list is produced by EstadoRN when the combo loads.
            comboEstadoCarga.setCarregarComboboxListener(() -> EstadoRN.getInstance().getComboComNome());
            comboEstadoCarga.setObrigatorio(true);
            // The listener lives on the editor component, so it fires when the user leaves the
            // typed field.
            comboEstadoCarga.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private Object estadoAnterior = null;

                @Override
                public void focusGained(FocusEvent evt) {
                    super.focusGained(evt);
                    // Remembers the value held when the field was entered so that focusLost can
                    // tell whether it changed.
                    estadoAnterior = comboEstadoCarga.getValor();
                }

                @Override
                public void focusLost(FocusEvent evt) {
                    Object estadoAtual = comboEstadoCarga.getValor();
                    // Example: entered with state 10 and left with 12, it refilters; left with 10,
                    // it does not; entered empty and left with 10, it refilters; cleared to empty,
                    // it does not.
                    if ((estadoAtual != null && estadoAnterior != null && !estadoAtual.equals(estadoAnterior))
                            || (estadoAtual != null && estadoAnterior == null)) {
                        configurarFiltroComboCidadeCarga();
                    }
                }
            });
        }
        return comboEstadoCarga;
    }

    /**
     * Same construction as the loading combo, but both change paths rebuild the unloading-city
     * filter, which also includes the route states.
     */
    private UnicoAutoCompletionComboBox getComboEstadoDescarga() {
        if (comboEstadoDescarga == null) {
            comboEstadoDescarga = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    configurarFiltroComboCidadeDescarga();
                }
            };
            comboEstadoDescarga.setCarregarComboboxListener(() -> EstadoRN.getInstance().getComboComNome());
            comboEstadoDescarga.setObrigatorio(true);
            comboEstadoDescarga.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private Object estadoAnterior = null;

                @Override
                public void focusGained(FocusEvent evt) {
                    super.focusGained(evt);
                    estadoAnterior = comboEstadoDescarga.getValor();
                }

                @Override
                public void focusLost(FocusEvent evt) {
                    Object estadoAtual = comboEstadoDescarga.getValor();
                    if ((estadoAtual != null && estadoAnterior != null && !estadoAtual.equals(estadoAnterior))
                            || (estadoAtual != null && estadoAnterior == null)) {
                        configurarFiltroComboCidadeDescarga();
                    }
                }
            });
        }
        return comboEstadoDescarga;
    }

    private UnicoDateTimeField getTxtEmissao() {
        if (txtEmissao == null) {
            txtEmissao = new UnicoDateTimeField(XorStringDecoderA.decode(""));
            txtEmissao.setObrigatorio(true);
        }
        return txtEmissao;
    }

    private UnicoDateTimeField getTxtDataHoraInicioViagem() {
        if (txtDataHoraInicioViagem == null) {
            txtDataHoraInicioViagem = new UnicoDateTimeField(XorStringDecoderA.decode(""));
        }
        return txtDataHoraInicioViagem;
    }

    /**
     * Required loading-city combo. Its grid is replaced by configurarFiltroComboCidadeCarga
     * whenever a loading state is set.
     */
    private UnicoTableComboBox getComboCidadeCarga() {
        if (comboCidadeCarga == null) {
            comboCidadeCarga = new UnicoTableComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeCarga.setRegraNegocio(CidadeRN.getInstance());
            // Column 1 of the city grid is the column searched while typing.
            comboCidadeCarga.setColunaPesquisa(1);
            comboCidadeCarga.setObrigatorio(true);
        }
        return comboCidadeCarga;
    }

    /**
     * Creates a fresh unloading-city combo for each of the four NF-e and CT-e tabs.
     * configurarFiltroComboCidadeDescarga later gives all four the same grid controller.
     */
    private UnicoTableComboBox criaComboCidadeDescarregamento() {
        UnicoTableComboBox combo = new UnicoTableComboBox(XorStringDecoderA.decode(""), 15);
        combo.setRegraNegocio(CidadeRN.getInstance());
        combo.setColunaPesquisa(1);
        combo.setObrigatorio(true);
        return combo;
    }

    private UnicoTableComboBox getComboCidadeDescargaConhecimento() {
        if (comboCidadeDescargaConhecimento == null) {
            comboCidadeDescargaConhecimento = criaComboCidadeDescarregamento();
        }
        return comboCidadeDescargaConhecimento;
    }

    private UnicoTableComboBox getComboCidadeDescargaNfe() {
        if (comboCidadeDescargaNfe == null) {
            comboCidadeDescargaNfe = criaComboCidadeDescarregamento();
        }
        return comboCidadeDescargaNfe;
    }

    private List<UnicoTableModelTwoColuna> getColunasCidade() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return colunas;
    }

    /**
     * Required combo listing all states, as loaded by EstadoRN, for adding route states.
     */
    private UnicoAutoCompletionComboBox getComboEstadoPercurso() {
        if (comboEstadoPercurso == null) {
            comboEstadoPercurso = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
            comboEstadoPercurso.setObrigatorio(true);
            comboEstadoPercurso.setCarregarComboboxListener(() -> EstadoRN.getInstance().getComboComNome());
        }
        return comboEstadoPercurso;
    }

    private List<UnicoTableModelTwoColuna> getColunasEstadoPercurso() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return colunas;
    }

    /**
     * Required CT-e picker whose grid comes from ConhecimentoTransporteRN for the current session,
     * searched on column 5. Any item event looks up the CT-e and, when it is found, presets the
     * unloading city to its destination city.
     */
    private UnicoTableComboBox getComboConhecimentos() {
        if (comboConhecimentos == null) {
            comboConhecimentos = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
            comboConhecimentos.setGridControler(
                    ConhecimentoTransporteRN.getInstance().getGridTableCombo(Contexto.getInstance().getSessao(), true));
            comboConhecimentos.setColunaPesquisa(5);
            comboConhecimentos.setObrigatorio(true);
            comboConhecimentos.addItemListener(evento -> {
                ConhecimentoTransporte ctePrincipal;
                Long idConhecimento = comboConhecimentos.getValorLong();
                // Returns early when the current id resolves to no CT-e, for example after the
                // selection is cleared, and leaves the city combo as it was.
                if ((ctePrincipal = ConhecimentoTransporteRN.getInstance().buscarPorId(idConhecimento)) == null) {
                    return;
                }

                // The city is only preset. The user may change it, and it is validated again when
                // the row is included.
                getComboCidadeDescargaConhecimento().setValor(ctePrincipal.getIdCidadeDestino());
            });
        }
        return comboConhecimentos;
    }

    public UnicoCheckBox getChkPrestacaoParcialConhecimento() {
        if (chkPrestacaoParcialConhecimento == null) {
            chkPrestacaoParcialConhecimento = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkPrestacaoParcialConhecimento;
    }

    /**
     * Three columns with widths 50, 50 and 400, shared by the internal and third-party CT-e lists.
     */
    private List<UnicoTableModelTwoColuna> getColunasConhecimento() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
        return colunas;
    }

    /**
     * Required NF-e picker whose grid holds only notes of type NFE for the session. Any item event
     * presets the unloading city from the chosen note.
     */
    private UnicoTableComboBox getComboNfes() {
        if (comboNfes == null) {
            comboNfes = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
            comboNfes.setGridControler(NotaFiscalRN.getInstance()
                    .getGridPorTipoNotaFiscalManifesto(Contexto.getInstance().getSessao(), TipoNotaFiscalManifesto.NFE));
            comboNfes.setColunaPesquisa(1);
            comboNfes.setObrigatorio(true);
            comboNfes.addItemListener(evento -> {
                NotaFiscal nota;
                Long idNotaFiscal = comboNfes.getValorLong();
                if ((nota = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal)) == null) {
                    return;
                }

                // The delivery city takes priority; the note's main city is used when no delivery
                // city is set (null or zero).
                Long idCidade = !Util.longNullOuZero(nota.getIdCidadeEntrega()) ? nota.getIdCidadeEntrega() : nota.getIdCidade();
                getComboCidadeDescargaNfe().setValor(idCidade);
            });
        }
        return comboNfes;
    }

    /**
     * Seven columns. The fourth renders dates and the fifth renders BigDecimal values.
     */
    private List<UnicoTableModelTwoColuna> getColunasNotaFiscal() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new UnicoDateTableCellRenderer("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));

        return colunas;
    }

    /**
     * Two columns, widths 200 and 100, for NF-e rows entered by key.
     */
    private List<UnicoTableModelTwoColuna> getColunasNotaFiscalTerceiros() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));

        return colunas;
    }

    private List<UnicoTableModelTwoColuna> getColunasCondutor() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return colunas;
    }

    /**
     * Required seal field of up to 60 characters.
     */
    private UnicoTextField getTxtLacre() {
        if (txtLacre == null) {
            txtLacre = new UnicoTextField(60, XorStringDecoderA.decode(""));
            txtLacre.setObrigatorio(true);
        }
        return txtLacre;
    }

    private List<UnicoTableModelTwoColuna> getColunasLacre() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return colunas;
    }

    /**
     * Free text capped at 5000 characters.
     */
    private UnicoTextArea getTxtInformacoesComplementares() {
        if (txtInformacoesComplementares == null) {
            txtInformacoesComplementares = new UnicoTextArea(XorStringDecoderA.decode(""));
            txtInformacoesComplementares.setTamanhoMaximo(5000);
        }
        return txtInformacoesComplementares;
    }

    /**
     * Digits-only CIOT. An empty value passes; a filled value must have exactly 12 characters. For
     * example, 12345 is refused and 123456789012 is accepted.
     */
    private UnicoTextField getTxtCIOT() {
        if (txtCIOT == null) {
            txtCIOT = new UnicoTextField(XorStringDecoderA.decode(""));
            txtCIOT.setApenasNumeros(true);
            txtCIOT.addValidador((c, s) -> {
                if (!Util.stringNullOrEmpty(s) && s.length() != 12) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            });
        }
        return txtCIOT;
    }

    /**
     * Despite the getTxt name, it returns the combo for the CIOT's responsible party, offering
     * client entities.
     */
    private UnicoEntidadeTableComboBox getTxtResponsavelCIOT() {
        if (comboResponsavelCIOT == null) {
            comboResponsavelCIOT = new UnicoEntidadeTableComboBox(TipoEntidade.CLIENTE);
            // Only a CIOT value makes this combo required. With an empty CIOT, an empty
            // responsible party is accepted.
            comboResponsavelCIOT.addValidador((c, s) -> {
                if (!Util.stringNullOrEmpty(getTxtCIOT().getValorString()) && comboResponsavelCIOT.getValor() == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            });
        }
        return comboResponsavelCIOT;
    }

    /**
     * Required unit for the total cargo weight.
     */
    private UnicoEnumComboBox<TipoUnidadeMedidaPesoMercadoria> getComboTipoUnidadeMedidaPeso() {
        if (comboTipoUnidadeMedidaPeso == null) {
            comboTipoUnidadeMedidaPeso = new UnicoEnumComboBox<>(TipoUnidadeMedidaPesoMercadoria.class, XorStringDecoderA.decode(""));
            comboTipoUnidadeMedidaPeso.setObrigatorio(true);
        }
        return comboTipoUnidadeMedidaPeso;
    }

    /**
     * Required, and normally filled by calcularPesoTotalNotasFiscais from the NF-e lists.
     */
    private UnicoNumberField getTxtPesoBrutoTotalCarga() {
        if (txtPesoBrutoTotalCarga == null) {
            txtPesoBrutoTotalCarga = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtPesoBrutoTotalCarga.setObrigatorio(true);
        }
        return txtPesoBrutoTotalCarga;
    }

    /**
     * Required, and normally filled by calcularPesoTotalNotasFiscais together with the weight.
     */
    private UnicoNumberField getTxtValorTotalCarga() {
        if (txtValorTotalCarga == null) {
            txtValorTotalCarga = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtValorTotalCarga.setObrigatorio(true);
        }
        return txtValorTotalCarga;
    }

    /**
     * Required main vehicle, listing only vehicles of type TRACAO from MeioTransporteRN.
     */
    private UnicoAutoCompletionComboBox getComboVeiculoPrincipal() {
        if (comboVeiculoPrincipal == null) {
            comboVeiculoPrincipal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 137);
            comboVeiculoPrincipal
                    .setCarregarComboboxListener(() -> MeioTransporteRN.getInstance().getComboPorTipoVeiculo(TipoVeiculo.TRACAO));
            comboVeiculoPrincipal.setObrigatorio(true);
        }
        return comboVeiculoPrincipal;
    }

    private UnicoEntidadeComponente getComboCondutor() {
        if (comboCondutor == null) {
            comboCondutor = new UnicoEntidadeComponente(TipoEntidade.MOTORISTA);
            comboCondutor.setObrigatorio(true);
        }
        return comboCondutor;
    }

    /**
     * Required trailer picker, listing only vehicles of type REBOQUE.
     */
    private UnicoAutoCompletionComboBox getComboReboque() {
        if (comboReboque == null) {
            comboReboque = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 137);
            comboReboque.setCarregarComboboxListener(() -> MeioTransporteRN.getInstance().getComboPorTipoVeiculo(TipoVeiculo.REBOQUE));
            comboReboque.setObrigatorio(true);
        }
        return comboReboque;
    }

    private List<UnicoTableModelTwoColuna> getColunasReboque() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
        return colunas;
    }

    /**
     * Required supplier picker for toll vouchers, limited to FORNECEDOR entities.
     */
    private UnicoEntidadeComponente getComboFornecedorValePegadio() {
        if (comboFornecedorValePegadio == null) {
            comboFornecedorValePegadio = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
            comboFornecedorValePegadio.setObrigatorio(true);
        }
        return comboFornecedorValePegadio;
    }

    /**
     * Insurer picker limited to SEGURADORA entities. Both a prompt selection and leaving the field
     * with a non-zero id run executaAcaoComboSeguradora.
     */
    public UnicoEntidadeComponente getPromptSeguradoraSeguro() {
        if (comboSeguradoraSeguro == null) {
            comboSeguradoraSeguro = new UnicoEntidadeComponente(TipoEntidade.SEGURADORA);
            comboSeguradoraSeguro.setAcaoSelecaoPromptListener((obj, idSeguradora) -> {
                // The prompt hands back the id as an Object. Null and zero ids are ignored, so
                // clearing the field does not wipe the policy fields.
                if (idSeguradora != null && !Util.longNullOuZero((Long) idSeguradora)) {
                    executaAcaoComboSeguradora();
                }
            });
            // Catches an insurer typed directly, without going through the prompt.
            comboSeguradoraSeguro.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    if (!Util.longNullOuZero(comboSeguradoraSeguro.getValor())) {
                        executaAcaoComboSeguradora();
                    }
                }
            });
        }
        return comboSeguradoraSeguro;
    }

    /**
     * Fetches two stored values of the selected insurer and writes them into the policy and
     * endorsement fields, replacing what the user typed. A null map leaves both fields as they
     * are.
     */
    private void executaAcaoComboSeguradora() {
        Map<String, Object> map = EntidadeRN.getInstance()
                .buscarValoresPorID(comboSeguradoraSeguro.getValor(), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        if (map != null) {
            getTxtNumeroApolice().setValor(map.getOrDefault(XorStringDecoderA.decode(""), ""));
            getTxtNumeroAverbacao().setValor(map.getOrDefault(XorStringDecoderA.decode(""), ""));
        }
    }

    /**
     * Toll receipt field of up to 20 characters.
     */
    private UnicoTextField getTxtComprovanteValePedagio() {
        if (txtComprovanteValePedagio == null) {
            txtComprovanteValePedagio = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }
        return txtComprovanteValePedagio;
    }

    /**
     * Required party responsible for the toll, chosen among client entities.
     */
    private UnicoEntidadeTableComboBox getComboResponsavelPedagio() {
        if (comboResponsavelPedagio == null) {
            comboResponsavelPedagio = new UnicoEntidadeTableComboBox(TipoEntidade.CLIENTE);
            comboResponsavelPedagio.setObrigatorio(true);
        }
        return comboResponsavelPedagio;
    }

    /**
     * Required toll value.
     */
    private UnicoNumberField getTxtValorPedagio() {
        if (txtValorPedagio == null) {
            txtValorPedagio = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtValorPedagio.setObrigatorio(true);
        }
        return txtValorPedagio;
    }

    private UnicoEnumComboBox<TipoValePedagio> getComboTipoValePedagio() {
        if (comboTipoValePedagio == null) {
            comboTipoValePedagio = new UnicoEnumComboBox<>(TipoValePedagio.class, true, XorStringDecoderA.decode(""));
        }
        return comboTipoValePedagio;
    }

    /**
     * Category of the vehicle combination, shown above the toll list.
     */
    private UnicoEnumComboBox<CategoriaCombinacaoVeicular> getComboCategoriaCombinacaoVeicular() {
        if (comboCategoriaCombinacaoVeicular == null) {
            comboCategoriaCombinacaoVeicular = new UnicoEnumComboBox<>(CategoriaCombinacaoVeicular.class, XorStringDecoderA.decode(""));
        }
        return comboCategoriaCombinacaoVeicular;
    }

    /**
     * Three toll columns; the last renders BigDecimal with 2 decimal places.
     */
    private List<UnicoTableModelTwoColuna> getColunasValePedagio() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, new BigDecimalCellRenderer(2)));
        return colunas;
    }

    /**
     * Read-only number field. See the model combo for how it is filled.
     */
    private UnicoTextField getTxtNumeroManifesto() {
        if (txtNumeroManifesto == null) {
            txtNumeroManifesto = new UnicoTextField(XorStringDecoderA.decode(""));
            txtNumeroManifesto.setEnabled(false);
        }
        return txtNumeroManifesto;
    }

    /**
     * The issuer type defaults to the current branch's setting. Every item event updates which
     * tabs are enabled.
     */
    private UnicoEnumComboBox<TipoEmitenteManifesto> getComboTipoEmitenteManifesto() {
        if (comboTipoEmitenteManifesto == null) {
            comboTipoEmitenteManifesto = new UnicoEnumComboBox<>(TipoEmitenteManifesto.class, XorStringDecoderA.decode(""));
            comboTipoEmitenteManifesto.setValorDefault(Contexto.getInstance().getFilial().getTipoEmitenteManifesto());

            // Fires for both deselection and selection. The tab logic inside is deferred and reads
            // the combo's value when it runs.
            comboTipoEmitenteManifesto.addItemListener((evento) -> {
                verificarAbasDocumentosPorTipoEmitente();
                verificarObrigatoriedadeProdutoPredominante();
            });
        }
        return comboTipoEmitenteManifesto;
    }

    /**
     * Enables the second NF-e key field only for a full 44-character key whose emission-form
     * character matches one of the two listed contingency forms. Any other input leaves the field
     * disabled.
     */
    private void habilitarTxtSegundaChaveNfeTerceiro() {
        // Disabled first, so a short, empty or non-matching key always leaves it off.
        getTxtSegundaChaveNfeTerceiro().setEnabled(false);
        String chave = getTxtChaveNfeTerceiro().getValorString();
        // Example: a 43-character key skips the check and the field stays disabled.
        if (!Util.stringNullOrEmpty(chave) && chave.length() == 44) {
            // The single character at index 34 is converted to an int and looked up as a
            // FormaEmissaoNfe id. An id that matches no constant gives null, which keeps the field
            // disabled.
            FormaEmissaoNfe forma = EnumUtils.getPorId(FormaEmissaoNfe.class, Util.string2int(chave.substring(34, 35)));
            getTxtSegundaChaveNfeTerceiro().setEnabled(forma != null && forma.in(FormaEmissaoNfe.CONTINGENCIA_FSDA, FormaEmissaoNfe.CONTINGENCIA_FS));
        }
    }

    /**
     * Key field for third-party NF-e, 44 characters. Both a value set from code and leaving the
     * field re-evaluate the second key field.
     */
    private UnicoTextField getTxtChaveNfeTerceiro() {
        if (txtChaveNfeTerceiro == null) {
            // The setValor override covers values filled from code, such as when a row is loaded
            // for editing. The focus listener below covers typed input.
            txtChaveNfeTerceiro = new UnicoTextField(44, XorStringDecoderA.decode("")) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    habilitarTxtSegundaChaveNfeTerceiro();
                }
            };
            txtChaveNfeTerceiro.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    habilitarTxtSegundaChaveNfeTerceiro();
                }
            });
        }
        return txtChaveNfeTerceiro;
    }

    /**
     * Second key field, 36 characters, enabled only by habilitarTxtSegundaChaveNfeTerceiro.
     */
    private UnicoTextField getTxtSegundaChaveNfeTerceiro() {
        if (txtSegundaChaveNfeTerceiro == null) {
            txtSegundaChaveNfeTerceiro = new UnicoTextField(36, XorStringDecoderA.decode(""));
        }
        return txtSegundaChaveNfeTerceiro;
    }

    /**
     * Unloading-city combo for third-party NF-e rows, sharing the grid set by
     * configurarFiltroComboCidadeDescarga.
     */
    private UnicoTableComboBox getComboCidadeDescargaNfeTerceiro() {
        if (comboCidadeDescargaNfeTerceiro == null) {
            comboCidadeDescargaNfeTerceiro = criaComboCidadeDescarregamento();
        }
        return comboCidadeDescargaNfeTerceiro;
    }

    /**
     * CT-e version of habilitarTxtSegundaChaveNfeTerceiro. It reads the same character of a
     * 44-character key, but only FormaEmissaoCte.CONTINGENCIA_FSDA enables the second key field.
     */
    private void habilitarTxtSegundaChaveConhecimentoTerceiro() {
        getTxtSegundaChaveConhecimentoTerceiro().setEnabled(false);
        String chave = getTxtChaveConhecimentoTerceiro().getValorString();
        if (!Util.stringNullOrEmpty(chave) && chave.length() == 44) {
            FormaEmissaoCte forma = EnumUtils.getPorId(FormaEmissaoCte.class, Util.string2int(chave.substring(34, 35)));
            // A null lookup result or any other emission form keeps the field disabled.
            getTxtSegundaChaveConhecimentoTerceiro().setEnabled(forma != null && forma.in(FormaEmissaoCte.CONTINGENCIA_FSDA));
        }
    }

    /**
     * Key field for third-party CT-e. As with the NF-e key, both setValor and focus loss
     * re-evaluate the second key field.
     */
    private UnicoTextField getTxtChaveConhecimentoTerceiro() {
        if (txtChaveConhecimentoTerceiro == null) {
            txtChaveConhecimentoTerceiro = new UnicoTextField(44, XorStringDecoderA.decode("")) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    habilitarTxtSegundaChaveConhecimentoTerceiro();
                }
            };
            txtChaveConhecimentoTerceiro.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    habilitarTxtSegundaChaveConhecimentoTerceiro();
                }
            });
        }
        return txtChaveConhecimentoTerceiro;
    }

    /**
     * Second CT-e key field, 36 characters, enabled only by
     * habilitarTxtSegundaChaveConhecimentoTerceiro.
     */
    private UnicoTextField getTxtSegundaChaveConhecimentoTerceiro() {
        if (txtSegundaChaveConhecimentoTerceiro == null) {
            txtSegundaChaveConhecimentoTerceiro = new UnicoTextField(36, XorStringDecoderA.decode(""));
        }
        return txtSegundaChaveConhecimentoTerceiro;
    }

    /**
     * Unloading-city combo for third-party CT-e rows. It also receives focus when a partial
     * service is refused in either CT-e list.
     */
    public UnicoTableComboBox getComboCidadeDescargaConhecimentoTerceiro() {
        if (comboCidadeDescargaConhecimentoTerceiro == null) {
            comboCidadeDescargaConhecimentoTerceiro = criaComboCidadeDescarregamento();
        }
        return comboCidadeDescargaConhecimentoTerceiro;
    }

    /**
     * Partial-service flag for third-party CT-e rows. Ticking it makes the NF-e key dialog
     * mandatory on inclusion.
     */
    public UnicoCheckBox getChkPrestacaoParcialConhecimentoTerceiro() {
        if (chkPrestacaoParcialConhecimentoTerceiro == null) {
            chkPrestacaoParcialConhecimentoTerceiro = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkPrestacaoParcialConhecimentoTerceiro;
    }

    private void verificarObrigatoriedadeProdutoPredominante() {
    }

    /**
     * Enables document tabs according to the issuer type and empties the internal list that no
     * longer applies: PRESTADOR clears the internal NF-e rows, and NAO_PRESTADOR clears the
     * internal CT-e rows when the CT-e module is active.
     */
    private void verificarAbasDocumentosPorTipoEmitente() {
        // Deferred to the Swing event queue, so the tab changes and list clearing run after the
        // current item event or populaView call has finished.
        SwingUtilities.invokeLater(() -> {
            // These two tabs are toggled only when the CT-e module created them, and they are
            // enabled only for PRESTADOR.
            if (ModuloManager.getInstance().isAtivo(Modulo.CTE)) {
                panelAbas.setTabEnabled(XorStringDecoderA.decode(""), TipoEmitenteManifesto.PRESTADOR.equals(getComboTipoEmitenteManifesto().getValor()));
                panelAbas.setTabEnabled(XorStringDecoderA.decode(""), TipoEmitenteManifesto.PRESTADOR.equals(getComboTipoEmitenteManifesto().getValor()));
            }
            // These two tabs are enabled only for NAO_PRESTADOR, so with no issuer type selected
            // all four toggled tabs end up disabled.
            panelAbas.setTabEnabled(XorStringDecoderA.decode(""), TipoEmitenteManifesto.NAO_PRESTADOR.equals(getComboTipoEmitenteManifesto().getValor()));
            panelAbas.setTabEnabled(XorStringDecoderA.decode(""), TipoEmitenteManifesto.NAO_PRESTADOR.equals(getComboTipoEmitenteManifesto().getValor()));
            // Example: switching to PRESTADOR empties the internal NF-e table. Its rows are lost
            // from the form, and the next getObjeto saves none of them.
            if (TipoEmitenteManifesto.PRESTADOR.equals(getComboTipoEmitenteManifesto().getValor())) {
                cadastroNfe.getTable().getFonteDados().clear();
                cadastroNfe.getTable().fireTableDataChanged();
            } else if (ModuloManager.getInstance().isAtivo(Modulo.CTE)
                    && TipoEmitenteManifesto.NAO_PRESTADOR.equals(getComboTipoEmitenteManifesto().getValor())) {
                // The source list is cleared in place, so the table has to be told its data
                // changed before it repaints.
                cadastroManifestoConhecimento.getTable().getFonteDados().clear();
                cadastroManifestoConhecimento.getTable().fireTableDataChanged();
            }
        });
    }

    /**
     * Loads a document into the form. The entity pickers are configured for the transaction mode
     * first, then the superclass fills the bound fields. After that, the NF-e and CT-e lists are
     * split into internal and third-party tables, and tab state, both city filters and the
     * freight-payment panel are refreshed from the loaded values.
     */
    @Override
    public void populaView(ManifestoDocumento object) throws UnicoMensagemUsuarioException {
        // Runs before super.populaView, so the pickers already follow the mode's rule for inactive
        // entities when values arrive.
        getComboCondutor().configurarComportamentoInativo(getTransacao().getModo());
        getComboFornecedorValePegadio().configurarComportamentoInativo(getTransacao().getModo());
        getComboResponsavelPedagio().configurarComportamentoInativo(getTransacao().getModo());
        getTxtResponsavelCIOT().configurarComportamentoInativo(getTransacao().getModo());

        super.populaView(object);

        // Without the CT-e module the issuer type is forced to NAO_PRESTADOR and locked, whatever
        // the document says.
        if (!ModuloManager.getInstance().isAtivo(Modulo.CTE)) {
            getComboTipoEmitenteManifesto().setValor(TipoEmitenteManifesto.NAO_PRESTADOR);
            getComboTipoEmitenteManifesto().setEnabled(false);
        }

        if (object != null) {
            // An empty or null NF-e list leaves both NF-e tables as they were.
            if (!Util.listNullOrEmpty(object.getNfes())) {
                List<ManifestoNotaFiscal> listaInternas = new ArrayList<>();
                List<ManifestoNotaFiscal> listaTerceiros = new ArrayList<>();
                for (ManifestoNotaFiscal mnfe : object.getNfes()) {
                    // Rows with an idNotaFiscal go to the internal table. Rows with a null or zero
                    // id are treated as typed by key. For example, ids 5, 0 and null give one
                    // internal row and two third-party rows.
                    if (!Util.longNullOuZero(mnfe.getIdNotaFiscal())) {
                        listaInternas.add(mnfe);
                    } else {
                        listaTerceiros.add(mnfe);
                    }
                }
                // New lists are handed to the tables, so later edits in the form do not alter the
                // document's own list.
                cadastroNfe.getTable().setFonteDados(listaInternas);
                cadastroNfeTerceiro.getTable().setFonteDados(listaTerceiros);
            }

            // Split by idConhecimento in the same way as the NF-e rows.
            if (!Util.listNullOrEmpty(object.getConhecimentos())) {
                List<ManifestoConhecimento> listaInternas = new ArrayList<>();
                List<ManifestoConhecimento> listaTerceiros = new ArrayList<>();
                for (ManifestoConhecimento mc : object.getConhecimentos()) {
                    if (!Util.longNullOuZero(mc.getIdConhecimento())) {
                        listaInternas.add(mc);
                    } else {
                        listaTerceiros.add(mc);
                    }
                }
                cadastroManifestoConhecimento.getTable().setFonteDados(listaInternas);
                cadastroManifestoConhecimentoTerceiro.getTable().setFonteDados(listaTerceiros);
            }
        }

        // Called after the values are loaded, so the deferred tab logic sees the document's issuer
        // type.
        verificarAbasDocumentosPorTipoEmitente();
        verificarObrigatoriedadeProdutoPredominante();
        configurarFiltroComboCidadeCarga();
        configurarFiltroComboCidadeDescarga();
        // Refreshes the freight-payment panel's grids for the loaded document.
        getPanelPagamentoFrete().atualizarGridsComponenteEInfoPrazo();
    }

    /**
     * Replaces the loading-city combo's grid with one limited to the selected loading state. With
     * no state selected, the previous grid stays in place.
     */
    private void configurarFiltroComboCidadeCarga() {
        // The state's value is read again for the query, so it must not change between these two
        // calls.
        if (getComboEstadoCarga().getValorLong() != null) {
            GridControler gridEnderecoDevolucao = CidadeRN.getInstance()
                    .getGridComboPorEstados(Contexto.getInstance().getSessao(), getComboEstadoCarga().getValorLong());
            getComboCidadeCarga().setGridControler(gridEnderecoDevolucao);
        }
    }

    /**
     * Builds one city grid from the route states plus the unloading state and gives it to all four
     * unloading-city combos. Example: route states 11 and 12 with unloading state 13 produce a
     * grid over 11, 12 and 13.
     */
    private void configurarFiltroComboCidadeDescarga() {
        // Rebuilt from the current table contents on every call, so a removed route state drops
        // its cities from the next grid.
        List<Long> idEstados = cadastroEstadoPercurso.getTable().getFonteDados().stream().map(ManifestoEstadoPercurso::getIdEstado)
                .collect(Collectors.toList());

        // Without an unloading state the grid covers only the route states, which matches what
        // verificarCidadeDescarregamento accepts.
        if (getComboEstadoDescarga().getValorLong() != null) {
            idEstados.add(getComboEstadoDescarga().getValorLong());
        }

        // With no route states and no unloading state, an empty array is passed to
        // getGridComboPorEstados.
        GridControler gridEnderecoDevolucao = CidadeRN.getInstance()
                .getGridComboPorEstados(Contexto.getInstance().getSessao(), idEstados.toArray(new Long[0]));

        // All four combos share this single GridControler instance.
        getComboCidadeDescargaConhecimento().setGridControler(gridEnderecoDevolucao);
        getComboCidadeDescargaConhecimentoTerceiro().setGridControler(gridEnderecoDevolucao);
        getComboCidadeDescargaNfe().setGridControler(gridEnderecoDevolucao);
        getComboCidadeDescargaNfeTerceiro().setGridControler(gridEnderecoDevolucao);
    }

    private UnicoEnumComboBox<TipoCarga> getComboTipoCarga() {
        if (comboTipoCarga == null) {
            comboTipoCarga = new UnicoEnumComboBox<>(TipoCarga.class, XorStringDecoderA.decode(""));
        }
        return comboTipoCarga;
    }

    private UnicoTextField getTxtDescricaoProdPredominante() {
        if (txtDescricaoProdPredominante == null) {
            txtDescricaoProdPredominante = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtDescricaoProdPredominante;
    }

    private UnicoTextField getTxtEanProdPredominante() {
        if (txtEanProdPredominante == null) {
            txtEanProdPredominante = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtEanProdPredominante;
    }

    private UnicoTextField getTxtNcmProdPredominante() {
        if (txtNcmProdPredominante == null) {
            txtNcmProdPredominante = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtNcmProdPredominante;
    }

    private UnicoMaskField getTxtCepCargaProdPredominante() {
        if (txtCepCargaProdPredominante == null) {
            txtCepCargaProdPredominante = new UnicoMaskField(TipoMascara.CEP.getId(), XorStringDecoderA.decode(""));
        }
        return txtCepCargaProdPredominante;
    }

    private UnicoMaskField getTxtCepDescargaProdPredominante() {
        if (txtCepDescargaProdPredominante == null) {
            txtCepDescargaProdPredominante = new UnicoMaskField(TipoMascara.CEP.getId(), XorStringDecoderA.decode(""));
        }
        return txtCepDescargaProdPredominante;
    }

    /**
     * Creates the freight-payment panel on first use and binds its payment table under a property
     * key. Because the panel is cached, the binding is registered only once, however often the
     * getter is called.
     */
    private PanelPagamentoFrete getPanelPagamentoFrete() {
        if (panelPagamentoFrete == null) {
            panelPagamentoFrete = new PanelPagamentoFrete();
            addTableBinding(XorStringDecoderA.decode(""), panelPagamentoFrete.getCadastroInfoPagFrete().getTable());
        }
        return panelPagamentoFrete;
    }
}
