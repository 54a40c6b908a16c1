/*
 * Swing form panel for editing a sales contract: a header with client, contract type, dates,
 * billing day, notes, an attachment path and extra fields, and an item editor above a table of
 * contract items. Each component is created lazily by its getter and cached in a field, so the
 * constructor's initComponents builds the tree once and later calls reuse the same instances. Item
 * editing turns on the shared item field: while it is null the OK button appends a new
 * ContratoVendaItem to the table's source list, otherwise OK overwrites that row, and each item
 * action ends in limparCampos, which resets it and recomputes the total. Line totals are quantity
 * times unit price rounded to cents, and the contract total adds only NORMAL items. Delete and
 * cancel either change an item's status or remove the row, depending on branch properties.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.InformacaoInstalacaoLicenca;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoImposto;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.domain.pojo.vendas.StatusContratoVendaItem;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.commons.modulo.contrato.regranegocio.TipoContratoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.SubRevendaRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.UsuarioSiteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptListener;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaDetalheCampo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

/**
 * Typed to ContratoVenda; the populaView override adds client-field mode handling and the module
 * panel on top of the inherited population.
 */
public class ContratoVendaView extends UnicoFormPanel<ContratoVenda> {

    public static final long serialVersionUID = -8436906112326533159L;

    // Cabecalho
    private UnicoTextField editCodigo;
    private UnicoPromptTextFieldEntidade editCliente;
    private UnicoDateField editDataInicial;
    private UnicoDateField editDataFinal;
    /**
     * Set by escolherArquivo; stays null until a file is approved and keeps the previous path when
     * the dialog is cancelled. Exposed read-only through getCaminhoArquivo.
     */
    private String caminhoArquivo;
    private UnicoButton botaoArquivoDocumento;
    private UnicoAutoCompletionComboBox comboTipoContrato;
    private UnicoTextArea editObservacao;

    // Panel Item
    private UnicoPromptTextFieldProduto editServico;
    private UnicoNumberField editQuantidadeServico;
    private UnicoNumberField editValorServico;
    private UnicoNumberField     editPrecoUnitario;
    private UnicoTextField txtInformacaoAdicional;
    private UnicoButton btnDetalhe;

    // tabelaServico
    private UnicoTable<ContratoVendaItem> tableItens;

    // Botões
    private UnicoButton botaoOk;
    private UnicoButton botaoIncluir;
    private UnicoButton botaoAlterar;
    private UnicoButton botaoExcluir;
    private UnicoButton botaoCancelar;

    private UnicoNumberField editValorTotalContrato;

    /**
     * Row currently loaded in the item editor. Null means the next OK creates and appends a new
     * item; non-null means OK writes into this same object, which is already in the table's source
     * list. alterarLancamento, excluirLancamento and cancelarLancamento set it, and limparCampos
     * resets it to null.
     */
    private ContratoVendaItem item;
    private UnicoFormPanel panelItem;
    /**
     * Holds the item-entry fields; limparCampos and carregaDadosServico call repack on it after
     * changing field visibility, so getPanelItem must have run first, which the constructor
     * ensures through initComponents.
     */
    private UnicoForm formItem;
    private UnicoTextField txtRazaoSocialClienteFinal;
    private UnicoMaskField txtCnpjClienteFinal;
    private UnicoNumberField editDiaFaturamento;

    private UnicoTableBotoesPanel panelTable;

    private UnicoFormPanel panelCabecalho;

    private UnicoDateField editDataInclusao;

    private UnicoEntidadeTableComboBox comboSubRevenda;

    /**
     * Created on demand by getPainelTelnerio, which is reached only when Modulo.TELNERIO is
     * active.
     */
    private PainelTelnerioContrato painelTelnerioContrato;

