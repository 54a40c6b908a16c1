/*
 * Builds a form with one input widget for each parameter configured on a report, and later reads
 * those widgets back into a map of values keyed by parameter name. The constructor loads the
 * report's parameter list, and addComponente picks a widget for each one: first by matching the
 * name against the parameter groups of TipoVariavelRelatorioConfigurado, then by its data type.
 * Every parameter name gets an entry in mapParametroComponente. The company/branch chooser and the
 * stock-location checklist are kept in side maps instead, and their general-map entry is null.
 * getParametros walks the general map and converts each widget's value into what the report
 * receives: joined id strings, Long ids with 0 for none, 1/0 for checkboxes, and java.util.Date or
 * Timestamp for dates.
 */
package br.telnerio.desktop.modulo.geradorrelatorio.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.TipoPedido;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariavelRelatorioConfigurado;
import br.telnerio.commons.domain.pojo.relatorio.OpcaoComboRelatorio;
import br.telnerio.commons.domain.pojo.relatorio.Relatorio;
import br.telnerio.commons.domain.pojo.relatorio.RelatorioParametro;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.TipoOrdemServicoEventoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoCobrancaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.geradorrelatorio.regranegocio.RelatorioParametroRN;
import br.telnerio.commons.modulo.geradorrelatorio.regranegocio.RelatorioRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldListaEntidades;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCarga;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldTipoPedido;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * Panel that owns the parameter widgets; the maps are filled only during construction, so
 * getParametros can only read widgets created then.
 */
