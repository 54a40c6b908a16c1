/*
 * Builds the complementary-information area of the fiscal note window as a set of forms, tables
 * and fields that are created on first use and cached in fields. initComponents picks which tabs
 * exist from the note direction (entry or exit), MEI status, NF-e layout version, licences, the
 * SPED flag, the NFS-e parameters and the NT 2024.003 check. Each referenced-document tab follows
 * one pattern: an entry form whose save button validates the input, looks up the record and
 * appends a NotaFiscalDocumentoReferenciado with an origin code, plus a table whose delete button
 * asks for confirmation, removes the selected rows and clears the entry fields. The public update
 * methods (habilitarCamposSped, atualizaCamposImportacao, atualizaCamposNfse, habilitaChaveAcesso,
 * atualizarCamposTriangulacao) switch enabled and required flags as the note changes. Many getters
 * and listeners read or call back into the parent NotaFiscalView2, so it is stored before anything
 * is built.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.TipoDocumentoImportacao;
import br.telnerio.commons.domain.pojo.enuns.FormaIntermedioImportacao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoViaTransporteInternacional;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsContribuinte;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsFisco;
import br.telnerio.commons.domain.pojo.notafiscal.TipoDadosObraEnum;
import br.telnerio.commons.sped.fiscal.ConsumoAgua;
import br.telnerio.commons.sped.fiscal.ConsumoEnergia;
import br.telnerio.commons.sped.fiscal.FaturamentoNFCom;
import br.telnerio.commons.sped.fiscal.FinalidadeNFCom;
import br.telnerio.commons.sped.fiscal.TipoAssinante;
import br.telnerio.commons.sped.fiscal.TipoLigacao;
import br.telnerio.commons.sped.fiscal.TipoTensao;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.ParametroNFSE;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoRemessaTerceiros;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCampoObsDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.fiscal.CampoObsContribuinteNota;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CampoObsContribuinteNotaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import unnamed.IIiIIiiiiiiII;
import unnamed.StringDecoder;
import unnamed.XorStringDecoderA;

// Forms and fields for import declaration (DI) data and export data, built on first use with their listeners.
/**
 * View de Informação Complementar da Nota Fiscal.
 */
/*
 * Complementary-information screen of the fiscal note window: holds the
 * widgets and state for that screen; the constructor delegates the layout
 * work to initComponents().
 */