    // Contrutor
    ContratoVendaView() {
        // Builds both sections first, so the getters below return the same button instances that
        // already sit in the table panel.
        initComponents();
        // F2, F3 and F4 reuse the actions of the include, alter and delete buttons, so keyboard
        // and click follow the same path.
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, KeyEvent.VK_UNDEFINED, getBotaoIncluir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, KeyEvent.VK_UNDEFINED, getBotaoAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, KeyEvent.VK_UNDEFINED, getBotaoExcluir().getActionPerformed());

    }

    public void initComponents() {
        // Header first, then the item section; each getter creates its panel once and caches it.
        super.add(XorStringDecoderA.decode(""), getPanelCabecalho(), true);
        super.add(XorStringDecoderA.decode(""), getPanelItem(), true);
    }

    /**
     * @return The panelCabecalho property.
     */
    public UnicoFormPanel getPanelCabecalho() {
        // Lazily built: the whole header with all its tabs is assembled on the first call and
        // returned unchanged afterwards.
        if (panelCabecalho == null) {
            panelCabecalho = new UnicoFormPanel(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

            // Primeira tab
            final UnicoForm panelPrincipal = new UnicoForm();
            panelPrincipal.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigo(), 10, true);
            panelPrincipal.addFormComponente(XorStringDecoderA.decode(""), "", getEditCliente(), 20, false);
            panelPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, getEditCliente().getTextDisplay(), 60, false, true);
            panelPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoContrato(), 63, true);
            panelPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicial(), 15, false);
            panelPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFinal(), 15, false);
            panelPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDiaFaturamento(), 5, true);
            panelCabecalho.add(XorStringDecoderA.decode(""), panelPrincipal, true);

            // Segunda tab
            panelCabecalho.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            final UnicoFormPanel UnicoFormPanelTabObservacao = new UnicoFormPanel();
            final UnicoForm formObersavao = new UnicoForm();
            formObersavao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditObservacao(), 110, 6, true);
            formObersavao.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoArquivoDocumento(), 15, false, true);
            UnicoFormPanelTabObservacao.add(XorStringDecoderA.decode(""), formObersavao, true);
            panelCabecalho.add(XorStringDecoderA.decode(""), UnicoFormPanelTabObservacao, true);

            // Criando a tab para ser colocado os campos extras
            panelCabecalho.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            Map<String, UnicoForm> formulariosCamposExtra = new LinkedHashMap<>();

            // One extra component per configured slot, numbered from 1. Odd numbers go to the
            // first column form and even numbers to the second; for example, with five slots, 1, 3
            // and 5 land in column one and 2 and 4 in column two. With zero slots no form is
            // created and the tab stays empty.
            for (int indice = 1; indice <= QuantidadeCampoExtra.CONTRATO_VENDA.getQuantidade(); indice++) {
                // Define em qual form o campo será colocado por paridade
                String coluna = String.valueOf(indice % 2 == 0 ? 2 : 1);
                // computeIfAbsent creates each column form on first use; the LinkedHashMap keeps
                // insertion order, so the form for slot 1 is added to the panel before the form
                // for slot 2.
                UnicoForm formulario = formulariosCamposExtra.computeIfAbsent(XorStringDecoderA.decode("") + coluna, chave -> new UnicoForm());

                // Cria o componente UnicoExtraComponente
                UnicoExtraComponente extraComponente = new UnicoExtraComponente(XorStringDecoderA.decode("") + indice, XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + indice, isUsuarioPermitidoAlterarLabel());
                extraComponente.setTamanhoMaximoComponenteTexto(50000);

                // Adiciona o componente ao formulário
                formulario.addFormComponente(XorStringDecoderA.decode("") + indice, extraComponente, true);
            }

            UnicoFormPanel panelExtras = new UnicoFormPanel();
            // Forms are added in map order, so column one precedes column two.
            for (Map.Entry<String, UnicoForm> entry : formulariosCamposExtra.entrySet()) {
                // Adiciona o formulário com título dinâmico ao aba
                panelExtras.add(entry.getKey(), entry.getValue(), false);
            }

            // Adiciona o formulário com campos extras ao aba adicional
            panelCabecalho.add(XorStringDecoderA.decode(""), panelExtras, true);

            // The module tab is added only when Modulo.TELNERIO is active; populaViewTelnerio and
            // the last table column test the same condition.
            if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
                addAbaTelnerio();
            }

        }

        return panelCabecalho;
    }

    /**
     * Adds a new tab and places the lazily created contract panel in it; called from the header
     * builder only.
     */
    private void addAbaTelnerio() {
        panelCabecalho.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        panelCabecalho.add(XorStringDecoderA.decode(""), getPainelTelnerio(), false);
    }

    private PainelTelnerioContrato getPainelTelnerio() {
        if (painelTelnerioContrato == null) {
            painelTelnerioContrato = new PainelTelnerioContrato();
        }
        return painelTelnerioContrato;
    }

    /**
     * Read from the logged-in user's preferences in Contexto and passed to each extra-field
     * component as it is built.
     */
    private boolean isUsuarioPermitidoAlterarLabel() {
        return Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais();
    }

    /**
     * @return The panelItem property.
     */
    private UnicoFormPanel getPanelItem() {
        if (panelItem == null) {
            // Branch property 37 decides, once at build time, whether the additional-information
            // field and its detail button are placed on the form; alterarLancamento reads the same
            // property again before loading that field.
            boolean mostrarInformacaoAdicionalProduto = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37);
            panelItem = new UnicoFormPanel();
            panelItem.setTitulo(XorStringDecoderA.decode(""));
            formItem = new UnicoForm();
            formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditServico(), 15, false, false);
            formItem.addFormComponente(XorStringDecoderA.decode(""), null, getEditServico().getTextDisplay(), 45, false, false);
            if(mostrarInformacaoAdicionalProduto) {
                formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInformacaoAdicionalProduto(), 20, false, false);
                formItem.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDetalhe(), 3, false);
            }
            formItem.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getEditDataInclusao(), 15, false, true);
            formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPrecoUnitario(), 15, false, false);
            formItem.addFormComponente("", XorStringDecoderA.decode(""), getEditQuantidadeServico(), 15, false, false);
            formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorServico(), 15, false, false);
            // The razão social and CNPJ fields start hidden; carregaDadosServico shows them
            // according to the chosen service's installation setting.
            formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRazaoSocialClienteFinal(), 30, false, false);
            formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCnpjClienteFinal(), 20, false, false);
            formItem.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoOk(), 10, false, false);

            panelItem.add(XorStringDecoderA.decode(""), formItem, true);

            // tabelaServico
            panelItem.add(XorStringDecoderA.decode(""), getPanelTable(), true);

            UnicoForm formTotal = new UnicoForm();
            formTotal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorTotalContrato(), 20, false, false);
            panelItem.add(XorStringDecoderA.decode(""), formTotal, true);
        }
        return panelItem;
    }

    /**
     * @return The panelTable property.
     */
    public UnicoTableBotoesPanel getPanelTable() {
        // Buttons are added in include, alter, delete, cancel order; the first three instances are
        // also bound to F2 to F4 in the constructor.
        if (panelTable == null) {
            panelTable = new UnicoTableBotoesPanel();
            panelTable.setPreferredSize(new Dimension(1024, 180));
            panelTable.setLarguraPadraoBotao(70);
            panelTable.setTable(getTableItens());
            panelTable.addBotao(getBotaoIncluir());
            panelTable.addBotao(getBotaoAlterar());
            panelTable.addBotao(getBotaoExcluir());
            panelTable.addBotao(getBotaoCancelar());

        }
        return panelTable;
    }

    /**
     * @return The editCodigo property.
     */
    public UnicoTextField getEditCodigo() {
        // Required, and registered through setComponenteSequenciador and setComponentDefault; the
        // effect of those roles lies in UnicoFormPanel.
        if (editCodigo == null) {
            editCodigo = new UnicoTextField("");
            editCodigo.setObrigatorio(true);
            setComponenteSequenciador(editCodigo);
            setComponentDefault(editCodigo);
        }
        return editCodigo;
    }

    /**
     * @return The editCliente property.
     */
    public UnicoPromptTextFieldEntidade getEditCliente() {
        if (editCliente == null) {
            editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
            editCliente.setObrigatorio(true);

            // Compares the client before and after editing; when it changed and the ADIANTAMENTO
            // feature is active, it lists the client's PAGAR documents for the current branch and
            // shows the sum of their balances.
            editCliente.addFocusListener(new FocusAdapter() {

                // Client held when the field gained focus; compared in focusLost through
                // isTrocouCliente.
                private Entidade entidadeAnterior;

                @Override
                public void focusGained(FocusEvent e) {
                    entidadeAnterior = getEditCliente().getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {

                    List<FinanceiroDado> docs = null;

                    // Short-circuit order matters: the document query runs only when the client
                    // changed and the feature is on, and docs is assigned inside the condition so
                    // the sum below can reuse it. A null or empty result shows no message.
                    if (isTrocouCliente() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)
                            && !Util.listNullOrEmpty(docs = FinanceiroDadoRN.getInstance().buscaListaDocumento(Contexto.getInstance().getSessao().getIdFilial(), editCliente.getValor().getId(),null, TipoFinanceiro.PAGAR, true, null, null))) {
                        // Balances are summed from zero; for example, balances of 100.00 and 50.50
                        // give 150.50, shown with a two-decimal price mask.
                        BigDecimal valorTotalAdiantamentoDebito = docs.stream().map(FinanceiroDado::getSaldo).reduce(BigDecimal.ZERO, BigDecimal::add);
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + Util.formataNumero(valorTotalAdiantamentoDebito,Util.getMascaraPreco(2)));
                    }
                }

                // True when exactly one of the two values is null, or both exist with different
                // ids; two nulls or the same id count as unchanged, so picking the same client
                // again shows nothing.
                private boolean isTrocouCliente() {

                    Entidade entidadeAtual = editCliente.getValor();
                    if ((entidadeAtual != null && entidadeAnterior == null)
                            || (entidadeAnterior != null && entidadeAtual == null)
                            || (entidadeAtual != null && entidadeAnterior != null && !entidadeAtual.getId().equals(entidadeAnterior.getId()))) {
                        return true;
                    } else {
                        return false;
                    }
                }

            });
        }
        return editCliente;
    }

    public UnicoDateField getEditDataInicial() {
        if (editDataInicial == null) {
            editDataInicial = new UnicoDateField("");
            editDataInicial.setObrigatorio(true);
        }

        return editDataInicial;
    }

    public UnicoDateField getEditDataFinal() {
        if (editDataFinal == null) {
            editDataFinal = new UnicoDateField("");
            editDataFinal.setObrigatorio(true);
        }

        return editDataFinal;
    }

    public String getCaminhoArquivo() {
        return caminhoArquivo;
    }

    private void setCaminhoArquivo(String caminho) {
        this.caminhoArquivo = caminho;
    }

    private UnicoButton getBotaoArquivoDocumento() {
        if (botaoArquivoDocumento == null) {
            botaoArquivoDocumento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);

            // Clicking opens the file chooser; only an approved choice changes caminhoArquivo.
            botaoArquivoDocumento.addActionListener(e -> escolherArquivo());
        }
        return botaoArquivoDocumento;
    }

    private UnicoAutoCompletionComboBox getComboTipoContrato() {

        if (comboTipoContrato == null) {
            comboTipoContrato = new UnicoAutoCompletionComboBox("", 67);
            // Options come from TipoContratoRN, set as the combo's business-rule source.
            comboTipoContrato.setRegraNegocio(TipoContratoRN.getInstance());
        }
        return comboTipoContrato;
    }

    /**
     * @return The editObservacao property.
     */
    public UnicoTextArea getEditObservacao() {
        if (editObservacao == null) {
            editObservacao = new UnicoTextArea("");
        }
        return editObservacao;
    }

    private UnicoPromptTextFieldProduto getEditServico() {
        if (editServico == null) {
            editServico = new UnicoPromptTextFieldProduto(TipoRegistroProduto.SERVICO);
            editServico.setObrigatorio(true);
            // setValidaComponenteAoGravar(false) is also set on the quantity and price fields;
            // gravaLancamento does its own null check on the service before storing an item.
            editServico.setValidaComponenteAoGravar(false);
            editServico.addPromptListener(new UnicoPromptListener<Produto>() {

                @Override
                public void carregarDados(Produto vo) throws UnicoMensagemUsuarioException {

                    // An inactive product is refused with a user message unless branch property 91
                    // allows it; the exception stops carregaDadosServico from running, so
                    // quantity, price and field visibility stay as they were.
                    if (vo != null && vo.isInativo() && !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 91)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                    // Also called with a null product, in which case only the line total is
                    // recalculated.
                    carregaDadosServico(vo);

                }
            });
        }
        return editServico;
    }

    private UnicoNumberField getEditQuantidadeServico() {
        if (editQuantidadeServico == null) {
            editQuantidadeServico = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editQuantidadeServico.setComportamentoAtual(1);
            // Defaults to zero, which carregaDadosServico replaces with one when a service is
            // chosen.
            editQuantidadeServico.setValorDefault(BigDecimal.ZERO);
            editQuantidadeServico.setObrigatorio(true);
            editQuantidadeServico.setValidaComponenteAoGravar(false);
            editQuantidadeServico.addActionListener(new AbstractAction() {
                public static final long serialVersionUID = 90101816539143856L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Recalculates the line total whenever the field fires an action, so the value
                    // field follows the quantity.
                    calculaValorTotalItem();
                }

            });
        }
        return editQuantidadeServico;
    }

    private UnicoNumberField getEditValorServico() {
        if (editValorServico == null) {
            editValorServico = new UnicoNumberField("", "");
            // Disabled; its value is set only by calculaValorTotalItem, limparCampos and
            // alterarLancamento.
            editValorServico.setEnabled(false);
        }
        return editValorServico;
    }

    private UnicoNumberField getEditPrecoUnitario() {
        if (editPrecoUnitario == null) {
            editPrecoUnitario = new UnicoNumberField("", "");
            editPrecoUnitario.setComportamentoAtual(2);
            editPrecoUnitario.setObrigatorio(true);
            editPrecoUnitario.setValidaComponenteAoGravar(false);
            editPrecoUnitario.addFocusListener(new FocusAdapter() {

                // Price seen when focus arrived; focusLost recalculates only when the new value
                // differs.
                private BigDecimal valorAnterior;

                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    valorAnterior = editPrecoUnitario.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    // compareTo ignores scale, so 10.0 and 10.00 count as equal and trigger no
                    // recalculation.
                    if (editPrecoUnitario.getValor().compareTo(valorAnterior) != 0) {
                        calculaValorTotalItem();
                    }
                }
            });

        }

        return editPrecoUnitario;
    }

    /**
     * @return The tableItens property.
     */
    @SuppressWarnings("unchecked")
    public UnicoTable<ContratoVendaItem> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<ContratoVendaItem>(getColunasTableModel());
            tableItens.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Any click count of two or more loads the selected row into the editor, the
                    // same as the Alterar button.
                    if (e.getClickCount() >= 2) {
                        alterarLancamento();
                    }
                }
            });
        }
        return tableItens;
    }

    /**
     * @return The colunasTableModel property.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        // Nine columns are always added, plus a tenth when Modulo.TELNERIO is active.
        List<UnicoTableModelTwoColuna> listaDeColunas = new ArrayList<>(2);

        // One renderer with a fixed scale of 2 is shared by the three numeric columns.
        final BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer();
        bigDecimalCellRenderer.setEscalaFixa(2);
        
        listaDeColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        listaDeColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));
        listaDeColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100,  bigDecimalCellRenderer));
        listaDeColunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""),100, bigDecimalCellRenderer));
        listaDeColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, bigDecimalCellRenderer));
        listaDeColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 220));
        listaDeColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90));
        listaDeColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 85, new LocalDateCellRenderer("")));
        listaDeColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 105, new LocalDateCellRenderer("")));
        if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
            // Yes/no column rendered by EnumCellRenderer over EnumSimNao, with NAO passed as its
            // default.
            listaDeColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new EnumCellRenderer(EnumSimNao.class, EnumSimNao.NAO)));
        }
        return listaDeColunas;
    }

    /**
     * @return The botaoIncluir property.
     */
    public UnicoButton getBotaoIncluir() {
        if (botaoIncluir == null) {
            botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluir.setNomeAcao(XorStringDecoderA.decode(""));
            // Include only clears the editor; since item becomes null, the next OK appends a new
            // row.
            botaoIncluir.addActionListener(e -> limparCampos());
        }
        return botaoIncluir;
    }

    /**
     * @return The botaoAlterar property.
     */
    public UnicoButton getBotaoAlterar() {
        if (botaoAlterar == null) {
            botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoAlterar.addActionListener(e -> alterarLancamento());

        }
        return botaoAlterar;
    }

    /**
     * @return The botaoExcluir property.
     */
    public UnicoButton getBotaoExcluir() {
        if (botaoExcluir == null) {
            botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluir.setNomeAcao(XorStringDecoderA.decode(""));
            botaoExcluir.addActionListener(e -> {
                excluirLancamento();
                // The list changes first, then the total is recomputed from the remaining NORMAL
                // items.
                atualizaTotalContrato();
            });

        }
        return botaoExcluir;
    }

    /**
     * @return The botaoCancelar property.
     */
    public UnicoButton getBotaoCancelar() {
        if (botaoCancelar == null) {
            botaoCancelar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
            botaoCancelar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoCancelar.addActionListener(e -> {
                try {
                    // If cancelarLancamento throws, the total update is skipped, the fields are
                    // not cleared and the message goes to UnicoTratamentoExcecao.
                    cancelarLancamento();
                    atualizaTotalContrato();
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });

        }
        return botaoCancelar;
    }

    /**
     * @return The botaoOk property.
     */
    public UnicoButton getBotaoOk() {
        if (botaoOk == null) {
            botaoOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOk.addActionListener(e -> {
                    try {
                        // Validation failures inside return silently with focus moved, while
                        // user-message exceptions, such as those from the stock check, are routed
                        // to UnicoTratamentoExcecao.
                        gravaLancamento();
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }

                }
            );
        }
        return botaoOk;
    }

    private UnicoTextField getTxtRazaoSocialClienteFinal() {
        if (txtRazaoSocialClienteFinal == null) {
            txtRazaoSocialClienteFinal = new UnicoTextField(60, XorStringDecoderA.decode(""));
            // Hidden until a service that asks for razão social is loaded.
            txtRazaoSocialClienteFinal.setVisible(false);
        }
        return txtRazaoSocialClienteFinal;
    }

    private UnicoMaskField getTxtCnpjClienteFinal() {
        if (txtCnpjClienteFinal == null) {
            txtCnpjClienteFinal = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
            // Uses the CNPJ mask and stays hidden until a service that asks for CNPJ is loaded.
            txtCnpjClienteFinal.setVisible(false);
        }
        return txtCnpjClienteFinal;
    }

    public UnicoTextField getTxtInformacaoAdicionalProduto() {
        if (txtInformacaoAdicional == null) {
            // Anonymous subclass keeps the detail button's visibility and enabled state in step
            // with the text field, so code that hides or disables the field needs no separate call
            // for the button.
            txtInformacaoAdicional = new UnicoTextField(500, XorStringDecoderA.decode("")) {
                @Override
                public void setVisible(boolean aFlag) {
                    super.setVisible(aFlag);
                    getBtnDetalhe().setVisible(aFlag);
                }

                @Override
                public void setEnabled(boolean enabled) {
                    super.setEnabled(enabled);
                    getBtnDetalhe().setEnabled(enabled);
                }

            };
        }

        return txtInformacaoAdicional;
    }

    public UnicoButton getBtnDetalhe() {
        if (btnDetalhe == null) {
            btnDetalhe = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);

            // Not focusable, so tabbing through the item form skips it.
            btnDetalhe.setFocusable(false);
            btnDetalhe.addActionListener(e -> {
                // Opens the editor with the current text and the same 500-character limit the
                // field uses; the text is copied back only when isOk reports confirmation.
                JanelaDetalheCampo janelaDetalhe = new JanelaDetalheCampo(getTxtInformacaoAdicionalProduto().getText(), 500);
                janelaDetalhe.setVisible(true);
                if (janelaDetalhe.isOk()) {
                    getTxtInformacaoAdicionalProduto().setText(janelaDetalhe.getTextoDetalhe());
                }

            });
        }

        return btnDetalhe;
    }

    private UnicoNumberField getEditValorTotalContrato() {
        if (editValorTotalContrato == null) {
            editValorTotalContrato = new UnicoNumberField("", "");
            // Read-only; atualizaTotalContrato is the only method here that sets it.
            editValorTotalContrato.setEditable(false);
        }
        return editValorTotalContrato;
    }

    private UnicoNumberField getEditDiaFaturamento() {
        if (editDiaFaturamento == null) {
            editDiaFaturamento = new UnicoNumberField("", "");

            editDiaFaturamento.addValidador((component, valor) -> {

                // Null is rejected with a user message. Otherwise the value goes through new
                // BigDecimal and intValue, which drops the fraction: 31.9 becomes 31 and passes,
                // while 32 is rejected.
                if (valor == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    } else {
                        Integer dia = Integer.valueOf(new BigDecimal(valor).intValue());
                        if (dia > 31) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                    }
                });
        }
        return editDiaFaturamento;
    }

    /**
     * Resets the editor to a blank new entry: item becomes null, the service is cleared, the
     * inclusion date returns to its default, the amounts go to zero and both client-final fields
     * are cleared and hidden. It also recomputes the contract total and moves focus back to the
     * service.
     */
    public void limparCampos() {
        item = null;
        getEditServico().setValor((AjusteApuracaoImposto) null);
        getEditServico().setValor((Long)null);
        getEditDataInclusao().aplicaValorDefault();
        getEditValorServico().setValor(BigDecimal.ZERO);
        getEditQuantidadeServico().setValor(BigDecimal.ZERO);
        getEditPrecoUnitario().setValor(BigDecimal.ZERO);
        getTxtInformacaoAdicionalProduto().aplicaValorDefault();
        getTxtRazaoSocialClienteFinal().setValor(null);
        getTxtRazaoSocialClienteFinal().setVisible(false);
        getTxtCnpjClienteFinal().setValor(null);
        getTxtCnpjClienteFinal().setVisible(false);

        // Repack after hiding fields so the layout collapses the space they used.
        formItem.repack();

        atualizaTotalContrato();
        getEditServico().requestFocus();
    }

    /**
     * Loads the selected row into the editor. The service is set and carregaDadosServico runs
     * before the stored values are applied, so the item's own date, total, quantity and price
     * overwrite any defaults or catalog price that call sets.
     */
    private void alterarLancamento() {
        if (getTableItens().getSelectedRow() >= 0) {
            // item now refers to the row object itself, so a later OK edits it in place.
            item = (ContratoVendaItem) getTableItens().getModelo().get(getTableItens().getSelectedRow());

            if (item != null) {
                getEditServico().setValor(item.getIdServico());
                carregaDadosServico(getEditServico().getValor());
                getEditDataInclusao().setValor(item.getDataInclusao());
                getEditValorServico().setValor(item.getValorTotal());
                getEditQuantidadeServico().setValor(item.getQuantidade());
                getEditPrecoUnitario().setValor(item.getPrecoUnitario());
                // Same branch property 37 that controls whether the field is on the form.
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
                    getTxtInformacaoAdicionalProduto().setValor(item.getInformacaoAdicional());
                }
                getTxtRazaoSocialClienteFinal().setValor(item.getRazaoSocialClienteFinal());
                getTxtCnpjClienteFinal().setValor(item.getCnpjClienteFinal());
                getEditServico().requestFocus();
            }
        }
    }

    /**
     * With branch property 575 on, a row that already has an id is kept and marked EXCLUIDO with
     * today's date as its cancellation date, so it drops out of the total; a row without an id is
     * removed. With the property off, the selected row is removed.
     */
    private void excluirLancamento() {

        if (getTableItens().getSelectedRow() >= 0) {
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 575)) {
                item = (ContratoVendaItem) getTableItens().getModelo().get(getTableItens().getSelectedRow());

                if (item != null) {

                    if (item.getId() == null) {
                        getTableItens().getModelo().remove(getTableItens().getSelectedRow());
                    } else {
                        item.setStatus(StatusContratoVendaItem.EXCLUIDO);
                        item.setDataCancelamento(DataHoraFactory.getData());
                    }
                }
            } else {
                getTableItens().getModelo().remove(getTableItens().getSelectedRow());
            }
        }
        // The refresh and the clearing run even when no row is selected.
        getTableItens().fireTableDataChanged();

        limparCampos();
    }

    /**
     * Marks the selected row CANCELADO with today's date. A row already CANCELADO or EXCLUIDO
     * raises a user message that includes the current status description in lower case, leaving
     * the row unchanged.
     */
    private void cancelarLancamento() throws UnicoMensagemUsuarioException {
        if (getTableItens().getSelectedRow() >= 0) {
            item = (ContratoVendaItem) getTableItens().getModelo().get(getTableItens().getSelectedRow());

            if (item != null) {

                if (item.getStatus().equals(StatusContratoVendaItem.CANCELADO) || item.getStatus().equals(StatusContratoVendaItem.EXCLUIDO)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + item.getStatus().getDescricao().toLowerCase() + XorStringDecoderA.decode(""));
                } else {
                    item.setStatus(StatusContratoVendaItem.CANCELADO);
                    item.setDataCancelamento(DataHoraFactory.getData());
                }
            }
        }

        // Reached only when nothing was thrown; the row stays in the list, so the table shows its
        // new status.
        getTableItens().fireTableDataChanged();

        limparCampos();
    }

    @SuppressWarnings("null")
    private void gravaLancamento() throws UnicoMensagemUsuarioException {

        if (getEditServico().getValor() == null) {
            getEditServico().requestFocus();
            return;
        }

        if (!getEditQuantidadeServico().validar()) {
            getEditQuantidadeServico().requestFocus();
            return;
        }
        if (!getEditDataInclusao().validar()) {
            getEditDataInclusao().requestFocus();
            return;
        }
        if (isLicencaSolicitaRazaoSocial(getEditServico().getValor()) && Util.stringNullOrEmpty(getTxtRazaoSocialClienteFinal().getValorString())) {
            getTxtRazaoSocialClienteFinal().requestFocus();
            return;
        }

        if (isLicencaSolicitaCNPJ(getEditServico().getValor()) && (!getTxtCnpjClienteFinal().validar() || Util.stringNullOrEmpty(getTxtCnpjClienteFinal().getValorString()))) {
            getTxtCnpjClienteFinal().requestFocus();
            return;
        }

        if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO) &&
                getEditCliente().getValor() == null) {
            getEditCliente().requestFocus();
            return;
        }

        // A new item is checked against stock for its full quantity and appended to the table's
        // source list before its fields are filled; the list holds this same object, so the
        // setters below update the new row.
        if (item == null) {
            BigDecimal quantidadeEstoque = getEditQuantidadeServico().getValor();
            ContratoVendaRN.getInstance().validarEstoque(getEditCliente().getValor().getId(), getEditServico().getValor().getId(), quantidadeEstoque, getEditServico().getValor().getNome());
            item = new ContratoVendaItem();
            getTableItens().getFonteDados().add(item);
        } else {
            // An edit checks only the change in quantity: 5 raised to 8 validates 3, and 5 lowered
            // to 3 validates -2.
            final BigDecimal quantidadeNova = getEditQuantidadeServico().getValor().subtract(item.getQuantidade());
            ContratoVendaRN.getInstance().validarEstoque(getEditCliente().getValor().getId(), getEditServico().getValor().getId(), quantidadeNova, getEditServico().getValor().getNome());
        }

        item.setIdServico(getEditServico().getValor().getId());
        item.setValorTotal(getEditValorServico().getValor());
        item.setQuantidade(getEditQuantidadeServico().getValor());
        item.setPrecoUnitario(getEditPrecoUnitario().getValor());
        item.setCodigoServico(getEditServico().getValor().getCodigo());
        item.setDescricaoServico(getEditServico().getValor().getNome());
        // The additional information comes from its own field first; for a service that asks for
        // CNPJ it is then replaced by the CNPJ value, which is also stored in its own property.
        item.setInformacaoAdicional(getTxtInformacaoAdicionalProduto().getValorString());
        item.setDataInclusao(getEditDataInclusao().getLocalDate());

        if (isLicencaSolicitaRazaoSocial(getEditServico().getValor())) {
            item.setRazaoSocialClienteFinal(getTxtRazaoSocialClienteFinal().getValorString());
        }
        if (isLicencaSolicitaCNPJ(getEditServico().getValor())) {
            item.setCnpjClienteFinal(getTxtCnpjClienteFinal().getValorString());
            item.setInformacaoAdicional(getTxtCnpjClienteFinal().getValorString());
        }
        getTableItens().fireTableDataChanged();

        limparCampos();
    }

    /**
     * Sums valorTotal over the table's source list, counting only NORMAL items; for example,
     * NORMAL 100.00, CANCELADO 50.00 and NORMAL 25.50 give 125.50. An empty list yields zero.
     */
    public void atualizaTotalContrato() {
        BigDecimal total =BigDecimal.ZERO;
        for (ContratoVendaItem contratoServico : getTableItens().getFonteDados()) {
            if(contratoServico.getStatus().equals(StatusContratoVendaItem.NORMAL)) {
                total = total.add(contratoServico.getValorTotal());
            }
        }
        getEditValorTotalContrato().setValor(total);
    }

    /**
     * File chooser with one extension filter, the accept-all filter turned off and files only,
     * shown over the main window.
     */
    private void escolherArquivo() {
        FileNameExtensionFilter filter = new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(filter);

        int retorno = fileChooser.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal());

        // Any other result leaves the previous path unchanged.
        if (retorno == JFileChooser.APPROVE_OPTION) {
            setCaminhoArquivo(fileChooser.getSelectedFile().getPath());
        }
    }

    /**
     * Fills defaults for a chosen service, shows the client-final fields it needs, then
     * recalculates the line total. Quantity becomes 1 only when empty or zero. The price from
     * ProdutoRN replaces the current one when that is empty or zero or when no existing item is
     * being edited, so a new entry always starts from the catalog price.
     */
    private void carregaDadosServico(Produto servico) {
        if (servico != null) {



            // Se a quantidade estiver vazia ou zerada usa um, senão mantém a quantidade informada
            if (getEditQuantidadeServico().getValor() == null || getEditQuantidadeServico().getValor().compareTo(BigDecimal.ZERO) == 0) {
                getEditQuantidadeServico().setValor(BigDecimal.ONE);
            }

            // Se o preço estiver vazio ou zerado, ou não houver item em edição, busca o preço do produto
            if (getEditPrecoUnitario().getValor() == null || getEditPrecoUnitario().getValor().compareTo(BigDecimal.ZERO) == 0 || item == null) {
                    BigDecimal precoUnitarioExemplo = ProdutoRN.getInstance().buscaPrecoProduto(Contexto.getInstance().getSessao(), servico);

                    getEditPrecoUnitario().setValor(precoUnitarioExemplo);
            }


            // Visibility follows the service's installation setting; RAZAO_SOCIAL_CNPJ shows both
            // fields.
            getTxtRazaoSocialClienteFinal().setVisible(isLicencaSolicitaRazaoSocial(servico));
            getTxtCnpjClienteFinal().setVisible(isLicencaSolicitaCNPJ(servico));

            formItem.repack();

        }
        // Runs even when servico is null.
        calculaValorTotalItem();
    }

    /**
     * True only for CNPJ or RAZAO_SOCIAL_CNPJ; a null installation setting gives false.
     */
    private boolean isLicencaSolicitaCNPJ(Produto servico) {
        if (servico.getInformacaoInstalacao() != null) {
            if (servico.getInformacaoInstalacao().in(InformacaoInstalacaoLicenca.CNPJ, InformacaoInstalacaoLicenca.RAZAO_SOCIAL_CNPJ)) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * True only for RAZAO_SOCIAL_CPF or RAZAO_SOCIAL_CNPJ; a null installation setting gives
     * false.
     */
    private boolean isLicencaSolicitaRazaoSocial(Produto vo) {
        if (vo.getInformacaoInstalacao() != null) {
            if (vo.getInformacaoInstalacao().in(InformacaoInstalacaoLicenca.RAZAO_SOCIAL_CPF, InformacaoInstalacaoLicenca.RAZAO_SOCIAL_CNPJ)) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Line total is quantity times unit price, rounded to two places with HALF_EVEN: 2.5 × 4.21 =
     * 10.525 becomes 10.52, while 0.5 × 2.47 = 1.235 becomes 1.24. If either value is null the
     * total field keeps its value.
     */
    private void calculaValorTotalItem() {
        BigDecimal quantidade = getEditQuantidadeServico().getValor();
        BigDecimal precoUnitario = getEditPrecoUnitario().getValor();
        if(quantidade != null && precoUnitario != null) {
            getEditValorServico().setValor(quantidade.multiply(precoUnitario).setScale(2, RoundingMode.HALF_EVEN));
        }
    }

    private UnicoDateField getEditDataInclusao() {
        if(editDataInclusao == null) {
            editDataInclusao = new UnicoDateField("");
            // The default is the date taken when the field is first built, and limparCampos
            // reapplies that same value.
            editDataInclusao.setValorDefault(DataHoraFactory.getData());
            editDataInclusao.setObrigatorio(true);
        }
        return editDataInclusao;
    }

    private UnicoEntidadeTableComboBox getComboSubRevenda() {
       if(comboSubRevenda == null) {
            // Lazily created combo of CLIENTE entities, whose rows atualizarComboSubRevenda
            // restricts.
            comboSubRevenda = new UnicoEntidadeTableComboBox(TipoEntidade.CLIENTE);
        }
        return comboSubRevenda;
    }

    /**
     * Restricts the combo to the sub-revendas of the selected client, using id 0 when no client is
     * set, then refreshes it and reapplies the previously selected id. With no ids it sets an
     * IGUAL condition on -1 instead of a CONTIDO_EM list.
     */
    private void atualizarComboSubRevenda() {
        Long idValorAtualSubRevenda = getComboSubRevenda().getValorLong();
        getComboSubRevenda().setValor(null);
        Long idRevenda = getEditCliente().getValor() != null ? getEditCliente().getValor().getId() : 0l;
        Long[] ids = SubRevendaRN.getInstance().getIdsSubrevendaPorIdRevenda(idRevenda);
        if(ids.length > 0) {
            getComboSubRevenda().getGridControler().setCondicao(new Condicao("", Operador.CONTIDO_EM, ids));
        } else {
            getComboSubRevenda().getGridControler().setCondicao(new Condicao("", Operador.IGUAL, -1));
        }
        getComboSubRevenda().atualizaCombo();
        getComboSubRevenda().setValor(idValorAtualSubRevenda);
    }

    @Override
    public void populaView(ContratoVenda valor) throws UnicoMensagemUsuarioException {
        // The client field is set up for the transaction mode before super.populaView fills it;
        // the module panel is filled afterwards.
        getEditCliente().configurarComportamentoInativo(getTransacao().getModo());
        super.populaView(valor);
        populaViewTelnerio(valor);
    }

    /**
     * Acts only with Modulo.TELNERIO active. Fills the panel from the contract, then hides the
     * origin and destination tabs whose contract id is null or zero; a null contract hides both.
     */
    private void populaViewTelnerio(ContratoVenda contrato) {
        if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
            boolean possuiContratoOrigem = false;
            boolean possuiContratoDestino = false;
            if (contrato != null) {

                // The CPF mask is applied and the value filled only when the document has 11
                // digits after non-digits are stripped; otherwise the field is not touched here.
                if (Util.apenasNumeros(contrato.getCpfCnpjClienteFinal()).length() == 11) {
                    getPainelTelnerio().getTxtCnpjCpfCliente().setMascara(TipoMascara.CPF.getId());
                    getPainelTelnerio().getTxtCnpjCpfCliente().setValor(contrato.getCpfCnpjClienteFinal());
                }

                if (!Util.longNullOuZero(contrato.getIdUsuarioCriacao())) {
                    // The creator's name is looked up by id, defaulting to an empty string when
                    // the key is missing.
                    String usuario = (String) UsuarioSiteRN.getInstance().buscarValoresPorID(contrato.getIdUsuarioCriacao(), XorStringDecoderA.decode("")).getOrDefault(XorStringDecoderA.decode(""), "");
                    getPainelTelnerio().getTxtUsuarioOrigem().setValor(usuario);
                }

                if (!Util.longNullOuZero(contrato.getIdUsuarioMigracao())) {
                    String usuario = (String) UsuarioSiteRN.getInstance().buscarValoresPorID(contrato.getIdUsuarioMigracao(), XorStringDecoderA.decode("")).getOrDefault(XorStringDecoderA.decode(""), "");
                    getPainelTelnerio().getTxtUsuarioMigracao().setValor(usuario);
                }

                // The flag is set as soon as the id is present, so the tab stays visible even when
                // the lookup returns an empty map and its fields stay blank.
                if (!Util.longNullOuZero(contrato.getIdContratoOrigem())) {
                    possuiContratoOrigem = true;
                    Map<String, Object> mapValues = ContratoVendaRN.getInstance().buscarValoresPorID(contrato.getIdContratoOrigem(), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    if(!mapValues.isEmpty()) {
                        getPainelTelnerio().getTxtCodigoContratoOriginal().setValor(mapValues.getOrDefault(XorStringDecoderA.decode(""), ""));
                        // A missing code defaults to an empty string and a missing value to zero.
                        getPainelTelnerio().getTxtValorContratoOriginal().setValor(mapValues.getOrDefault(XorStringDecoderA.decode(""), BigDecimal.ZERO));
                    }
                }
                // The destination contract is handled the same way, with its own flag and fields.
                if (!Util.longNullOuZero(contrato.getIdContratoDestino())) {
                    possuiContratoDestino = true;
                    Map<String, Object> mapValues = ContratoVendaRN.getInstance().buscarValoresPorID(contrato.getIdContratoDestino(), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    if(!mapValues.isEmpty()) {
                        getPainelTelnerio().getTxtCodigoContratoDestino().setValor(mapValues.getOrDefault(XorStringDecoderA.decode(""), ""));
                        getPainelTelnerio().getTxtValorContratoDestino().setValor(mapValues.getOrDefault(XorStringDecoderA.decode(""), BigDecimal.ZERO));
                    }
                }
            }

            if (!possuiContratoOrigem) {
                getPainelTelnerio().hideTab(XorStringDecoderA.decode(""));
            }
            if (!possuiContratoDestino) {
                getPainelTelnerio().hideTab(XorStringDecoderA.decode(""));
            }
        }
    }

}
