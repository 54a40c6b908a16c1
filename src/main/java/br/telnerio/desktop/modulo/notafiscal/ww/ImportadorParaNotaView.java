/*
 * Builds the panel where the user picks what to import into a nota fiscal and fills in that
 * source's keys: an NF-e XML file or access key, a single cupom fiscal, cupons, NFC-e or SAT over
 * a period, an existing nota, a pedido de compra or an ordem de serviço. The constructor decides
 * entry or exit mode from the title it receives, and licenses, features and filial properties then
 * decide which radio buttons appear. Every radio shares one action that calls verificaBotoes.
 * verificaBotoes flips the card panel to the matching form and, through
 * desabilitaCamposObrigatorios, makes only that form's fields required. Components are created
 * lazily by their getters, so each getter returns the same instance on every later call.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.util.Danfe2;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDiretorioComponente;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import unnamed.XorStringDecoderA;

/**
 * Swing panel made of the source radios, a card panel with one form per source, and an optional
 * form of XML import checkboxes. Raw-type warnings are suppressed for the untyped
 * DefaultComboBoxModel used by the nota-type combo.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ImportadorParaNotaView extends UnicoFormPanel {

    // One ButtonGroup for the source radios, so selecting one deselects the others. Most radios
    // are joined even when they are not placed on the form.
    private ButtonGroup radioGroup;
    private UnicoRadioButton rbArquivoXML;
    private UnicoRadioButton rbArquivoXMLImportacao;
    private UnicoRadioButton rbXMLSefaz;
    private UnicoRadioButton rbCupomFiscal;
    private UnicoRadioButton rbNotaFiscalEntrada;
    private UnicoRadioButton rbNotaFiscalSaida;
    private UnicoRadioButton rbNotaFiscalTransferencia;
    private UnicoRadioButton rbPedidoCompra;
    private UnicoRadioButton rbCupomFiscalPeriodo;
    private UnicoRadioButton rbNfcePeriodo;
    private UnicoRadioButton rbSatPeriodo;
    private UnicoRadioButton rbOrdemServico;

    // Operação fiscal combos for nota, pedido, cupom, cupom by period and NFC-e. Each is added to
    // its form only when utilizaOperacaoFiscal holds, and desabilitaCamposObrigatorios sets their
    // required flags by level.
    private UnicoAutoCompletionComboBox comboOperacaoFiscalNotaFiscal;
    private UnicoAutoCompletionComboBox comboOperacaoFiscalPedido;
    private UnicoAutoCompletionComboBox comboOperacaoFiscalCupomFiscal;
    private UnicoAutoCompletionComboBox comboOperacaoFiscalCupomFiscalPeriodo;
    private UnicoAutoCompletionComboBox comboOperacaoFiscalCupomFiscalNfce;
    private UnicoTextField txtPDV;
    private UnicoTextField txtCOO;

    // Filters for importing cupons over a range of PDV, COO and dates.
    private UnicoTextField editPDV;
    private UnicoEntidadeComponente comboCliente;
    private UnicoTextField editCOOInicial;
    private UnicoTextField editCOOFinal;
    private UnicoDateField editDataInicial;
    private UnicoDateField editDataFinal;
    private UnicoCheckBox checkConsideraCuponsImportados;

    // Filters for importing NFC-e over a period, including the finalizador combo.
    private UnicoEntidadeComponente comboClienteNfce;
    private UnicoTextField editNumeroNfce;
    private UnicoDateField editDataInicialNfce;
    private UnicoDateField editDataFinalNfce;
    private UnicoCheckBox checkConsideraNfcesImportados;
    private UnicoAutoCompletionComboBox cbxFinalizador;

    // Filters for importing SAT documents over a period; these have no operação fiscal combo.
    private UnicoEntidadeComponente comboClienteSat;
    private UnicoTextField editNumeroSat;
    private UnicoDateField editDataInicialSat;
    private UnicoDateField editDataFinalSat;
    private UnicoCheckBox checkConsideraSatsImportados;

    // Keys that locate an existing nota, plus the combo choosing between its two types (index 0 or
    // 1).
    private UnicoTextField txtCodigoNF;
    private UnicoTextField txtModeloNF;
    private UnicoTextField txtSerieNF;
    private UnicoEntidadeComponente comboEntidade;
    private UnicoComboBox comboNotaFiscal;

    private UnicoTextField txtCodigoPedido;
    private UnicoCheckBox checkGerarNovoPedidoCompraSaldo;

    private UnicoDiretorioComponente fileChooser;
    private UnicoButton btnGerarDanfe;

    // A single action instance and a single key filter, each shared by several components, so
    // their behaviour changes everywhere at once.
    private AbstractAction actionRadio;
    private KeyAdapter keyAdapter;
    private UnicoTextField txtChaveNfe;
    private UnicoNumberField txtCodigoOrdemServico;
    private CardLayout cardLayout;

    private JPanel panelCard;
    private UnicoFormPanel panelCupomFiscal;
    private UnicoFormPanel panelCupomFiscalPorPeriodo;
    private UnicoFormPanel panelNF;
    private UnicoFormPanel panelPedido;
    private UnicoFormPanel panelNFe;
    private UnicoFormPanel panelNfce;
    private UnicoFormPanel panelSat;

    // True when the constructor title equals the SAIDA title. It selects which radios are offered
    // and which property utilizaOperacaoFiscal reads.
    private boolean isNotaFiscalSaida;
    private UnicoFormPanel panelChaveNfe;
    private UnicoFormPanel panelOrdemServico;

    private UnicoForm formImportacao;

    private UnicoCheckBox chkEAN;

    private UnicoCheckBox chkPreco;

    // Order matters here. The mode flag must be set before initComponents, which branches on it.
    // verificaBotoes runs last, so the default radio's card is shown and its fields are made
    // required before the panel is displayed.
    public ImportadorParaNotaView(String tituloTipoNota) {
        super();
        isNotaFiscalSaida = TipoNotaFiscal.SAIDA.getTituloWW().equals(tituloTipoNota);
        initComponents();
        verificaBotoes();
    }

    private void initComponents() {
        // Builds the group first, so each setSelected call below deselects any earlier default
        // instead of leaving two radios selected.
        getRadioGroup();
        UnicoForm formRadio = new UnicoForm(XorStringDecoderA.decode(""));

        // Entry mode. If none of the conditions below select a radio, verificaBotoes matches no
        // branch. CardLayout then keeps showing its first card (the cupom fiscal form), and no
        // required flags are changed.
        if (!isNotaFiscalSaida) {
            // The Sefaz radio appears only when its feature is active and the filial CNPJ is not
            // licensed for NF-e gestão. When it is shown, it becomes the default choice.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_XML_NFE_SEFAZ)
                    && !LicencaManager.getInstance().isNfeGestao(Contexto.getInstance().getFilial().getCnpj())){
                formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbXMLSefaz(), 30, false, false);
                getRbXMLSefaz().setSelected(true);
            }
            // The XML file radio becomes the default only if the Sefaz radio was not already
            // selected.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_XML_NFE)) {
                formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbArquivoXML(), 22, false, false);
                if (!getRbXMLSefaz().isSelected()) {
                    getRbArquivoXML().setSelected(true);
                }
            }
            // The DI import radio is shown when the CNPJ has the import-DI license or the
            // installation has a Plus license. It is never selected by default.
            if (LicencaManager.getInstance().isImportacaoDI(Contexto.getInstance().getFilial().getCnpj()) || LicencaManager.getInstance().isPlus()) {
                formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbArquivoXMLImportacao(), 53, false, false);
            }
            if (ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
                // With the COMPRAS module active, the XML file radio becomes the default when
                // nothing is selected yet, even if IMPORTAR_XML_NFE is inactive and that radio was
                // not placed on the form.
                if (!getRbXMLSefaz().isSelected() && !getRbArquivoXML().isSelected()) {
                    getRbArquivoXML().setSelected(true);
                }
                formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbPedidoCompra(), 20, false, false);
            }
        }
        if (isNotaFiscalSaida) {
            // Exit mode always defaults to the single cupom fiscal source.
            getRbCupomFiscal().setSelected(true);

			formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbCupomFiscal(), 15, false, false);
			
			// The OS radio is added only when PAF-ECF rules apply to the session and the OS
			// configuration bills through CUPOM_NFSE. A user-message error while loading that
			// configuration is reported, the radio is left out, and construction continues.
			if (FilialCommonRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao())) {
				try {
					ConfiguracaoOrdemServico os = ConfiguracaoOrdemServicoRN.getInstance()
							.buscarPorIdFilial(Contexto.getInstance().getSessao());
					if (os.getTipoGeracaoFaturamentoOS().equals(TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE)) {
						formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbOrdemServico(), 20, false, false);
					}
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}
			// The period radios use the same conditions as in getRadioGroup, so a radio shown here
			// is also part of the group.
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUPOM_FISCAL_POR_PERIODO)) {
				formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbCupomFiscalPeriodo(), 25, false, false);
			}
			if(isNfce()) {
				formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbNfcePeriodo(), 20, false, false);
			}
			if(isSat()) {
				formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbSatPeriodo(), 20, false, false);
			}
        }
        // Both nota radios are offered in entry and exit mode.
        formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbNotaFiscalEntrada(), 23, false, false);
        formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbNotaFiscalSaida(), 20, false, false);
        // The transfer radio needs more than one registered filial and a current filial whose CNPJ
        // is not MEI. Its getter may still disable it through property 98.
        if (FilialRN.getInstance().buscarLista().size() > 1 && !LicencaManager.getInstance().isMEI(Contexto.getInstance().getSessao().getFilial().getCnpj())) {
			formRadio.addFormComponente(XorStringDecoderA.decode(""), null, getRbNotaFiscalTransferencia(), 28, false, false);
		}
		// The radio form goes on top, with the card panel below it.
		add(XorStringDecoderA.decode(""), formRadio, true);
		add(XorStringDecoderA.decode(""), getPanelCard(), true);

		// The advanced XML options form is added only when filial property 790 is false and the
		// OPCOES_AVANCADAS_IMPORTACAO_XML feature is active.
		if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 790) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPCOES_AVANCADAS_IMPORTACAO_XML)) {
			add(XorStringDecoderA.decode(""), getFormOpcoesImportacao(), true);
		}

		packAllForms();
	}

    // True with either the uninfce license or the NFC-e Plus license for the current filial's
    // CNPJ.
    private boolean isNfce() {
        return (LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(Contexto.getInstance().getFilial().getCnpj()));
    }

    private boolean isSat() {
        // True only when the filial's estado equals one of two fixed values.
        return Arrays.asList(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")).contains(Contexto.getInstance().getFilial().getEstado());
    }

    public CardLayout getCardLayout() {
        if (cardLayout == null) {
            cardLayout = new CardLayout();
        }
        return cardLayout;
    }

    // The card panel owns its own CardLayout, which verificaBotoes reads back through getLayout.
    // Every per-source form is added as a card regardless of which radios are visible. Each card
    // name given here must match the name verificaBotoes passes to show; otherwise CardLayout
    // finds no card and leaves the current one in place.
    public JPanel getPanelCard() {
        if (panelCard == null) {
            panelCard = new JPanel(new CardLayout());
            panelCard.add(getPanelCupomFiscal(), XorStringDecoderA.decode(""));
            panelCard.add(getPanelNF(), XorStringDecoderA.decode(""));
            panelCard.add(getPanelPedido(), XorStringDecoderA.decode(""));
            panelCard.add(getPaneImportarXMLlNFe(), XorStringDecoderA.decode(""));
            panelCard.add(getPanelCupomFiscalPorPeriodo(), XorStringDecoderA.decode(""));
            panelCard.add(getPanelChaveNfe(), XorStringDecoderA.decode(""));
            panelCard.add(getPanelNfce(), XorStringDecoderA.decode(""));
            panelCard.add(getPanelOrdemServico(), XorStringDecoderA.decode(""));
            panelCard.add(getPanelSat(), XorStringDecoderA.decode(""));
        }
        return panelCard;
    }

    // PDV and COO are created required. The operação combo is added only when operação fiscal is
    // in use and FINALIDADE_CFOP_CUPOM_FISCAL is active.
    public UnicoFormPanel getPanelCupomFiscal() {
        if (panelCupomFiscal == null) {
            panelCupomFiscal = new UnicoFormPanel();
            panelCupomFiscal.setTitulo(XorStringDecoderA.decode(""));
            UnicoForm formCupom = new UnicoForm();
            formCupom.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPDV(), 20, false, false);
            formCupom.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCOO(), 20, false, true);
            if (utilizaOperacaoFiscal()
					&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINALIDADE_CFOP_CUPOM_FISCAL)) {
				formCupom.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscalCupomFiscal(), 30, false,
						true);
            }
            panelCupomFiscal.add(XorStringDecoderA.decode(""), formCupom, true);
        }
        return panelCupomFiscal;
    }

    // Cliente, optional operação, PDV, COO range, date range and a checkbox. Nothing on this form
    // is made required here; level 5 only affects its operação combo.
    public UnicoFormPanel getPanelCupomFiscalPorPeriodo() {
        if (panelCupomFiscalPorPeriodo == null) {
            panelCupomFiscalPorPeriodo = new UnicoFormPanel();
            panelCupomFiscalPorPeriodo.setTitulo(XorStringDecoderA.decode(""));
            UnicoForm formCupom = new UnicoForm();

            formCupom.addFormComponente(XorStringDecoderA.decode(""), "", getComboCliente(), 45, false, true);
			if (utilizaOperacaoFiscal()
					&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINALIDADE_CFOP_CUPOM_FISCAL)) {
				formCupom.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscalCupomFiscalPeriodo(), 30, false,
						true);
			}
            formCupom.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPDV(), 20, false, true);
            formCupom.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCOOInicial(), 20, false, false);
            formCupom.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCOOFinal(), 15, false, true);
            formCupom.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicial(), 15, false, false);
			formCupom.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFinal(), 15, false, true);
			formCupom.addFormComponente(XorStringDecoderA.decode(""), "", getCheckConsideraCuponsImportados(), 50, false, true);
            panelCupomFiscalPorPeriodo.add(XorStringDecoderA.decode(""), formCupom, true);
        }
        return panelCupomFiscalPorPeriodo;
    }

    // Codigo, modelo, serie, an entidade of any tipo, the nota-type combo, and the operação combo
    // when operação fiscal is in use.
    public UnicoFormPanel getPanelNF() {
        if (panelNF == null) {
            panelNF = new UnicoFormPanel();
            panelNF.setTitulo(XorStringDecoderA.decode(""));
            UnicoForm formNF = new UnicoForm();
            formNF.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigoNF(), 20, false, false);
            formNF.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtModeloNF(), 20, false, false);
            formNF.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSerieNF(), 6, false, false);
            formNF.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEntidade(), 30, false, false);
			formNF.addFormComponente(XorStringDecoderA.decode(""), null, getComboNotaFiscal(), 30, false, true);
			if (utilizaOperacaoFiscal()) {
				formNF.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscalNotaFiscal(), 30, false, true);
			}
			panelNF.add(XorStringDecoderA.decode(""), formNF, true);
        }
        return panelNF;
    }

    // A single 44-character access key field, checked by the validator installed in
    // getTxtChaveNfe.
    public UnicoFormPanel getPanelChaveNfe() {
        if (panelChaveNfe == null) {
            panelChaveNfe = new UnicoFormPanel();
            panelChaveNfe.setTitulo(XorStringDecoderA.decode(""));
            UnicoForm formChaveNfe = new UnicoForm();
            formChaveNfe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChaveNfe(), 70, false, true);
            panelChaveNfe.add(XorStringDecoderA.decode(""), formChaveNfe, true);
        }
        return panelChaveNfe;
    }

    // The saldo checkbox is placed only when CONTROLAR_SALDO_PEDIDO_COMPRA is inactive. Its
    // visibility is still toggled by verificaBotoes.
    public UnicoFormPanel getPanelPedido() {
        if (panelPedido == null) {
            panelPedido = new UnicoFormPanel();
            panelPedido.setTitulo(XorStringDecoderA.decode(""));
            UnicoForm formNF = new UnicoForm();
            formNF.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigoPedido(), 20, false, false);
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTROLAR_SALDO_PEDIDO_COMPRA)) {
				formNF.addFormComponente(XorStringDecoderA.decode(""), null, getCheckGerarNovoPedidoCompraSaldo(), 40, false, true);
			}
            if (utilizaOperacaoFiscal()) {
                formNF.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscalPedido(), 30, false, true);
            }
            panelPedido.add(XorStringDecoderA.decode(""), formNF, true);
        }
        return panelPedido;
    }

    public UnicoFormPanel getPaneImportarXMLlNFe() {
        if (panelNFe == null) {
            panelNFe = new UnicoFormPanel();
            panelNFe.setTitulo(XorStringDecoderA.decode(""));

            // FlowLayout(0) is FlowLayout.LEFT, so the label, the chooser and the DANFE button
            // line up from the left edge in a row with a preferred size of 2000x30.
            UnicoPanel panel = new UnicoPanel(new FlowLayout(0));
            panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
            panel.add(getFileChooser());
            panel.add(getBtnGerarDanfe());
            panel.setPreferredSize(new Dimension(2000, 30));

            panelNFe.add(XorStringDecoderA.decode(""), panel, true);
        }
        return panelNFe;
    }

    // Holds the EAN and price checkboxes. desabilitaCamposObrigatorios shows this form only for
    // levels 4 and 6.
    public UnicoForm getFormOpcoesImportacao() {
        if (formImportacao == null) {
            formImportacao = new UnicoForm(XorStringDecoderA.decode(""));
			formImportacao.addFormComponente(XorStringDecoderA.decode(""), null, getChkEAN(), 70, false, true);
			formImportacao.addFormComponente(XorStringDecoderA.decode(""), null, getChkPreco(), 70, false, true);
        }

        return formImportacao;
    }

    public UnicoComboBox getComboNotaFiscal() {
        if (comboNotaFiscal == null) {
            comboNotaFiscal = new UnicoComboBox(XorStringDecoderA.decode(""));
            // verificaBotoes picks index 0 for entrada and index 1 for saída and transferência.
            // desabilitaCamposObrigatorios enables the operação combo only at index 1.
            comboNotaFiscal.setModel(new DefaultComboBoxModel(new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
            // No state check is made, so the listener runs for both the deselect and the select
            // event of each change. Each run sets the operação combo's enabled and required flags
            // from utilizaOperacaoFiscal alone, then reloads its default value.
            comboNotaFiscal.addItemListener(evento -> {
				boolean utilizaOperacaoFiscal = utilizaOperacaoFiscal();
				getComboOperacaoFiscalNotaFiscal().setEnabled(utilizaOperacaoFiscal);
				getComboOperacaoFiscalNotaFiscal().setObrigatorio(utilizaOperacaoFiscal);
				getComboOperacaoFiscalNotaFiscal().setValidaComponenteAoGravar(utilizaOperacaoFiscal);
				atualizarOperacaoFiscalPorTipoNota();
			});
        }
        return comboNotaFiscal;
    }

    public ButtonGroup getRadioGroup() {
        if (radioGroup == null) {
            radioGroup = new ButtonGroup();
            radioGroup.add(getRbXMLSefaz());
            radioGroup.add(getRbArquivoXML());
            radioGroup.add(getRbArquivoXMLImportacao());
            radioGroup.add(getRbCupomFiscal());
            // The cupom-period, NFC-e and SAT radios join the group only under the same conditions
            // that put them on the form. The others always join, including OS and transferência,
            // which may not be displayed.
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUPOM_FISCAL_POR_PERIODO))
            	radioGroup.add(getRbCupomFiscalPeriodo());
            if(isNfce())
            	radioGroup.add(getRbNfcePeriodo());
            if(isSat()) {
            	radioGroup.add(getRbSatPeriodo());
            }
            radioGroup.add(getRbNotaFiscalEntrada());
            radioGroup.add(getRbOrdemServico());
            radioGroup.add(getRbNotaFiscalSaida());
            radioGroup.add(getRbPedidoCompra());
            radioGroup.add(getRbNotaFiscalTransferencia());
        }
        return radioGroup;
    }

    public UnicoRadioButton getRbArquivoXML() {
        if (rbArquivoXML == null) {
            rbArquivoXML = new UnicoRadioButton(XorStringDecoderA.decode(""));
            rbArquivoXML.setText(XorStringDecoderA.decode(""));
            // The action command is set on the two XML file radios, while the other radios rely on
            // their isSelected state inside verificaBotoes.
            rbArquivoXML.setActionCommand(XorStringDecoderA.decode(""));
            rbArquivoXML.addActionListener(getActionRadio());
        }
        return rbArquivoXML;
    }

    public UnicoRadioButton getRbArquivoXMLImportacao() {
        if (rbArquivoXMLImportacao == null) {
            rbArquivoXMLImportacao = new UnicoRadioButton(XorStringDecoderA.decode(""));
            rbArquivoXMLImportacao.setText(XorStringDecoderA.decode(""));
            rbArquivoXMLImportacao.setActionCommand(XorStringDecoderA.decode(""));
            rbArquivoXMLImportacao.addActionListener(getActionRadio());
        }
        return rbArquivoXMLImportacao;
    }

    public UnicoRadioButton getRbCupomFiscal() {
        if (rbCupomFiscal == null) {
            rbCupomFiscal = new UnicoRadioButton(XorStringDecoderA.decode(""));
            rbCupomFiscal.setText(XorStringDecoderA.decode(""));
            // Like every radio getter, this attaches the shared actionRadio, so any click re-runs
            // verificaBotoes.
            rbCupomFiscal.addActionListener(getActionRadio());
        }
        return rbCupomFiscal;
    }

    public UnicoRadioButton getRbCupomFiscalPeriodo() {
        if (rbCupomFiscalPeriodo == null) {
            rbCupomFiscalPeriodo = new UnicoRadioButton("");
            rbCupomFiscalPeriodo.setText(XorStringDecoderA.decode(""));
            rbCupomFiscalPeriodo.addActionListener(getActionRadio());
        }
        return rbCupomFiscalPeriodo;
    }

    public UnicoRadioButton getRbNfcePeriodo() {
        if (rbNfcePeriodo == null) {
            rbNfcePeriodo = new UnicoRadioButton("");
            rbNfcePeriodo.setText(XorStringDecoderA.decode(""));
            rbNfcePeriodo.addActionListener(getActionRadio());
        }
        return rbNfcePeriodo;
    }

    public UnicoRadioButton getRbSatPeriodo() {
        if (rbSatPeriodo == null) {
            rbSatPeriodo = new UnicoRadioButton("");
            rbSatPeriodo.setText(XorStringDecoderA.decode(""));
            rbSatPeriodo.addActionListener(getActionRadio());
        }
        return rbSatPeriodo;
    }

    public UnicoRadioButton getRbNotaFiscalEntrada() {
        if (rbNotaFiscalEntrada == null) {
            rbNotaFiscalEntrada = new UnicoRadioButton(XorStringDecoderA.decode(""));
            rbNotaFiscalEntrada.setText(XorStringDecoderA.decode(""));
            rbNotaFiscalEntrada.addActionListener(getActionRadio());
        }
        return rbNotaFiscalEntrada;
    }

    public UnicoRadioButton getRbNotaFiscalSaida() {
        if (rbNotaFiscalSaida == null) {
            rbNotaFiscalSaida = new UnicoRadioButton(XorStringDecoderA.decode(""));
            rbNotaFiscalSaida.setText(XorStringDecoderA.decode(""));
            rbNotaFiscalSaida.addActionListener(getActionRadio());
        }
        return rbNotaFiscalSaida;
    }

    public UnicoRadioButton getRbNotaFiscalTransferencia() {
        if (rbNotaFiscalTransferencia == null) {
            rbNotaFiscalTransferencia = new UnicoRadioButton(XorStringDecoderA.decode(""));
            rbNotaFiscalTransferencia.setText(XorStringDecoderA.decode(""));
            // Disabled when filial property 98 is true. Whether the radio is shown at all is
            // decided separately in initComponents.
            rbNotaFiscalTransferencia.setEnabled(!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 98));
            rbNotaFiscalTransferencia.addActionListener(getActionRadio());
        }
        return rbNotaFiscalTransferencia;
    }

    /**
     * Componente para nota fiscal importada diretamente da Sefaz.
     */
    public UnicoRadioButton getRbXMLSefaz() {
        if (rbXMLSefaz == null) {
            // Built with the two-argument constructor, with no separate setText call.
            rbXMLSefaz = new UnicoRadioButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            rbXMLSefaz.addActionListener(getActionRadio());
        }
        return rbXMLSefaz;
    }

    /**
     * Componente para pedido de compra.
     *
     * @return pedido de compra.
     */
    public UnicoRadioButton getRbPedidoCompra() {
        if (rbPedidoCompra == null) {
            rbPedidoCompra = new UnicoRadioButton(XorStringDecoderA.decode(""));
            rbPedidoCompra.setText(XorStringDecoderA.decode(""));
            rbPedidoCompra.addActionListener(getActionRadio());
        }
        return rbPedidoCompra;
    }

	public UnicoRadioButton getRbOrdemServico() {
		if (rbOrdemServico == null) {
			rbOrdemServico = new UnicoRadioButton(XorStringDecoderA.decode(""));
			rbOrdemServico.setText("");
			rbOrdemServico.addActionListener(getActionRadio());
		}
		return rbOrdemServico;
	}

    public UnicoDiretorioComponente getFileChooser() {
        if (fileChooser == null) {
            // Picks a single file, starting from the path held in filial property 645.
            fileChooser = new UnicoDiretorioComponente(UnicoDiretorioComponente.Tipo.ARQUIVO,
                    XorStringDecoderA.decode(""), true);
            fileChooser.setPreferredSize(new Dimension(500, 20));
            fileChooser.setCaminhoDefault(
                    PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
                            645));
        }
        return fileChooser;
    }

    public UnicoTextField getTxtCOO() {
        if (txtCOO == null) {
            txtCOO = new UnicoTextField(20, XorStringDecoderA.decode(""));
            // Required from creation, before any level is set. desabilitaCamposObrigatorios later
            // clears this flag for every level except 1.
            txtCOO.addKeyListener(getKeyAdapter());
            txtCOO.setObrigatorio(true);
        }
        return txtCOO;
    }

    public UnicoTextField getTxtPDV() {
        if (txtPDV == null) {
            txtPDV = new UnicoTextField(20, XorStringDecoderA.decode(""));
            txtPDV.addKeyListener(getKeyAdapter());
            txtPDV.setObrigatorio(true);
        }
        return txtPDV;
    }

    public UnicoTextField getTxtCodigoNF() {
        if (txtCodigoNF == null) {
            txtCodigoNF = new UnicoTextField(20, "");
            // Same key filter and initial required flag as COO. desabilitaCamposObrigatorios keeps
            // it required only at level 2 (level 3 for the pedido code below).
            txtCodigoNF.addKeyListener(getKeyAdapter());
            txtCodigoNF.setObrigatorio(true);
        }
        return txtCodigoNF;
    }

    public UnicoTextField getTxtCodigoPedido() {
        if (txtCodigoPedido == null) {
            txtCodigoPedido = new UnicoTextField(20, "");
            txtCodigoPedido.addKeyListener(getKeyAdapter());
            txtCodigoPedido.setObrigatorio(true);
        }
        return txtCodigoPedido;
    }

    public UnicoTextField getTxtModeloNF() {
        if (txtModeloNF == null) {
            // Required like the code field, but with no key filter, so any character can be typed.
            txtModeloNF = new UnicoTextField(20, XorStringDecoderA.decode(""));
            txtModeloNF.setObrigatorio(true);
        }
        return txtModeloNF;
    }

    public UnicoTextField getEditCOOFinal() {
        if (editCOOFinal == null) {
            // The COO range fields have no key filter and are never made required.
            editCOOFinal = new UnicoTextField(20, "");
        }
        return editCOOFinal;
    }

    public UnicoTextField getEditCOOInicial() {
        if (editCOOInicial == null) {
            editCOOInicial = new UnicoTextField(20, "");
        }
        return editCOOInicial;
    }

    public UnicoEntidadeComponente getComboCliente() {
        if (comboCliente == null) {
            comboCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            // Cliente pickers use NAO_PERMITIR, so inactive registrations cannot be chosen; the
            // NFC-e and SAT pickers do the same.
            comboCliente.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return comboCliente;
    }

    public UnicoTextField getTxtSerieNF() {
        if (txtSerieNF == null) {
            txtSerieNF = new UnicoTextField(6, XorStringDecoderA.decode(""));
        }
        return txtSerieNF;
    }

    public UnicoEntidadeComponente getComboEntidade() {
        if (comboEntidade == null) {
            // Unlike the cliente pickers, this accepts entities of any TipoEntidade.
            comboEntidade = new UnicoEntidadeComponente(TipoEntidade.TODOS);
        }
        return comboEntidade;
    }

    public UnicoTextField getEditPDV() {
        if (editPDV == null) {
            editPDV = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }
        return editPDV;
    }

    public UnicoDateField getEditDataInicial() {
        if (editDataInicial == null) {
            // The cupom-period dates start without a value, unlike the NFC-e and SAT dates, which
            // default to the current month.
            editDataInicial = new UnicoDateField("");
        }
        return editDataInicial;
    }

    public UnicoDateField getEditDataFinal() {
        if (editDataFinal == null) {
            editDataFinal = new UnicoDateField("");
        }
        return editDataFinal;
    }

    public UnicoCheckBox getCheckConsideraCuponsImportados() {
        if (checkConsideraCuponsImportados == null) {
            checkConsideraCuponsImportados = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkConsideraCuponsImportados;
    }

	public UnicoAutoCompletionComboBox getCbxFinalizador() {
		if (cbxFinalizador == null) {
			cbxFinalizador = new UnicoAutoCompletionComboBox("", null);
			// Its entries come from FinalizadorRN.
			cbxFinalizador.setRegraNegocio(FinalizadorRN.getInstance());
		}
		return cbxFinalizador;
	}

	public UnicoEntidadeComponente getComboClienteNfce() {
        if (comboClienteNfce == null) {
            comboClienteNfce = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            comboClienteNfce.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return comboClienteNfce;
    }

    public UnicoTextField getEditNumeroNfce() {
        if (editNumeroNfce == null) {
            editNumeroNfce = new UnicoTextField(11, XorStringDecoderA.decode(""));
            // Width 11. A typed character not in the fixed allowed set is consumed and never
            // reaches the field; accepted characters continue to the base adapter.
            editNumeroNfce.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped( final KeyEvent evento ) {
                    if ( !XorStringDecoderA.decode("").contains(String.valueOf(evento.getKeyChar())) ) {
                        evento.consume();
                    } else {
                        super.keyPressed(evento);
                    }
                }
            });
        }
        return editNumeroNfce;
    }

    public UnicoDateField getEditDataInicialNfce() {
        if (editDataInicialNfce == null) {
            editDataInicialNfce = new UnicoDateField("");
            // Defaults to the first day of the current month; the matching end date defaults to
            // the last day.
            editDataInicialNfce.setValor(DataHoraFactory.getDateInicioMes());
        }
        return editDataInicialNfce;
    }

    public UnicoDateField getEditDataFinalNfce() {
        if (editDataFinalNfce == null) {
            editDataFinalNfce = new UnicoDateField("");
            editDataFinalNfce.setValor(DataHoraFactory.getDateFimMes());
        }
        return editDataFinalNfce;
    }

    public UnicoCheckBox getCheckConsideraNfcesImportados() {
        if (checkConsideraNfcesImportados == null) {
            checkConsideraNfcesImportados = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkConsideraNfcesImportados;
    }

    public UnicoFormPanel getPanelNfce() {
        if (panelNfce == null) {
            panelNfce = new UnicoFormPanel();
            panelNfce.setTitulo("");
            UnicoForm formNfce = new UnicoForm();

            formNfce.addFormComponente(XorStringDecoderA.decode(""), "", getComboClienteNfce(), 45, false, true);
            if (utilizaOperacaoFiscal()
					&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINALIDADE_CFOP_CUPOM_FISCAL)) {
				formNfce.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboOperacaoFiscalCupomFiscalNfce(), 30, false, true);
			}
			formNfce.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getEditNumeroNfce(), 15, false, true);
            formNfce.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicialNfce(), 15, false, false);
			formNfce.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFinalNfce(), 15, false, true);
			formNfce.addFormComponente(XorStringDecoderA.decode(""), "", getCheckConsideraNfcesImportados(), 50, false, true);
			formNfce.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxFinalizador(), 50, false, true);
			panelNfce.add(XorStringDecoderA.decode(""), formNfce, true);
        }
        return panelNfce;
    }

    public UnicoEntidadeComponente getComboClienteSat() {
        if (comboClienteSat == null) {
            comboClienteSat = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            comboClienteSat.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return comboClienteSat;
    }

    public UnicoTextField getEditNumeroSat() {
        if (editNumeroSat == null) {
            // Width 10 and no key filter, unlike the NFC-e number field.
            editNumeroSat = new UnicoTextField(10, XorStringDecoderA.decode(""));
        }
        return editNumeroSat;
    }

    public UnicoDateField getEditDataInicialSat() {
        if (editDataInicialSat == null) {
            editDataInicialSat = new UnicoDateField(XorStringDecoderA.decode(""));
            // As for NFC-e, the SAT period defaults to the current month, from the first day to
            // the last.
            editDataInicialSat.setValor(DataHoraFactory.getDateInicioMes());
        }
        return editDataInicialSat;
    }

    public UnicoDateField getEditDataFinalSat() {
        if (editDataFinalSat == null) {
            editDataFinalSat = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataFinalSat.setValor(DataHoraFactory.getDateFimMes());
        }
        return editDataFinalSat;
    }

    public UnicoCheckBox getCheckConsideraSatsImportados() {
        if (checkConsideraSatsImportados == null) {
            checkConsideraSatsImportados = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkConsideraSatsImportados;
    }

    // The SAT form has no operação fiscal combo, so no level touches an operação combo for SAT.
    public UnicoFormPanel getPanelSat() {
        if (panelSat == null) {
            panelSat = new UnicoFormPanel();
            panelSat.setTitulo("");
            UnicoForm formSat = new UnicoForm();

            formSat.addFormComponente(XorStringDecoderA.decode(""), "", getComboClienteSat(), 45, false, true);
            formSat.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroSat(), 15, false, true);
            formSat.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicialSat(), 15, false, false);
			formSat.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFinalSat(), 15, false, true);
			formSat.addFormComponente(XorStringDecoderA.decode(""), "", getCheckConsideraSatsImportados(), 50, false, true);
			panelSat.add(XorStringDecoderA.decode(""), formSat, true);
        }
        return panelSat;
    }

	public UnicoFormPanel getPanelOrdemServico() {
		if (panelOrdemServico == null) {
			panelOrdemServico = new UnicoFormPanel();
			panelOrdemServico.setTitulo("");
			UnicoForm formOS = new UnicoForm();
			formOS.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigoOrdemServico(), 20, false, true);
			panelOrdemServico.add(XorStringDecoderA.decode(""), formOS, true);
		}
		return panelOrdemServico;
	}

    public UnicoNumberField getTxtCodigoOrdemServico() {
        if (txtCodigoOrdemServico == null) {
			// No required flag is ever set on this field; desabilitaCamposObrigatorios only
			// toggles its validation on save.
			txtCodigoOrdemServico = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtCodigoOrdemServico;
    }

    public UnicoTextField getTxtChaveNfe() {
        if (txtChaveNfe == null) {
            txtChaveNfe = new UnicoTextField(44, XorStringDecoderA.decode(""));
            txtChaveNfe.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(final UnicoFormComponent campo, final String valor) throws UnicoMensagemUsuarioException {
                    // Rejects a null value or one shorter than 44 characters, the length of an
                    // NF-e access key. For example, a 43-digit key raises the user message, while
                    // a 44-digit key passes this check.
                    if (valor == null || valor.length() < 44) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
            });
        }
        return txtChaveNfe;
    }

    public AbstractAction getActionRadio() {
        if (actionRadio == null) {
            // Shared by every radio, so any source change recomputes the card and the required
            // fields.
            actionRadio = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    verificaBotoes();
                }
            };
        }
        return actionRadio;
    }

    public KeyAdapter getKeyAdapter() {
        if (keyAdapter == null) {
            keyAdapter = new KeyAdapter() {
                @Override
                public void keyTyped(final KeyEvent evento) {
                    // Wraps the typed character in a one-character string and consumes the event
                    // unless that string occurs in a fixed allowed set. It is shared by the COO,
                    // PDV, NF code and pedido code fields.
                    StringBuilder builder = new StringBuilder("");
                    builder.append(evento.getKeyChar());
                    String texto = builder.toString();
                    if (!XorStringDecoderA.decode("").contains(texto)) {
                        evento.consume();
                    }
                }
            };
        }
        return keyAdapter;
    }

    // Entrada at index 0 clears the value; entrada at index 1 loads filial property 355. Saída
    // loads 356 and transferência loads 357; with any other radio the value is left unchanged. The
    // comboNotaFiscal field is read directly; it exists because getPanelNF builds it while the
    // card panel is created.
    private void atualizarOperacaoFiscalPorTipoNota() {
        if (getRbNotaFiscalEntrada().isSelected()) {
            if (comboNotaFiscal.getSelectedIndex() == 0) {
                getComboOperacaoFiscalNotaFiscal().setValor(null);
            } else {
                getComboOperacaoFiscalNotaFiscal().setValor(PropriedadeRN.getInstance().getPropriedadeLong(
                        Contexto.getInstance().getFilial(), 355));
            }
        } else if (getRbNotaFiscalSaida().isSelected()) {
            getComboOperacaoFiscalNotaFiscal().setValor(PropriedadeRN.getInstance().getPropriedadeLong(
                    Contexto.getInstance().getFilial(), 356));
        } else if (getRbNotaFiscalTransferencia().isSelected()) {
            getComboOperacaoFiscalNotaFiscal().setValor(PropriedadeRN.getInstance().getPropriedadeLong(
                    Contexto.getInstance().getFilial(), 357));
        }
    }

    public void verificaBotoes() {
        // The branches are tested in order and the first selected radio wins. Each branch sets the
        // required level before showing its card.
        CardLayout cl = (CardLayout) getPanelCard().getLayout();

        if (getRbCupomFiscal().isSelected()) {
            desabilitaCamposObrigatorios(1);
            cl.show(getPanelCard(), XorStringDecoderA.decode(""));
        } else if (getRbNotaFiscalEntrada().isSelected() || getRbNotaFiscalSaida().isSelected() || getRbNotaFiscalTransferencia().isSelected()) {
            // For example, choosing saída sets index 1, which fires the nota-type listener before
            // the level is applied.
            getComboNotaFiscal().setSelectedIndex(getRbNotaFiscalEntrada().isSelected() ? 0 : 1);
            desabilitaCamposObrigatorios(2);
            cl.show(getPanelCard(), XorStringDecoderA.decode(""));
            atualizarOperacaoFiscalPorTipoNota();
        } else if (getRbPedidoCompra().isSelected()) {
            desabilitaCamposObrigatorios(3);
            cl.show(getPanelCard(), XorStringDecoderA.decode(""));
            // Reached only when the pedido radio is selected, so this always makes the saldo
            // checkbox visible.
            getCheckGerarNovoPedidoCompraSaldo().setVisible(getRbPedidoCompra().isSelected());
        } else if (getRbArquivoXML().isSelected() || getRbArquivoXMLImportacao().isSelected()) {
            // The plain XML and DI import radios share level 4 and the same file card.
            desabilitaCamposObrigatorios(4);
            cl.show(getPanelCard(), XorStringDecoderA.decode(""));
        } else if (getRbCupomFiscalPeriodo().isSelected()) {
            desabilitaCamposObrigatorios(5);
            cl.show(getPanelCard(), XorStringDecoderA.decode(""));
        } else if (getRbXMLSefaz().isSelected()) {
            desabilitaCamposObrigatorios(6);
            cl.show(getPanelCard(), XorStringDecoderA.decode(""));
		} else if (getRbNfcePeriodo().isSelected()) {
            desabilitaCamposObrigatorios(7);
            cl.show(getPanelCard(), XorStringDecoderA.decode(""));
		} else if (getRbOrdemServico().isSelected()) {
			desabilitaCamposObrigatorios(8);
			cl.show(getPanelCard(), XorStringDecoderA.decode(""));
		} else if (getRbSatPeriodo().isSelected()) {
            desabilitaCamposObrigatorios(9);
            cl.show(getPanelCard(), XorStringDecoderA.decode(""));
        }
    }

    // Levels: 1 cupom, 2 nota, 3 pedido, 4 XML file, 5 cupom period, 6 access key, 7 NFC-e, 8 OS,
    // 9 SAT. Each field's required and validate-on-save flags are set to whether the level
    // matches, so switching source drops the previous form's requirements. For example, going from
    // 1 to 3 frees COO and PDV and makes the pedido code required.
    public void desabilitaCamposObrigatorios(final int nivel) {
        getTxtCOO().setObrigatorio(nivel == 1);
        getTxtCOO().setValidaComponenteAoGravar(nivel == 1);

        getTxtPDV().setObrigatorio(nivel == 1);
        getTxtPDV().setValidaComponenteAoGravar(nivel == 1);

        getTxtCodigoNF().setObrigatorio(nivel == 2);
        getTxtCodigoNF().setValidaComponenteAoGravar(nivel == 2);

        getTxtModeloNF().setObrigatorio(nivel == 2);
        getTxtModeloNF().setValidaComponenteAoGravar(nivel == 2);

        getTxtCodigoPedido().setObrigatorio(nivel == 3);
        getTxtCodigoPedido().setValidaComponenteAoGravar(nivel == 3);

		getTxtCodigoOrdemServico().setValidaComponenteAoGravar(nivel == 7);
        // When operação fiscal is not in use, the operação combos keep whatever flags they already
        // had.
        if (utilizaOperacaoFiscal()) {
            getComboOperacaoFiscalCupomFiscal().setObrigatorio(nivel == 1);
            getComboOperacaoFiscalCupomFiscal().setValidaComponenteAoGravar(nivel == 1);

			getComboOperacaoFiscalCupomFiscalPeriodo().setObrigatorio(nivel == 5);
			getComboOperacaoFiscalCupomFiscalPeriodo().setValidaComponenteAoGravar(nivel == 5);

			getComboOperacaoFiscalCupomFiscalNfce().setObrigatorio(nivel == 7);
			getComboOperacaoFiscalCupomFiscalNfce().setValidaComponenteAoGravar(nivel == 7);
            getComboOperacaoFiscalPedido().setObrigatorio(nivel == 3);
            getComboOperacaoFiscalPedido().setValidaComponenteAoGravar(nivel == 3);
            // For a nota, the operação combo is enabled and required only while the nota-type
            // combo is at index 1. If the operação combo's own selected index is 0, its value is
            // cleared.
            if (nivel == 2) {
                getComboOperacaoFiscalNotaFiscal().setEnabled(getComboNotaFiscal().getSelectedIndex() == 1);
                getComboOperacaoFiscalNotaFiscal().setObrigatorio(getComboNotaFiscal().getSelectedIndex() == 1);
                getComboOperacaoFiscalNotaFiscal()
                        .setValidaComponenteAoGravar(getComboNotaFiscal().getSelectedIndex() == 1);
                if (getComboOperacaoFiscalNotaFiscal().getSelectedIndex() == 0) {
                    getComboOperacaoFiscalNotaFiscal().setValor(null);
                }
            } else {
                // On every other level the nota operação combo is never required, but its enabled
                // state is left as it was.
                getComboOperacaoFiscalNotaFiscal().setObrigatorio(false);
                getComboOperacaoFiscalNotaFiscal().setValidaComponenteAoGravar(false);
            }
		}

		getTxtChaveNfe().setObrigatorio(nivel == 6);
		getTxtChaveNfe().setValidaComponenteAoGravar(nivel == 6);

        // For transferência, the index 1 set by verificaBotoes becomes 0 here and the combo is
        // locked. That change fires the item listener again, which re-enables the operação combo
        // from utilizaOperacaoFiscal, and atualizarOperacaoFiscalPorTipoNota then loads property
        // 357.
        if(getRbNotaFiscalTransferencia().isSelected()) {
            getComboNotaFiscal().setEnabled(false);
            getComboNotaFiscal().setSelectedIndex(0);
        } else {
            getComboNotaFiscal().setEnabled(true);
        }

		// With the advanced options feature off, the options form keeps its current visibility.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPCOES_AVANCADAS_IMPORTACAO_XML))
			return;

		// The options are visible only for the XML file source (4) and the Sefaz key source (6).
		getFormOpcoesImportacao().setVisivel(nivel == 4 || nivel == 6);
	}

    public UnicoCheckBox getCheckGerarNovoPedidoCompraSaldo() {
        if (checkGerarNovoPedidoCompraSaldo == null) {
            checkGerarNovoPedidoCompraSaldo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // Checked by default, whether or not the checkbox was placed on the pedido form.
            checkGerarNovoPedidoCompraSaldo.setSelected(true);
        }
        return checkGerarNovoPedidoCompraSaldo;
    }

    public UnicoAutoCompletionComboBox getComboOperacaoFiscalNotaFiscal() {
        if (comboOperacaoFiscalNotaFiscal == null) {
            comboOperacaoFiscalNotaFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
                    226);
            // Loads its entries from OperacaoFiscalRN and has no initial value;
            // atualizarOperacaoFiscalPorTipoNota fills it per radio and nota type.
            comboOperacaoFiscalNotaFiscal.setRegraNegocio(OperacaoFiscalRN.getInstance());
        }
        return comboOperacaoFiscalNotaFiscal;
    }

    public UnicoAutoCompletionComboBox getComboOperacaoFiscalPedido() {
        if (comboOperacaoFiscalPedido == null) {
            comboOperacaoFiscalPedido = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
                    226);
            comboOperacaoFiscalPedido.setRegraNegocio(OperacaoFiscalRN.getInstance());
            // Starts with the operação held in filial property 358.
            comboOperacaoFiscalPedido.setValor(PropriedadeRN.getInstance().getPropriedadeLong(
                    Contexto.getInstance().getFilial(), 358));
        }
        return comboOperacaoFiscalPedido;
    }

    public UnicoAutoCompletionComboBox getComboOperacaoFiscalCupomFiscal() {
		if (comboOperacaoFiscalCupomFiscal == null) {
			comboOperacaoFiscalCupomFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
					226);
			// The cupom, cupom-period and NFC-e combos list only operations with finalidade
			// IMPORTACAO_CUPOM. All three start with filial property 353.
			comboOperacaoFiscalCupomFiscal.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return OperacaoFiscalRN.getInstance().getComboPorFinalidade(FinalidadeEmissaoNfeCFOP.IMPORTACAO_CUPOM);
				}
			});
			comboOperacaoFiscalCupomFiscal.setValor(PropriedadeRN.getInstance().getPropriedadeLong(
					Contexto.getInstance().getFilial(), 353));
		}
		return comboOperacaoFiscalCupomFiscal;
    }

	public UnicoAutoCompletionComboBox getComboOperacaoFiscalCupomFiscalPeriodo() {
		if (comboOperacaoFiscalCupomFiscalPeriodo == null) {
			comboOperacaoFiscalCupomFiscalPeriodo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
					226);
			comboOperacaoFiscalCupomFiscalPeriodo.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return OperacaoFiscalRN.getInstance().getComboPorFinalidade(FinalidadeEmissaoNfeCFOP.IMPORTACAO_CUPOM);
				}
			});
			comboOperacaoFiscalCupomFiscalPeriodo.setValor(
					PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
							353));
		}
		return comboOperacaoFiscalCupomFiscalPeriodo;
	}

	public UnicoAutoCompletionComboBox getComboOperacaoFiscalCupomFiscalNfce() {
		if (comboOperacaoFiscalCupomFiscalNfce == null) {
			comboOperacaoFiscalCupomFiscalNfce = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
					226);
			// Same loader as the two cupom combos, written as a lambda instead of an anonymous
			// class.
			comboOperacaoFiscalCupomFiscalNfce.setCarregarComboboxListener(
					() -> OperacaoFiscalRN.getInstance().getComboPorFinalidade(FinalidadeEmissaoNfeCFOP.IMPORTACAO_CUPOM));
			comboOperacaoFiscalCupomFiscalNfce.setValor(
					PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
							353));
		}
		return comboOperacaoFiscalCupomFiscalNfce;
	}

	public UnicoCheckBox getChkEAN() {
        if (chkEAN == null) {
            chkEAN = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // Starts checked according to filial property 418.
            chkEAN.setSelected(PropriedadeRN.getInstance()
                    .getPropriedadeBoolean(Contexto.getInstance().getFilial(), 418));
        }

        return chkEAN;
    }

    public UnicoCheckBox getChkPreco() {
        if (chkPreco == null) {
            chkPreco = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Starts checked according to filial property 421.
			chkPreco.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					421));
		}

		return chkPreco;
	}

	private UnicoButton getBtnGerarDanfe() {
		if (btnGerarDanfe == null) {
			btnGerarDanfe = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);

			// Reads the chosen XML file into memory and renders its DANFE, reporting problems as
			// user messages instead of letting them escape.
			btnGerarDanfe.addActionListener(evento -> {
				File arquivo = getFileChooser().getArquivo();

				// With no file chosen, warns, moves focus to the chooser and stops.
				if (arquivo == null) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					UtilDesktop.setFocoNoComponente(getFileChooser());
					return;
				}

				try {
					byte[] bytes = null;

					try {
						// With the DI import radio selected, the bytes are read through
						// getArquivoImportacao, which uses the file's declared encoding. Otherwise
						// the file is read with a null charset.
						bytes = getRbArquivoXMLImportacao().isSelected() ? getArquivoImportacao(arquivo) : Util.file2ByteArrayNormalizerXML(arquivo, getRbArquivoXMLImportacao().isSelected() ? null : null);
					} catch (Throwable e) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}

					// A read that returns no bytes is also reported as a user message rather than
					// passed to the renderer.
					if(bytes == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
																XorStringDecoderA.decode(""));
					}

					// Renders the DANFE from the in-memory bytes for the current filial with
					// status NORMAL. It is stamped with the current date and time formatted by a
					// fixed pattern; the other positional arguments are zero, false or null.
					Danfe2.getInstance().geraDanfe(Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderA.decode("")),
												   0,
												   null,
												   new ByteArrayInputStream(bytes),
												   false,
												   null,
												   null,
												   null,
												   null,
												   false,
												   UnicoSistema.getNomeSistema(),
												   null,
												   Contexto.getInstance().getFilial(),
												   StatusNotaFiscal.NORMAL);
				} catch (UnicoMensagemUsuarioException e) {
					// Only user-message exceptions are caught here, and they are shown through
					// tratarErro.
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return btnGerarDanfe;
	}

	// Exit mode reads filial property 372 and entry mode reads 747. The result decides which
	// operação combos are added, required and enabled.
	private boolean utilizaOperacaoFiscal() {
		if (isNotaFiscalSaida) {
			return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					372);
		}

		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
				747);
	}

	// Parses the whole file as DOM only to learn the encoding from its XML declaration, then
	// rereads the file as bytes in that charset. Parse, IO and parser-setup failures become a
	// user-message exception.
	public byte[] getArquivoImportacao(final File arquivo) throws UnicoMensagemUsuarioException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Only the declared encoding is needed; external entities and DTDs are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// getXmlEncoding returns null when the declaration gives no encoding, or when there is
			// no declaration. In that case null is passed, just as on the non-DI path.
			String encoding = builder.parse(arquivo).getXmlEncoding();

			return Util.file2ByteArrayNormalizerXML(arquivo, encoding != null ? Charset.forName(encoding) : null);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}
}