@SuppressWarnings({"serial", "unchecked"})
public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel {
	// Parent fiscal-note window, assigned once in the constructor before initComponents runs.
	// Getters in this panel read its header client, emission date, item list, subtotal panel and
	// transaction state. Listeners call back into it to regenerate the note observation
	// (gerarObservacaoNotaFiscal) or recompute totals (totalizaValores).
	private final NotaFiscalView2 notaFiscalView;
	private UnicoForm panelInformacoesFisco;
	private UnicoFormPanel panelNotaFiscalReferenciada;
	private UnicoForm formNotaReferenciadaProdutor;
	private UnicoFormPanel panelDocumentosReferenciadosOperacao;
	private UnicoFormPanel panelDocumentosReferenciadosNfce;
	private UnicoFormPanel panelDocumentosReferenciadosSat;
	private UnicoFormPanel panelDocumentosReferenciadosCteTerceiros;

    //Outro Documento referenciado

    private UnicoForm formOutroDocumentoReferenciado;
	private UnicoForm formInformacoesDI;
	private UnicoFormPanel panelInformacoesSped;
	private UnicoFormPanel panelInformacoesGerais;

    //Compras

    private UnicoForm formCompras;
	private UnicoForm formExtemporanea;
	private UnicoForm formLocalPrestacaoServico;
	private UnicoTextArea txtObsGerada;
	private UnicoTextArea txtObsPersonalizada;
	private UnicoDateField editDataExtemporanea;
	private UnicoTextField txtPedido;
	private UnicoTextField txtNotaEmpenho;
	private UnicoTextField txtContrato;
	private UnicoTextArea txtInformacoesFisco;
	private UnicoTextArea txtInformacoesFiscoGerada;
	private UnicoLocalEstoqueComboBox comboLocalEstoqueTransferencia;

	// Adds the tabs in a fixed order. General information comes first, then the extemporaneous
	// form for entry notes. Non-MEI notes then get referenced documents and observations, every
	// note gets purchases, and the import, export, marketplace, SPED, NFS-e and agricultural tabs
	// follow as each condition allows. Each getter creates and caches its form, so these
	// conditions decide whether a form ever enters the layout. Update methods such as
	// atualizaCamposImportacao still call getters for forms that were never added here.
	private void initComponents() {

		UnicoFormPanel tabInformacoesComplementares = new UnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelInformacoesGerais(), true);
		// The extemporaneous-date form becomes a tab only on entry notes; exit notes never show
		// it.
		if (getNotaFiscalView().isNotaEntrada())
			tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormExtemporanea(), true);
		// MEI notes skip the referenced-document and observation tabs entirely. The purchases tab
		// is added outside this block, so MEI notes still get it.
		if (!getNotaFiscalView().isMei()) {
			tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// Referenced documents get their own inner tabbed panel. The referenced-note panel is
			// its first tab, and the producer-note and third-party CT-e tabs always follow it.
			UnicoFormPanel panelFormDocumentos = new UnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelNotaFiscalReferenciada(), false);
			tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), panelFormDocumentos, true);

			panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getFormNotaReferenciadaProdutor(), true);
			panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDocumentosReferenciadosCteTerceiros(), true);

			// With NF-e layout V2 the operation, NFC-e, SAT and other-document tabs are left out.
			// Any other layout version adds the operation and other-document tabs, and the NFC-e
			// and SAT tabs subject to their licence checks.
			if(Contexto.getInstance().getFilial().getParametroNFE().getVersaoLayoutNfe() != VersaoLayoutNfe.V2){			
				panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDocumentosReferenciadosOperacao(), true);
				// The NFC-e tab needs either of the two licence checks to pass. The SAT tab below
				// has a single check against the branch CNPJ.
				if (LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(Contexto.getInstance().getFilial().getCnpj())) {
					panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDocumentosReferenciadosNfce(), true);
				}
				if (LicencaManager.getInstance().isUniSatPlus(Contexto.getInstance().getFilial().getCnpj())) {
					panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDocumentosReferenciadosSat(), true);
				}
				panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getFormOutroDocumentoReferenciado(), true);
			}

			tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelObservacoes(), true);
		}
		tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCompras(), true);
		// Second non-MEI block: the import declaration tab only on entry notes, export and
		// marketplace only on exit notes, and the SPED data tab only on SPED notes.
		if (!getNotaFiscalView().isMei()) {
			if (getNotaFiscalView().isNotaEntrada()) {
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormInformacoesDI(), true);
			}

			if (getNotaFiscalView().isNotaSaida()) {
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormExportacao(), true);
			}
			
			if (getNotaFiscalView().isNotaSaida()) {
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormIntermediadorMarketplace(), true);
			}

			if (getNotaFiscalView().isNotaSped()) {
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelInformacoesSped(), true);
			}

			// getInstanceNfse can throw while building the NFS-e transmitter. The catch only logs,
			// so a failure drops the works and event tabs, while the agricultural tabs after this
			// block are still added.
			try {
				if (getNotaFiscalView().isNotaSaida()) {
					// Java precedence reads this as (transmitter exists and uses works data) or
					// national NFS-e. A branch on the national model therefore gets the works tab
					// even when getInstanceNfse returns null; the event condition below is built
					// the same way.
					if (getInstanceNfse() != null && getInstanceNfse().isUtilizaDadosDaObra() || isNFseNacional()) {
						tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormDadosObra(), true);
					}
					if (getInstanceNfse() != null && getInstanceNfse().isUtilizaDadosEvento() || isNFseNacional()) {
						tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormDadosEvento(), true);
					}
				}
			} catch (UnicoMensagemUsuarioException ex) {
				UnicoTratamentoExcecao.logar(ex);
			}

			// The agricultural-pesticide and transit-guide tabs are added as a pair, and only when
			// NotaFiscalRN reports the branch at NT 2024.003 or later.
			if (NotaFiscalRN.getInstance().isVersaoNT2024_003OuSuperior(Contexto.getInstance().getFilial())) {
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormDefensivosAgricolas(), true);
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormGuiasTransito(), true);
			}
		}
		// The assembled tab panel is added to this panel last, after every conditional tab is in
		// place.
		add(XorStringDecoderA.decryptWithFixedKey(""), tabInformacoesComplementares, true);
	}

	// General-information panel, built once: the generated and custom observation areas, the
	// fiscal-information form, the service-location form on exit notes, and one of two stock
	// layouts. The note-type conditions are read only on the first call, so a later change of note
	// type does not rebuild the panel.
	public UnicoFormPanel getPanelInformacoesGerais() {
		if (panelInformacoesGerais == null) {
			panelInformacoesGerais = new UnicoFormPanel<>();
			UnicoForm panel = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtObsGerada(), 70, 4, true);
			panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtObsPersonalizada(), 70, 4, false);
			panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), panel, false);
			panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelInformacoesFisco(), true);
			if (getNotaFiscalView().isNotaSaida()) {
				panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), getFormLocalPrestacaoServico(), true);
			}
			// A transfer note shows only the destination stock combo. Otherwise, with the
			// LOCAL_ESTOQUE feature on, the regular stock combo appears together with the
			// beneficiary pickers that atualizarCamposTriangulacao enables. With neither
			// condition, no stock fields are shown.
			if(getNotaFiscalView().habilitaCampoLocalEstoqueNotaTransferencia()) {
				UnicoForm uf_nomeEGrupo = new UnicoForm();
				uf_nomeEGrupo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboLocalEstoqueTransferencia(), 40, true);
				panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), uf_nomeEGrupo, true);
			} else {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
					UnicoForm uf_nomeEGrupo = new UnicoForm();
					uf_nomeEGrupo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboLocalEstoque(), 40, true);
					panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), uf_nomeEGrupo, true);
		
					UnicoForm uf_beneficiadorBonificacao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
					uf_beneficiadorBonificacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditBeneficiador(), 55, true);				
					uf_beneficiadorBonificacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditClienteDoBeneficiador(), 55, true);
					panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), uf_beneficiadorBonificacao, true);
				}
			}
		}
		return panelInformacoesGerais;
	}

	// Service-location form, with state before city. atualizaCamposNfse shows it for service
	// series and hides it otherwise.
	public UnicoForm getFormLocalPrestacaoServico() {
		if (formLocalPrestacaoServico == null) {
			formLocalPrestacaoServico = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formLocalPrestacaoServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoPrestacaoServico(), 10, false);
			formLocalPrestacaoServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidadePrestacaoServico(), 50, false);
		}
		return formLocalPrestacaoServico;
	}

	// Read-only area for the observation generated by the parent view. It is disabled so the user
	// cannot type in it, and its background comes from a UIManager colour key.
	public UnicoTextArea getTxtObsGerada() {
		if (txtObsGerada == null) {
			txtObsGerada = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtObsGerada.setBackground(UIManager.getDefaults().getColor(XorStringDecoderA.decryptWithFixedKey("")));
			txtObsGerada.setEnabled(false);
		}
		return txtObsGerada;
	}

	public UnicoTextArea getTxtObsPersonalizada() {
		if (txtObsPersonalizada == null) {
			txtObsPersonalizada = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtObsPersonalizada.setValidaComponenteAoGravar(true);
			// The validator is inserted at position 0, so it runs before any other validator on
			// the field; setValidaComponenteAoGravar makes it run on save. A disabled field skips
			// the check. A null or empty value is replaced by an empty string and written back, so
			// Util.verificaObservacaoComplementar always gets a non-null string. A value it
			// rejects raises UnicoMensagemUsuarioException.
			txtObsPersonalizada.insereValidador(0, (componente, value) -> {
				if (!((Component) componente).isEnabled())
					return;
				if (Util.stringNullOrEmpty(value)) {
					value = "";
					getTxtObsPersonalizada().setText(value);
				}
				if (!Util.verificaObservacaoComplementar(value)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}	
		return txtObsPersonalizada;
	}

	// Fiscal-information form: the generated text, which is disabled, sits above the editable
	// text, and both are capped at 2000 characters by setTamanhoMaximo.
	public UnicoForm getPanelInformacoesFisco() {
		if (panelInformacoesFisco == null) {
			panelInformacoesFisco = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			panelInformacoesFisco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtInformacoesFiscoGerada(), 70, 4, true);
			panelInformacoesFisco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtInformacoesFisco(), 70, 4, true);
		}
		return panelInformacoesFisco;
	}

	public UnicoTextArea getTxtInformacoesFisco() {
		if (txtInformacoesFisco == null) {
			txtInformacoesFisco = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtInformacoesFisco.setTamanhoMaximo(2000);
		}
		return txtInformacoesFisco;
	}

	public UnicoTextArea getTxtInformacoesFiscoGerada() {
		if (txtInformacoesFiscoGerada == null) {
			txtInformacoesFiscoGerada = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtInformacoesFiscoGerada.setTamanhoMaximo(2000);
			txtInformacoesFiscoGerada.setEnabled(false);
		}
		return txtInformacoesFiscoGerada;
	}

	// Stock-location combo for transfer notes. It is marked required, and its entries are loaded
	// from the branch that belongs to the client chosen in the note header.
	public UnicoLocalEstoqueComboBox getComboLocalEstoqueTransferencia() {
		if (comboLocalEstoqueTransferencia == null) {
			comboLocalEstoqueTransferencia = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""), 66);
			comboLocalEstoqueTransferencia.setObrigatorio(true);
			// The loader turns the header client into a branch through FilialCommonRN. A null or
			// zero client, or a client with no branch, makes it return null. The last argument
			// also asks for inactive locations unless the combo's inactive-record behaviour is
			// NAO_PERMITIR. A lookup failure is shown through tratarErro and also returns null.
			comboLocalEstoqueTransferencia.setCarregarComboboxListener(()->{				
				try {					
					Long cliente = getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor();
					Filial filial = null;
					if (!Util.longNullOuZero(cliente)) {
						filial = FilialCommonRN.getInstance().buscarFilialPorEntidade(cliente);
					}
					if (filial == null) {
						return null;
					}
					return LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(), filial.getId(), ! ComportamentoComponenteRegistroInativo.NAO_PERMITIR.equals(comboLocalEstoqueTransferencia.getComportamentoComponenteRegistroInativo()));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
				return null;
			});
		}
		return comboLocalEstoqueTransferencia;
	}
	private UnicoLocalEstoqueComboBox comboLocalEstoque;
	private UnicoEntidadeComponente editBeneficiador;
	private UnicoEntidadeComponente editClienteDoBeneficiador;

	// Campos de nota fiscal referenciada
	private UnicoTextField txtNumeroNotaFiscalReferenciada;
	private UnicoTextField txtSerieNotaFiscalReferenciada;
	private UnicoEntidadeComponente comboEntidadeNotaFiscalReferenciada;
	private UnicoTextField txtModeloNotaFiscalReferenciada;
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableNotaReferenciada;
	private UnicoButton botaoIncluirNota;
	private UnicoButton botaoExcluirNota;
	private UnicoButton botaoGravarNota;
	private UnicoTextField editNumeroNotaProdutor;
	private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloNotaProdutor;
	private UnicoDateField editDataEmissaoNotaProdutor;
	private UnicoTextField editNumeroSerieNotaProdutor;
	private UnicoNumberField editNumeroPDV;
	private UnicoNumberField editNumeroCOO;

	// Campos de operacoes
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableOperacoes;
	private UnicoButton botaoIncluirOperacao;
	private UnicoButton botaoExcluirOperacao;

	// General stock-location combo, used when the LOCAL_ESTOQUE feature is on and the note is not
	// a transfer.
	public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
		if (this.comboLocalEstoque == null) {
			this.comboLocalEstoque = new UnicoLocalEstoqueComboBox(StringDecoder.decode(""), null);
		}
		return this.comboLocalEstoque;
	}

	// Beneficiary picker limited to suppliers. It is created disabled, and in this class only
	// atualizarCamposTriangulacao turns it on.
	public UnicoEntidadeComponente getEditBeneficiador() {
		if (this.editBeneficiador == null) {
			this.editBeneficiador = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
			this.editBeneficiador.setEnabled(false);
		}
		return this.editBeneficiador;
	}

	// Picker for the beneficiary's client, accepting any entity type. It is created disabled and
	// enabled in this class only by atualizarCamposTriangulacao.
	public UnicoEntidadeComponente getEditClienteDoBeneficiador() {
		if (this.editClienteDoBeneficiador == null) {
			this.editClienteDoBeneficiador = new UnicoEntidadeComponente(TipoEntidade.TODOS);
			this.editClienteDoBeneficiador.setEnabled(false);
		}
		return this.editClienteDoBeneficiador;
	}

	// Decides which triangulation picker is editable from the CFOP natures of the items. Both
	// pickers start disabled, and items are scanned in order; the first item matching a rule
	// decides and returns, so later items are ignored. Items whose nature is not found, or is not
	// a triangulation, are skipped. Example: item 1 is a plain sale and item 2 is a triangulation
	// of type ENVIO in own possession, so only the beneficiary ends up enabled. With LOCAL_ESTOQUE
	// inactive, nothing changes.
	public void atualizarCamposTriangulacao(List<NotaFiscalItem> itens) {
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			// Desabilita os campos por padrao
			this.getEditBeneficiador().setEnabled(false);
			this.getEditClienteDoBeneficiador().setEnabled(false);

			for (NotaFiscalItem item : itens) {
				NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(item.getIdCfop());
				if (operacao == null) {
					continue;
				}

				PosseItem posseItem = operacao.getPosseItem();
				boolean propriedadeTerceiros = PosseItem.PROPRIEDADE_TERCEIROS_EM_POSSE_DO_INFORMANTE.equals(posseItem);
				boolean isOperacaoTriangulacao = operacao.getTipoRemessaEmTerceiros() != null
						&& operacao.getTipoRemessaEmTerceiros().isTriangulacao();

				// Sending own goods (ENVIO, not third-party possession) enables the beneficiary.
				// Receiving from processing goods held for third parties
				// (RECEBIMENTO_BENEFICIAMENTO) enables the beneficiary's client. Any other
				// triangulation combination moves on to the next item.
				if (isOperacaoTriangulacao) {
					if (!propriedadeTerceiros
							&& TipoRemessaTerceiros.ENVIO.equals(operacao.getTipoRemessaEmTerceiros())) {
						this.getEditBeneficiador().setEnabled(true);
						this.getEditClienteDoBeneficiador().setEnabled(false);
						return;
					}

					else if (propriedadeTerceiros
							&& TipoRemessaTerceiros.RECEBIMENTO_BENEFICIAMENTO.equals(operacao.getTipoRemessaEmTerceiros())) {
						this.getEditBeneficiador().setEnabled(false);
						this.getEditClienteDoBeneficiador().setEnabled(true);
						return;
					}
				}
			}
		}
	}

	// Extemporaneous form: the date field always, and the entry NF-e key only on non-SPED notes.
	// On SPED notes the same cached key field goes into the SPED panel instead, and a Swing
	// component can have only one parent.
	public UnicoForm getFormExtemporanea() {
		if (this.formExtemporanea == null) {
			this.formExtemporanea = new UnicoForm();
			this.formExtemporanea.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					this.getEditDataExtemporanea(),	15, true);
			
			if (!getNotaFiscalView().isNotaSped()) {
				this.formExtemporanea.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
						this.getEditChaveNfeEntrada(),	35, true);
			}
		}
		return this.formExtemporanea;
	}

	public UnicoDateField getEditDataExtemporanea() {
		if (this.editDataExtemporanea == null) {
			this.editDataExtemporanea = new UnicoDateField(StringDecoder.decode(""));
			// The validator compares the first day of each month, so only year and month count. It
			// throws when the emission month equals or comes after the extemporaneous month.
			// Example: emission and extemporaneous date in the same month are rejected, while an
			// extemporaneous date in the month after emission passes. If either date is empty,
			// nothing is checked.
			this.editDataExtemporanea.addValidador((campo, valor) -> {
				LocalDate dataExtemporanea = this.editDataExtemporanea.getLocalDate();
				LocalDate dataEmissao = getNotaFiscalView()
						.getPanelCabecalho()
						.getTxtEmissao()
						.getLocalDate();
				
				if(dataExtemporanea != null && dataEmissao != null) {
					
					LocalDate dataExtemporaneaMenorData = 
						DataHoraFactory.of(dataExtemporanea.getYear(), dataExtemporanea.getMonthValue(), 1);
					LocalDate dataEmissaoMenorData = 
						DataHoraFactory.of(dataEmissao.getYear(), dataEmissao.getMonthValue(), 1);
					
					if(dataEmissaoMenorData.compareTo(dataExtemporaneaMenorData) >= 0) {
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
								StringDecoder.decode(""));
					}
				}
			});
		}
		return this.editDataExtemporanea;
	}

	// Referenced-note panel: an entry form (number, model, series, entity and a save button) above
	// a table with include and delete buttons. The button panel is bound to the same table that
	// gravarNota fills and excluirNotasSelecionadas empties.
	private UnicoFormPanel getPanelNotaFiscalReferenciada() {
		if (this.panelNotaFiscalReferenciada == null) {
			UnicoTableBotoesPanel panelBotoes = new UnicoTableBotoesPanel();
			panelBotoes.setPreferredSize(new Dimension(180, 180));
			panelBotoes.setLarguraPadraoBotao(70);
			panelBotoes.setTable(getTableNotaReferenciada());

			panelBotoes.addBotao(this.getBotaoIncluirNota());
			panelBotoes.addBotao(this.getBotaoExcluirNota());

			UnicoForm formNotaPrincipal = new UnicoForm(StringDecoder.decode(""));

			formNotaPrincipal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					getTxtNumeroNotaFiscalReferenciada(), 15, false, false);
			formNotaPrincipal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					getTxtModeloNotaFiscalReferenciada(), 10, false,	false);
			formNotaPrincipal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					getTxtSerieNotaFiscalReferenciada(), 10, false, true);

			formNotaPrincipal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					getComboEntidadeNotaFiscalReferenciada(), 48, false, false);

			formNotaPrincipal.addFormComponente(StringDecoder.decode(""), null, 
					this.getBotaoGravarNota(), 10, false, false);

			this.panelNotaFiscalReferenciada = new UnicoFormPanel();
			this.panelNotaFiscalReferenciada.setTitulo(StringDecoder.decode(""));
			this.panelNotaFiscalReferenciada.add(StringDecoder.decode(""), formNotaPrincipal, true);
			this.panelNotaFiscalReferenciada.add(StringDecoder.decode(""), panelBotoes,
			false);
		}

		return this.panelNotaFiscalReferenciada;
	}

	public UnicoTextField getTxtModeloNotaFiscalReferenciada() {
		if (this.txtModeloNotaFiscalReferenciada == null) {
			this.txtModeloNotaFiscalReferenciada = new UnicoTextField(3,
					StringDecoder.decode(""));
		}

		return this.txtModeloNotaFiscalReferenciada;
	}

	public UnicoTextField getTxtNumeroNotaFiscalReferenciada() {
		if (this.txtNumeroNotaFiscalReferenciada == null) {
			this.txtNumeroNotaFiscalReferenciada = new UnicoTextField(20,
					StringDecoder.decode(""));
		}

		return this.txtNumeroNotaFiscalReferenciada;
	}

	public UnicoTextField getTxtSerieNotaFiscalReferenciada() {
		if (this.txtSerieNotaFiscalReferenciada == null) {
			this.txtSerieNotaFiscalReferenciada = new UnicoTextField(5,
					StringDecoder.decode(""));
		}

		return this.txtSerieNotaFiscalReferenciada;
	}

	// Issuer or recipient of the referenced note. When no entity is chosen, gravarNota falls back
	// to the client in the note header.
	public UnicoEntidadeComponente getComboEntidadeNotaFiscalReferenciada() {
		if (this.comboEntidadeNotaFiscalReferenciada == null) {
			this.comboEntidadeNotaFiscalReferenciada = new UnicoEntidadeComponente(TipoEntidade.TODOS);
		}

		return this.comboEntidadeNotaFiscalReferenciada;
	}

	// Producer-note form with number, model, series and issue date, and no save button. Nothing in
	// this class reads these fields back; they are exposed through their public getters.
	public UnicoForm getFormNotaReferenciadaProdutor() {
		if (this.formNotaReferenciadaProdutor == null) {
			this.formNotaReferenciadaProdutor = new UnicoForm(StringDecoder.decode(""));

			this.formNotaReferenciadaProdutor.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
			getEditNumeroNotaProdutor(), 15, false);
			
			this.formNotaReferenciadaProdutor.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
			getComboModeloNotaProdutor(), 20, false);
			
			this.formNotaReferenciadaProdutor.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
			getEditNumeroSerieNotaProdutor(), 5, false);
			
			this.formNotaReferenciadaProdutor.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
			getEditDataEmissaoNotaProdutor(), 15, false);
		}
		return this.formNotaReferenciadaProdutor;
	}

	// setApenasNumeros restricts the producer-note number to digits.
	public UnicoTextField getEditNumeroNotaProdutor() {
		if (this.editNumeroNotaProdutor == null) {
			this.editNumeroNotaProdutor = new UnicoTextField(StringDecoder.decode(""));
			this.editNumeroNotaProdutor.setApenasNumeros(true);
		}
		return this.editNumeroNotaProdutor;
	}

	// The choices are limited to ModeloNotaFiscal.getModelosNotaProdutor() rather than every
	// model.
	public UnicoEnumComboBox<ModeloNotaFiscal> getComboModeloNotaProdutor() {
		if (this.comboModeloNotaProdutor == null) {
			this.comboModeloNotaProdutor = new UnicoEnumComboBox<ModeloNotaFiscal>(ModeloNotaFiscal.class,
					ModeloNotaFiscal.getModelosNotaProdutor(),
					StringDecoder.decode(""));
		}
		return this.comboModeloNotaProdutor;
	}

	public UnicoDateField getEditDataEmissaoNotaProdutor() {
		if (this.editDataEmissaoNotaProdutor == null) {
			this.editDataEmissaoNotaProdutor = new UnicoDateField(StringDecoder.decode(""));
		}
		return this.editDataEmissaoNotaProdutor;
	}

	// Producer-note series, free text with no digit restriction.
	public UnicoTextField getEditNumeroSerieNotaProdutor() {
		if (this.editNumeroSerieNotaProdutor == null) {
			this.editNumeroSerieNotaProdutor = new UnicoTextField(StringDecoder.decode(""));
		}
		return this.editNumeroSerieNotaProdutor;
	}

	// Panel for referencing a register operation by COO and PDV. Its save button calls
	// gravarOperacao, and the table lists the references already added.
	public UnicoFormPanel getPanelDocumentosReferenciadosOperacao() {
		if (this.panelDocumentosReferenciadosOperacao == null) {
			UnicoTableBotoesPanel panelBotoes = new UnicoTableBotoesPanel();
			panelBotoes.setPreferredSize(new Dimension(180, 180));
			panelBotoes.setLarguraPadraoBotao(70);
			panelBotoes.setTable(this.getTableOperacoes());

			panelBotoes.addBotao(this.getBotaoIncluirOperacao());
			panelBotoes.addBotao(this.getBotaoExcluirOperacao());

			UnicoForm formOperacaoReferenciada = new UnicoForm(StringDecoder.decode(""));

			formOperacaoReferenciada.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					this.getEditNumeroCOO(), 25, false, false);

			formOperacaoReferenciada.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					this.getEditNumeroPDV(), 25, false, false);

			formOperacaoReferenciada.addFormComponente(StringDecoder.decode(""), null, 
					this.getBotaoGravarOperacao(), 10, false,false);

			this.panelDocumentosReferenciadosOperacao = new UnicoFormPanel();
			this.panelDocumentosReferenciadosOperacao.setTitulo(StringDecoder.decode(""));
			this.panelDocumentosReferenciadosOperacao.add(StringDecoder.decode(""),formOperacaoReferenciada, true);
			this.panelDocumentosReferenciadosOperacao.add(StringDecoder.decode(""),panelBotoes, false);
		}
		return this.panelDocumentosReferenciadosOperacao;
	}

	 public UnicoNumberField getEditNumeroCOO() {
		if (this.editNumeroCOO == null) {
			this.editNumeroCOO = new UnicoNumberField("",
					StringDecoder.decode(""));
		}
		return this.editNumeroCOO;
	}

	 public UnicoNumberField getEditNumeroPDV() {
		if (this.editNumeroPDV == null) {
			this.editNumeroPDV = new UnicoNumberField("",
					StringDecoder.decode(""));
		}
		return this.editNumeroPDV;
	}

	// Table of operation references. gravarOperacao appends through its model, and
	// excluirOperacoesSelecionadas removes from its data source.
	public UnicoTable<NotaFiscalDocumentoReferenciado> getTableOperacoes() {
		if (this.tableOperacoes == null) {
			this.tableOperacoes = new UnicoTable<NotaFiscalDocumentoReferenciado>(
					this.getColunasTableOperacao());
		}
		return this.tableOperacoes;
	}

	// Builds a new one-column list on every call; the table keeps the list it received when it was
	// created.
	public List<UnicoTableModelTwoColuna> getColunasTableOperacao() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
				StringDecoder.decode("")));
		return colunas;
	}

	// The include button only clears the COO and PDV fields for a new entry; rows are added only
	// by the save button.
	public UnicoButton getBotaoIncluirOperacao() {
		if (this.botaoIncluirOperacao == null) {
			this.botaoIncluirOperacao = new UnicoButton(StringDecoder.decode(""),
					StringDecoder.decode(""),
					IconesFactory.Botoes.INCLUIR);

			this.botaoIncluirOperacao.addActionListener(evento -> this.limparCamposOperacao());
		}
		return this.botaoIncluirOperacao;
	}

	public UnicoButton getBotaoExcluirOperacao() {
		if (this.botaoExcluirOperacao == null) {
			this.botaoExcluirOperacao = new UnicoButton(StringDecoder.decode(""),
					StringDecoder.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			this.botaoExcluirOperacao.addActionListener(evento -> this.excluirOperacoesSelecionadas());
		}
		return this.botaoExcluirOperacao;
	}

	// Deletes the selected operation rows after confirmation and returns when the answer is
	// JOptionPane.CANCEL_OPTION. The selected objects are collected first and then removed as
	// objects, because removing by index would shift later rows: with rows 1 and 3 selected,
	// deleting index 1 first would move the old row 3 to index 2. The refresh and field clearing
	// run even when nothing was selected.
	public void excluirOperacoesSelecionadas() {

		if (MensagemSistema.showMensagemPerguntaOKCANCEL(StringDecoder.decode(""),
				StringDecoder.decode("")) == JOptionPane.CANCEL_OPTION) {
			return;
		}

		int[] rows;
		if ((rows = this.getTableOperacoes().getSelectedRows()).length > 0) {

			List<NotaFiscalDocumentoReferenciado> lista = new ArrayList<NotaFiscalDocumentoReferenciado>();
			
			for (int i : rows) {
				lista.add(this.getTableOperacoes().getFonteDados().get(i));
			}

			Iterator<NotaFiscalDocumentoReferenciado> it = lista.iterator();

			while (it.hasNext()) {
				NotaFiscalDocumentoReferenciado documento = it.next();
				this.getTableOperacoes().getFonteDados().remove(documento);
			}
		}
		this.getTableOperacoes().fireTableDataChanged();
		this.limparCamposOperacao();
	}

	// Clears COO and PDV and puts focus back on COO, ready for the next entry.
	public void limparCamposOperacao() {
		this.getEditNumeroCOO().setValor(null);
		this.getEditNumeroPDV().setValor(null);
		this.getEditNumeroCOO().requestFocus();
	}
	private UnicoButton botaoGravarOperacao;
	private UnicoTextField editNumeroNfce;
	private UnicoTextField editSerieNfce;
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableNfce;
	private UnicoButton botaoIncluirNfce;
	private UnicoButton botaoExcluirNfce;
	private UnicoButton botaoGravarNfce;
	private UnicoTextField editNumeroSat;
	private UnicoTextField editSerieSat;
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableSat;
	private UnicoButton botaoIncluirSat;
	private UnicoButton botaoExcluirSat;
	private UnicoButton botaoGravarSat;

    // Save button for the operation tab; each click runs gravarOperacao.
    public UnicoButton getBotaoGravarOperacao() {
        if (botaoGravarOperacao == null) {
            botaoGravarOperacao = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarOperacao.addActionListener(evento -> gravarOperacao());
        }
        return botaoGravarOperacao;
    }

    // Adds an operation reference. PDV and then COO must be non-null and non-zero; each failure
    // focuses the field and warns. The operation is looked up by PDV, COO and branch code, with
    // both numbers truncated by intValue. An operation that is not found, or that is already in
    // the table, is refused. Otherwise a new row with origin 1 is appended through the table
    // model, the table is refreshed and the fields are cleared.
    public void gravarOperacao() {
        if (Util.bigDecimalNullOrZero(getEditNumeroPDV().getValor())) {
            getEditNumeroPDV().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        if (Util.bigDecimalNullOrZero(getEditNumeroCOO().getValor())) {
            getEditNumeroCOO().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        final Operacao operacao = OperacaoRN.getInstance().getObjetoPorPdvCooFilial(getEditNumeroPDV().getValor().intValue(),
                getEditNumeroCOO().getValor().intValue(),
                Contexto.getInstance().getFilial().getCodigo());
        if (operacao == null) {
            getEditNumeroCOO().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }

        final List<NotaFiscalDocumentoReferenciado> dados = getTableOperacoes().getFonteDados();
        if (dados != null) {
            for (final NotaFiscalDocumentoReferenciado documento : dados) {
                // Duplicates are searched only among rows with origin 1, comparing the stored
                // referenced id with the operation id.
                if (documento.getOrigem() == 1 && documento.getIdDocumentoReferenciado().equals(operacao.getId())) {
                    getEditNumeroCOO().requestFocus();
                    MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                            IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    return;
                }
            }
        }
        final NotaFiscalDocumentoReferenciado documentoReferenciado = new NotaFiscalDocumentoReferenciado();
        documentoReferenciado.setIdDocumentoReferenciado(operacao.getId());
        documentoReferenciado.setNumeroDocumentoOperacao(operacao);
        // Origin 1 marks the row as an operation reference, and the duplicate check above relies
        // on it.
        documentoReferenciado.setOrigem(1);

        getTableOperacoes().getModelo().add(documentoReferenciado);
        getTableOperacoes().fireTableDataChanged();

        limparCamposOperacao();
    }

    // NFC-e reference panel, laid out like the operation panel: number and series, a save button
    // that runs gravarNfce, and a table with include and delete buttons.
    public UnicoFormPanel getPanelDocumentosReferenciadosNfce() {
        if (panelDocumentosReferenciadosNfce == null) {
            UnicoTableBotoesPanel unicoTableBotoesPanel = new UnicoTableBotoesPanel();
            unicoTableBotoesPanel.setPreferredSize(new Dimension(180, 180));
            unicoTableBotoesPanel.setLarguraPadraoBotao(70);
            unicoTableBotoesPanel.setTable(getTableNfce());
            unicoTableBotoesPanel.addBotao(getBotaoIncluirNfce());
            unicoTableBotoesPanel.addBotao(getBotaoExcluirNfce());

            UnicoForm unicoForm = new UnicoForm(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getEditNumeroNfce(), 25, false, false);
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getEditSerieNfce(), 25, false, false);
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getBotaoGravarNfce(), 10, false, false);
            panelDocumentosReferenciadosNfce = new UnicoFormPanel();
            panelDocumentosReferenciadosNfce.setTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            panelDocumentosReferenciadosNfce.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), unicoForm, true);
            panelDocumentosReferenciadosNfce.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), unicoTableBotoesPanel, false);
        }
        return panelDocumentosReferenciadosNfce;
    }

    public UnicoTextField getEditNumeroNfce() {
        if (editNumeroNfce == null) {
            editNumeroNfce = new UnicoTextField(10, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return editNumeroNfce;
    }

    public UnicoTextField getEditSerieNfce() {
        if (editSerieNfce == null) {
            editSerieNfce = new UnicoTextField(10, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return editSerieNfce;
    }

    // Table of NFC-e references, filled by gravarNfce and emptied by excluirNfcesSelecionadas.
    public UnicoTable<NotaFiscalDocumentoReferenciado> getTableNfce() {
        if (tableNfce == null) {
            tableNfce = new UnicoTable<>(getColunasTableNfce());
        }
        return tableNfce;
    }

    // Two columns, 50 and 250 wide.
    public List<UnicoTableModelTwoColuna> getColunasTableNfce() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 50));
        lista.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 250));
        return lista;
    }

    public UnicoButton getBotaoExcluirNfce() {
        if (botaoExcluirNfce == null) {
            botaoExcluirNfce = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirNfce.addActionListener(evento -> excluirNfcesSelecionadas());
        }
        return botaoExcluirNfce;
    }

    public void excluirNfcesSelecionadas() {
        // 2: resposta "cancelar" da pergunta de confirmação
        if (MensagemSistema.showMensagemPerguntaOKCANCEL(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                IIiIIiiiiiiII.iiiiIiiiIIiiI("")) == 2) {
            return;
        }
        // The selected entries are copied before anything is removed, so earlier removals cannot
        // shift the indices still to be read. The table refresh and field clearing run even with
        // an empty selection.
        int linhas[] = getTableNfce().getSelectedRows();
        if (linhas.length > 0) {
            List<NotaFiscalDocumentoReferenciado> lista = new ArrayList<>();
            for (int linha : linhas) {
                lista.add(getTableNfce().getFonteDados().get(linha));
            }
            for (NotaFiscalDocumentoReferenciado registro : lista) {
                getTableNfce().getFonteDados().remove(registro);
            }
        }
        getTableNfce().fireTableDataChanged();
        limparCamposNfce();
    }

    // Clears number and series and returns focus to the number field.
    public void limparCamposNfce() {
        getEditNumeroNfce().setValor(null);
        getEditSerieNfce().setValor(null);
        getEditNumeroNfce().requestFocus();
    }

    public UnicoButton getBotaoGravarNfce() {
        if (botaoGravarNfce == null) {
            botaoGravarNfce = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarNfce.addActionListener(evento -> gravarNfce());
        }
        return botaoGravarNfce;
    }

    // Adds an NFC-e reference. Number and then series must be non-empty. buscaNFCEAutorizada looks
    // the document up by branch code, the NFC-e model id, series and number. A result that is not
    // found, or that already sits in the table with origin 35 and the same id, is refused with a
    // warning. The new row carries origin 35, the code this tab uses, and the fields are cleared
    // afterwards.
    public void gravarNfce() {
        if (Util.stringNullOrEmpty(getEditNumeroNfce().getValorString())) {
            getEditNumeroNfce().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        if (Util.stringNullOrEmpty(getEditSerieNfce().getValorString())) {
            getEditSerieNfce().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        final Operacao operacao = OperacaoRN.getInstance().buscaNFCEAutorizada(Contexto.getInstance().getFilial().getCodigo(),
                ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId(),
                getEditSerieNfce().getValorString(), getEditNumeroNfce().getValorString());
        if (operacao == null) {
            getEditNumeroCOO().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }

        final List<NotaFiscalDocumentoReferenciado> dados = getTableNfce().getFonteDados();
        if (dados != null) {
            for (final NotaFiscalDocumentoReferenciado documento : dados) {
                if (documento.getOrigem() == 35 && documento.getIdDocumentoReferenciado().equals(operacao.getId())) {
                    getEditNumeroCOO().requestFocus();
                    MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                            IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    return;
                }
            }
        }
        final NotaFiscalDocumentoReferenciado documentoReferenciado = new NotaFiscalDocumentoReferenciado();
        documentoReferenciado.setIdDocumentoReferenciado(operacao.getId());
        documentoReferenciado.setNumeroDocumentoOperacao(operacao);
        documentoReferenciado.setOrigem(35);

        getTableNfce().getModelo().add(documentoReferenciado);
        getTableNfce().fireTableDataChanged();

        limparCamposNfce();
    }

    // The include button only clears the NFC-e fields for a new entry.
    public UnicoButton getBotaoIncluirNfce() {
        if (botaoIncluirNfce == null) {
            botaoIncluirNfce = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirNfce.addActionListener(evento -> limparCamposNfce());
        }
        return botaoIncluirNfce;
    }

    // SAT reference panel, with the same layout and flow as the NFC-e panel; its save button runs
    // gravarSat.
    public UnicoFormPanel getPanelDocumentosReferenciadosSat() {
        if (panelDocumentosReferenciadosSat == null) {
            UnicoTableBotoesPanel unicoTableBotoesPanel = new UnicoTableBotoesPanel();
            unicoTableBotoesPanel.setPreferredSize(new Dimension(180, 180));
            unicoTableBotoesPanel.setLarguraPadraoBotao(70);
            unicoTableBotoesPanel.setTable(getTableSat());
            unicoTableBotoesPanel.addBotao(getBotaoIncluirSat());
            unicoTableBotoesPanel.addBotao(getBotaoExcluirSat());

            UnicoForm unicoForm = new UnicoForm(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getEditNumeroSat(), 25, false, false);
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getEditSerieSat(), 25, false, false);
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getBotaoGravarSat(), 10, false, false);
            panelDocumentosReferenciadosSat = new UnicoFormPanel();
            panelDocumentosReferenciadosSat.setTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            panelDocumentosReferenciadosSat.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), unicoForm, true);
            panelDocumentosReferenciadosSat.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), unicoTableBotoesPanel, false);
        }
        return panelDocumentosReferenciadosSat;
    }

    public UnicoButton getBotaoExcluirSat() {
        if (botaoExcluirSat == null) {
            botaoExcluirSat = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirSat.addActionListener(evento -> excluirSatsSelecionados());
        }
        return botaoExcluirSat;
    }

    public void excluirSatsSelecionados() {
        // 2: resposta "cancelar" da pergunta de confirmação
        if (MensagemSistema.showMensagemPerguntaOKCANCEL(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                IIiIIiiiiiiII.iiiiIiiiIIiiI("")) == 2) {
            return;
        }
        // As in the NFC-e delete, selected entries are copied first and then removed as objects,
        // so the indices stay valid during the loop.
        int linhas[] = getTableSat().getSelectedRows();
        if (linhas.length > 0) {
            List<NotaFiscalDocumentoReferenciado> lista = new ArrayList<>();
            for (int linha : linhas) {
                lista.add(getTableSat().getFonteDados().get(linha));
            }
            for (NotaFiscalDocumentoReferenciado registro : lista) {
                getTableSat().getFonteDados().remove(registro);
            }
        }
        getTableSat().fireTableDataChanged();
        limparCamposSat();
    }

    public void limparCamposSat() {
        getEditNumeroSat().setValor(null);
        getEditSerieSat().setValor(null);
        getEditNumeroSat().requestFocus();
    }

    public UnicoButton getBotaoGravarSat() {
        if (botaoGravarSat == null) {
            botaoGravarSat = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarSat.addActionListener(evento -> gravarSat());
        }
        return botaoGravarSat;
    }

    // Same flow as gravarNfce, using buscaSatAutorizado with the SAT model id. Duplicates and new
    // rows use origin 42, this tab's code.
    public void gravarSat() {
        if (Util.stringNullOrEmpty(getEditNumeroSat().getValorString())) {
            getEditNumeroSat().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        if (Util.stringNullOrEmpty(getEditSerieSat().getValorString())) {
            getEditSerieSat().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        final Operacao operacao = OperacaoRN.getInstance().buscaSatAutorizado(Contexto.getInstance().getFilial().getCodigo(),
                ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId(),
                getEditSerieSat().getValorString(), getEditNumeroSat().getValorString());
        if (operacao == null) {
            getEditNumeroCOO().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }

        final List<NotaFiscalDocumentoReferenciado> dados = getTableSat().getFonteDados();
        if (dados != null) {
            for (final NotaFiscalDocumentoReferenciado documento : dados) {
                if (documento.getOrigem() == 42 && documento.getIdDocumentoReferenciado().equals(operacao.getId())) {
                    getEditNumeroCOO().requestFocus();
                    MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                            IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    return;
                }
            }
        }
        final NotaFiscalDocumentoReferenciado documentoReferenciado = new NotaFiscalDocumentoReferenciado();
        documentoReferenciado.setIdDocumentoReferenciado(operacao.getId());
        documentoReferenciado.setNumeroDocumentoOperacao(operacao);
        documentoReferenciado.setOrigem(42);

        getTableSat().getModelo().add(documentoReferenciado);
        getTableSat().fireTableDataChanged();

        limparCamposSat();
    }

    // The include button only clears the SAT fields for a new entry.
    public UnicoButton getBotaoIncluirSat() {
        if (botaoIncluirSat == null) {
            botaoIncluirSat = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirSat.addActionListener(evento -> limparCamposSat());
        }
        return botaoIncluirSat;
    }

    public UnicoTextField getEditNumeroSat() {
        if (editNumeroSat == null) {
            editNumeroSat = new UnicoTextField(10, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return editNumeroSat;
    }
	// Row index of the fiscal observation being edited. -1 means the next save appends a new row.
	// alterarObsSelecionada sets it, and limparCamposObsFisco resets it.
	private int idxObsFisco = -1;
	private UnicoFormPanel panelObsFisco;
	private UnicoTextField editIdentificacaoCampo;
	private UnicoTextField editConteudoCampo;
	private UnicoTable<NotaFiscalObsFisco> tableObsFisco;
	private UnicoButton botaoAlterarObsFisco;
	private UnicoButton botaoIncluirObsFisco;
	private UnicoButton botaoExcluirObsFisco;
	private UnicoButton botaoGravarObsFisco;
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableCteTerceiros;
	private UnicoTextField editChaveCteTerceiros;
	private UnicoButton botaoIncluirCteTerceiros;
	private UnicoButton botaoExcluirCteTerceiros;
	private UnicoButton botaoGravarCteTerceiros;

	public UnicoTextField getEditSerieSat() {
		if (editSerieSat == null) {
			editSerieSat = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editSerieSat;
	}

	// Table of SAT references, filled by gravarSat and emptied by excluirSatsSelecionados.
	public UnicoTable<NotaFiscalDocumentoReferenciado> getTableSat() {
		if (tableSat == null) {
			tableSat = new UnicoTable<NotaFiscalDocumentoReferenciado>(getColunasTableSat());
		}
		return tableSat;
	}

	// Two columns, 100 and 250 wide.
	public List<UnicoTableModelTwoColuna> getColunasTableSat() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
		return list;
	}

	public UnicoButton getBotaoExcluirCteTerceiros() {
		if (botaoExcluirCteTerceiros == null) {
			botaoExcluirCteTerceiros = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirCteTerceiros.addActionListener((e) -> {excluirCteTerceirosSelecionado();});
		}

		return botaoExcluirCteTerceiros;
	}

	// Same confirmation and delete pattern as the other reference tabs, applied to the third-party
	// CT-e table, with the selection copied before removal.
	public void excluirCteTerceirosSelecionado() {
		// 2 = cancelado pelo usuario
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 2) {
			return;
		}
		int[] selectedRows = getTableCteTerceiros().getSelectedRows();
		if (selectedRows.length > 0) {
			List<NotaFiscalDocumentoReferenciado> selecionados = new ArrayList<>();
			for (int index : selectedRows) {
				NotaFiscalDocumentoReferenciado selecionado = (NotaFiscalDocumentoReferenciado) getTableCteTerceiros().getFonteDados().get(index);
				selecionados.add(selecionado);
			}
			for (NotaFiscalDocumentoReferenciado cte : selecionados) {
				getTableCteTerceiros().getFonteDados().remove(cte);
			}
		}
		getTableCteTerceiros().fireTableDataChanged();
		limparCamposCteTerceiros();
	}

	// Clears the access key and returns focus to it.
	public void limparCamposCteTerceiros() {
		getEditChaveCteTerceiros().setValor(null);
		getEditChaveCteTerceiros().requestFocus();
	}

	public UnicoButton getBotaoGravarCteTerceiros() {
		if (botaoGravarCteTerceiros == null) {
			botaoGravarCteTerceiros = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoGravarCteTerceiros.addActionListener((e) -> {gravarCteTerceiros();});
		}
		return botaoGravarCteTerceiros;
	}

	// Table of referenced notes, filled by gravarNota and emptied by excluirNotasSelecionadas.
	public UnicoTable<NotaFiscalDocumentoReferenciado> getTableNotaReferenciada() {
		if (tableNotaReferenciada == null) {
			tableNotaReferenciada = new UnicoTable<NotaFiscalDocumentoReferenciado>(getColunasTableNotaReferenciada());
		}
		return tableNotaReferenciada;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableNotaReferenciada() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));

		return list;
	}

	// Adds a third-party CT-e by its access key alone, with no lookup. An empty key, or one that
	// fails Util.validarChaveAcesso, is refused with a warning. So is a key equal to one already
	// in any row of the table, whatever that row's origin.
	public void gravarCteTerceiros() {
		String chaveCte = getEditChaveCteTerceiros().getValorString();

		if (Util.stringNullOrEmpty(chaveCte)) {
			getEditChaveCteTerceiros().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		if (!Util.validarChaveAcesso(chaveCte)) {
			getEditChaveCteTerceiros().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		List<NotaFiscalDocumentoReferenciado> fonteDados = getTableCteTerceiros().getFonteDados();
		
		if (fonteDados != null) {
			for (NotaFiscalDocumentoReferenciado cte : fonteDados) {
				if (cte.getChaveAcessoCteTerceiros().equals(chaveCte)) {
					getEditNumeroCOO().requestFocus();
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					return;
				}
			}
		}

		// The row stores only the key and origin -16; no referenced id or document object is
		// attached.
		NotaFiscalDocumentoReferenciado cte = new NotaFiscalDocumentoReferenciado();
		cte.setChaveAcessoCteTerceiros(chaveCte);
		// origem de CT-e de terceiros
		cte.setOrigem(-16);
		this.getTableCteTerceiros().getModelo().add(cte);
		getTableCteTerceiros().fireTableDataChanged();
	
		limparCamposCteTerceiros();
	}

	public UnicoButton getBotaoIncluirCteTerceiros() {
		if (botaoIncluirCteTerceiros == null) {
			botaoIncluirCteTerceiros = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirCteTerceiros.addActionListener((e) -> {limparCamposCteTerceiros();});
		}
		return botaoIncluirCteTerceiros;
	}

	// Access-key field sized 44, the digit count of an electronic-document access key.
	public UnicoTextField getEditChaveCteTerceiros() {
		if (editChaveCteTerceiros == null) {
			editChaveCteTerceiros = new UnicoTextField(44, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editChaveCteTerceiros;
	}

	public UnicoTable<NotaFiscalDocumentoReferenciado> getTableCteTerceiros() {
		if (tableCteTerceiros == null) {
			tableCteTerceiros = new UnicoTable<NotaFiscalDocumentoReferenciado>(getColunasTableCteTerceiros());
		}
		return tableCteTerceiros;
	}

	// Errors are caught here because excluirNotasSelecionadas declares
	// UnicoMensagemUsuarioException, which can come from the observation regeneration at its end.
	public UnicoButton getBotaoExcluirNota() {
		if (botaoExcluirNota == null) {
			botaoExcluirNota = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirNota.addActionListener(evento -> {
				try {
					excluirNotasSelecionadas();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return botaoExcluirNota;
	}

	// After confirmation, the selected notes are copied and then removed, so indices stay valid.
	// The entry fields are then cleared and the parent view regenerates the note observation, as
	// gravarNota does after an addition. Both steps also run with an empty selection.
	public void excluirNotasSelecionadas() throws UnicoMensagemUsuarioException {
		// 2 = cancelado pelo usuario
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 2) {
			return;
		}

		int[] selectedRows = getTableNotaReferenciada().getSelectedRows();
		if (selectedRows.length > 0) {
			List<NotaFiscalDocumentoReferenciado> selecionados = new ArrayList<>();
			for (int index : selectedRows) {
				NotaFiscalDocumentoReferenciado selecionado = (NotaFiscalDocumentoReferenciado) getTableNotaReferenciada().getFonteDados().get(index);
				selecionados.add(selecionado);
			}
			for (NotaFiscalDocumentoReferenciado notaSelecionada : selecionados) {
				getTableNotaReferenciada().getFonteDados().remove(notaSelecionada);
			}
		}

		getTableNotaReferenciada().fireTableDataChanged();

		limparCamposNota();
		getNotaFiscalView().gerarObservacaoNotaFiscal();
	}

	// Clears number, model, series and entity, then returns focus to the number field.
	public void limparCamposNota() {
		getTxtNumeroNotaFiscalReferenciada().setValor(null);
		getTxtModeloNotaFiscalReferenciada().setValor(null);
		getTxtSerieNotaFiscalReferenciada().setValor(null);
		getComboEntidadeNotaFiscalReferenciada().setValor(null);
		getTxtNumeroNotaFiscalReferenciada().requestFocus();
	}

	// Save button for referenced notes; a UnicoMensagemUsuarioException from gravarNota is shown
	// through tratarErro.
	public UnicoButton getBotaoGravarNota() {
		if (botaoGravarNota == null) {
			botaoGravarNota = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoGravarNota.addActionListener(evento -> {
				try {
					gravarNota();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return botaoGravarNota;
	}

	// Adds a referenced note. Model and series come from getValorString and the number from
	// getText. Number, model, series and entity are checked in that order; each failure warns and
	// returns. The note is then looked up by number, model, series, the logged-in branch id and
	// the entity, and a note that is not found is refused. Further checks on the found note can
	// refuse it, as can an existing origin-2 row with the same id. An accepted note is appended
	// with origin 2, the fields are cleared and the observation is regenerated.
	public void gravarNota() throws UnicoMensagemUsuarioException {

		String modeloNotaReferenciada = getTxtModeloNotaFiscalReferenciada().getValorString();
		String serieNotaRefereciada = getTxtSerieNotaFiscalReferenciada().getValorString();
		String numeroNotaReferenciada = getTxtNumeroNotaFiscalReferenciada().getText();
		Long idEntidadeNotaReferenciada = getComboEntidadeNotaFiscalReferenciada().getValor();

		// The header client is used only when the entity combo holds no entity object and the
		// client is non-null and non-zero. Otherwise the combo's own value is kept, and a null or
		// zero value is refused by the entity check below.
		if(getComboEntidadeNotaFiscalReferenciada().getEntidade() == null  && !Util.longNullOuZero(getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor())) {
			idEntidadeNotaReferenciada = getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor();
		}

		boolean serieInformada = !Util.stringNullOrEmpty(serieNotaRefereciada);
		boolean modeloInformado = !Util.stringNullOrEmpty(modeloNotaReferenciada);
		boolean notaInformada = !Util.stringNullOrEmpty(numeroNotaReferenciada);

		if (!notaInformada) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		if (!modeloInformado) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		if (!serieInformada) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		if (Util.longNullOuZero(idEntidadeNotaReferenciada)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		// The lookup is restricted to the logged-in branch's id, so a note from another branch is
		// not found and gets the warning below.
		NotaFiscal notaFiscalReferenciada = NotaFiscalRN.getInstance().buscarPorNumeroModeloIdFilialIdEntidade(numeroNotaReferenciada, modeloNotaReferenciada, serieNotaRefereciada, Contexto.getInstance().getFilial().getId(), idEntidadeNotaReferenciada);

		if (notaFiscalReferenciada == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		// validar notas referenciadas de outros contribuintes
		if (!notaFiscalReferenciada.getSerie().equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey("")) && Util.apenasNumeros(notaFiscalReferenciada.getCnpjCpf()).length() == 11) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		// valida nota de saida eletronica
		if (notaFiscalReferenciada.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()) && !notaFiscalReferenciada.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA) &&

				TipoEmissaoNotaFiscal.PROPRIA.equals(notaFiscalReferenciada.getTipoEmissao())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		if (notaFiscalReferenciada.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()) && Util.stringNullOrEmpty(notaFiscalReferenciada.getChaveNfe())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		List<NotaFiscalDocumentoReferenciado> fonteDados = getTableNotaReferenciada().getFonteDados();
		
		if (fonteDados != null) {
			for (NotaFiscalDocumentoReferenciado documento : fonteDados) {
				// origem 2 = nota fiscal referenciada
				if (documento.getOrigem() == 2) {
					if (documento.getIdDocumentoReferenciado().equals(notaFiscalReferenciada.getId())) {
						getEditNumeroCOO().requestFocus();
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						return;
					}
				}
			}
		}

		// The new row keeps both the note id, used by the duplicate check, and the note object
		// itself.
		NotaFiscalDocumentoReferenciado notaFiscalAdicionar = new NotaFiscalDocumentoReferenciado();
		notaFiscalAdicionar.setIdDocumentoReferenciado(notaFiscalReferenciada.getId());
		notaFiscalAdicionar.setNumeroDocumentoNotaFiscal(notaFiscalReferenciada);
		notaFiscalAdicionar.setOrigem(2);
		this.getTableNotaReferenciada().getModelo().add(notaFiscalAdicionar);
		getTableNotaReferenciada().fireTableDataChanged();

		limparCamposNota();

		getNotaFiscalView().gerarObservacaoNotaFiscal();
	}

	// The include button only clears the referenced-note fields.
	public UnicoButton getBotaoIncluirNota() {
		if (botaoIncluirNota == null) {
			botaoIncluirNota = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirNota.addActionListener(evento -> {
				limparCamposNota();
			});
		}

		return botaoIncluirNota;
	}

	// One-column layout for the CT-e table.
	public List<UnicoTableModelTwoColuna> getColunasTableCteTerceiros() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		return list;
	}

	// Third-party CT-e panel: the key field and save button above the table with include and
	// delete buttons.
	public UnicoFormPanel getPanelDocumentosReferenciadosCteTerceiros() {
		if (panelDocumentosReferenciadosCteTerceiros == null) {
			UnicoTableBotoesPanel panelTableBotoes = new UnicoTableBotoesPanel();
			panelTableBotoes.setPreferredSize(new Dimension(180, 180));
			panelTableBotoes.setLarguraPadraoBotao(70);

			panelTableBotoes.setTable(getTableCteTerceiros());
			panelTableBotoes.addBotao(getBotaoIncluirCteTerceiros());
			panelTableBotoes.addBotao(getBotaoExcluirCteTerceiros());

			UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditChaveCteTerceiros(), 35, false,
					false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarCteTerceiros(), 10, false, false);

			panelDocumentosReferenciadosCteTerceiros = new UnicoFormPanel<>();
			panelDocumentosReferenciadosCteTerceiros.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			panelDocumentosReferenciadosCteTerceiros.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
			panelDocumentosReferenciadosCteTerceiros.add(XorStringDecoderA.decryptWithFixedKey(""), panelTableBotoes, false);
		}
		return panelDocumentosReferenciadosCteTerceiros;
	}
	private UnicoNumberField editCOODocumentoReferenciado;
	private UnicoNumberField editPDVDocumentoReferenciado;
	private UnicoTextField editNumeroDocumentoReferenciado;
	private UnicoTextField editSerieDocumentoReferenciado;
	private UnicoTextField editChaveDocumentoReferenciado;
	private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloDocumentoReferenciado;
	private UnicoDateField editDataDocumentoReferenciado;
	private UnicoTextField editNumeroECFSerieDocumentoReferenciado;
	private UnicoEnumComboBox<TipoNotaFiscal> comboTipoNotaFiscalDocumentoReferenciado;
	private UnicoTextField txtNumeroDI;
	private UnicoTextField txtNumeroDrawback;
	private UnicoEnumComboBox<TipoDocumentoImportacao> comboTipoDocumentoImportacao;
	private UnicoDateField txtDataDI;
	private UnicoTextField txtLocalDesembaraco;
	private UnicoAutoCompletionComboBox comboEstadoDesembaraco;
	private UnicoDateField txtDataDesembaraco;
	private UnicoTextField txtCodigoExportador;
	private UnicoNumberField txtValorTaxaSiscomex;
	private UnicoEnumComboBox<TipoViaTransporteInternacional> comboTipoViaTransporteInternacional;
	private UnicoNumberField txtValorAFRMM;
	private UnicoEnumComboBox<FormaIntermedioImportacao> comboFormaIntermedioImportacao;
	private UnicoForm formExportacao;
	private UnicoAutoCompletionComboBox comboEstadoSaidaPais;
	private UnicoTextField txtLocalSaidaPais;
	private UnicoTextField txtLocalDespacho;

    // Import-declaration form. Its fields are created without a required flag;
    // atualizaCamposImportacao makes them required and enables the form when the note has import
    // items.
    public UnicoForm getFormInformacoesDI() {
        if (formInformacoesDI == null) {
            formInformacoesDI = new UnicoForm(StringDecoder.decode(""));
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtNumeroDI(), 15, false);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtDataDI(), 15, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoDocumentoImportacao(), 35, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtNumeroDrawback(), 15, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtLocalDesembaraco(), 50, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboEstadoDesembaraco(), 10, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtDataDesembaraco(), 15, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtCodigoExportador(), 25, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtValorTaxaSiscomex(), 20, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoViaTransporteInternacional(), 30, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtValorAFRMM(), 20, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboFormaIntermedioImportacao(), 30, true);
        }
        return formInformacoesDI;
    }

    // The field's action event regenerates the note observation, so the DI number appears in the
    // generated text. Errors are shown through tratarErro. The drawback number, DI date, clearance
    // place, clearance date and exporter-code fields are wired the same way.
    public UnicoTextField getTxtNumeroDI() {
        if (txtNumeroDI == null) {
            txtNumeroDI = new UnicoTextField(StringDecoder.decode(""));
            txtNumeroDI.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtNumeroDI;
    }

    public UnicoTextField getTxtNumeroDrawback() {
        if (txtNumeroDrawback == null) {
            txtNumeroDrawback = new UnicoTextField(StringDecoder.decode(""));
            txtNumeroDrawback.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtNumeroDrawback;
    }

    // A null entry is appended and selected, so no document type is chosen at first. The item
    // listener acts only on SELECTED, because a change of selection also fires DESELECTED for the
    // previous item, so the observation is regenerated once per change.
    public UnicoEnumComboBox<TipoDocumentoImportacao> getComboTipoDocumentoImportacao() {
        if (comboTipoDocumentoImportacao == null) {
            comboTipoDocumentoImportacao = new UnicoEnumComboBox<TipoDocumentoImportacao>(TipoDocumentoImportacao.class, "");
            comboTipoDocumentoImportacao.addItem(null);
            comboTipoDocumentoImportacao.setValor(null);
            comboTipoDocumentoImportacao.addItemListener(
                (ItemEvent evento) -> {
                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        try {
                            getNotaFiscalView().gerarObservacaoNotaFiscal();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            );
        }
        return comboTipoDocumentoImportacao;
    }

    // A null entry is appended and selected, so no transport route is chosen at first. Unlike the
    // document type, a change here does not regenerate the observation.
    public UnicoEnumComboBox<TipoViaTransporteInternacional> getComboTipoViaTransporteInternacional() {
        if (comboTipoViaTransporteInternacional == null) {
            comboTipoViaTransporteInternacional = new UnicoEnumComboBox<TipoViaTransporteInternacional>(TipoViaTransporteInternacional.class, StringDecoder.decode(""));
            comboTipoViaTransporteInternacional.addItem(null);
            comboTipoViaTransporteInternacional.setValor(null);
        }
        return comboTipoViaTransporteInternacional;
    }

    // The AFRMM value feeds the note totals. The subtotal panel's focus adapter recalculates when
    // focus moves, and the action event calls totalizaValores directly, with errors shown through
    // tratarErro. The Siscomex fee field is wired the same way.
    public UnicoNumberField getTxtValorAFRMM() {
        if (txtValorAFRMM == null) {
            txtValorAFRMM = new UnicoNumberField(StringDecoder.decode(""));
            txtValorAFRMM.addFocusListener(getNotaFiscalView().getPanelSubTotal().getFocusAdapterCalculaTotais());
            txtValorAFRMM.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().getPanelSubTotal().totalizaValores();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorAFRMM;
    }

    // Import intermediation form; atualizaCamposImportacao switches its required flag.
    public UnicoEnumComboBox<FormaIntermedioImportacao> getComboFormaIntermedioImportacao() {
        if (comboFormaIntermedioImportacao == null) {
            comboFormaIntermedioImportacao = new UnicoEnumComboBox<FormaIntermedioImportacao>(FormaIntermedioImportacao.class, StringDecoder.decode(""));
        }
        return comboFormaIntermedioImportacao;
    }

    public UnicoDateField getTxtDataDI() {
        if (txtDataDI == null) {
            txtDataDI = new UnicoDateField(StringDecoder.decode(""));
            txtDataDI.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtDataDI;
    }

    public UnicoTextField getTxtLocalDesembaraco() {
        if (txtLocalDesembaraco == null) {
            txtLocalDesembaraco = new UnicoTextField(StringDecoder.decode(""));
            txtLocalDesembaraco.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtLocalDesembaraco;
    }

    // Clearance-state autocomplete backed by EstadoRN. Regeneration is attached to focus loss of
    // the editor component, where the user types, rather than to the combo itself.
    public UnicoAutoCompletionComboBox getComboEstadoDesembaraco() {
        if (comboEstadoDesembaraco == null) {
            comboEstadoDesembaraco = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16);
            comboEstadoDesembaraco.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoDesembaraco.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboEstadoDesembaraco;
    }

    public UnicoDateField getTxtDataDesembaraco() {
        if (txtDataDesembaraco == null) {
            txtDataDesembaraco = new UnicoDateField(StringDecoder.decode(""));
            txtDataDesembaraco.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtDataDesembaraco;
    }

    public UnicoTextField getTxtCodigoExportador() {
        if (txtCodigoExportador == null) {
            txtCodigoExportador = new UnicoTextField(StringDecoder.decode(""));
            txtCodigoExportador.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtCodigoExportador;
    }

    public UnicoNumberField getTxtValorTaxaSiscomex() {
        if (txtValorTaxaSiscomex == null) {
            txtValorTaxaSiscomex = new UnicoNumberField(StringDecoder.decode(""));
            txtValorTaxaSiscomex.addFocusListener(getNotaFiscalView().getPanelSubTotal().getFocusAdapterCalculaTotais());
            txtValorTaxaSiscomex.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().getPanelSubTotal().totalizaValores();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorTaxaSiscomex;
    }

    // Export form: departure state, departure place and dispatch place. State and place are
    // required from creation, and atualizaCamposExportacao can switch that off.
    public UnicoForm getFormExportacao() {
        if (formExportacao == null) {
            formExportacao = new UnicoForm(StringDecoder.decode(""));
            formExportacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboEstadoSaidaPais(), 15, true);
            formExportacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtLocalSaidaPais(), 46, true);
            formExportacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtLocalDespacho(), 46, true);
        }
        return formExportacao;
    }

    public UnicoTextField getTxtLocalSaidaPais() {
        if (txtLocalSaidaPais == null) {
            txtLocalSaidaPais = new UnicoTextField(StringDecoder.decode(""));
            txtLocalSaidaPais.setObrigatorio(true);
        }
        return txtLocalSaidaPais;
    }

    public UnicoTextField getTxtLocalDespacho() {
        if (txtLocalDespacho == null) {
            txtLocalDespacho = new UnicoTextField(StringDecoder.decode(""));
        }
        return txtLocalDespacho;
    }

    public UnicoAutoCompletionComboBox getComboEstadoSaidaPais() {
        if (comboEstadoSaidaPais == null) {
            comboEstadoSaidaPais = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16);
            comboEstadoSaidaPais.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoSaidaPais.setObrigatorio(true);
        }
        return comboEstadoSaidaPais;
    }
	private UnicoTextField editSubserie;
	private UnicoEnumComboBox<ConsumoEnergia> comboConsumoEnergia;
	private UnicoEnumComboBox<TipoLigacao> comboTipoLigacao;
	private UnicoEnumComboBox<TipoTensao> comboTipoTensao;
	private UnicoEnumComboBox<TipoAssinante> comboTipoAssinante;
	private UnicoEnumComboBox<ConsumoAgua> comboConsumoAgua;
	private UnicoTextField editChaveNfeEntrada;
	private UnicoEnumComboBox<FinalidadeNFCom> comboFinalidadeNFCom;
	private UnicoEnumComboBox<FaturamentoNFCom> comboFaturamentoNFCom;
	// NFS-e transmitter created lazily by getInstanceNfse and reused by every later call.
	private TransmissorNfseLocal instanceNfse;
	private UnicoAutoCompletionComboBox comboEstadoPrestacaoServico;
	private UnicoAutoCompletionComboBox comboCidadePrestacaoServico;
	private UnicoForm formDadosObra;
	private UnicoEnumComboBox<TipoDadosObraEnum> comboTipoDadosObra;
	private UnicoAutoCompletionComboBox comboEstadoObra;
	private UnicoAutoCompletionComboBox comboCidadeObra;
	private UnicoTextField editNumeroArt;
	private UnicoTextField editNumeroCei;
	private UnicoTextField editNumeroMatricula;
	private UnicoTextField editNumeroProjeto;
	private UnicoTextField editNumeroObra;
	private UnicoTextField editBairroObra;

	// A null entry at index 0 gives a blank choice. habilitarCamposSped decides when the combo is
	// enabled. The energy, subscriber, connection and voltage combos follow the same pattern.
	public UnicoEnumComboBox<ConsumoAgua> getComboConsumoAgua() {
		if (comboConsumoAgua == null) {
			comboConsumoAgua = new UnicoEnumComboBox(ConsumoAgua.class, XorStringDecoderA.decode(""));
			comboConsumoAgua.insertItemAt(null, 0);
		}
		
		return comboConsumoAgua;
	}

	// Entry NF-e key, sized 256 and validated by ValidadorChaveDocumentoEletronico.
	// habilitaChaveAcesso controls whether it is enabled and required.
	public UnicoTextField getEditChaveNfeEntrada() {
		if (editChaveNfeEntrada == null) {
			editChaveNfeEntrada = new UnicoTextField(256, XorStringDecoderA.decode(""));
			editChaveNfeEntrada.addValidador(new ValidadorChaveDocumentoEletronico());
		}
		
		return editChaveNfeEntrada;
	}

	// No blank entry here; habilitarCamposSped makes this combo and the billing combo required for
	// NFCom.
	public UnicoEnumComboBox<FinalidadeNFCom> getComboFinalidadeNFCom() {
		if (comboFinalidadeNFCom == null) {
			comboFinalidadeNFCom = new UnicoEnumComboBox(FinalidadeNFCom.class, XorStringDecoderA.decode(""));
		}
		
		return comboFinalidadeNFCom;
	}

	public UnicoEnumComboBox<FaturamentoNFCom> getComboFaturamentoNFCom() {
		if (comboFaturamentoNFCom == null) {
			comboFaturamentoNFCom = new UnicoEnumComboBox(FaturamentoNFCom.class, XorStringDecoderA.decode(""));
		}
		
		return comboFaturamentoNFCom;
	}

	// Sub-series, digits only; habilitarCamposSped enables it for C500 and D500 models.
	public UnicoTextField getEditSubserie() {
		if (editSubserie == null) {
			editSubserie = new UnicoTextField("");
			editSubserie.setApenasNumeros(true);
		}
		return editSubserie;
	}

	public UnicoEnumComboBox<ConsumoEnergia> getComboConsumoEnergia() {
		if (comboConsumoEnergia == null) {
			comboConsumoEnergia = new UnicoEnumComboBox(ConsumoEnergia.class, XorStringDecoderA.decode(""));
			comboConsumoEnergia.insertItemAt(null, 0);
		}
		return comboConsumoEnergia;
	}

	public UnicoEnumComboBox<TipoAssinante> getComboTipoAssinante() {
		if (comboTipoAssinante == null) {
			comboTipoAssinante = new UnicoEnumComboBox(TipoAssinante.class, XorStringDecoderA.decode(""));
			comboTipoAssinante.insertItemAt(null, 0);
		}
		return comboTipoAssinante;
	}

	public UnicoEnumComboBox<TipoLigacao> getComboTipoLigacao() {
		if (comboTipoLigacao == null) {
			comboTipoLigacao = new UnicoEnumComboBox(TipoLigacao.class, XorStringDecoderA.decode(""));
			comboTipoLigacao.insertItemAt(null, 0);
		}
		return comboTipoLigacao;
	}

	public UnicoEnumComboBox<TipoTensao> getComboTipoTensao() {
		if (comboTipoTensao == null) {
			comboTipoTensao = new UnicoEnumComboBox(TipoTensao.class, XorStringDecoderA.decode(""));
			comboTipoTensao.insertItemAt(null, 0);
		}
		return comboTipoTensao;
	}

	// SPED panel, built once; its title is one of two texts depending on isNotaSef. A non-SEF note
	// gets three forms: sub-series with energy, connection and voltage; water and subscriber with
	// the entry key; NFCom billing and purpose. A SEF note gets only the entry key.
	public UnicoFormPanel getPanelInformacoesSped() {
		if (panelInformacoesSped == null) {
			panelInformacoesSped = new UnicoFormPanel<>();

			panelInformacoesSped.setTitulo(isNotaSef() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
			
			if(!this.isNotaSef()) {
				UnicoForm formSerieInstalacao = new UnicoForm();
				formSerieInstalacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSubserie(), 5, true);
				formSerieInstalacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConsumoEnergia(), 25, true);
				formSerieInstalacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoLigacao(), 25, true);
				formSerieInstalacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoTensao(), 25, true);
				
				UnicoForm formConsumoAgua = new UnicoForm();
				// A label takes the first slot of the water row before the water and subscriber
				// combos.
				formConsumoAgua.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 25 , false, true);
				formConsumoAgua.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConsumoAgua(), 25, true);
				formConsumoAgua.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoAssinante(), 25, true);
				formConsumoAgua.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditChaveNfeEntrada(), 35, true);
				panelInformacoesSped.add(XorStringDecoderA.decode(""), formSerieInstalacao, false);
				panelInformacoesSped.add(XorStringDecoderA.decode(""), formConsumoAgua, true);
				
				UnicoForm formFatFin = new UnicoForm(XorStringDecoderA.decode(""));
				formFatFin.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFaturamentoNFCom(), 30, true);
				formFatFin.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFinalidadeNFCom(), 30, true);
				panelInformacoesSped.add(XorStringDecoderA.decode(""), formFatFin, true);
				
			}else {
				UnicoForm form = new UnicoForm();
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditChaveNfeEntrada(), 35, true);
				panelInformacoesSped.add(XorStringDecoderA.decode(""), form, false);
			}
		}
		return panelInformacoesSped;
	}

	// Reloads the city list only when the state combo has both a selected item and a value. With
	// no state, the city list is left unchanged.
	private void carregaComboCidadePrestacaoServico() {
        if ((getComboEstadoPrestacaoServico().getSelectedItem() != null && getComboEstadoPrestacaoServico().getValor() != null)) {
        	getComboCidadePrestacaoServico().atualizaDados();
        }
    }

	// Overriding setValor makes programmatic state changes, as in atualizaCamposNfse, reload the
	// cities before a city is set. The focus listener handles a state typed by the user.
	// setSelectedIndex(-1) starts with no state chosen.
	public UnicoAutoCompletionComboBox getComboEstadoPrestacaoServico() {
        if (comboEstadoPrestacaoServico == null) {
            comboEstadoPrestacaoServico = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboCidadePrestacaoServico();
                }
            };
            comboEstadoPrestacaoServico.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoPrestacaoServico.setObrigatorio(true);
            comboEstadoPrestacaoServico.setSelectedIndex(-1);
            comboEstadoPrestacaoServico.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                	carregaComboCidadePrestacaoServico();
                }
            });
        }
        return comboEstadoPrestacaoServico;
    }

	public UnicoAutoCompletionComboBox getComboCidadePrestacaoServico() {
        if (comboCidadePrestacaoServico == null) {
            comboCidadePrestacaoServico = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            // The loader returns the cities of the chosen state, or null when the state is null or
            // zero. setLoadDataOnFocus also loads when the city field gains focus.
            comboCidadePrestacaoServico.setCarregarComboboxListener(() -> {
                Long estado;
                if (!Util.longNullOuZero(estado = getComboEstadoPrestacaoServico().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(estado);
                }
                return null;
            });
            
            comboCidadePrestacaoServico.setLoadDataOnFocus(true);
        }
        return comboCidadePrestacaoServico;
    }

	// Works form with two layouts. The national NFS-e layout has works type, identification,
	// property registry code, address and municipal registration. Other models have project,
	// enrolment, ART, CEI, address and state/city combos. isNFseNacional is read only when the
	// form is first built.
	public UnicoForm getFormDadosObra() {
		if(formDadosObra == null) {
			formDadosObra = new UnicoForm(XorStringDecoderA.decode(""));
			if(this.isNFseNacional()) {
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoDadosObra(), 20 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroIdentificacaoObra(), 20 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCodigoCadImobiliarioObra(), 20 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCepObra(), 15 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditLogradouroObra(), 50 , false);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroObra(), 10 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditBairroObra(), 50 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditComplementoLocalObra(), 50 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditInscricaoImobiliariaObra(), 20 , true);
			}else {
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroProjeto(), 20 , false);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroMatricula(), 20 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroArt(), 20 , false);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroCei(), 20 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCepObra(), 15 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditLogradouroObra(), 50 , false);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroObra(), 10 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditBairroObra(), 50 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditComplementoLocalObra(), 50 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboEstadoObra(), 10 , false);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboCidadeObra(), 50 , true);
			}
		}
		return formDadosObra;
	}

	// True when the branch's NFS-e parameters use the national NFS-e model
	private boolean isNFseNacional() {
		ParametroNFSE parametroNFSE = Contexto.getInstance().getFilial().getParametroNFSE();
		return parametroNFSE != null && ModeloNfse.NFSE_NACIONAL.equals(parametroNFSE.getModeloNfse());
	}

	// Works state combo. Its setValor override and focus listener reload cities like the
	// service-location state combo, but it is not marked required.
	public UnicoAutoCompletionComboBox getComboEstadoObra() {
        if (comboEstadoObra == null) {
            comboEstadoObra = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboCidadeObra();
                }
            };
            comboEstadoObra.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoObra.setSelectedIndex(-1);
            comboEstadoObra.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                	carregaComboCidadeObra();
                }
            });
        }
        return comboEstadoObra;
    }

	private void carregaComboCidadeObra() {
		if (getComboEstadoObra().getSelectedItem() != null && getComboEstadoObra().getValor() != null) {
			getComboCidadeObra().atualizaDados();
		}
	}

	// Works city combo, loaded from the works state through carregaComboCidadeObra or when it
	// gains focus.
	public UnicoAutoCompletionComboBox getComboCidadeObra() {
        if (comboCidadeObra == null) {
            comboCidadeObra = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeObra.setCarregarComboboxListener(() -> {
                Long estado;
                if (!Util.longNullOuZero(estado = getComboEstadoObra().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(estado);
                }
                return null;
            });
            comboCidadeObra.setLoadDataOnFocus(true);
        }
        return comboCidadeObra;
    }

	// Neighbourhood of the works. In the national NFS-e model it is read-only and disabled, as are
	// the number, complement, street and CEP fields.
	public UnicoTextField getEditBairroObra() {
		if(editBairroObra == null) {
			editBairroObra = new UnicoTextField(XorStringDecoderA.decode(""));
			if(this.isNFseNacional()) {
				editBairroObra.setEditavel(false);
				editBairroObra.setEnabled(false);
			}
		}
		return editBairroObra;
	}
	private UnicoTextField editComplementoLocalObra;
	private UnicoTextField editLogradouroObra;
	private UnicoMaskField editCepObra;
	private UnicoTextField editInscricaoImobiliariaObra;
	private UnicoTextField editNumeroIdentificacaoObra;
	private UnicoTextField editCodigoCadImobiliarioObra;
	private UnicoForm formDadosEvento;
	private UnicoTextField editNomeEvento;
	private UnicoDateField editDataInicioEvento;
	private UnicoDateField editDataFimEvento;
	private UnicoTextField editCodigoIdentificadorEvento;
	private UnicoTextField editNumeroEnderecoEvento;
	private UnicoTextField editBairroEvento;
	private UnicoTextField editComplementoEvento;
	private UnicoTextField editLogradouroEvento;
	private UnicoMaskField editCepEvento;

	public UnicoTextField getEditNumeroArt(){
		if(editNumeroArt == null){
			editNumeroArt = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editNumeroArt;
	}

	public UnicoTextField getEditNumeroCei(){
		if(editNumeroCei == null){
			editNumeroCei = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editNumeroCei;
	}

	public UnicoTextField getEditNumeroMatricula(){
		if(editNumeroMatricula == null){
			editNumeroMatricula = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editNumeroMatricula;
	}

	public UnicoTextField getEditNumeroObra(){
		if(editNumeroObra == null){
			editNumeroObra = new UnicoTextField(XorStringDecoderA.decode(""));
			if (isNFseNacional()) {
			editNumeroObra.setEditavel(false);
			editNumeroObra.setEnabled(false);}
		}
		return editNumeroObra;
	}

	public UnicoTextField getEditNumeroProjeto(){
		if(editNumeroProjeto == null){
			editNumeroProjeto = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editNumeroProjeto;
	}

	public UnicoTextField getEditComplementoLocalObra(){
		if(editComplementoLocalObra == null){
			editComplementoLocalObra = new UnicoTextField(XorStringDecoderA.decode(""));
			if (isNFseNacional()) {
				editComplementoLocalObra.setEditavel(false);
				editComplementoLocalObra.setEnabled(false);
			}
		}
		return editComplementoLocalObra;
	}

	public UnicoTextField getEditLogradouroObra(){
		if(editLogradouroObra == null){
			editLogradouroObra = new UnicoTextField(XorStringDecoderA.decode(""));
			if (isNFseNacional()) {
				editLogradouroObra.setEditavel(false);
				editLogradouroObra.setEnabled(false);
			}
		}
		return editLogradouroObra;
	}

	// CEP of the works. Focus gain stores the current text. Focus loss with a non-empty text that
	// differs from it looks the CEP up through CepRN and fills only the state, city, street and
	// neighbourhood that are still empty, so typed values are kept. The state is set first, so its
	// setValor override reloads the cities before the city is set. An unchanged CEP triggers no
	// lookup.
	public UnicoMaskField getEditCepObra(){
		if(editCepObra == null){
			editCepObra = new UnicoMaskField(TipoMascara.CEP.getId(),XorStringDecoderA.decode(""));
			editCepObra.addFocusListener(new FocusAdapter() {
				
				String valorOriginal = "";

				@Override
				public void focusGained(FocusEvent evento) {
					valorOriginal = getEditCepObra().getValorString();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					String valorAtual;
					Cep cep;
					try {
						valorAtual = getEditCepObra().getValorString();
						if (valorAtual != null && !valorAtual.equalsIgnoreCase("")) {
							if (!valorAtual.equals(valorOriginal)) {
								cep = CepRN.getInstance().buscarPorCep(Contexto.getInstance().getSessao(), valorAtual);
								if (cep != null) {
									if (getComboEstadoObra().getValor() == null) {
										getComboEstadoObra().setValor(cep.getIdEstado());
									}
									if (getComboCidadeObra().getValor() == null) {
										getComboCidadeObra().setValor(cep.getIdCidade());
									}
									if (getEditLogradouroObra().getValor() == null) {
										getEditLogradouroObra().setValor(cep.getEndereco());
									}
									if (getEditBairroObra().getValor() == null) {
										getEditBairroObra().setValor(cep.getBairro());
									}
								}
							}
						}
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
			if (isNFseNacional()) {
				editCepObra.setEditavel(false);
			editCepObra.setEnabled(false);}
		}
		return editCepObra;
	}

	// Created read-only and disabled for every model, so the user cannot type in this field. The
	// identification and registry-code fields below are created the same way.
	public UnicoTextField getEditInscricaoImobiliariaObra(){
		if(editInscricaoImobiliariaObra == null){
			editInscricaoImobiliariaObra = new UnicoTextField(XorStringDecoderA.decode(""));
			editInscricaoImobiliariaObra.setEditavel(false);
			editInscricaoImobiliariaObra.setEnabled(false);
		}
		return editInscricaoImobiliariaObra;
	}

	public UnicoTextField getEditNumeroIdentificacaoObra(){
		if(editNumeroIdentificacaoObra == null){
			editNumeroIdentificacaoObra = new UnicoTextField(XorStringDecoderA.decode(""));
			editNumeroIdentificacaoObra.setEditavel(false);
			editNumeroIdentificacaoObra.setEnabled(false);
		}
		return editNumeroIdentificacaoObra;
	}

	public UnicoTextField getEditCodigoCadImobiliarioObra(){
		if(editCodigoCadImobiliarioObra == null){
			editCodigoCadImobiliarioObra = new UnicoTextField(XorStringDecoderA.decode(""));
			editCodigoCadImobiliarioObra.setEditavel(false);
			editCodigoCadImobiliarioObra.setEnabled(false);
		}
		return editCodigoCadImobiliarioObra;
	}

	// Event form: name, start and end dates, identifier code and address.
	public UnicoForm getFormDadosEvento(){
		if(formDadosEvento == null){
			formDadosEvento = new UnicoForm(XorStringDecoderA.decode(""));
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNomeEvento(), 60, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicioEvento(), 15, false);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFimEvento(), 15, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCodigoIdentificadorEvento(), 20, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCepEvento(), 15, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLogradouroEvento(), 50, false);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroEnderecoEvento(), 10, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBairroEvento(), 50, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComplementoEvento(), 50, true);
		}
		return formDadosEvento;
	}

	public UnicoTextField getEditNomeEvento(){
		if(editNomeEvento == null){
			editNomeEvento = new UnicoTextField("");
		}
		return editNomeEvento;
	}

	public UnicoDateField getEditDataInicioEvento(){
		if(editDataInicioEvento == null){
			editDataInicioEvento = new UnicoDateField("");
		}
		return editDataInicioEvento;
	}

	public UnicoDateField getEditDataFimEvento(){
		if(editDataFimEvento == null){
			editDataFimEvento = new UnicoDateField("");
		}
		return editDataFimEvento;
	}

	public UnicoTextField getEditCodigoIdentificadorEvento(){
		if(editCodigoIdentificadorEvento == null){
			// The setValor override makes a programmatically loaded code lock or unlock the
			// address the same way as typing does; the focus listener handles user input. The
			// value is cast to String.
			editCodigoIdentificadorEvento = new UnicoTextField(""){
				@Override
				public void setValor(Object valor){
					super.setValor(valor);
					atualizarDadosEvento((String) valor);
				}
			};
			editCodigoIdentificadorEvento.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent arg0) {
					atualizarDadosEvento(editCodigoIdentificadorEvento.getValorString());					
				}
			});
		}
		return editCodigoIdentificadorEvento;
	}

	// With an event identifier filled in, the event address fields are locked
	private void atualizarDadosEvento(final String codigo){
		// Runs only on an editable transaction, so loading or clearing a code never re-enables
		// address fields on a read-only note. A non-empty code disables all five address fields;
		// an empty one enables them.
		if(getNotaFiscalView().getTransacao().isTranscaoEditavel()){
			boolean ehEvento = !Util.stringNullOrEmpty(codigo);
			getEditCepEvento().setEnabled(!ehEvento);
			getEditLogradouroEvento().setEnabled(!ehEvento);
			getEditNumeroEnderecoEvento().setEnabled(!ehEvento);
			getEditBairroEvento().setEnabled(!ehEvento);
			getEditComplementoEvento().setEnabled(!ehEvento);
		}
	}

	public UnicoTextField getEditNumeroEnderecoEvento(){
		if(editNumeroEnderecoEvento == null){
			editNumeroEnderecoEvento = new UnicoTextField("");
		}
		return editNumeroEnderecoEvento;
	}

	public UnicoTextField getEditBairroEvento(){
		if(editBairroEvento == null){
			editBairroEvento = new UnicoTextField("");
		}
		return editBairroEvento;
	}

	public UnicoTextField getEditComplementoEvento(){
		if(editComplementoEvento == null){
			editComplementoEvento = new UnicoTextField("");
		}
		return editComplementoEvento;
	}

	public UnicoTextField getEditLogradouroEvento(){
		if(editLogradouroEvento == null){
			editLogradouroEvento = new UnicoTextField("");
		}
		return editLogradouroEvento;
	}

	// Event CEP. Like the works CEP, a changed non-empty value is looked up, but only the street
	// and neighbourhood are filled, and only when they are empty.
	public UnicoMaskField getEditCepEvento(){
		if(editCepEvento == null){
			editCepEvento = new UnicoMaskField(TipoMascara.CEP.getId(),XorStringDecoderA.decode(""));
			editCepEvento.addFocusListener(new FocusAdapter() {				
				String valorOriginal = "";

				@Override
				public void focusGained(FocusEvent evento) {
					valorOriginal = getEditCepEvento().getValorString();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					String valorAtual;
					Cep cep;
					try {
						valorAtual = getEditCepEvento().getValorString();
						if (valorAtual != null && !valorAtual.equalsIgnoreCase("")) {
							if (!valorAtual.equals(valorOriginal)) {
								cep = CepRN.getInstance().buscarPorCep(Contexto.getInstance().getSessao(), valorAtual);
								if (cep != null) {
									if (getEditLogradouroEvento().getValor() == null) {
										getEditLogradouroEvento().setValor(cep.getEndereco());
									}
									if (getEditBairroEvento().getValor() == null) {
										getEditBairroEvento().setValor(cep.getBairro());
									}
								}
							}
						}
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
		}
		return editCepEvento;
	}

	// Fiscal-observation panel: identification and content fields with a save button, above a
	// table with include, alter and delete buttons.
	public UnicoFormPanel getPanelObsFisco(){
		if(panelObsFisco == null){
			UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
			panel.setPreferredSize(new Dimension(180, 180));
			panel.setLarguraPadraoBotao(70);
			panel.setTable(getTableObsFisco());
			panel.addBotao(getBotaoIncluirObsFisco());
			panel.addBotao(getBotaoAlterarObsFisco());
			panel.addBotao(getBotaoExcluirObsFisco());
			UnicoForm form = new UnicoForm("");
			
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIdentificacaoCampo(), 25, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditConteudoCampo(), 25, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarObsFisco(), 10, false, false);
			
			panelObsFisco = new UnicoFormPanel();
			panelObsFisco.setTitulo("");
			panelObsFisco.add(XorStringDecoderA.decode(""), form, true);
			panelObsFisco.add(XorStringDecoderA.decode(""), panel, false);
		}
		return panelObsFisco;
	}

	// Table of fiscal observations. gravarObsFisco adds or replaces rows and
	// excluirObsFiscoSelecionadas removes them.
	public UnicoTable<NotaFiscalObsFisco> getTableObsFisco(){
		if(tableObsFisco == null){
			tableObsFisco = new UnicoTable<NotaFiscalObsFisco>(getColunasTableObsFisco());
		}
		return tableObsFisco;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableObsFisco(){
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),100));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),250));
		return list;
	}

	public UnicoTextField getEditConteudoCampo(){
		if(editConteudoCampo == null){
			editConteudoCampo = new UnicoTextField(60, XorStringDecoderA.decode(""));
		}
		return editConteudoCampo;
	}

	public UnicoTextField getEditIdentificacaoCampo(){
		if(editIdentificacaoCampo == null){
			editIdentificacaoCampo = new UnicoTextField(20, XorStringDecoderA.decode(""));
		}
		return editIdentificacaoCampo;
	}

	public UnicoButton getBotaoAlterarObsFisco() {
		if(botaoAlterarObsFisco == null){
			botaoAlterarObsFisco = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarObsFisco.setNomeAcao(XorStringDecoderA.decode(""));
			botaoAlterarObsFisco.addActionListener(ev -> alterarObsSelecionada());
		}
		return botaoAlterarObsFisco;
	}

	// Loads the selected row into the fields and records its index, so the next save replaces that
	// row. With no selection nothing happens and idxObsFisco keeps its value.
	public void alterarObsSelecionada(){
		if(getTableObsFisco().getSelectedRow() >= 0){
			idxObsFisco = getTableObsFisco().getSelectedRow();
			NotaFiscalObsFisco fisco = getTableObsFisco().getModelo().get(getTableObsFisco().getSelectedRow());
			getEditConteudoCampo().setValor(fisco.getConteudoCampo());
			getEditIdentificacaoCampo().setValor(fisco.getIdentificacaoCampo());
			getEditConteudoCampo().requestFocus();
		}
	}

	public UnicoButton getBotaoExcluirObsFisco() {
		if(botaoExcluirObsFisco == null){
			botaoExcluirObsFisco = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirObsFisco.addActionListener(ev -> excluirObsFiscoSelecionadas());
		}
		return botaoExcluirObsFisco;
	}
	private UnicoFormPanel panelObservacoes;
	private NotaFiscalObsContribuinte observacao;
	/**
	 * Starts at -1, like idxObsFisco, so a negative value means "nothing chosen" for the
	 * contributor observations.
	 */
	private int indexObservacao = -1;
	private UnicoFormPanel panelObservacoesContribuinte;
	private UnicoForm formObservacaoContribuinte;
	private UnicoTableBotoesPanel tablePanelObservacoesContribuinte;
	private UnicoTable<NotaFiscalObsContribuinte> tableObservacoesContribuinte;

	// Deletes after confirmation, where 2 is JOptionPane.CANCEL_OPTION. The selected rows are
	// copied before removal. limparCamposObsFisco then resets idxObsFisco, so no pending edit is
	// left pointing at a row that has moved.
	public void excluirObsFiscoSelecionadas() {
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(StringDecoder.decode(""), StringDecoder.decode(""))
				== 2) {
			return;
		}

		int[] linhas = getTableObsFisco().getSelectedRows();
		
		if (linhas.length > 0) {
			List<NotaFiscalObsFisco> excluidos = new ArrayList<NotaFiscalObsFisco>();
			for (int linha : linhas ) {
				excluidos.add(getTableObsFisco().getFonteDados().get(linha));
			}
			for (NotaFiscalObsFisco obs : excluidos) {
				getTableObsFisco().getFonteDados().remove(obs);
			}
		}

		getTableObsFisco().fireTableDataChanged();
		limparCamposObsFisco();
	}

	// Resets the edit index to -1, so the next save appends, and clears both fields to empty
	// strings.
	public void limparCamposObsFisco() {
		this.idxObsFisco = -1;
		getEditConteudoCampo().setValor("");
		getEditIdentificacaoCampo().setValor("");
		getEditIdentificacaoCampo().requestFocus();
	}

	public UnicoButton getBotaoGravarObsFisco() {
		if (this.botaoGravarObsFisco == null) {

			this.botaoGravarObsFisco = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);

			this.botaoGravarObsFisco.addActionListener((ActionEvent evento) -> {
				gravarObsFisco();
			});

		}
		return this.botaoGravarObsFisco;
	}

	// The count check runs first: a new entry adds 1 to the rows already present. With 10 rows a
	// new entry gives 11 and is refused; editing one of the 10 gives 10 and passes. Identification
	// and then content must be non-empty. A new object replaces the row at idxObsFisco, or is
	// appended when it is -1, and the fields and index are reset afterwards.
	public void gravarObsFisco() {

		// at most 10 fiscal observations, counting the one being added
		if (getTableObsFisco().getModelo().getFonteDados().size()
			    + (this.idxObsFisco == -1 ? 1 : 0) > 10) {

			getEditIdentificacaoCampo().requestFocus();
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
			return;

		}

		if (Util.stringNullOrEmpty(getEditIdentificacaoCampo().getValorString())) {
			getEditIdentificacaoCampo().requestFocus();
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
			return;
		}

		if (Util.stringNullOrEmpty(getEditConteudoCampo().getValorString())) {
			getEditConteudoCampo().requestFocus();
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
			return;
		}

		NotaFiscalObsFisco obsfisco = new NotaFiscalObsFisco();
		obsfisco.setConteudoCampo(getEditConteudoCampo().getValorString());
		obsfisco.setIdentificacaoCampo(getEditIdentificacaoCampo().getValorString());

		if (this.idxObsFisco == -1) {
			this.getTableObsFisco().adicionar(obsfisco);
		} else {
			this.getTableObsFisco().atualizar(this.idxObsFisco, obsfisco);
		}

		this.getTableObsFisco().fireTableDataChanged();
		this.limparCamposObsFisco();
	}

	public UnicoButton getBotaoIncluirObsFisco() {
		if (this.botaoIncluirObsFisco == null) {
			this.botaoIncluirObsFisco = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
					IconesFactory.Botoes.INCLUIR);

			this.botaoIncluirObsFisco.addActionListener((ActionEvent evento) -> {
				limparCamposObsFisco();
			});

		}
		return this.botaoIncluirObsFisco;
	}

	public NotaFiscalView2 getNotaFiscalView() {
		return notaFiscalView;
	}

	// Enables the SPED utility fields that match the chosen document model. It does nothing on
	// non-SPED notes, with a null model, or on a read-only transaction, in which case the fields
	// keep their previous state.
	public void habilitarCamposSped(ModeloNotaFiscal modelo) {

		if (!getNotaFiscalView().isNotaSped()) {
			return;
		}

		if (modelo != null && getNotaFiscalView().getTransacao().isTranscaoEditavel()) {
			// Sub-series is enabled for models in the C500 or D500 sets. Consumption class applies
			// to energy and gas bills, water consumption to water bills, connection and voltage to
			// energy only, and subscriber type to communication and telecom. NFCom billing and
			// purpose are enabled and required only for NFCom.
			getEditSubserie().setEnabled(RegistroC500.MODELOS_C500.contains(modelo) || RegistroD500.MODELOS_D500.contains(modelo));
			getComboConsumoEnergia().setEnabled(modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA) || modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_GAS));
			getComboConsumoAgua().setEnabled(modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_AGUA));
			getComboTipoLigacao().setEnabled(modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA));
			getComboTipoTensao().setEnabled(modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA));
			getComboTipoAssinante().setEnabled(modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_SERVICO_COMUNICACAO) || modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TELECOMUNICACAO));
			getComboFaturamentoNFCom().setEnabled(ModeloNotaFiscal.NFCOM.equals(modelo));
			getComboFinalidadeNFCom().setEnabled(ModeloNotaFiscal.NFCOM.equals(modelo));
			
			getComboFaturamentoNFCom().setObrigatorio(ModeloNotaFiscal.NFCOM.equals(modelo));
			getComboFinalidadeNFCom().setObrigatorio(ModeloNotaFiscal.NFCOM.equals(modelo));
			
			// For non-NFCom models, the two NFCom combos are marked valid, removing any error mark
			// left from when they were required.
			if(!ModeloNotaFiscal.NFCOM.equals(modelo)) {
				getComboFaturamentoNFCom().marcarValido();
				getComboFinalidadeNFCom().marcarValido();
			}
			
		}
	}

	// Makes the import-declaration fields required and the form enabled when the note is an
	// import.
	public void atualizaCamposImportacao(boolean importacao) {
		
		if(importacao) {
			// A true flag stays true only if at least one item's CFOP is not an export-return
			// CFOP. Example: two items, one export-return and one not, count 1, so it stays true;
			// if every item is export-return, the count is 0 and it becomes false. A false flag is
			// never re-checked.
			importacao = getNotaFiscalView().getNotaFiscalItens().stream().filter(item -> {
				if(!UtilNotaFiscal.isCfopDevolucaoExportacao(item.getCfop())) {
					return true;
				}
				return false;
			}).count() > 0l;
		}
		
		getTxtNumeroDI().setObrigatorio(importacao);
		getTxtDataDI().setObrigatorio(importacao);
		getTxtLocalDesembaraco().setObrigatorio(importacao);
		getComboEstadoDesembaraco().setObrigatorio(importacao);
		getTxtDataDesembaraco().setObrigatorio(importacao);
		getTxtCodigoExportador().setObrigatorio(importacao);
		getComboTipoDocumentoImportacao().setObrigatorio(importacao);
		getComboTipoViaTransporteInternacional().setObrigatorio(importacao);
		getComboFormaIntermedioImportacao().setObrigatorio(importacao);
		// The form is enabled only when the import applies and the transaction is editable.
		getNotaFiscalView().getPanelInformacoesComplementares().getFormInformacoesDI()
				.setEnabled(importacao && getNotaFiscalView().getTransacao().isTranscaoEditavel());
		
		// When the import does not apply, every field is marked valid, so no error mark remains on
		// fields that just stopped being required.
		if(!importacao) {
			getTxtNumeroDI().marcarValido();
			getTxtDataDI().marcarValido();
			getTxtLocalDesembaraco().marcarValido();
			getComboEstadoDesembaraco().marcarValido();
			getTxtDataDesembaraco().marcarValido();
			getTxtCodigoExportador().marcarValido();
			getComboTipoDocumentoImportacao().marcarValido();
			getComboTipoViaTransporteInternacional().marcarValido();
			getComboFormaIntermedioImportacao().marcarValido();
		}
	}

	// Adjusts the NFS-e fields for the chosen series. A service series shows the location form and
	// fills the state and city. Read-only transactions stop there; otherwise the works and event
	// forms are enabled according to the transmitter. A non-service series, or an id not in the
	// cache, disables those forms and hides the location form.
	public void atualizaCamposNfse(Long idSerie, Entidade entidade) {
		Serie serie = CacheSistema.getInstance().getSerie(idSerie);

		if (serie != null && serie.isNotaFiscalServico()) {
			
			getFormLocalPrestacaoServico().setVisible(true);
			
			try {
				
				// With branch property 845 on and an entity given, the location is copied from the
				// entity's address, replacing any current choice. Otherwise the branch's state and
				// city are used only when no state is set, so the user's choice is kept. State is
				// always set before city, so the city list is reloaded first.
				if (entidade != null && PropriedadeRN.getInstance()
						.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 845)) {
					
					getComboEstadoPrestacaoServico().setValor(entidade.getEndereco().getIdEstado());
					getComboCidadePrestacaoServico().setValor(entidade.getEndereco().getIdCidade());
				} else { 
					if(Util.longNullOuZero(getComboEstadoPrestacaoServico().getValorLong())) {
						getComboEstadoPrestacaoServico().setValor(Contexto.getInstance().getFilial().getIdEstado());
						getComboCidadePrestacaoServico().setValor(Contexto.getInstance().getFilial().getIdCidade());
					}
				}
				
				// On a read-only transaction the location is still set, but the works and event
				// forms keep their current enabled state.
				if(getNotaFiscalView().isTransacaoNaoEditavel()) {
					return;

				}
				
				// A transmitter decides through its works and event flags. Without one, only the
				// national NFS-e model enables both forms; any other model returns and leaves them
				// as they are.
				if (getInstanceNfse() != null) {
					getFormDadosObra().setEnabled(getInstanceNfse().isUtilizaDadosDaObra());
					getFormDadosEvento().setEnabled(getInstanceNfse().isUtilizaDadosEvento());
				} else {
					if (!isNFseNacional()) {
						return;
					}
					getFormDadosObra().setEnabled(true);
					getFormDadosEvento().setEnabled(true);
				}
				
			} catch(UnicoMensagemUsuarioException e) {

				// If building the transmitter fails, both forms are disabled and the location form
				// stays visible.
				getFormDadosObra().setEnabled(false);
				getFormDadosEvento().setEnabled(false);
				return;
			}
		} else {
			getFormDadosObra().setEnabled(false);
			getFormDadosEvento().setEnabled(false);
			getFormLocalPrestacaoServico().setVisible(false);
		}
	}

	// Switches only the required flags of the departure state and place; the dispatch place is
	// never required.
	public void atualizaCamposExportacao(boolean exportacao) {
		getComboEstadoSaidaPais().setObrigatorio(exportacao);
		getTxtLocalSaidaPais().setObrigatorio(exportacao);
	}

	// Controls the entry NF-e key field; on a read-only transaction nothing changes.
	public void habilitaChaveAcesso() {
		if (!getNotaFiscalView().isTransacaoNaoEditavel()) {
			if (getNotaFiscalView().isDocumentoEletronicoDeTerceiros()
					&& !getNotaFiscalView().isEmissaoPropria()) {
				
				getEditChaveNfeEntrada().setEnabled(true);
				// A third-party electronic document that is not own emission enables the key. It
				// is required only when the SPED fiscal module is active and branch property 217
				// is on.
				getEditChaveNfeEntrada().setObrigatorio(ModuloManager.getInstance().isAtivo(Modulo.SPED_FISCAL)
						&& PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 217));
			} else if (getNotaFiscalView().isEmissaoPropria()) {
				// Own emission disables the key, clears it, drops the required flag and clears any
				// error mark.
				getEditChaveNfeEntrada().setEnabled(false);
				getEditChaveNfeEntrada().setValor("");
				getEditChaveNfeEntrada().setObrigatorio(false);
				getEditChaveNfeEntrada().marcarValido();
			} else {
				// Any other case drops the required flag and error mark but leaves the enabled
				// state as it was.
				getEditChaveNfeEntrada().setObrigatorio(false);
				getEditChaveNfeEntrada().marcarValido();
			}
		}
	}

	// True for a SPED note whose branch state equals one fixed state code. It selects the SPED
	// panel layout and title.
	private boolean isNotaSef() {
		return getNotaFiscalView().isNotaSped()
				&& Contexto.getInstance().getFilial().getEstado().equals(StringDecoder.decode(""));
	}

	// Builds the transmitter on the first call that finds NFS-e parameters with a provider, then
	// returns the cached instance. Without parameters or a provider it returns null, and it tries
	// again on the next call. The cached instance is not rebuilt if the branch parameters change
	// later.
	public TransmissorNfseLocal getInstanceNfse() throws UnicoMensagemUsuarioException {
		ParametroNFSE parametroNFSE = Contexto.getInstance().getFilial().getParametroNFSE();
		
		if(instanceNfse == null && parametroNFSE != null && parametroNFSE.getProvedorUnicoNfse() != null) {
			instanceNfse = new TransmissorNfseLocal(Contexto.getInstance().getFilial(), null, false);
		}

		return instanceNfse;
	}

	// Observation tabs: fiscal observations first, contributor observations second.
	public UnicoFormPanel getPanelObservacoes() {
		if (panelObservacoes == null) {
			panelObservacoes = new UnicoFormPanel<>(StringDecoder.decode(""), StringDecoder.decode(""));
			panelObservacoes.add(StringDecoder.decode(""), getPanelObsFisco(), true);
			panelObservacoes.addNovaTab(StringDecoder.decode(""), StringDecoder.decode(""));
			panelObservacoes.add(StringDecoder.decode(""), getPanelObservacoesContribuinte(), true);
		}
		return panelObservacoes;
	}

	// Contributor observations: the entry form above the table panel.
	public UnicoFormPanel getPanelObservacoesContribuinte() {
		if (panelObservacoesContribuinte == null) {
			panelObservacoesContribuinte = new UnicoFormPanel<>();
			panelObservacoesContribuinte.add(StringDecoder.decode(""), getFormObservacaoContribuinte(), true);
			panelObservacoesContribuinte.add(StringDecoder.decode(""), getTablePanelObservacoesContribuinte(), true);
		}
		return panelObservacoesContribuinte;
	}

	// Form with the field-name combo, the text and numeric value fields (one visible at a time)
	// and the OK button, which runs gravarObservacaoContribuinte.
	public UnicoForm getFormObservacaoContribuinte() {
		if (formObservacaoContribuinte == null) {
			formObservacaoContribuinte = new UnicoForm(StringDecoder.decode(""));
			formObservacaoContribuinte.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboNomeCampoObservacao(), 30, false, false);
			formObservacaoContribuinte.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditValorCampoTexto(), 30, false, false);
			formObservacaoContribuinte.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditValorCampoNumerico(), 30, false, false);
			formObservacaoContribuinte.addFormComponente(StringDecoder.decode(""), getBotaoOkObservacaoContribuinte(), 10, true);

		}
		return formObservacaoContribuinte;
	}

	public UnicoTableBotoesPanel getTablePanelObservacoesContribuinte() {
		if (tablePanelObservacoesContribuinte == null) {
			tablePanelObservacoesContribuinte = new UnicoTableBotoesPanel();
			tablePanelObservacoesContribuinte.setTable(getTableObservacoesContribuinte());
			tablePanelObservacoesContribuinte.addBotao(getBotaoIncluirObservacaoContribuinte());
			tablePanelObservacoesContribuinte.addBotao(getBotaoAlterarObservacaoContribuinte());
			tablePanelObservacoesContribuinte.addBotao(getBotaoExcluirObservacaoContribuinte());
		}
		return tablePanelObservacoesContribuinte;
	}

	// Table of contributor observations with a 500 by 150 viewport.
	public UnicoTable<NotaFiscalObsContribuinte> getTableObservacoesContribuinte() {
		if (tableObservacoesContribuinte == null) {
			tableObservacoesContribuinte = new UnicoTable<NotaFiscalObsContribuinte>(getColunasObservacoesContribuinte());
			tableObservacoesContribuinte.setPreferredScrollableViewportSize(new Dimension(500, 150));
			tableObservacoesContribuinte.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					super.mouseClicked(evento);
					// Two or more clicks open the row for editing, the same as the alter button.
					if (evento.getClickCount() >= 2) {
						alterarObservacaoContribuinte();
					}
				}
			});
		}
		return tableObservacoesContribuinte;
	}

	private List<UnicoTableModelTwoColuna> getColunasObservacoesContribuinte() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
		return colunas;
	}

    //Contribuinte
    private UnicoAutoCompletionComboBox comboNomeCampoObservacao;
	private UnicoTextField editValorCampoTexto;
	private UnicoNumberField editValorCampoNumerico;
	private UnicoButton botaoOkObservacaoContribuinte;
	private UnicoButton botaoIncluirObservacaoContribuinte;
	private UnicoButton botaoAlterarObservacaoContribuinte;
	private UnicoButton botaoExcluirObservacaoContribuinte;

    //Intermediador do Marketplace
    private UnicoForm formIntermediadorMarketplace;
	private UnicoEnumComboBox<PresencaConsumidorNFE> comboPresencaConsumidor;
	private UnicoAutoCompletionComboBox comboIntermediadorMarketPlace;

    // Form for other referenced documents. configuraCamposDocumentoReferenciado shows and requires
    // the fields that match the chosen model.
    public UnicoForm getFormOutroDocumentoReferenciado() {
        if (formOutroDocumentoReferenciado == null) {
            formOutroDocumentoReferenciado = new UnicoForm();
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboModeloDocumentoReferenciado(), 23, true);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCOODocumentoReferenciado(), 15, false);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPDVDocumentoReferenciado(), 12, true);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroECFSerieDocumentoReferenciado(), 25, true);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroDocumentoReferenciado(), 15, false);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditChaveDocumentoReferenciado(), 45, false);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSerieDocumentoReferenciado(), 12, true);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataDocumentoReferenciado(), 14, false);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoNotaFiscalDocumentoReferenciado(), 14, false);
        }
        return formOutroDocumentoReferenciado;
    }

    // Access key of the other document, validated by ValidadorChaveDocumentoEletronico; it is
    // shown and required for NF-e, NFC-e and SAT models.
    public UnicoTextField getEditChaveDocumentoReferenciado() {
        if (editChaveDocumentoReferenciado == null) {
            editChaveDocumentoReferenciado = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            editChaveDocumentoReferenciado.addValidador(new ValidadorChaveDocumentoEletronico());
        }
        return editChaveDocumentoReferenciado;
    }

    public UnicoNumberField getEditCOODocumentoReferenciado() {
        if (editCOODocumentoReferenciado == null) {
            editCOODocumentoReferenciado = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editCOODocumentoReferenciado.setComportamentoAtual(1);
        }
        return editCOODocumentoReferenciado;
    }

    public UnicoDateField getEditDataDocumentoReferenciado() {
        if (editDataDocumentoReferenciado == null) {
            editDataDocumentoReferenciado = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDataDocumentoReferenciado;
    }

    public UnicoTextField getEditNumeroECFSerieDocumentoReferenciado() {
        if (editNumeroECFSerieDocumentoReferenciado == null) {
            editNumeroECFSerieDocumentoReferenciado = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editNumeroECFSerieDocumentoReferenciado;
    }

    // Note-type combo without the CONHECIMENTO_TRANSPORTE choice.
    public UnicoEnumComboBox<TipoNotaFiscal> getComboTipoNotaFiscalDocumentoReferenciado() {
        if (comboTipoNotaFiscalDocumentoReferenciado == null) {
            comboTipoNotaFiscalDocumentoReferenciado = new UnicoEnumComboBox<TipoNotaFiscal>(TipoNotaFiscal.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoNotaFiscalDocumentoReferenciado.removeItem(TipoNotaFiscal.CONHECIMENTO_TRANSPORTE);
        }
        return comboTipoNotaFiscalDocumentoReferenciado;
    }

    public UnicoTextField getEditNumeroDocumentoReferenciado() {
        if (editNumeroDocumentoReferenciado == null) {
            editNumeroDocumentoReferenciado = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editNumeroDocumentoReferenciado;
    }

    public UnicoNumberField getEditPDVDocumentoReferenciado() {
        if (editPDVDocumentoReferenciado == null) {
            editPDVDocumentoReferenciado = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editPDVDocumentoReferenciado.setComportamentoAtual(1);
        }
        return editPDVDocumentoReferenciado;
    }

    public UnicoTextField getEditSerieDocumentoReferenciado() {
        if (editSerieDocumentoReferenciado == null) {
            editSerieDocumentoReferenciado = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editSerieDocumentoReferenciado;
    }

    public UnicoEnumComboBox<ModeloNotaFiscal> getComboModeloDocumentoReferenciado() {
        if (comboModeloDocumentoReferenciado == null) {
            // The setValor override reconfigures the fields when the model is set from code; the
            // item listener below covers user selection.
            comboModeloDocumentoReferenciado = new UnicoEnumComboBox<ModeloNotaFiscal>(ModeloNotaFiscal.class, XorStringDecoderA.decryptWithFixedKey("")) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    NotaFiscalViewInformacaoComplementar.this.configuraCamposDocumentoReferenciado((ModeloNotaFiscal) valor);
                }
            };
            // The default items are removed and replaced by a blank entry plus the models from
            // getModelosDevolucao(false, session).
            comboModeloDocumentoReferenciado.removeAllItems();
            comboModeloDocumentoReferenciado.addItem(null);
            for (ModeloNotaFiscal modelo : ModeloNotaFiscal.getModelosDevolucao(false, Contexto.getInstance().getSessao())) {
                comboModeloDocumentoReferenciado.addItem(modelo);
            }
            // The item listener fires for both the deselected and the selected item. Each run
            // begins by resetting every field, so the final state depends only on the current
            // model.
            comboModeloDocumentoReferenciado.addItemListener(evento -> configuraCamposDocumentoReferenciado(comboModeloDocumentoReferenciado.getValor()));
        }
        return comboModeloDocumentoReferenciado;
    }

    // Resets all fields, then shows and requires those for the model. NF-e, NFC-e and SAT use the
    // access key. Model 01 uses number, series, date and note type. Any other model uses COO, PDV,
    // ECF series and date. A null model leaves every field hidden. repack updates the layout for
    // the new visibility.
    private void configuraCamposDocumentoReferenciado(ModeloNotaFiscal modelo) {
        limparCamposDocumentoReferenciado();
        if (modelo != null) {
            if (modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA) || modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA) || modelo.equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT)) {
                getEditChaveDocumentoReferenciado().setVisible(true);
                getEditChaveDocumentoReferenciado().setObrigatorio(true);
            } else if (modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01)) {
                getEditNumeroDocumentoReferenciado().setVisible(true);
                getEditSerieDocumentoReferenciado().setVisible(true);
                getEditDataDocumentoReferenciado().setVisible(true);
                getComboTipoNotaFiscalDocumentoReferenciado().setVisible(true);
                getEditNumeroDocumentoReferenciado().setObrigatorio(true);
                getEditSerieDocumentoReferenciado().setObrigatorio(true);
                getEditDataDocumentoReferenciado().setObrigatorio(true);
                getComboTipoNotaFiscalDocumentoReferenciado().setObrigatorio(true);
            } else {
                getEditCOODocumentoReferenciado().setVisible(true);
                getEditPDVDocumentoReferenciado().setVisible(true);
                getEditNumeroECFSerieDocumentoReferenciado().setVisible(true);
                getEditDataDocumentoReferenciado().setVisible(true);
                getEditCOODocumentoReferenciado().setObrigatorio(true);
                getEditPDVDocumentoReferenciado().setObrigatorio(true);
                getEditNumeroECFSerieDocumentoReferenciado().setObrigatorio(true);
                getEditDataDocumentoReferenciado().setObrigatorio(true);
            }
        }
        getFormOutroDocumentoReferenciado().repack();
    }

    // Sets every field's enabled state from the transaction's editability, then hides it, drops
    // its required flag and clears its error mark, so each model starts from the same state.
    private void limparCamposDocumentoReferenciado() {
        getEditChaveDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditCOODocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditPDVDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditNumeroDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditSerieDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditDataDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditNumeroECFSerieDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getComboTipoNotaFiscalDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditChaveDocumentoReferenciado().setVisible(false);
        getEditCOODocumentoReferenciado().setVisible(false);
        getEditPDVDocumentoReferenciado().setVisible(false);
        getEditNumeroDocumentoReferenciado().setVisible(false);
        getEditSerieDocumentoReferenciado().setVisible(false);
        getEditDataDocumentoReferenciado().setVisible(false);
        getEditNumeroECFSerieDocumentoReferenciado().setVisible(false);
        getComboTipoNotaFiscalDocumentoReferenciado().setVisible(false);
        getEditChaveDocumentoReferenciado().setObrigatorio(false);
        getEditCOODocumentoReferenciado().setObrigatorio(false);
        getEditPDVDocumentoReferenciado().setObrigatorio(false);
        getEditNumeroDocumentoReferenciado().setObrigatorio(false);
        getEditSerieDocumentoReferenciado().setObrigatorio(false);
        getEditDataDocumentoReferenciado().setObrigatorio(false);
        getEditNumeroECFSerieDocumentoReferenciado().setObrigatorio(false);
        getComboTipoNotaFiscalDocumentoReferenciado().setObrigatorio(false);
        getEditChaveDocumentoReferenciado().marcarValido();
        getEditCOODocumentoReferenciado().marcarValido();
        getEditPDVDocumentoReferenciado().marcarValido();
        getEditNumeroDocumentoReferenciado().marcarValido();
        getEditSerieDocumentoReferenciado().marcarValido();
        getEditDataDocumentoReferenciado().marcarValido();
        getEditNumeroECFSerieDocumentoReferenciado().marcarValido();
        getComboTipoNotaFiscalDocumentoReferenciado().marcarValido();
    }

    // Purchase form: order, commitment note and contract numbers.
    public UnicoForm getFormCompras() {
        if (formCompras == null) {
            formCompras = new UnicoForm();
            formCompras.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPedido(), 20, true);
            formCompras.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNotaEmpenho(), 20, true);
            formCompras.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtContrato(), 20, true);
        }
        return formCompras;
    }

    public UnicoTextField getTxtPedido() {
        if (txtPedido == null) {
            txtPedido = new UnicoTextField(17, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPedido;
    }

    public UnicoTextField getTxtNotaEmpenho() {
        if (txtNotaEmpenho == null) {
            txtNotaEmpenho = new UnicoTextField(17, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNotaEmpenho;
    }

    public UnicoTextField getTxtContrato() {
        if (txtContrato == null) {
            txtContrato = new UnicoTextField(17, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtContrato;
    }

    // Marketplace form: buyer-presence indicator and intermediary.
    public UnicoForm getFormIntermediadorMarketplace() {
        if (formIntermediadorMarketplace == null) {
            formIntermediadorMarketplace = new UnicoForm();
            formIntermediadorMarketplace.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPresencaConsumidor(), 42, true);
            formIntermediadorMarketplace.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIntermediadorMarketPlace(), 42, true);

        }
        return formIntermediadorMarketplace;
    }

    // Presence combo limited to PresencaConsumidorNFE.buscarListaNfe() and marked required.
    public UnicoEnumComboBox<PresencaConsumidorNFE> getComboPresencaConsumidor() {
        if (comboPresencaConsumidor == null) {
            comboPresencaConsumidor = new UnicoEnumComboBox<>(PresencaConsumidorNFE.class, PresencaConsumidorNFE.buscarListaNfe(), true, XorStringDecoderA.decryptWithFixedKey(""));
            comboPresencaConsumidor.setObrigatorio(true);
        }
        return comboPresencaConsumidor;
    }

    // Intermediary autocomplete backed by IntermediadorMarketplaceRN.
    public UnicoAutoCompletionComboBox getComboIntermediadorMarketPlace() {
        if (comboIntermediadorMarketPlace == null) {
            comboIntermediadorMarketPlace = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1475);
            comboIntermediadorMarketPlace.setRegraNegocio(IntermediadorMarketplaceRN.getInstance());
        }
        return comboIntermediadorMarketPlace;
    }
	private NotaFiscalViewDefensivosAgricolas formDefensivosAgricolas;
	private NotaFiscalViewGuiasTransito formGuiasTransito;

    /**
     * @return the comboNomeCampoObservacao
     */
    public UnicoAutoCompletionComboBox getComboNomeCampoObservacao() {
        if (comboNomeCampoObservacao == null) {
            comboNomeCampoObservacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1391);
            comboNomeCampoObservacao.setRegraNegocio(CampoObsContribuinteNotaRN.getInstance());
            comboNomeCampoObservacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                
                // Id held when focus was gained. Focus loss acts only when the id is non-zero and
                // differs, so tabbing through without a change keeps the value fields and focus as
                // they are.
                private Long idCampoAnterior = null;
                
                @Override
                public void focusGained(FocusEvent e) {
                    idCampoAnterior = comboNomeCampoObservacao.getValorLong();
                    super.focusGained(e);
                }
                
                @Override
                public void focusLost(FocusEvent e) {
                    Long idCampoObs = null;
                    if (!Util.longNullOuZero(idCampoObs = comboNomeCampoObservacao.getValorLong())
                            && !idCampoObs.equals(idCampoAnterior)) {
                        // The field definition decides whether the numeric or the text value field
                        // is shown, and focus moves to it.
                        CampoObsContribuinteNota campoObs = CampoObsContribuinteNotaRN.getInstance().buscarPorId(
                                idCampoObs);
                        atualizarComponentesObservacaoContribuinte(campoObs, true);
                    }
                    super.focusLost(e);
                }

            });
        }
        return comboNomeCampoObservacao;
    }

    /**
     * @return the formDefensivosAgricolas
     */
    public NotaFiscalViewDefensivosAgricolas getFormDefensivosAgricolas() {
        // Created on first use; initComponents adds it only when the NT 2024.003 check passes,
        // together with the transit-guide form.
        if (formDefensivosAgricolas == null) {
            formDefensivosAgricolas = new NotaFiscalViewDefensivosAgricolas();
        }
        return formDefensivosAgricolas;
    }

    public NotaFiscalViewGuiasTransito getFormGuiasTransito() {
        if (formGuiasTransito == null) {
            formGuiasTransito = new NotaFiscalViewGuiasTransito();
        }
        return formGuiasTransito;
    }

    /**
     * Mostra o campo de valor conforme o tipo do campo de observação.
     * 
     * @param campoObs
     * @param atualizarFoco
     */
    private void atualizarComponentesObservacaoContribuinte(CampoObsContribuinteNota campoObs, boolean atualizarFoco) {
        if (campoObs != null) {
            // A field type that is neither NUMERICO nor TEXTO hides both value fields. repack
            // updates the layout after the visibility change, and the focus branch sends any
            // non-numeric type to the text field.
            this.getEditValorCampoNumerico().setVisible(TipoCampoObsDocumentoFiscal.NUMERICO.equals(campoObs.getTipoCampo()));
            this.getEditValorCampoTexto().setVisible(TipoCampoObsDocumentoFiscal.TEXTO.equals(campoObs.getTipoCampo()));
            this.getFormObservacaoContribuinte().repack();
            if (atualizarFoco) {
                if (TipoCampoObsDocumentoFiscal.NUMERICO.equals(campoObs.getTipoCampo())) {
                    this.getEditValorCampoNumerico().requestFocus();
                } else {
                    this.getEditValorCampoTexto().requestFocus();
                }
            }
        }
    }

    /**
     * @return the editValorCampoTexto
     */
    public UnicoTextField getEditValorCampoTexto() {
        if (editValorCampoTexto == null) {
            editValorCampoTexto = new UnicoTextField(255, XorStringDecoderA.decode(""));
        }
        return editValorCampoTexto;
    }

    /**
     * @return the editValorCampoNumerico
     */
    public UnicoNumberField getEditValorCampoNumerico() {
        if (editValorCampoNumerico == null) {
            editValorCampoNumerico = new UnicoNumberField("", XorStringDecoderA.decode(""));
            // Hidden at creation, so the text field is the visible value field until a numeric
            // field is chosen.
            editValorCampoNumerico.setVisible(false);
        }

        return editValorCampoNumerico;
    }

    /**
     * @return the botaoOkObservacaoContribuinte
     */
    public UnicoButton getBotaoOkObservacaoContribuinte() {
        if (botaoOkObservacaoContribuinte == null) {
            botaoOkObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRAVAR);
            // On failure the message is shown and the fields are cleared. That also drops
            // observacao and indexObservacao, so a rejected edit ends edit mode.
            botaoOkObservacaoContribuinte.addActionListener(evento -> {
                try {
                    gravarObservacaoContribuinte();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                    limparCamposObservacoesContribuinte();
                }
            });
        }
        return botaoOkObservacaoContribuinte;
    }

    /**
     * @throws UnicoMensagemUsuarioException 
     */
    private void gravarObservacaoContribuinte() throws UnicoMensagemUsuarioException {
        // Without an object under edit, a new observation is created and marked as an addition
        // before validation. The field must be non-zero and must not appear in another row. The
        // value is validated by field type and stored as text. The field id is set even when the
        // definition is not found. Only additions are appended; edits change the object already in
        // the table, so the refresh shows them.
        boolean adicao = false;
        if (observacao == null) {
            observacao = new NotaFiscalObsContribuinte();
            adicao = true;
        }
        
        if (Util.longNullOuZero(getComboNomeCampoObservacao().getValorLong())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        
        // The row under edit is excluded, so saving a row with its own field passes. Another row
        // with the same field is refused.
        if (campoObservacaoJaExiste(getComboNomeCampoObservacao().getValorLong(), indexObservacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        
        CampoObsContribuinteNota campoObs = CampoObsContribuinteNotaRN.getInstance().buscarPorId(
                getComboNomeCampoObservacao().getValorLong());
        if (campoObs != null) {
            if (campoObs.getTipoCampo().equals(TipoCampoObsDocumentoFiscal.NUMERICO)) {
                if (Util.bigDecimalNullOrZero(getEditValorCampoNumerico().getValor())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
                // The numeric value is stored through String.valueOf of the BigDecimal;
                // alterarObservacaoContribuinte reads it back with new BigDecimal.
                observacao.setValorCampo(String.valueOf(getEditValorCampoNumerico().getValor()));
            } else {
                if (Util.stringNullOrEmpty(getEditValorCampoTexto().getValorString())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
                observacao.setValorCampo(getEditValorCampoTexto().getValorString());
            }
            observacao.setCampoObs(campoObs);
            observacao.setNomeCampo(campoObs.getNomeCampo());
        }
        observacao.setIdCampoObsContribuinte(getComboNomeCampoObservacao().getValorLong());

        if (adicao) {
            getTableObservacoesContribuinte().getFonteDados().add(observacao);
        }
        this.getTableObservacoesContribuinte().fireTableDataChanged();
        limparCamposObservacoesContribuinte();
    }

    /**
     * Verifica se o campo de observação já está na tabela em outra linha.
     * 
     * @param idCampoObsContribuinte
     * @param indice
     * @return
     */
    private boolean campoObservacaoJaExiste(Long idCampoObsContribuinte, int indice) {
        // Walks the rows keeping a running index and stops at the first row with the same field id
        // whose index differs from indice. With indice -1 (a new entry), any match counts.
        // Example: a field in rows 0 and 2 while row 2 is being edited finds row 0 and returns
        // true.
        boolean temCampoNaGrid = false;
        int indiceAtual = -1;
        for (NotaFiscalObsContribuinte item : getTableObservacoesContribuinte().getFonteDados()) {
            indiceAtual++;
            if (item.getIdCampoObsContribuinte().equals(idCampoObsContribuinte) && indiceAtual != indice) {
                temCampoNaGrid = true;
                break;
            }
        }
        return temCampoNaGrid;
    }

    public UnicoButton getBotaoIncluirObservacaoContribuinte() {
        if (botaoIncluirObservacaoContribuinte == null) {
            botaoIncluirObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirObservacaoContribuinte.addActionListener(evento -> limparCamposObservacoesContribuinte());
        }
        return botaoIncluirObservacaoContribuinte;
    }

    public UnicoButton getBotaoAlterarObservacaoContribuinte() {
        if (botaoAlterarObservacaoContribuinte == null) {
            botaoAlterarObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarObservacaoContribuinte.addActionListener(evento -> alterarObservacaoContribuinte());
        }
        return botaoAlterarObservacaoContribuinte;
    }

    public UnicoButton getBotaoExcluirObservacaoContribuinte() {
        if (botaoExcluirObservacaoContribuinte == null) {
            botaoExcluirObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirObservacaoContribuinte.addActionListener(evento -> excluirObservacoesContribuinteSelecionadas());
        }
        return botaoExcluirObservacaoContribuinte;
    }

    // Leaves edit mode (index -1, no object), clears the combo, sets the numeric value to zero and
    // the text to empty, resets the form title and focuses the field-name combo.
    private void limparCamposObservacoesContribuinte() {
        indexObservacao = -1;
        observacao = null;
        getComboNomeCampoObservacao().setValor(null);
        getEditValorCampoNumerico().setValor(BigDecimal.ZERO);
        getEditValorCampoTexto().setValor("");
        getFormObservacaoContribuinte().setTitulo(XorStringDecoderA.decode(""));
        getComboNomeCampoObservacao().requestFocus();
    }

    // Sets the form title, then loads the selected row. With no selection the index becomes -1 and
    // nothing else changes. Otherwise the object from the table model is kept for editing, and its
    // value goes into the field matching its type. The visibility is updated without moving focus,
    // so focus stays on the field-name combo.
    public void alterarObservacaoContribuinte() {
        this.getFormObservacaoContribuinte().setTitulo(XorStringDecoderA.decode(""));
        indexObservacao = getTableObservacoesContribuinte().getSelectedRow();
        if (indexObservacao >= 0) {
            observacao = this.getTableObservacoesContribuinte().getModelo()
                    .get(this.getTableObservacoesContribuinte().getSelectedRow());
            getComboNomeCampoObservacao().setValor(observacao.getIdCampoObsContribuinte());
            if (observacao.getCampoObs().getTipoCampo().equals(TipoCampoObsDocumentoFiscal.NUMERICO)) {
                this.getEditValorCampoNumerico().setValor(new BigDecimal(observacao.getValorCampo()));
            } else {
                this.getEditValorCampoTexto().setValor(observacao.getValorCampo());
            }
            getComboNomeCampoObservacao().requestFocus();
            atualizarComponentesObservacaoContribuinte(observacao.getCampoObs(), false);
        }
    }

    // Deletes after confirmation, where 2 is JOptionPane.CANCEL_OPTION. The selected rows are
    // copied before removal so the indices stay valid, and the form is cleared even when nothing
    // was selected.
    public void excluirObservacoesContribuinteSelecionadas() {
        // 2 = cancelado pelo usuário
        if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")) == 2) {
            return;
        }
        int[] rows = this.getTableObservacoesContribuinte().getSelectedRows();
        if (rows.length > 0) {
            List<NotaFiscalObsContribuinte> listaApagar = new ArrayList<NotaFiscalObsContribuinte>();
            for (int row : rows) {
                listaApagar.add(this.getTableObservacoesContribuinte().getFonteDados().get(row));
            }
            for (Iterator<NotaFiscalObsContribuinte> it = listaApagar.iterator(); it.hasNext();) {
                NotaFiscalObsContribuinte item = it.next();
                this.getTableObservacoesContribuinte().getFonteDados().remove(item);
            }
        }
        this.getTableObservacoesContribuinte().fireTableDataChanged();
        limparCamposObservacoesContribuinte();
    }

    // Works-type combo, built with the constructor flag set to true;
    // NotaFiscalViewInformacaoComplementarTipoDadosObraListener receives this panel and reacts to
    // selection changes.
    public UnicoEnumComboBox<TipoDadosObraEnum> getComboTipoDadosObra() {
        if (comboTipoDadosObra == null) {
            comboTipoDadosObra = new UnicoEnumComboBox<>(TipoDadosObraEnum.class, true, "");
            comboTipoDadosObra.addItemListener(new NotaFiscalViewInformacaoComplementarTipoDadosObraListener(this));
        }
        return comboTipoDadosObra;
    }

    // Applies one setting to editability, enabled state and the required flag. The enabled state
    // is set through a JTextField cast, so the field must be a JTextField. The value and error
    // mark are cleared only when the field is being disabled and limpaCampo is true.
    final void formataComponente(UnicoFormComponent campo, boolean enable, boolean obrigatorio, boolean limpaCampo) {
        campo.setEditavel(enable);
        ((JTextField) campo).setEnabled(enable);
        campo.setObrigatorio(obrigatorio);
        if (!enable && limpaCampo) {
            campo.setValor(null);
            campo.marcarValido();
        }

    }

	// Stores the parent view before initComponents, because the tab conditions and many getters
	// read it.
	public NotaFiscalViewInformacaoComplementar(NotaFiscalView2 notaFiscalView) {
		this.notaFiscalView = notaFiscalView;
		initComponents();
	}
}