public class RelatorioProgramadoView
extends UnicoFormPanel {
    public static final long serialVersionUID = -953293749449607558L;
    /**
     * May be null, in which case no form is built and getParametros returns null.
     */
    private final Relatorio relatorio;
    /**
     * Keyed by the raw parameter name; a repeated name overwrites the earlier entry, so only the
     * last widget with that name is read back.
     */
    private final HashMap<String, UnicoFormComponent> mapParametroComponente;
    /**
     * Holds only the company/branch choosers, read by getParametros because their general-map
     * entry is null.
     */
    private final HashMap<String, UnicoForm> mapParametroUnicoForm;
    /**
     * Holds only the stock-location checklists, whose selected items getParametros turns into a
     * joined id string.
     */
    private final HashMap<String, UnicoCheckBoxListComboBox<LocalEstoque>> mapParametroUnicoCombobox;

    public RelatorioProgramadoView(Relatorio relatorio) {
        // The maps are created before initComponents runs because addComponente writes into them.
        this.mapParametroComponente = new HashMap();
        this.mapParametroUnicoForm = new HashMap();
        this.mapParametroUnicoCombobox = new HashMap();
        this.relatorio = relatorio;
        this.initComponents();
    }

    /**
     * Loads the parameters by report id and adds their widgets to a single form in list order; the
     * form is attached to the panel only if at least one parameter exists, while packAllForms runs
     * whenever a report is set.
     */
    public void initComponents() {
        if (this.relatorio != null) {
            List<RelatorioParametro> listaParametros = RelatorioParametroRN.getInstance().buscarListaPorIdRelatorio(this.relatorio.getId());
            if (listaParametros != null && listaParametros.size() > 0) {
                UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
                for (RelatorioParametro parametro : listaParametros) {
                    this.addComponente(form, parametro);
                }
                this.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
            }
            this.packAllForms();
        }
    }

    /**
     * Name-based groups are tested before data types, so a parameter whose name matches, for
     * example, the LISTA_PRODUTOS group gets a list prompt whatever its data type; within the
     * chain the first matching branch wins.
     */
    private void addComponente(UnicoForm form, RelatorioParametro parametro) {
        UnicoFormComponent unicoFormComponent = null;
        // Size value passed to addFormComponente: it stays 20 for list, carga, product prompts and
        // number/date fields, and becomes 50 for other prompts and text fields.
        int coluna = 20;
        // Set for the two widgets that are added to the form directly below, so the generic add at
        // the end is skipped for them.
        boolean jaAdicionado = false;
        if (Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.EMPRESA_FILIAL.getParametros())) {
            UnicoEscolhaEmpresaFilial unicoEscolhaEmpresaFilial = new UnicoEscolhaEmpresaFilial();
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, unicoEscolhaEmpresaFilial, 0, true);
            this.mapParametroUnicoForm.put(parametro.getParametro(), unicoEscolhaEmpresaFilial);
            jaAdicionado = true;
        } else if (Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.LOCAL_ESTOQUE.getParametros())) {
            UnicoCheckBoxListComboBox unicoCheckBoxListComboBox = new UnicoCheckBoxListComboBox(XorStringDecoderA.decryptWithFixedKey(""), null, true);
            // The lambda is stored, not run here, so it reads the branch from Contexto at the
            // moment the checklist asks for its items.
            unicoCheckBoxListComboBox.setCarregarComboboxListener(() -> LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), true));
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), unicoCheckBoxListComboBox, 50, true);
            // unicoFormComponent stays null on this path, so the general map later gets a null
            // value for this name.
            this.mapParametroUnicoCombobox.put(parametro.getParametro(), unicoCheckBoxListComboBox);
            jaAdicionado = true;
        } else if (Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.LISTA_PRODUTOS.getParametros())) {
            unicoFormComponent = new UnicoPromptTextFieldListaProdutos();
        } else if (Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.LISTA_ENTIDADES.getParametros())) {
            unicoFormComponent = new UnicoPromptTextFieldListaEntidades();
        } else if (Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.CARGA.getParametros())) {
            unicoFormComponent = new UnicoPromptTextFieldCarga();
        } else if (this.isCampoPrompt(parametro)) {
            unicoFormComponent = this.getPrompt(parametro);
            // Product prompts keep the narrower size because their description display is added as
            // a separate field of size 50 right after them.
            coluna = this.isCampoPromptProduto(parametro) == true ? 20 : 50;
        } else if (parametro.getTipoDado().equals((Object)TipoDadoBase.NUMERIC)) {
            unicoFormComponent = new UnicoNumberField("", parametro.getDescricaoParametro());
            // A blank or whitespace-only default leaves the field empty; otherwise the text must
            // parse as a decimal, e.g. "12.5" becomes 12.5, or new BigDecimal throws
            // NumberFormatException.
            if (parametro.getValorPadrao() != null && !parametro.getValorPadrao().trim().equals("")) {
                unicoFormComponent.setValor(new BigDecimal(parametro.getValorPadrao()));
            }
        } else if (parametro.getTipoDado().equals((Object)TipoDadoBase.BIGINT)) {
            unicoFormComponent = new UnicoNumberField("", parametro.getDescricaoParametro());
            if (parametro.getValorPadrao() != null && !parametro.getValorPadrao().trim().equals("")) {
                // Long.valueOf accepts only whole numbers here: "42" gives 42L, while "12.5"
                // throws NumberFormatException.
                unicoFormComponent.setValor(Long.valueOf(parametro.getValorPadrao()));
            }
        } else if (parametro.getTipoDado().equals((Object)TipoDadoBase.INT) || parametro.getTipoDado().equals((Object)TipoDadoBase.SMALLINT)) {
            unicoFormComponent = new UnicoNumberField("", parametro.getDescricaoParametro());
            if (parametro.getValorPadrao() != null && !parametro.getValorPadrao().trim().equals("")) {
                unicoFormComponent.setValor(Util.string2Integer(parametro.getValorPadrao()));
            }
        } else if (parametro.getTipoDado().equals((Object)TipoDadoBase.DATE)) {
            // Date fields ignore the configured default and always start at the value returned by
            // DataHoraFactory.getData().
            unicoFormComponent = new UnicoDateField(parametro.getDescricaoParametro());
            unicoFormComponent.setValor(DataHoraFactory.getData());
        } else if (parametro.getTipoDado().equals((Object)TipoDadoBase.DATETIME)) {
            unicoFormComponent = new UnicoDateTimeField(parametro.getDescricaoParametro());
            // Date-time fields also ignore the configured default and start at
            // DataHoraFactory.getDataHora().
            unicoFormComponent.setValor(DataHoraFactory.getDataHora());
        } else {
            // Fallback for any other data type; the default text, when not blank, is shown
            // unchanged.
            unicoFormComponent = new UnicoTextField(2500, parametro.getDescricaoParametro());
            if (parametro.getValorPadrao() != null && !parametro.getValorPadrao().trim().equals("")) {
                unicoFormComponent.setValor(parametro.getValorPadrao());
            }
            coluna = 50;
        }
        if (!jaAdicionado) {
            // The last argument comes from pularLinha: it is false for the kinds that are followed
            // by a display field, which is added next with true.
            form.addFormComponente(parametro.getParametro(), parametro.getDescricaoParametro(), unicoFormComponent, coluna, this.pularLinha(parametro));
            if (this.isCampoPromptProduto(parametro)) {
                // The cast requires the widget built above to be a UnicoPromptTextFieldProduto;
                // its text display is added as a second field of size 50 after the prompt.
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", ((UnicoPromptTextFieldProduto)unicoFormComponent).getTextDisplay(), 50, true);
            } else if (Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.LISTA_PRODUTOS.getParametros())) {
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", ((UnicoPromptTextFieldListaProdutos)unicoFormComponent).getTextDisplay(), 50, true);
            } else if (Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.LISTA_ENTIDADES.getParametros())) {
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", ((UnicoPromptTextFieldListaEntidades)unicoFormComponent).getTextDisplay(), 50, true);
            } else if (Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.CARGA.getParametros())) {
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", ((UnicoPromptTextFieldCarga)unicoFormComponent).getTextDisplay(), 50, true);
            }
        }
        // Runs for every parameter, including the directly added ones, which store null here.
        this.mapParametroComponente.put(parametro.getParametro(), unicoFormComponent);
    }

    /**
     * Returns false for product prompts and for the entity-list, product-list, carga and
     * tipo-pedido groups, and true for every other parameter.
     */
    private boolean pularLinha(RelatorioParametro parametro) {
        if (this.isCampoPromptProduto(parametro) || Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.LISTA_ENTIDADES.getParametros()) || Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.LISTA_PRODUTOS.getParametros()) || Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.CARGA.getParametros()) || Util.stringContaisIn(parametro.getParametro(), TipoVariavelRelatorioConfigurado.TIPO_PEDIDO.getParametros())) {
            return false;
        }
        return true;
    }

    /**
     * Returns null, not an empty map, when no widgets were created; otherwise every stored name is
     * a key, even when its value is null.
     */
    public Map<String, Object> getParametros() {
        HashMap<String, Object> parametros = null;
        if (this.mapParametroComponente.size() > 0) {
            parametros = new HashMap<>();
            for (Map.Entry<String, UnicoFormComponent> stringField : this.mapParametroComponente.entrySet()) {
                String chave = stringField.getKey();
                UnicoFormComponent valor = stringField.getValue();
                Object objParam = null;
                // Company/branch and stock-location keys are tested first because their
                // general-map value is null and must not reach the instanceof checks below.
                if (Util.stringContaisIn(chave, TipoVariavelRelatorioConfigurado.EMPRESA_FILIAL.getParametros())) {
                    List<Filial> filiais = ((UnicoEscolhaEmpresaFilial)this.mapParametroUnicoForm.get(chave)).getFiliais();
                    for (Filial filialAtual : filiais) {
                        // objParam is null or a String on this path, so the cast holds; with
                        // branch ids 3 and 7 the first pass gives "3" and the second gives "3"
                        // plus the separator plus "7". An empty branch list leaves null.
                        objParam = (Util.stringNullOrEmpty((String)objParam) == true ? "" : objParam + XorStringDecoderA.decryptWithFixedKey("")) + filialAtual.getId();
                    }
                } else if (Util.stringContaisIn(chave, TipoVariavelRelatorioConfigurado.LOCAL_ESTOQUE.getParametros())) {
                    // Each selected item is cast to ItemComboBox and its id to Long; a null
                    // selection leaves the id list empty and the value null.
                    Object[] objsSelecionados = this.mapParametroUnicoCombobox.get(chave).getSelectedObjects();
                    ArrayList<Long> locaisEstoqueID = new ArrayList<>();
                    if (objsSelecionados != null) {
                        for (Object obj : objsSelecionados) {
                            ItemComboBox itemCombo = (ItemComboBox)obj;
                            locaisEstoqueID.add((Long)itemCombo.getId());
                        }
                    }
                    for (Long localID : locaisEstoqueID) {
                        objParam = (Util.stringNullOrEmpty((String)objParam) == true ? "" : objParam + XorStringDecoderA.decryptWithFixedKey("")) + localID;
                    }
                } else if (Util.stringContaisIn(chave, TipoVariavelRelatorioConfigurado.LISTA_PRODUTOS.getParametros())) {
                    ListaProduto lista = ((UnicoPromptTextFieldListaProdutos)this.mapParametroComponente.get(chave)).getValor();
                    // A missing list is sent as 0L rather than null, and the same holds for entity
                    // lists, cargas and order types below.
                    objParam = lista != null ? Long.valueOf(lista.getId()) : Long.valueOf(0L);
                } else if (Util.stringContaisIn(chave, TipoVariavelRelatorioConfigurado.LISTA_ENTIDADES.getParametros())) {
                    ListaEntidade lista = ((UnicoPromptTextFieldListaEntidades)this.mapParametroComponente.get(chave)).getValor();
                    objParam = lista != null ? Long.valueOf(lista.getId()) : Long.valueOf(0L);
                } else if (Util.stringContaisIn(chave, TipoVariavelRelatorioConfigurado.CARGA.getParametros())) {
                    Carga carga = ((UnicoPromptTextFieldCarga)this.mapParametroComponente.get(chave)).getValor();
                    objParam = carga != null ? Long.valueOf(carga.getId()) : Long.valueOf(0L);
                } else if (Util.stringContaisIn(chave, TipoVariavelRelatorioConfigurado.TIPO_PEDIDO.getParametros())) {
                    // This widget comes from getPrompt's TIPO_PEDIDO branch, which builds a
                    // UnicoPromptTextFieldTipoPedido.
                    TipoPedido tipoPedido = ((UnicoPromptTextFieldTipoPedido)this.mapParametroComponente.get(chave)).getValor();
                    objParam = tipoPedido != null ? Long.valueOf(tipoPedido.getId()) : Long.valueOf(0L);
                } else if (Util.stringContaisIn(chave, TipoVariavelRelatorioConfigurado.COMBO.getParametros())) {
                    OpcaoComboRelatorio opcao = (OpcaoComboRelatorio)valor.getValor();
                    // The id of the chosen OpcaoComboRelatorio is sent, not its label.
                    objParam = opcao.getId();
                } else if (Util.stringContaisIn(chave, TipoVariavelRelatorioConfigurado.CHECKBOX.getParametros())) {
                    // Sent as Integer 1 when checked and 0 otherwise.
                    objParam = ((UnicoCheckBox)valor).isSelected() ? 1 : 0;
                } else if (valor instanceof UnicoNumberField) {
                    // The field size picks the type: 18 gives a Long (value 42 becomes 42L), 9
                    // gives Util.string2Integer of the text, and any other size passes the value
                    // unchanged.
                    if (((UnicoNumberField)valor).getTamanho() == 18) {
                        objParam = Long.valueOf(valor.getValor().toString());
                    } else if (((UnicoNumberField)valor).getTamanho() == 9) {
                        objParam = Util.string2Integer(valor.getValor().toString());
                    } else {
                        objParam = valor.getValor();
                    }
                } else if (valor instanceof UnicoDateField) {
                    LocalDate dataTemp = ((UnicoDateField)valor).getLocalDate();
                    if (dataTemp != null) {
                        // A cleared date leaves the value null.
                        objParam = DataHoraFactory.localDate2Date(dataTemp);
                    }
                } else if (valor instanceof UnicoDateTimeField) {
                    LocalDateTime dataHora = ((UnicoDateTimeField)valor).getLocalDateTime();
                    if (dataHora != null) {
                        // The deprecated Timestamp constructor takes the year minus 1900 and a
                        // zero-based month, so March is passed as 2; nanoseconds are 0, so only
                        // whole seconds are kept.
                        Timestamp ts = new Timestamp(dataHora.getYear() - 1900, dataHora.getMonthValue() - 1, dataHora.getDayOfMonth(), dataHora.getHour(), dataHora.getMinute(), dataHora.getSecond(), 0);
                        objParam = ts;
                    }
                } else if (valor instanceof UnicoPromptTextFieldProduto) {
                    // Sends the product id, or null when no product is chosen; unlike the list
                    // prompts there is no 0 default.
                    objParam = ((UnicoPromptTextFieldProduto)valor).getValor() != null ? ((UnicoPromptTextFieldProduto)valor).getValor().getId() : null;
                } else {
                    // Entity, tree, auto-completion and text widgets pass their value unchanged.
                    objParam = valor.getValor();
                }
                parametros.put(chave, objParam);
            }
        }
        return parametros;
    }

    /**
     * Lowercases the name and is true only when it contains the first marker and neither of the
     * other two; a null or blank name gives false.
     */
    private boolean isCampoPromptProduto(RelatorioParametro parametro) {
        String param = parametro.getParametro();
        if (param != null && !param.trim().equals("")) {
            param = param.toLowerCase();
            if (param.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
                if (!param.contains(XorStringDecoderA.decryptWithFixedKey("")) && !param.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Lowercases the name before matching it against the EMPRESA_FILIAL group, unlike
     * addComponente, which matches the name as given; a null or blank name gives false.
     */
    private boolean isCampoPromptEmpresaFilial(RelatorioParametro parametro) {
        String param = parametro.getParametro();
        if (param != null && !param.trim().equals("")) {
            param = param.toLowerCase();
            if (Util.stringContaisIn(param, TipoVariavelRelatorioConfigurado.EMPRESA_FILIAL.getParametros())) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Delegates to TipoVariavelRelatorioConfigurado.isCampoPrompt with the lowercased name; a null
     * or blank name gives false.
     */
    private boolean isCampoPrompt(RelatorioParametro parametro) {
        String param = parametro.getParametro();
        if (param != null && !param.trim().equals("")) {
            param = param.toLowerCase();
            return TipoVariavelRelatorioConfigurado.isCampoPrompt(param);
        }
        return false;
    }

    /**
     * Returns immediately for the entity kinds; the remaining kinds are an else-if chain whose
     * first match wins, so the order of the checks decides the widget when a name fits several
     * groups. The result is null when the name is blank or nothing matches.
     */
    private UnicoFormComponent getPrompt(RelatorioParametro parametro) {
        UnicoFormComponent campoPrompt = null;
        String paramKey = parametro.getParametro();
        if (Util.stringNullOrEmpty(paramKey)) {
            return null;
        }
        paramKey = paramKey.toLowerCase();
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.REPRESENTANTE.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.CLIENTE.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.FORNECEDOR.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.TRANSPORTADORA.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.TRANSPORTADORA);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.TECNICO.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.TECNICO);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.COMISSIONADO.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.COMISSIONADO);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.COMPRADOR.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.COMPRADOR);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.FABRICANTE.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.FABRICANTE);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.MOTORISTA.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.MOTORISTA);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.GARCOM.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.GARCOM);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.PORTADOR.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.PORTADOR);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.ENTREGADOR.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.ENTREGADOR);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.PROSPECT.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.PROSPECT);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.REPOSITOR.getParametros())) {
            return new UnicoEntidadeComponente(TipoEntidade.REPOSITOR);
        }
        if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.CENTRO_CUSTO.getParametros())) {
            // The tree is loaded for the company of the current branch in Contexto.
            campoPrompt = new UnicoTreeCombobox(XorStringDecoderA.decryptWithFixedKey(""), 1339, CentroCustoRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getFilial().getIdEmpresa()));
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.USUARIO.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(UsuarioRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.GRUPO_PRODUTO_TODOS.getParametros())) {
            // Checked before GRUPO_PRODUTO and lets any tree level be chosen; the plain
            // GRUPO_PRODUTO combo keeps the tree combo's default selection rule.
            campoPrompt = new UnicoTreeCombobox(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoProdutoRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getSessao()));
            ((UnicoTreeCombobox)campoPrompt).setSelecionaApenasUltimoNivel(false);
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.GRUPO_PRODUTO.getParametros())) {
            campoPrompt = new UnicoTreeCombobox(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoProdutoRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getSessao()));
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.FAMILIA_PRODUTO.getParametros())) {
            campoPrompt = new UnicoTreeCombobox(XorStringDecoderA.decryptWithFixedKey(""), null, FamiliaProdutoRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getSessao()));
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.TIPO_ORDEM_SERVICO_EVENTO.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(TipoOrdemServicoEventoCommonRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.PRODUTO.getParametros())) {
            // Product and service prompts share a class and differ only in the TipoRegistroProduto
            // they are given.
            campoPrompt = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.SERVICO.getParametros())) {
            campoPrompt = new UnicoPromptTextFieldProduto(TipoRegistroProduto.SERVICO);
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.CIDADE.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(CidadeRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.ESTADO.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(EstadoRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.CONDICAO_PAGAMENTO.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(CondicaoPagamentoRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.CONTA_CORRENTE.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(ContaCorrenteRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.PLANO_CONTAS.getParametros()) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            campoPrompt = new UnicoTreeCombobox(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaPlanoContasRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getSessao()));
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.BANCO.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(BancoRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.FILIAL.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(FilialRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.CFOP.getParametros())) {
            // The grid controller comes from NaturezaOperacaoRN for the current session, with both
            // filters null.
            campoPrompt = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 18);
            ((UnicoTableComboBox)campoPrompt).setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), null, null));
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.TIPO_DOC_FINANCEIRO.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(TipoDocumentoFinanceiroRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.TIPO_COBRANCA.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(TipoCobrancaRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.UNIDADE_MEDIDA.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(UnidademedidaRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.REGIAO.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setRegraNegocio(RegiaoEntidadeRN.getInstance());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.COMBO.getParametros())) {
            // Options come from the default value: if it contains the marker, it is passed to
            // RelatorioRN.getValorComboPorSelect and that result is split; otherwise the default
            // itself is split. Each option is then split again into id and label.
            campoPrompt = new UnicoComboBox(parametro.getDescricaoParametro());
            String opcoes = "";
            String param = parametro.getValorPadrao();
            boolean isSelectCombo = param.contains(XorStringDecoderA.decryptWithFixedKey("")) == true;
            if (isSelectCombo) {
                opcoes = RelatorioRN.getInstance().getValorComboPorSelect(param);
            }
            String[] opcoesArray = isSelectCombo == true ? opcoes.split(XorStringDecoderA.decryptWithFixedKey("")) : param.split(XorStringDecoderA.decryptWithFixedKey(""));
            // Every option must yield at least two pieces on its inner split, or reading index 1
            // throws ArrayIndexOutOfBoundsException.
            for (String opcao : opcoesArray) {
                ((UnicoComboBox)campoPrompt).add(Collections.singletonList(new OpcaoComboRelatorio(opcao.split(isSelectCombo == true ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""))[0], opcao.split(isSelectCombo == true ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""))[1])));
            }
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.CHECKBOX.getParametros())) {
            // The description is passed as both constructor arguments.
            campoPrompt = new UnicoCheckBox(parametro.getDescricaoParametro(), parametro.getDescricaoParametro());
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.MARCA.getParametros())) {
            campoPrompt = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            ((UnicoAutoCompletionComboBox)campoPrompt).setCarregarComboboxListener(() -> MarcaRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.LISTA_PRODUTOS.getParametros())) {
            campoPrompt = new UnicoPromptTextFieldListaProdutos();
        } else if (Util.stringContaisIn(paramKey, TipoVariavelRelatorioConfigurado.TIPO_PEDIDO.getParametros())) {
            // getParametros casts this widget back to UnicoPromptTextFieldTipoPedido to read the
            // chosen order type's id.
            campoPrompt = new UnicoPromptTextFieldTipoPedido();
        }
        return campoPrompt;
    }
}
