/*
 * Builds the Swing screen for editing a correction letter on one transport document: the header,
 * the parties involved, delivery data, other information, and three lists of corrected items.
 * These items are components, seals and tolls. The constructor takes the document, reads a
 * fiscal-rule flag for it once, and then builds the layout. Which tabs and fields appear depends
 * on the document and the branch settings: whether it is simplified, which party ids it carries,
 * its tomador type, the CT-e version from the global Contexto, and that flag. Every widget, form
 * and panel is created lazily by its getter and cached in a field. The three item lists share one
 * flow: pick an original item in a combo, type the new value, save it as a row, and delete
 * selected rows after confirmation.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoComponente;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoLacre;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoPedagio;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cte.regranegocio.CartaCorrecaoConhecimentoTransporteRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoComponenteRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteLacreRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransportePedagioRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

/**
 * Form panel typed to the correction-letter entity; the constructor binds it to the table that
 * CartaCorrecaoConhecimentoTransporteRN reports, and the getters below supply the content it
 * shows.
 */
public class CartaCorrecaoConhecimentoTransporteView extends UnicoFormPanel<CartaCorrecaoConhecimentoTransporte> {
	
	/**
	 * Document being corrected; its party ids, tomador type, simplified flag and id decide which
	 * forms are built and which originals the seal, component and toll combos offer.
	 */
	private final ConhecimentoTransporte conhecimentoTransporte;

	/**
	 * Entry widgets are created only when their getter is first called, so any widget whose form
	 * block is skipped for this document stays null for the life of the view.
	 */
	private UnicoDateField editDataPrevisaoEntrega;
	private UnicoAutoCompletionComboBox comboCidadeOrigem;
	private UnicoAutoCompletionComboBox comboCidadeDestino;
	private UnicoAutoCompletionComboBox comboEstadoOrigem;
	private UnicoAutoCompletionComboBox comboEstadoDestino;
	private UnicoDateTimeField editDataHoraEmissao;
	private UnicoTableComboBox comboNaturezaOperacao;
	private UnicoTextField editRazaoSocialNomeRemetente;
	private UnicoTextField editNomeFantasiaRemetente;
	private UnicoMaskField editTelefoneRemetente;
	private UnicoTextField editEnderecoRemetente;
	private UnicoTextField editNumeroRemetente;
	private UnicoTextField editComplementoRemetente;
	private UnicoTextField editBairroRemetente;
	private UnicoAutoCompletionComboBox comboCidadeRemetente;
	private UnicoAutoCompletionComboBox comboEstadoRemetente;
	private UnicoMaskField editCepRemetente;
	private UnicoTextField editEmailRemetente;
	private UnicoTextField editRazaoSocialNomeDestinatario;
	private UnicoMaskField editTelefoneDestinatario;
	private UnicoTextField editSuframaDestinatario;
	private UnicoTextField editEnderecoDestinatario;
	private UnicoTextField editNumeroDestinatario;
	private UnicoTextField editComplementoDestinatario;
	private UnicoTextField editBairroDestinatario;
	private UnicoAutoCompletionComboBox comboCidadeDestinatario;
	private UnicoAutoCompletionComboBox comboEstadoDestinatario;
	private UnicoMaskField editCepDestinatario;
	private UnicoTextField editEmailDestinatario;
	private UnicoTextField editRazaoSocialNomeExpedidor;
	private UnicoMaskField editTelefoneExpedidor;
	private UnicoTextField editEnderecoExpedidor;
	private UnicoTextField editNumeroExpedidor;
	private UnicoTextField editComplementoExpedidor;
	private UnicoTextField editBairroExpedidor;
	private UnicoAutoCompletionComboBox comboCidadeExpedidor;
	private UnicoAutoCompletionComboBox comboEstadoExpedidor;
	private UnicoMaskField editCepExpedidor;
	private UnicoTextField editEmailExpedidor;
	private UnicoTextField editRazaoSocialNomeRecebedor;
	private UnicoMaskField editTelefoneRecebedor;
	private UnicoTextField editEnderecoRecebedor;
	private UnicoTextField editNumeroRecebedor;
	private UnicoTextField editComplementoRecebedor;
	private UnicoTextField editBairroRecebedor;
	private UnicoAutoCompletionComboBox comboCidadeRecebedor;
	private UnicoAutoCompletionComboBox comboEstadoRecebedor;
	private UnicoMaskField editCepRecebedor;
	private UnicoTextField editEmailRecebedor;
	private UnicoTextField editRazaoSocialNomeTomador;
	private UnicoTextField editNomeFantasiaTomador;
	private UnicoMaskField editTelefoneTomador;
	private UnicoTextField editEnderecoTomador;
	private UnicoTextField editNumeroTomador;
	private UnicoTextField editComplementoTomador;
	private UnicoTextField editBairroTomador;
	private UnicoAutoCompletionComboBox comboCidadeTomador;
	private UnicoAutoCompletionComboBox comboEstadoTomador;
	private UnicoMaskField editCepTomador;
	private UnicoTextField editEmailTomador;
	private UnicoTextField editRazaoSocialEntrega;
	private UnicoTextField editEnderecoEntrega;
	private UnicoTextField editNumeroEnderecoEntrega;
	private UnicoTextField editComplementoEntrega;
	private UnicoTextField editBairroEntrega;
	private UnicoAutoCompletionComboBox comboCidadeEntrega;
	private UnicoAutoCompletionComboBox comboEstadoEntrega;
	private UnicoTextField editInformacaoAdicionalTransporte;
	private UnicoTextField editInformacaoAdicionalServico;
	private UnicoTextArea editObservacoesGerais;
	private UnicoTextField editCiot;
	private UnicoTextField editNomeMotorista;
	private UnicoMaskField editCpfMotorista;


	/**
	 * Cached containers; each getter builds its panel once, so the layout conditions are evaluated
	 * only on first access and later changes to the document or context do not rebuild them.
	 */
	private UnicoFormPanel<?> panelCabecalho;
	private UnicoFormPanel<?> panelCentro;
	private UnicoFormPanel<?> panelCentroSimplificado;
	private UnicoFormPanel<?> panelRemetente;
	private UnicoFormPanel<?> panelDestinatario;
	private UnicoFormPanel<?> panelTomador;
	private UnicoFormPanel<?> panelEntrega;
	private UnicoFormPanel<?> panelOutrasInformacoes;
	private UnicoFormPanel<?> panelLacres;
	private UnicoFormPanel<?> panelComponentes;
	private UnicoFormPanel<?> panelPedagios;

	/**
	 * Button-bar wrappers that hold each item table together with its Incluir and Excluir buttons.
	 */
	private UnicoTableBotoesPanel tablePanelLacres;
	private UnicoTableBotoesPanel tablePanelComponentes;
	private UnicoTableBotoesPanel tablePanelPedagios;
	
	/**
	 * Cached forms; a party form whose entity lookup returns null stays empty yet is still cached,
	 * so it is not retried on later calls.
	 */
	private UnicoForm formOrigemPrestacao;
	private UnicoForm formDestinoPrestacao;
	private UnicoForm formCabecalho;
	private UnicoForm formRemetente;
	private UnicoForm formDestinatario;
	private UnicoForm formExpedidor;
	private UnicoForm formRecebedor;
	private UnicoForm formTomador;
	private UnicoForm formEntrega;
	private UnicoForm formOutrasInformacoes;
	private UnicoForm formLacres;
	private UnicoForm formComponentes;
	private UnicoForm formPedagios;
	
	/**
	 * Seal-correction group: the combo picks an original seal of this document, editLacre takes
	 * the new number, Gravar appends a row to tableLacres and Excluir removes the selected rows.
	 */
	private UnicoTable<CartaCorrecaoConhecimentoLacre> tableLacres;
	private UnicoTextField editLacre;
	private UnicoButton botaoIncluirLacre;
	private UnicoButton botaoExcluirLacre;
	private UnicoButton botaoGravarLacre;
	private UnicoAutoCompletionComboBox comboLacreConhecimento;
	
	/**
	 * Component-correction group, working the same way as the seal group but with a description
	 * instead of a number.
	 */
	private UnicoTable<CartaCorrecaoConhecimentoComponente> tableComponentes;
	private UnicoTextField editDescricaoComponente;
	private UnicoButton botaoIncluirComponente;
	private UnicoButton botaoExcluirComponente;
	private UnicoButton botaoGravarComponente;
	private UnicoAutoCompletionComboBox comboComponenteConhecimento;
	
	/**
	 * Toll-correction group, working the same way as the seal group, keyed by the original toll
	 * and holding a receipt number.
	 */
	private UnicoTable<CartaCorrecaoConhecimentoPedagio> tablePedagios;
	private UnicoTextField editNumeroComprovantePedagio;
	private UnicoButton botaoIncluirPedagio;
	private UnicoButton botaoExcluirPedagio;
	private UnicoButton botaoGravarPedagio;
	private UnicoAutoCompletionComboBox comboPedagioConhecimento;
	
	/**
	 * Computed once in the constructor from the document id. When true, the layout drops the
	 * origin-of-service block, the natureza de operação combo and the tomador address fields.
	 */
	private final boolean isNT2024001OuSuperior;

	public CartaCorrecaoConhecimentoTransporteView(final ConhecimentoTransporte conhecimento) {
		this.conhecimentoTransporte = conhecimento;
		// This must be set before initComponents runs, because the header and tomador builders
		// read it while the layout is being created.
		this.isNT2024001OuSuperior = ConhecimentoTransporteRN.getInstance()
				.isNT2024001OuSuperior(conhecimento.getId());
		setTabela(CartaCorrecaoConhecimentoTransporteRN.getInstance().getTabela());
		// Runs last so that conhecimentoTransporte and isNT2024001OuSuperior are both assigned
		// before any getter reads them.
		initComponents();
	}

	/**
	 * Adds the header panel, then a single center panel: the simplified variant for a simplified
	 * document, otherwise the full tab set; the other variant is never built.
	 */
	public void initComponents() {
		add(XorStringDecoderA.decode(""), getPanelCabecalho(), true);
		add(XorStringDecoderA.decode(""), conhecimentoTransporte.isSimplificado() ? getPanelCentroSimplificado() : getPanelCentro(), true);
	}

	/**
	 * Builds the tabs in a fixed order. Remetente comes first, then expedidor and recebedor if
	 * they have ids, then destinatário and tomador if the tomador is OUTROS. Componentes follow,
	 * then entrega if there is a delivery city and the version is V2, then lacres and pedágios on
	 * V2, and outras informações last.
	 */
	public UnicoFormPanel<?> getPanelCentro() {
		if (this.panelCentro == null) {

			this.panelCentro = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			this.panelCentro.add(XorStringDecoderA.decode(""), getPanelRemetente(), false);
			// Expedidor tab only when Util.longNullOuZero rejects the document's expedidor id as
			// unset; otherwise getFormExpedidor is never called and its widgets stay null.
			if (!Util.longNullOuZero(conhecimentoTransporte.getIdExpedidor())) {
				this.panelCentro.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				this.panelCentro.add(XorStringDecoderA.decode(""), getFormExpedidor(), false);
			}
			// Recebedor tab follows the same rule with the recebedor id.
			if (!Util.longNullOuZero(conhecimentoTransporte.getIdRecebedor())) {
				this.panelCentro.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				this.panelCentro.add(XorStringDecoderA.decode(""), getFormRecebedor(), false);
			}
			this.panelCentro.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			this.panelCentro.add(XorStringDecoderA.decode(""), getPanelDestinatario(), false);
			// Tomador tab only for tomador type OUTROS; for the other types no separate tomador
			// form is shown on the full layout.
			if (TomadorServico.OUTROS.equals(conhecimentoTransporte.getTomadorServico())) {
				this.panelCentro.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				this.panelCentro.add(XorStringDecoderA.decode(""), getPanelTomador(), false);
			}
			this.panelCentro.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

			// Component corrections are offered on every layout, full or simplified.
			this.panelCentro.add(XorStringDecoderA.decode(""), getPanelComponentes(), false);

			// Delivery tab needs both a delivery city id on the document and version V2 in the
			// branch CT-e parameters.
			if(!Util.longNullOuZero(conhecimentoTransporte.getIdCidadeEntrega()) && isVersao2()) {
				this.panelCentro.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				this.panelCentro.add(XorStringDecoderA.decode(""), getPanelEntrega(), false);
			}
			// Seal and toll tabs depend only on the version, so on a non-V2 branch tableLacres and
			// tablePedagios are never created.
			if(isVersao2()) {
				this.panelCentro.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				this.panelCentro.add(XorStringDecoderA.decode(""), getPanelLacres(), false);

				this.panelCentro.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				this.panelCentro.add(XorStringDecoderA.decode(""), getPanelPedagios(), false);
			}
			this.panelCentro.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			this.panelCentro.add(XorStringDecoderA.decode(""), getPanelOutrasInformacoes(), false);
		}

		return this.panelCentro;
	}

	/**
	 * Simplified layout shows only three tabs: tomador, componentes and outras informações, with
	 * no remetente, destinatário or delivery data.
	 */
	public UnicoFormPanel<?> getPanelCentroSimplificado() {
		if (this.panelCentroSimplificado == null) {

			this.panelCentroSimplificado = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Here the tomador form is shown whatever the tomador type is, unlike the full layout,
			// and it reads getIdTomadorOutros in both cases.
			this.panelCentroSimplificado.add(XorStringDecoderA.decode(""), getPanelTomador(), false);
			this.panelCentroSimplificado.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			this.panelCentroSimplificado.add(XorStringDecoderA.decode(""), getPanelComponentes(), false);
			this.panelCentroSimplificado.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			this.panelCentroSimplificado.add(XorStringDecoderA.decode(""), getPanelOutrasInformacoes(), false);
		}

		return this.panelCentroSimplificado;
	}

	/**
	 * Party wrappers place one form in a panel; the same cached form instance is returned on every
	 * call, so it must not be added to a second container.
	 */
	public UnicoFormPanel<?> getPanelDestinatario() {
		if (this.panelDestinatario == null) {
			this.panelDestinatario = new UnicoFormPanel<>();
			this.panelDestinatario.add(XorStringDecoderA.decode(""), getFormDestinatario(), true);

		}
		return this.panelDestinatario;
	}

	public UnicoFormPanel<?> getPanelTomador() {
		if (this.panelTomador == null) {
			this.panelTomador = new UnicoFormPanel<>();
			this.panelTomador.add(XorStringDecoderA.decode(""), getFormTomador(), true);
		}
		return this.panelTomador;
	}

	public UnicoFormPanel<?> getPanelRemetente() {
		if (this.panelRemetente == null) {
			this.panelRemetente = new UnicoFormPanel<>();
			this.panelRemetente.add(XorStringDecoderA.decode(""), getFormRemetente(), true);

		}
		return this.panelRemetente;
	}

	public UnicoFormPanel<?> getPanelEntrega() {
		if (this.panelEntrega == null) {
			this.panelEntrega = new UnicoFormPanel<>();
			this.panelEntrega.add(XorStringDecoderA.decode(""), getFormEntrega(), true);
		}
		return this.panelEntrega;
	}

	public UnicoFormPanel<?> getPanelOutrasInformacoes() {
		if (this.panelOutrasInformacoes == null) {
			this.panelOutrasInformacoes = new UnicoFormPanel<>();
			this.panelOutrasInformacoes.add(XorStringDecoderA.decode(""), getFormOutrasInformacoes(), true);
		}
		return this.panelOutrasInformacoes;
	}

	/**
	 * Fetches the remetente by id on the first call and lays out its fields; if the lookup returns
	 * null, the form stays empty for the life of the view.
	 */
	public UnicoForm getFormRemetente() {
		if (this.formRemetente == null) {
			this.formRemetente = new UnicoForm();
			final Entidade remetente = EntidadeRN.getInstance().buscarPorId(conhecimentoTransporte.getIdRemetente());

			if (remetente != null) {
				// The person type picks one of two labels for the name field and drives the last
				// flag passed with it; for a company that flag is false, otherwise true.
				final boolean isPessoaJuridica = TipoPessoa.JURIDICA.equals(remetente.getTipoPessoa());
				this.formRemetente.addFormComponente(XorStringDecoderA.decode(""), isPessoaJuridica ? XorStringDecoderA.decode("")
						: XorStringDecoderA.decode(""),
						getEditRazaoSocialNomeRemetente(), 50, true, !isPessoaJuridica);
				// The trade-name field is added only for companies, so editNomeFantasiaRemetente
				// stays unused for individuals.
				if (isPessoaJuridica) {
					this.formRemetente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditNomeFantasiaRemetente(), 50, true, true);
				}
				this.formRemetente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditTelefoneRemetente(), 20, true, true);
				this.formRemetente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditCepRemetente(), 15, true, true);
				this.formRemetente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboEstadoRemetente(), 10, true, false);
				this.formRemetente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboCidadeRemetente(), 40, true, true);
				this.formRemetente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditEnderecoRemetente(), 39, true, false);
				this.formRemetente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditNumeroRemetente(), 8, true, true);
				this.formRemetente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditBairroRemetente(), 55, true, true);
				this.formRemetente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditComplementoRemetente(), 55, true, true);
				this.formRemetente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditEmailRemetente(), 55, true, true);
			}
		}

		return this.formRemetente;
	}

	/**
	 * Same layout as the remetente form but without a trade-name field, and the name row always
	 * gets true as its last flag.
	 */
	public UnicoForm getFormExpedidor() {
		if (this.formExpedidor == null) {
			this.formExpedidor = new UnicoForm();
			final Entidade expedidor = EntidadeRN.getInstance().buscarPorId(conhecimentoTransporte.getIdExpedidor());

			if (expedidor != null) {
				// The person type only switches the label pair for the name field here; the field
				// list is identical for both types.
				boolean isPessoaJuridica = TipoPessoa.JURIDICA.equals(expedidor.getTipoPessoa());
				this.formExpedidor.addFormComponente(XorStringDecoderA.decode(""), isPessoaJuridica ? XorStringDecoderA.decode("")
						: XorStringDecoderA.decode(""),
						getEditRazaoSocialNomeExpedidor(), 50, true, true);
				this.formExpedidor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTelefoneExpedidor(), 20, true, true);
				this.formExpedidor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCepExpedidor(), 15, true, true);
				this.formExpedidor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoExpedidor(), 10, true, false);
				this.formExpedidor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeExpedidor(), 40, true, true);
				this.formExpedidor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEnderecoExpedidor(), 39, true, false);
				this.formExpedidor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroExpedidor(), 8, true, true);
				this.formExpedidor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBairroExpedidor(), 55, true, true);
				this.formExpedidor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComplementoExpedidor(), 55, true, true);
				this.formExpedidor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEmailExpedidor(), 55, true, true);
			}
		}
		return this.formExpedidor;
	}

	public UnicoForm getFormRecebedor() {
		if (this.formRecebedor == null) {
			this.formRecebedor = new UnicoForm();
			// Looks up the recebedor by the document's recebedor id; a null result leaves this
			// form empty but cached.
			final Entidade recedor = EntidadeRN.getInstance().buscarPorId(conhecimentoTransporte.getIdRecebedor());

			if (recedor != null) {
				boolean isPessoaJuridica = TipoPessoa.JURIDICA.equals(recedor.getTipoPessoa());
				this.formRecebedor.addFormComponente(XorStringDecoderA.decode(""), isPessoaJuridica ? XorStringDecoderA.decode("")
						: XorStringDecoderA.decode(""),
						getEditRazaoSocialNomeRecebedor(), 50, true, true);
				this.formRecebedor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTelefoneRecebedor(), 20, true, true);
				this.formRecebedor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCepRecebedor(), 15, true, true);
				this.formRecebedor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoRecebedor(), 10, true, false);
				this.formRecebedor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeRecebedor(), 40, true, true);
				this.formRecebedor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEnderecoRecebedor(), 39, true, false);
				this.formRecebedor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroRecebedor(), 8, true, true);
				this.formRecebedor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBairroRecebedor(), 55, true, true);
				this.formRecebedor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComplementoRecebedor(), 55, true, true);
				this.formRecebedor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEmailRecebedor(), 55, true, true);
			}
		}
		return this.formRecebedor;
	}

	/**
	 * The destinatário form adds a SUFRAMA field after the name and has no trade-name field,
	 * whatever the person type.
	 */
	public UnicoForm getFormDestinatario() {
		if (this.formDestinatario == null) {
			this.formDestinatario = new UnicoForm();

			final Entidade destinatario = EntidadeRN.getInstance().buscarPorId(conhecimentoTransporte.getIdDestinatario());

			if (destinatario != null) {

				final boolean isPessoaJuridica = TipoPessoa.JURIDICA.equals(destinatario.getTipoPessoa());

				// The name row gets false as its last flag for both person types, unlike the
				// remetente and tomador forms, where it follows the person type.
				this.formDestinatario.addFormComponente(XorStringDecoderA.decode(""), isPessoaJuridica ? XorStringDecoderA.decode("")
						: XorStringDecoderA.decode(""),
						getEditRazaoSocialNomeDestinatario(), 50, true, false);

				this.formDestinatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditSuframaDestinatario(), 20, true, true);
					
				this.formDestinatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditTelefoneDestinatario(), 20, true, true);
				this.formDestinatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditCepDestinatario(), 15, true, true);
				this.formDestinatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboEstadoDestinatario(), 10, true, false);
				this.formDestinatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboCidadeDestinatario(), 40, true, true);
				this.formDestinatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditEnderecoDestinatario(), 39, true, false);
				this.formDestinatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditNumeroDestinatario(), 8, true, true);
				this.formDestinatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditBairroDestinatario(), 55, true, true);
				this.formDestinatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditComplementoDestinatario(), 55, true, true);
				this.formDestinatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditEmailDestinatario(), 55, true, true);
			}
		}

		return this.formDestinatario;
	}

	/**
	 * Reads getIdTomadorOutros for every layout that shows this form, including the simplified
	 * one.
	 */
	public UnicoForm getFormTomador() {
		if (this.formTomador == null) {
			this.formTomador = new UnicoForm();

			final Entidade tomador = EntidadeRN.getInstance().buscarPorId(conhecimentoTransporte.getIdTomadorOutros());

			if (tomador != null) {

				final boolean isPessoaJuridica = TipoPessoa.JURIDICA.equals(tomador.getTipoPessoa());

				this.formTomador.addFormComponente(XorStringDecoderA.decode(""), isPessoaJuridica ? XorStringDecoderA.decode("")
						: XorStringDecoderA.decode(""),
						getEditRazaoSocialNomeTomador(), 50, true, !isPessoaJuridica);
				// Trade name only for companies, as in the remetente form.
				if (isPessoaJuridica) {
					this.formTomador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditNomeFantasiaTomador(), 50, true, true);
				}
				this.formTomador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditTelefoneTomador(), 20, true, true);

				// Under the newer rule flag the CEP, state, city, street, number, district and
				// complement fields are skipped. The tomador form then holds only the name, trade
				// name when applicable, phone and e-mail.
				if(!isNT2024001OuSuperior) {
					this.formTomador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditCepTomador(), 15, true, true);
					this.formTomador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getComboEstadoTomador(), 10, true, false);
					this.formTomador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getComboCidadeTomador(), 40, true, true);
					this.formTomador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditEnderecoTomador(), 39, true, false);
					this.formTomador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditNumeroTomador(), 8, true, true);
					this.formTomador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditBairroTomador(), 55, true, true);
					this.formTomador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditComplementoTomador(), 55, true, true);
				}

				// E-mail is added after the optional address block, so it is the last row in both
				// variants.
				this.formTomador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditEmailTomador(), 55, true, true);

			}
		}

		return this.formTomador;
	}

	/**
	 * Header with a title, the general form, and for non-simplified documents the prestação
	 * destination. The origin block is added only when the rule flag is false.
	 */
	public UnicoFormPanel<?> getPanelCabecalho() {

		if (this.panelCabecalho == null) {
			this.panelCabecalho = new UnicoFormPanel<>();
			this.panelCabecalho.setTitulo(XorStringDecoderA.decode(""));
			this.panelCabecalho.add(XorStringDecoderA.decode(""), getFormCabecalho(), true);
		
		// This check sits inside the null test, so it runs only when the header is first built,
		// like the rest of this block.
		if(!conhecimentoTransporte.isSimplificado())
		{
			// Origin block skipped under the newer rule flag, so getFormOrigemPrestacao and its
			// two combos are never created then.
			if (!isNT2024001OuSuperior) {
				this.panelCabecalho.add(XorStringDecoderA.decode(""), getFormOrigemPrestacao(), false);
			}
			this.panelCabecalho.add(XorStringDecoderA.decode(""), getFormDestinoPrestacao(), false);
		}
		}
		return this.panelCabecalho;
	}

	/**
	 * Origin state and city pair; choosing a state reloads the city list through the combo
	 * overrides below.
	 */
	public UnicoForm getFormOrigemPrestacao() {
		if (this.formOrigemPrestacao == null) {
			this.formOrigemPrestacao = new UnicoForm(XorStringDecoderA.decode(""));
			this.formOrigemPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoOrigem(), 10, true, false);
			this.formOrigemPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeOrigem(), 29, true, false);
		}

		return this.formOrigemPrestacao;
	}

	/**
	 * Destination pair, built the same way as the origin pair and shown on every non-simplified
	 * document.
	 */
	public UnicoForm getFormDestinoPrestacao() {
		if (this.formDestinoPrestacao == null) {
			this.formDestinoPrestacao = new UnicoForm(XorStringDecoderA.decode(""));
			this.formDestinoPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoDestino(), 10, true, false);
			this.formDestinoPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeDestino(), 29, true, false);
		}

		return this.formDestinoPrestacao;
	}

	/**
	 * Emission date-time is always present. Natureza de operação appears only before the rule
	 * flag. The expected delivery date appears only on V2 and uses the overload that takes one
	 * extra number after the width.
	 */
	public UnicoForm getFormCabecalho() {
		if (this.formCabecalho == null) {
			this.formCabecalho = new UnicoForm();
			this.formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataHoraEmissao(), 20, true,
					true);
			if(!isNT2024001OuSuperior) {
				this.formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacao(),
					40, true, false);
			}
			if(isVersao2()) {
				this.formCabecalho.addFormComponente(
						XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						this.getEditDataPrevisaoEntrega(), 15, 2, true, true
				);
			}

		}

		return this.formCabecalho;
	}

	/**
	 * Delivery address form; it uses the shorter addFormComponente overload with a single flag per
	 * row.
	 */
	public UnicoForm getFormEntrega() {
		if (this.formEntrega == null) {
			this.formEntrega = new UnicoForm(XorStringDecoderA.decode(""));

			this.formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditRazaoSocialEntrega(), 40, true);
			this.formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboEstadoEntrega(), 15, false);
			this.formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboCidadeEntrega(), 40, true);
			this.formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditEnderecoEntrega(), 64, false);
			this.formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditNumeroEnderecoEntrega(), 10, true);
			this.formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditComplementoEntrega(), 64, true);
			this.formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditBairroEntrega(), 64, true);
		}

		return this.formEntrega;
	}

	/**
	 * Driver name and CPF need a motorista id on the document and version V2. CIOT needs only V2.
	 * The two additional-information fields and the general observations are added for every
	 * document.
	 */
	public UnicoForm getFormOutrasInformacoes() {
		if (this.formOutrasInformacoes == null) {
			this.formOutrasInformacoes = new UnicoForm();
			if(!Util.longNullOuZero(conhecimentoTransporte.getIdMotorista()) && isVersao2()) {
				this.formOutrasInformacoes.addFormComponente(
						XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNomeMotorista(), 50, true, false
				);
				this.formOutrasInformacoes.addFormComponente(
						XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCpfMotorista(), 16, true, true
				);
			}
			if(isVersao2()) {
				this.formOutrasInformacoes.addFormComponente(
						XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						this.getEditCiot(), 15, true, true
				);
			}
			this.formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditInformacaoAdicionalTransporte(), 20, true, true);
			this.formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditInformacaoAdicionalServico(), 35, true, true);
			// The observations area is placed with the extra number 5 in the overload; its text is
			// capped at 500 characters by getEditObservacoesGerais.
			this.formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditObservacoesGerais(), 100, 5, true, true);
		}

		return this.formOutrasInformacoes;
	}

	/**
	 * Each item panel stacks its entry form above its table-with-buttons panel, so Gravar sits in
	 * the form and Incluir and Excluir sit beside the table.
	 */
	public UnicoFormPanel<?> getPanelLacres() {
		if (this.panelLacres == null) {
			this.panelLacres = new UnicoFormPanel<>();
			this.panelLacres.add(XorStringDecoderA.decode(""), getFormLacres(), true);
			this.panelLacres.add(XorStringDecoderA.decode(""), getTablePanelLacres(), false);
		}

		return this.panelLacres;
	}

	public UnicoFormPanel<?> getPanelComponentes() {
		if (this.panelComponentes == null) {
			this.panelComponentes = new UnicoFormPanel<>();
			this.panelComponentes.add(XorStringDecoderA.decode(""), getFormComponentes(), true);
			this.panelComponentes.add(XorStringDecoderA.decode(""), getTablePanelComponentes(), false);
		}

		return this.panelComponentes;
	}

	public UnicoFormPanel<?> getPanelPedagios() {
		if (this.panelPedagios == null) {
			this.panelPedagios = new UnicoFormPanel<>();
			this.panelPedagios.add(XorStringDecoderA.decode(""), getFormPedagios(), true);
			this.panelPedagios.add(XorStringDecoderA.decode(""), getTablePanelPedagios(), false);
		}

		return this.panelPedagios;
	}

	public UnicoForm getFormLacres() {
		if (this.formLacres == null) {
			this.formLacres = new UnicoForm(XorStringDecoderA.decode(""));

			this.formLacres.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboLacreConhecimento(), 25, false, false);
			this.formLacres.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditLacre(), 25, false, false);
			this.formLacres.addFormComponente(XorStringDecoderA.decode(""), null,
					getBotaoGravarLacre(), 10, false, false);
		}

		return this.formLacres;
	}

	public UnicoForm getFormComponentes() {
		if (this.formComponentes == null) {
			this.formComponentes = new UnicoForm(XorStringDecoderA.decode(""));

			this.formComponentes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboComponenteConhecimento(), 25, false, false);
			this.formComponentes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditDescricaoComponente(), 25, false, false);
			this.formComponentes.addFormComponente(XorStringDecoderA.decode(""), null,
					getBotaoGravarComponente(), 10, false, false);
		}

		return this.formComponentes;
	}

	public UnicoForm getFormPedagios() {
		if (this.formPedagios == null) {
			this.formPedagios = new UnicoForm(XorStringDecoderA.decode(""));

			this.formPedagios.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboPedagioConhecimento(), 25, false, false);
			this.formPedagios.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditNumeroComprovantePedagio(), 25, false, false);
			this.formPedagios.addFormComponente(XorStringDecoderA.decode(""), null,
					getBotaoGravarPedagio(), 10, false, false);
		}

		return this.formPedagios;
	}

	/**
	 * Fixed 250 by 250 preferred size and 70-pixel buttons; Incluir is added before Excluir, which
	 * sets their order in the bar.
	 */
	public UnicoTableBotoesPanel getTablePanelLacres() {
		if (this.tablePanelLacres == null) {
			this.tablePanelLacres = new UnicoTableBotoesPanel();
			this.tablePanelLacres.setPreferredSize(new Dimension(250, 250));
			this.tablePanelLacres.setLarguraPadraoBotao(70);
			this.tablePanelLacres.setTable(getTableLacres());
			this.tablePanelLacres.addBotao(getBotaoIncluirLacre());
			this.tablePanelLacres.addBotao(getBotaoExcluirLacre());
		}

		return this.tablePanelLacres;
	}

	public UnicoTableBotoesPanel getTablePanelComponentes() {
		if (this.tablePanelComponentes == null) {
			this.tablePanelComponentes = new UnicoTableBotoesPanel();
			this.tablePanelComponentes.setPreferredSize(new Dimension(250, 250));
			this.tablePanelComponentes.setLarguraPadraoBotao(70);
			this.tablePanelComponentes.setTable(getTableComponentes());
			this.tablePanelComponentes.addBotao(getBotaoIncluirComponente());
			this.tablePanelComponentes.addBotao(getBotaoExcluirComponente());
		}

		return this.tablePanelComponentes;
	}

	public UnicoTableBotoesPanel getTablePanelPedagios() {
		if (this.tablePanelPedagios == null) {
			this.tablePanelPedagios = new UnicoTableBotoesPanel();
			this.tablePanelPedagios.setPreferredSize(new Dimension(250, 250));
			this.tablePanelPedagios.setLarguraPadraoBotao(70);
			this.tablePanelPedagios.setTable(getTablePedagios());
			this.tablePanelPedagios.addBotao(getBotaoIncluirPedagio());
			this.tablePanelPedagios.addBotao(getBotaoExcluirPedagio());
		}

		return this.tablePanelPedagios;
	}

	/**
	 * Emission field is mandatory and gets DataHoraFactory's date-time at the moment the widget is
	 * first built, not when the letter is saved.
	 */
	public UnicoDateTimeField getEditDataHoraEmissao() {
		if (this.editDataHoraEmissao == null) {
			this.editDataHoraEmissao = new UnicoDateTimeField(XorStringDecoderA.decode(""));
			this.editDataHoraEmissao.setValorDefault(DataHoraFactory.getDataHora());
			this.editDataHoraEmissao.setObrigatorio(true);
		}
		return this.editDataHoraEmissao;
	}

	/**
	 * State combo for the origin. setValor is overridden so that programmatic loading of a value
	 * also reloads the city list, not only user typing.
	 */
	public UnicoAutoCompletionComboBox getComboEstadoOrigem() {
		if (this.comboEstadoOrigem == null) {
			this.comboEstadoOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(final Object valor) {
					// The super call must come first, because the reload reads the new state
					// through getValorLong on this combo.
					super.setValor(valor);
					carregaComboEstadoOrigem();
				}
			};
			this.comboEstadoOrigem.setRegraNegocio(EstadoRN.getInstance());
			// Focus listener on the editor component: it records the state when focus arrives and
			// reloads cities when focus leaves with a different state.
			this.comboEstadoOrigem.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(final FocusEvent e) {
					valorAntigo = comboEstadoOrigem.getValor();
				}

				@Override
				public void focusLost(final FocusEvent e) {
					final Object valorCombo = comboEstadoOrigem.getValor();
					// Reload only when the new value is non-null and differs from the one seen on
					// focus gain. Going from state A to B reloads, going from nothing to A
					// reloads, and clearing to null or leaving A unchanged does not.
					if ((valorCombo != null && valorAntigo != null && !valorCombo.equals(valorAntigo))
							|| (valorCombo != null && valorAntigo == null)) {
						carregaComboEstadoOrigem();
					}
				}
			});
		}
		return this.comboEstadoOrigem;
	}

	/**
	 * City reload for the origin; atualizaDados invokes the loader set in getComboCidadeOrigem,
	 * which reads the origin state.
	 */
	public void carregaComboEstadoOrigem() {
		getComboCidadeOrigem().atualizaDados();
	}

	/**
	 * Natureza de operação picker backed by the CFOP grid for the current session and movement
	 * type SAIDA. It searches on column 2 as the main column and on columns 1 and 2 as search
	 * columns.
	 */
	public UnicoTableComboBox getComboNaturezaOperacao() {
		if (this.comboNaturezaOperacao == null) {
			this.comboNaturezaOperacao = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacao.setGridControler(NaturezaOperacaoRN.getInstance().
					getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA));
			this.comboNaturezaOperacao.setColunaPesquisa(2);
			this.comboNaturezaOperacao.setSearchColumnIndices(1, 2);
		}

		return comboNaturezaOperacao;
	}

	public UnicoAutoCompletionComboBox getComboCidadeOrigem() {
		if (this.comboCidadeOrigem == null) {
			this.comboCidadeOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			// Loader consulted on each atualizaDados call; it fetches cities of the currently
			// selected origin state.
			this.comboCidadeOrigem.setCarregarComboboxListener(() -> {
				final Long idEstado = getComboEstadoOrigem().getValorLong();
				// Without a usable state id the loader returns null instead of querying CidadeRN.
				return (!Util.longNullOuZero(idEstado)) ? CidadeRN.getInstance().getComboPorEstado(idEstado) : null;
			});
		}

		return this.comboCidadeOrigem;
	}

	public UnicoAutoCompletionComboBox getComboEstadoDestino() {
		if (this.comboEstadoDestino == null) {
			this.comboEstadoDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(final Object valor) {
					super.setValor(valor);
					carregaComboEstadoDestino();
				}
			};
			this.comboEstadoDestino.setRegraNegocio(EstadoRN.getInstance());
			this.comboEstadoDestino.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(final FocusEvent e) {
					valorAntigo = comboEstadoDestino.getValor();
				}

				@Override
				public void focusLost(final FocusEvent e) {
					final Object valorCombo = comboEstadoDestino.getValor();
					if ((valorCombo != null && valorAntigo != null && !valorCombo.equals(valorAntigo))
							|| (valorCombo != null && valorAntigo == null)) {
						// Same change rule as the origin combo; the destination city list follows
						// the destination state.
						carregaComboEstadoDestino();
					}
				}
			});
		}
		return this.comboEstadoDestino;
	}

	public void carregaComboEstadoDestino() {
		getComboCidadeDestino().atualizaDados();
	}

	public UnicoAutoCompletionComboBox getComboCidadeDestino() {
		if (this.comboCidadeDestino == null) {
			this.comboCidadeDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			this.comboCidadeDestino.setCarregarComboboxListener(() -> {
				final Long idEstado = getComboEstadoDestino().getValorLong();
				return (!Util.longNullOuZero(idEstado)) ? CidadeRN.getInstance().getComboPorEstado(idEstado) : null;
			});
		}

		return this.comboCidadeDestino;
	}

	public UnicoTextField getEditRazaoSocialNomeRemetente() {
		if (this.editRazaoSocialNomeRemetente == null) {
			this.editRazaoSocialNomeRemetente = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editRazaoSocialNomeRemetente;
	}

	public UnicoMaskField getEditTelefoneRemetente() {
		if (this.editTelefoneRemetente == null) {
			// Telephone field with the mask that TipoMascara.TELEFONE_COM_COMPLEMENTO supplies;
			// the same mask is used for every party phone.
			this.editTelefoneRemetente = new UnicoMaskField(
					TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode(""));

		}

		return this.editTelefoneRemetente;
	}

	public UnicoTextField getEditNomeFantasiaRemetente() {
		if (this.editNomeFantasiaRemetente == null) {
			this.editNomeFantasiaRemetente = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editNomeFantasiaRemetente;
	}

	public UnicoTextField getEditBairroRemetente() {
		if (this.editBairroRemetente == null) {
			this.editBairroRemetente = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editBairroRemetente;
	}

	public UnicoTextField getEditEnderecoRemetente() {
		if (this.editEnderecoRemetente == null) {
			this.editEnderecoRemetente = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editEnderecoRemetente;
	}

	public UnicoTextField getEditNumeroRemetente() {
		if (this.editNumeroRemetente == null) {
			this.editNumeroRemetente = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editNumeroRemetente;
	}

	public UnicoTextField getEditComplementoRemetente() {
		if (this.editComplementoRemetente == null) {
			this.editComplementoRemetente = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editComplementoRemetente;
	}

	public UnicoMaskField getEditCepRemetente() {
		if (this.editCepRemetente == null) {
			// CEP mask from TipoMascara.CEP, shared by all party CEP fields.
			this.editCepRemetente = new UnicoMaskField(
					TipoMascara.CEP.getId(), XorStringDecoderA.decode(""));

		}

		return this.editCepRemetente;
	}

	public UnicoTextField getEditEmailRemetente() {
		if (this.editEmailRemetente == null) {
			this.editEmailRemetente = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editEmailRemetente;
	}

	public UnicoAutoCompletionComboBox getComboCidadeRemetente() {
		if (this.comboCidadeRemetente == null) {
			this.comboCidadeRemetente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			// Remetente cities depend only on comboEstadoRemetente, so the two combos must be
			// shown together.
			this.comboCidadeRemetente.setCarregarComboboxListener(() -> {
				final Long idEstado = getComboEstadoRemetente().getValorLong();
				return (!Util.longNullOuZero(idEstado)) ? CidadeRN.getInstance().getComboPorEstado(idEstado) : null;
			});
		}

		return this.comboCidadeRemetente;
	}

	public UnicoAutoCompletionComboBox getComboEstadoRemetente() {
		if (this.comboEstadoRemetente == null) {
			// Remetente state: setValor and focus-loss both reload the remetente city list under
			// the same change rule as the origin pair.
			this.comboEstadoRemetente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(final Object valor) {
					super.setValor(valor);
					carregaComboEstadoRemetente();
				}
			};
			this.comboEstadoRemetente.setRegraNegocio(EstadoRN.getInstance());
			this.comboEstadoRemetente.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(final FocusEvent e) {
					valorAntigo = comboEstadoRemetente.getValor();
				}

				@Override
				public void focusLost(final FocusEvent e) {
					final Object valorCombo = comboEstadoRemetente.getValor();
					if ((valorCombo != null && valorAntigo != null && !valorCombo.equals(valorAntigo))
							|| (valorCombo != null && valorAntigo == null)) {
						carregaComboEstadoRemetente();
					}
				}
			});
		}
		return this.comboEstadoRemetente;
	}

	public void carregaComboEstadoRemetente() {
		getComboCidadeRemetente().atualizaDados();
	}

	public UnicoTextField getEditRazaoSocialNomeDestinatario() {
		if (this.editRazaoSocialNomeDestinatario == null) {
			this.editRazaoSocialNomeDestinatario = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editRazaoSocialNomeDestinatario;
	}

	public UnicoMaskField getEditTelefoneDestinatario() {
		if (this.editTelefoneDestinatario == null) {
			this.editTelefoneDestinatario = new UnicoMaskField(
					TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode(""));

		}

		return this.editTelefoneDestinatario;
	}

	public UnicoTextField getEditSuframaDestinatario() {
		if (this.editSuframaDestinatario == null) {
			this.editSuframaDestinatario = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editSuframaDestinatario;
	}

	public UnicoTextField getEditEnderecoDestinatario() {
		if (this.editEnderecoDestinatario == null) {
			this.editEnderecoDestinatario = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editEnderecoDestinatario;
	}

	public UnicoTextField getEditNumeroDestinatario() {
		if (this.editNumeroDestinatario == null) {
			this.editNumeroDestinatario = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editNumeroDestinatario;
	}

	public UnicoTextField getEditComplementoDestinatario() {
		if (this.editComplementoDestinatario == null) {
			this.editComplementoDestinatario = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editComplementoDestinatario;
	}

	public UnicoTextField getEditBairroDestinatario() {
		if (this.editBairroDestinatario == null) {
			this.editBairroDestinatario = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editBairroDestinatario;
	}

	public UnicoAutoCompletionComboBox getComboCidadeDestinatario() {
		if (this.comboCidadeDestinatario == null) {
			this.comboCidadeDestinatario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
					15);
			// Destinatário cities are loaded from the destinatário state combo through the same
			// null-or-zero guard.
			this.comboCidadeDestinatario.setCarregarComboboxListener(() -> {
				final Long idEstado = getComboEstadoDestinatario().getValorLong();
				return (!Util.longNullOuZero(idEstado)) ? CidadeRN.getInstance().getComboPorEstado(idEstado) : null;
			});
		}

		return this.comboCidadeDestinatario;
	}

	public UnicoAutoCompletionComboBox getComboEstadoDestinatario() {
		if (this.comboEstadoDestinatario == null) {
			this.comboEstadoDestinatario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(final Object valor) {
					super.setValor(valor);
					carregaComboEstadoDestinatario();
				}
			};
			this.comboEstadoDestinatario.setRegraNegocio(EstadoRN.getInstance());
			this.comboEstadoDestinatario.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(final FocusEvent e) {
					valorAntigo = comboEstadoDestinatario.getValor();
				}

				@Override
				public void focusLost(final FocusEvent e) {
					final Object valorCombo = comboEstadoDestinatario.getValor();
					// Reload only when the destinatário state changes to a non-null value.
					if ((valorCombo != null && valorAntigo != null && !valorCombo.equals(valorAntigo))
							|| (valorCombo != null && valorAntigo == null)) {
						carregaComboEstadoDestinatario();
					}
				}
			});
		}

		return this.comboEstadoDestinatario;
	}

	public void carregaComboEstadoDestinatario() {
		getComboCidadeDestinatario().atualizaDados();
	}

	public UnicoMaskField getEditCepDestinatario() {
		if (this.editCepDestinatario == null) {
			this.editCepDestinatario = new UnicoMaskField(
					TipoMascara.CEP.getId(), XorStringDecoderA.decode(""));
		}

		return this.editCepDestinatario;
	}

	public UnicoTextField getEditEmailDestinatario() {

		if (this.editEmailDestinatario == null) {
			this.editEmailDestinatario = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editEmailDestinatario;

	}

	public UnicoTextField getEditBairroExpedidor() {
		if (this.editBairroExpedidor == null) {
			this.editBairroExpedidor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editBairroExpedidor;
	}

	public UnicoMaskField getEditCepExpedidor() {
		if (this.editCepExpedidor == null) {
			this.editCepExpedidor = new UnicoMaskField(
					TipoMascara.CEP.getId(), XorStringDecoderA.decode(""));
		}

		return this.editCepExpedidor;
	}

	public UnicoAutoCompletionComboBox getComboEstadoExpedidor() {
		if (this.comboEstadoExpedidor == null) {
			// Expedidor state reloads the city combo directly in its override instead of through a
			// carrega method.
			this.comboEstadoExpedidor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(final Object valor) {
					super.setValor(valor);
					getComboCidadeExpedidor().atualizaDados();
				}
			};
			this.comboEstadoExpedidor.setRegraNegocio(EstadoRN.getInstance());
			this.comboEstadoExpedidor.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(final FocusEvent e) {
					valorAntigo = comboEstadoExpedidor.getValor();
				}

				@Override
				public void focusLost(final FocusEvent e) {
					final Object valorCombo = comboEstadoExpedidor.getValor();
					// Shorter form of the rule used elsewhere: with a non-null new value, equals
					// against a null old value yields false under the equals contract, so changing
					// from nothing also reloads.
					if ((valorCombo != null) && !valorCombo.equals(valorAntigo)) {
						getComboCidadeExpedidor().atualizaDados();
					}
				}
			});
		}
		return this.comboEstadoExpedidor;
	}

	public UnicoAutoCompletionComboBox getComboCidadeExpedidor() {
		if (this.comboCidadeExpedidor == null) {
			this.comboCidadeExpedidor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
					15);
			// Expedidor city options depend on the expedidor state value at the moment of reload.
			this.comboCidadeExpedidor.setCarregarComboboxListener(() -> {
				final Long idEstado = getComboEstadoExpedidor().getValorLong();
				return (!Util.longNullOuZero(idEstado)) ? CidadeRN.getInstance().getComboPorEstado(idEstado) : null;
			});
		}

		return this.comboCidadeExpedidor;
	}

	public UnicoTextField getEditComplementoExpedidor() {
		if (this.editComplementoExpedidor == null) {
			this.editComplementoExpedidor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editComplementoExpedidor;
	}

	public UnicoTextField getEditEmailExpedidor() {
		if (this.editEmailExpedidor == null) {
			this.editEmailExpedidor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editEmailExpedidor;
	}

	public UnicoTextField getEditEnderecoExpedidor() {
		if (this.editEnderecoExpedidor == null) {
			this.editEnderecoExpedidor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editEnderecoExpedidor;
	}

	public UnicoTextField getEditNumeroExpedidor() {
		if (this.editNumeroExpedidor == null) {
			this.editNumeroExpedidor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editNumeroExpedidor;
	}

	public UnicoTextField getEditRazaoSocialNomeExpedidor() {
		if (this.editRazaoSocialNomeExpedidor == null) {
			this.editRazaoSocialNomeExpedidor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editRazaoSocialNomeExpedidor;
	}

	public UnicoMaskField getEditTelefoneExpedidor() {
		if (this.editTelefoneExpedidor == null) {
			this.editTelefoneExpedidor = new UnicoMaskField(
					TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(),
					XorStringDecoderA.decode(""));

		}

		return this.editTelefoneExpedidor;
	}

	public UnicoTextField getEditBairroRecebedor() {
		if (this.editBairroRecebedor == null) {
			this.editBairroRecebedor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editBairroRecebedor;
	}

	public UnicoMaskField getEditCepRecebedor() {
		if (this.editCepRecebedor == null) {
			this.editCepRecebedor = new UnicoMaskField(
					TipoMascara.CEP.getId(), XorStringDecoderA.decode(""));
		}

		return this.editCepRecebedor;
	}

	public UnicoAutoCompletionComboBox getComboEstadoRecebedor() {
		if (this.comboEstadoRecebedor == null) {
			// Recebedor state, wired like the expedidor: a direct city reload on setValor and on a
			// focus-loss change.
			this.comboEstadoRecebedor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(final Object valor) {
					super.setValor(valor);
					getComboCidadeRecebedor().atualizaDados();
				}
			};
			this.comboEstadoRecebedor.setRegraNegocio(EstadoRN.getInstance());
			this.comboEstadoRecebedor.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(final FocusEvent e) {
					valorAntigo = comboEstadoRecebedor.getValor();
				}

				@Override
				public void focusLost(final FocusEvent e) {
					final Object valorCombo = comboEstadoRecebedor.getValor();
					if ((valorCombo != null) && !valorCombo.equals(valorAntigo)) {
						getComboCidadeRecebedor().atualizaDados();
					}
				}
			});
		}
		return this.comboEstadoRecebedor;
	}

	public UnicoAutoCompletionComboBox getComboCidadeRecebedor() {
		if (this.comboCidadeRecebedor == null) {
			this.comboCidadeRecebedor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
					15);
			// Recebedor cities come from CidadeRN for the selected recebedor state, or null when
			// none is set.
			this.comboCidadeRecebedor.setCarregarComboboxListener(() -> {
				final Long idEstado = getComboEstadoRecebedor().getValorLong();
				return (!Util.longNullOuZero(idEstado)) ? CidadeRN.getInstance().getComboPorEstado(idEstado) : null;
			});
		}

		return this.comboCidadeRecebedor;
	}

	public UnicoTextField getEditComplementoRecebedor() {
		if (this.editComplementoRecebedor == null) {
			this.editComplementoRecebedor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editComplementoRecebedor;
	}

	public UnicoTextField getEditEmailRecebedor() {
		if (this.editEmailRecebedor == null) {
			this.editEmailRecebedor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editEmailRecebedor;
	}

	public UnicoTextField getEditEnderecoRecebedor() {
		if (this.editEnderecoRecebedor == null) {
			this.editEnderecoRecebedor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editEnderecoRecebedor;
	}

	public UnicoTextField getEditNumeroRecebedor() {
		if (this.editNumeroRecebedor == null) {
			this.editNumeroRecebedor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editNumeroRecebedor;
	}

	public UnicoTextField getEditRazaoSocialNomeRecebedor() {
		if (this.editRazaoSocialNomeRecebedor == null) {
			this.editRazaoSocialNomeRecebedor = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editRazaoSocialNomeRecebedor;
	}

	public UnicoMaskField getEditTelefoneRecebedor() {
		if (this.editTelefoneRecebedor == null) {
			this.editTelefoneRecebedor = new UnicoMaskField(
					TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(),
					XorStringDecoderA.decode(""));

		}

		return this.editTelefoneRecebedor;
	}

	public UnicoTextField getEditRazaoSocialNomeTomador() {
		if (this.editRazaoSocialNomeTomador == null) {
			this.editRazaoSocialNomeTomador = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editRazaoSocialNomeTomador;
	}

	public UnicoTextField getEditNomeFantasiaTomador() {
		if (this.editNomeFantasiaTomador == null) {
			this.editNomeFantasiaTomador = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editNomeFantasiaTomador;
	}

	public UnicoMaskField getEditTelefoneTomador() {
		if (this.editTelefoneTomador == null) {
			this.editTelefoneTomador = new UnicoMaskField(
					TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode(""));
		}

		return this.editTelefoneTomador;
	}

	public UnicoTextField getEditEnderecoTomador() {
		if (this.editEnderecoTomador == null) {
			this.editEnderecoTomador = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editEnderecoTomador;
	}

	public UnicoTextField getEditNumeroTomador() {
		if (this.editNumeroTomador == null) {
			this.editNumeroTomador = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editNumeroTomador;
	}

	public UnicoTextField getEditComplementoTomador() {
		if (this.editComplementoTomador == null) {
			this.editComplementoTomador = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editComplementoTomador;
	}

	public UnicoTextField getEditBairroTomador() {
		if (this.editBairroTomador == null) {
			this.editBairroTomador = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editBairroTomador;
	}

	public UnicoAutoCompletionComboBox getComboCidadeTomador() {
		if (this.comboCidadeTomador == null) {
			this.comboCidadeTomador = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			// Tomador cities are loaded only after a state is picked. Under the rule flag neither
			// combo is placed on the form, so this loader is never used.
			this.comboCidadeTomador.setCarregarComboboxListener(() -> {
				final Long idEstado = getComboEstadoTomador().getValorLong();
				return (!Util.longNullOuZero(idEstado)) ? CidadeRN.getInstance().getComboPorEstado(idEstado) : null;
			});
		}

		return this.comboCidadeTomador;
	}

	public UnicoAutoCompletionComboBox getComboEstadoTomador() {
		if (this.comboEstadoTomador == null) {
			// Tomador state override calls carregaComboEstadoTomador, so loading a saved state
			// fills the city list before a city value is applied.
			this.comboEstadoTomador = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(final Object valor) {
					super.setValor(valor);
					carregaComboEstadoTomador();
				}
			};
			this.comboEstadoTomador.setRegraNegocio(EstadoRN.getInstance());
			this.comboEstadoTomador.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(final FocusEvent e) {
					valorAntigo = comboEstadoTomador.getValor();
				}

				@Override
				public void focusLost(final FocusEvent e) {
					final Object valorCombo = comboEstadoTomador.getValor();
					if ((valorCombo != null && valorAntigo != null && !valorCombo.equals(valorAntigo))
							|| (valorCombo != null && valorAntigo == null)) {
						carregaComboEstadoTomador();
					}
				}
			});
		}

		return this.comboEstadoTomador;
	}

	public void carregaComboEstadoTomador() {
		getComboCidadeTomador().atualizaDados();
	}

	public UnicoMaskField getEditCepTomador() {
		if (this.editCepTomador == null) {
			this.editCepTomador = new UnicoMaskField(
					TipoMascara.CEP.getId(), XorStringDecoderA.decode(""));
		}

		return this.editCepTomador;
	}

	public UnicoTextField getEditEmailTomador() {
		if (this.editEmailTomador == null) {
			this.editEmailTomador = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editEmailTomador;
	}

	public UnicoDateField getEditDataPrevisaoEntrega() {
		if (this.editDataPrevisaoEntrega == null) {
			this.editDataPrevisaoEntrega = new
					UnicoDateField(XorStringDecoderA.decode(""));
		}

		return this.editDataPrevisaoEntrega;
	}

	public UnicoTextField getEditComplementoEntrega() {
		if (this.editComplementoEntrega == null) {
			this.editComplementoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editComplementoEntrega;
	}

	public UnicoTextField getEditEnderecoEntrega() {
		if (this.editEnderecoEntrega == null) {
			this.editEnderecoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editEnderecoEntrega;
	}

	public UnicoTextField getEditNumeroEnderecoEntrega() {
		if (this.editNumeroEnderecoEntrega == null) {
			this.editNumeroEnderecoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editNumeroEnderecoEntrega;
	}

	public UnicoTextField getEditRazaoSocialEntrega() {
		if (this.editRazaoSocialEntrega == null) {
			this.editRazaoSocialEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editRazaoSocialEntrega;
	}

	public UnicoAutoCompletionComboBox getComboCidadeEntrega() {
		if (this.comboCidadeEntrega == null) {
			this.comboCidadeEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			this.comboCidadeEntrega.setCarregarComboboxListener(() -> {
				final Long idEstado = getComboEstadoEntrega().getValorLong();
				return (!Util.longNullOuZero(idEstado)) ? CidadeRN.getInstance().getComboPorEstado(idEstado) : null;
			});

		}

		return this.comboCidadeEntrega;
	}

	public UnicoAutoCompletionComboBox getComboEstadoEntrega() {
		if (this.comboEstadoEntrega == null) {
			// Delivery state calls carregaComboCidadeEntrega, which adds its own null check on top
			// of the focus rule.
			this.comboEstadoEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(final Object valor) {
					super.setValor(valor);
					carregaComboCidadeEntrega();
				}
			};
			this.comboEstadoEntrega.setRegraNegocio(EstadoRN.getInstance());
			this.comboEstadoEntrega.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(final FocusEvent e) {
					valorAntigo = comboEstadoEntrega.getValor();
				}

				@Override
				public void focusLost(final FocusEvent e) {
					final Object valorCombo = comboEstadoEntrega.getValor();
					if ((valorCombo != null && valorAntigo != null && !valorCombo.equals(valorAntigo))
							|| (valorCombo != null && valorAntigo == null)) {
						carregaComboCidadeEntrega();
					}
				}
			});
		}

		return this.comboEstadoEntrega;
	}

	/**
	 * Unlike the other carrega methods, this one skips the reload when the delivery state is null.
	 * For example, setValor(null) leaves the current city list in place instead of asking the
	 * loader.
	 */
	public void carregaComboCidadeEntrega() {
		final Object estado = getComboEstadoEntrega().getValor();
		if (estado != null) {
			getComboCidadeEntrega().atualizaDados();
		}
	}

	public UnicoTextField getEditBairroEntrega() {
		if (this.editBairroEntrega == null) {
			this.editBairroEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editBairroEntrega;
	}

	public UnicoTextField getEditInformacaoAdicionalServico() {
		if (this.editInformacaoAdicionalServico == null) {
			this.editInformacaoAdicionalServico = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editInformacaoAdicionalServico;
	}

	public UnicoTextField getEditInformacaoAdicionalTransporte() {
		if (this.editInformacaoAdicionalTransporte == null) {
			this.editInformacaoAdicionalTransporte = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editInformacaoAdicionalTransporte;
	}

	public UnicoTextArea getEditObservacoesGerais() {
		if (this.editObservacoesGerais == null) {
			this.editObservacoesGerais = new UnicoTextArea(XorStringDecoderA.decode(""));
			// Caps general observations at 500 characters.
			this.editObservacoesGerais.setTamanhoMaximo(500);
		}

		return this.editObservacoesGerais;
	}

	/**
	 * CIOT field with a validator that the framework runs against the typed value.
	 */
	public UnicoTextField getEditCiot() {
		if(this.editCiot == null) {
			this.editCiot = new UnicoTextField(XorStringDecoderA.decode(""));

			// cada caractere deve pertencer ao conjunto permitido e o tamanho deve ser 12
			this.editCiot.addValidador((componente, valor) -> {
				// A null or empty value passes without checks, so the field is optional.
				if(!Util.stringNullOrEmpty(valor)) {
					for(int i = 0; i < valor.length(); i++) {
						// Each single-character substring must be contained in the
						// allowed-character string; the first character outside it raises the user
						// message and stops validation.
						if(!XorStringDecoderA.decode("").contains(valor.substring(i, i + 1))){
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
					}

					// The length is tested only after every character is allowed. For example, 11
					// allowed characters pass the loop and then fail here, and 12 allowed
					// characters pass both checks.
					if(valor.length() != 12) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}

		return this.editCiot;
	}

	public UnicoMaskField getEditCpfMotorista() {
		if(this.editCpfMotorista == null) {
			// Driver CPF uses the TipoMascara.CPF mask; it is shown only with a motorista id on a
			// V2 branch.
			this.editCpfMotorista = new UnicoMaskField(
			TipoMascara.CPF.getId(), XorStringDecoderA.decode(""));
		}

		return this.editCpfMotorista;
	}

	public UnicoTextField getEditNomeMotorista() {
		if(this.editNomeMotorista == null) {
			this.editNomeMotorista = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return this.editNomeMotorista;
	}

	public UnicoTable<CartaCorrecaoConhecimentoLacre> getTableLacres() {
		if (this.tableLacres == null) {
			// Columns come from getColunasTableLacres; the first column gets a preferred width of
			// 50.
			this.tableLacres = new UnicoTable<>(getColunasTableLacres());

			this.tableLacres.getColumnModel().getColumn(0).
					setPreferredWidth(50);
		}

		return this.tableLacres;
	}

	/**
	 * A new column list is built on each call, so the table keeps the list passed at creation.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableLacres() {
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

		return colunas;
	}

	public UnicoTextField getEditLacre() {
		if (this.editLacre == null) {
			// New seal-number field built with 20 as its first argument.
			this.editLacre = new
					UnicoTextField(20, XorStringDecoderA.decode(""));
		}

		return this.editLacre;
	}

	public UnicoButton getBotaoExcluirLacre() {
		if (this.botaoExcluirLacre == null) {
			this.botaoExcluirLacre =
					new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			this.botaoExcluirLacre.setNomeAcao(XorStringDecoderA.decode(""));
			// Excluir triggers the confirm-and-delete flow below.
			this.botaoExcluirLacre.addActionListener(e -> excluirLacresSelecionados());
		}
		return this.botaoExcluirLacre;
	}

	/**
	 * Asks for confirmation, then removes the selected seal rows from the table's data source and
	 * refreshes the table. It clears the entry fields on the way out.
	 */
	public void excluirLacresSelecionados() {
		final int resultado = MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));

		// 2 = cancelado
		if (resultado == 2) {
			return;
		}

		// Rows are turned into objects before any removal because removing by index shifts later
		// rows. With rows 1 and 3 selected in a list of four, removing index 1 first would move
		// the old row 3 to index 2.
		final int[] linhas = getTableLacres().getSelectedRows();

		if (linhas.length > 0) {
			final List<CartaCorrecaoConhecimentoLacre> objetosSelecionados =
					new ArrayList<>();

			for (final int pos : linhas) {
				objetosSelecionados.add(getTableLacres().getFonteDados().get(pos));
			}

			for (final CartaCorrecaoConhecimentoLacre objeto : objetosSelecionados) {
				getTableLacres().getFonteDados().remove(objeto);
			}
		}
		// Refresh and field reset run even when no row was selected, as long as the user did not
		// cancel.
		getTableLacres().fireTableDataChanged();
		limparCamposLacre();
	}

	/**
	 * Clears the number and the chosen original seal, then puts focus on the combo so the next
	 * entry starts there.
	 */
	public void limparCamposLacre() {
		getEditLacre().setValor(null);
		getComboLacreConhecimento().setValor(null);
		getComboLacreConhecimento().requestFocus();
	}

	public UnicoButton getBotaoGravarLacre() {
		if (this.botaoGravarLacre == null) {
			this.botaoGravarLacre =
					new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			this.botaoGravarLacre.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoGravarLacre.addActionListener(e -> gravarLacre());
		}

		return this.botaoGravarLacre;
	}

	/**
	 * Checks run in order: an original seal must be chosen, the number must not be blank, and the
	 * chosen original must not already have a row. Only then is the row created.
	 */
	public void gravarLacre() {
		// An unset or zero id from the combo stops the save before the number is read.
		if (Util.longNullOuZero(getComboLacreConhecimento().getValorLong())) {
			this.getComboLacreConhecimento().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

		// Trimming rejects a number made only of spaces as well as a null value.
		if (getEditLacre().getValor() == null || getEditLacre().getValorString().trim().equals("")) {
			this.getEditLacre().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

		// Each original seal may be corrected once; a second row for the same original id is
		// refused with a warning, and focus returns to the combo.
		for(final CartaCorrecaoConhecimentoLacre lacre : getTableLacres().getFonteDados()) {
			if(lacre.getIdLacreOriginal().equals(getComboLacreConhecimento().getValorLong())) {
				this.getComboLacreConhecimento().requestFocus();
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			}
		}

		final CartaCorrecaoConhecimentoLacre conhecimentoLacre = new CartaCorrecaoConhecimentoLacre();
		conhecimentoLacre.setNumeroLacre(getEditLacre().getValorString());
		conhecimentoLacre.setIdLacreOriginal(getComboLacreConhecimento().getValorLong());
		// The row keeps both the original id and the entity that ConhecimentoTransporteLacreRN
		// finds for it.
		conhecimentoLacre.setLacreOriginal(ConhecimentoTransporteLacreRN.getInstance().
				buscarPorId(getComboLacreConhecimento().getValorLong()));

		// Adds through the table model and then refreshes the view, after which the fields are
		// cleared for the next seal.
		getTableLacres().getModelo().add(conhecimentoLacre);

		getTableLacres().fireTableDataChanged();
		limparCamposLacre();
	}

	public UnicoButton getBotaoIncluirLacre() {
		if (this.botaoIncluirLacre == null) {
			this.botaoIncluirLacre =
					new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							IconesFactory.Botoes.INCLUIR);
			this.botaoIncluirLacre.setNomeAcao(XorStringDecoderA.decode(""));
			// Incluir only clears the entry fields; a row is created by Gravar.
			this.botaoIncluirLacre.addActionListener(e -> limparCamposLacre());
		}

		return this.botaoIncluirLacre;
	}

	public UnicoAutoCompletionComboBox getComboLacreConhecimento() {
		if (this.comboLacreConhecimento == null) {
			// The options come from this document's own seals, queried by conhecimentoTransporte
			// id whenever the combo loads its data.
			this.comboLacreConhecimento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			this.comboLacreConhecimento.setCarregarComboboxListener(() ->
					ConhecimentoTransporteLacreRN.getInstance().
							getComboPorIdConhecimento(conhecimentoTransporte.getId()));
		}

		return this.comboLacreConhecimento;
	}

	public UnicoTextField getEditDescricaoComponente() {
		if (this.editDescricaoComponente == null) {
			this.editDescricaoComponente = new
					UnicoTextField(15, XorStringDecoderA.decode(""));
		}

		return this.editDescricaoComponente;
	}

	public UnicoTable<CartaCorrecaoConhecimentoComponente> getTableComponentes() {
		if (this.tableComponentes == null) {
			// Component table with preferred width 50 on its first two columns.
			this.tableComponentes =
					new UnicoTable<>(getColunasTableComponentes());

			this.tableComponentes.getColumnModel().getColumn(0).
					setPreferredWidth(50);
			this.tableComponentes.getColumnModel().getColumn(1).
					setPreferredWidth(50);
		}

		return this.tableComponentes;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableComponentes() {
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));

		return colunas;
	}

	public UnicoButton getBotaoIncluirComponente() {
		if (this.botaoIncluirComponente == null) {
			this.botaoIncluirComponente =
					new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			// Incluir for components is wired with an AbstractAction that only clears the entry
			// fields.
			this.botaoIncluirComponente.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					limparCamposComponente();
				}
			});
		}

		return this.botaoIncluirComponente;
	}

	/**
	 * Resets the description and the chosen original component, then focuses the combo.
	 */
	public void limparCamposComponente() {
		getEditDescricaoComponente().setValor(null);
		getComboComponenteConhecimento().setValor(null);
		getComboComponenteConhecimento().requestFocus();
	}

	public UnicoButton getBotaoExcluirComponente() {
		if (this.botaoExcluirComponente == null) {
			this.botaoExcluirComponente =
					new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							IconesFactory.Botoes.EXCLUIR);
			this.botaoExcluirComponente.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoExcluirComponente.addActionListener(e -> excluirComponentesSelecionados());
		}
		return this.botaoExcluirComponente;
	}

	/**
	 * Same confirm, collect-then-remove, refresh and clear sequence as the seal deletion, applied
	 * to component rows.
	 */
	public void excluirComponentesSelecionados() {
		final int resultado = MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));

		// 2 = cancelado
		if (resultado == 2) {
			return;
		}

		// Selected rows are turned into objects first so that removing one does not shift the
		// indices of the others.
		final int[] linhas = getTableComponentes().getSelectedRows();

		if (linhas.length > 0) {
			final List<CartaCorrecaoConhecimentoComponente> objetosSelecionados =
					new ArrayList<>();

			for (final int pos : linhas) {
				objetosSelecionados.add(getTableComponentes().getFonteDados().get(pos));
			}

			for (final CartaCorrecaoConhecimentoComponente objeto : objetosSelecionados) {
				getTableComponentes().getFonteDados().remove(objeto);
			}
		}
		getTableComponentes().fireTableDataChanged();
		limparCamposComponente();
	}

	public UnicoButton getBotaoGravarComponente() {
		if (this.botaoGravarComponente == null) {
			this.botaoGravarComponente =
					new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			this.botaoGravarComponente.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoGravarComponente.addActionListener(e -> gravarComponente());
		}

		return this.botaoGravarComponente;
	}

	/**
	 * Saves a component correction after three checks: a chosen original, a non-empty description,
	 * and no existing row for the same original component.
	 */
	public void gravarComponente() {
		if (Util.longNullOuZero(getComboComponenteConhecimento().getValorLong())) {
			this.getComboComponenteConhecimento().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

		// Emptiness here is judged by Util.stringNullOrEmpty on the untrimmed value, unlike the
		// trimmed test for seals and tolls.
		if (Util.stringNullOrEmpty(getEditDescricaoComponente().getValorString())) {
			this.getEditDescricaoComponente().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

		// One correction per original component; a repeated original id is refused and focus
		// returns to the combo.
		for(final CartaCorrecaoConhecimentoComponente componente : getTableComponentes().getFonteDados()) {
			if(componente.getIdComponenteOriginal().equals(getComboComponenteConhecimento().getValorLong())) {
				this.getComboComponenteConhecimento().requestFocus();
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			}
		}

		final CartaCorrecaoConhecimentoComponente conhecimentoComponente = new CartaCorrecaoConhecimentoComponente();
		conhecimentoComponente.setDescricao(getEditDescricaoComponente().getValorString());
		conhecimentoComponente.setIdComponenteOriginal(getComboComponenteConhecimento().getValorLong());
		// Links the entity that ConhecimentoComponenteRN loads for the chosen id together with the
		// id itself.
		conhecimentoComponente.setComponenteOriginal(ConhecimentoComponenteRN.getInstance().
				buscarPorId(getComboComponenteConhecimento().getValorLong()));

		getTableComponentes().getModelo().add(conhecimentoComponente);

		getTableComponentes().fireTableDataChanged();
		limparCamposComponente();
	}

	public UnicoAutoCompletionComboBox getComboComponenteConhecimento() {
		if (this.comboComponenteConhecimento == null) {
			// Component options are limited to the components of the document being corrected.
			this.comboComponenteConhecimento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			this.comboComponenteConhecimento.setCarregarComboboxListener(() ->
					ConhecimentoComponenteRN.getInstance().
							getComboPorIdConhecimento(conhecimentoTransporte.getId()));
		}

		return this.comboComponenteConhecimento;
	}

	public UnicoTable<CartaCorrecaoConhecimentoPedagio> getTablePedagios() {
		if (this.tablePedagios == null) {
			// Toll table with preferred width 50 on the first two columns.
			this.tablePedagios =
					new UnicoTable<>(getColunasTablePedagios());

			this.tablePedagios.getColumnModel().getColumn(0).
					setPreferredWidth(50);
			this.tablePedagios.getColumnModel().getColumn(1).
					setPreferredWidth(50);
		}

		return this.tablePedagios;
	}

	public List<UnicoTableModelTwoColuna> getColunasTablePedagios() {
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

		return colunas;
	}

	public UnicoTextField getEditNumeroComprovantePedagio() {
		if (this.editNumeroComprovantePedagio == null) {
			// Toll receipt field, built with the same first argument of 20 as the seal field.
			this.editNumeroComprovantePedagio = new
					UnicoTextField(20, XorStringDecoderA.decode(""));
		}

		return this.editNumeroComprovantePedagio;
	}

	public UnicoButton getBotaoExcluirPedagio() {
		if (this.botaoExcluirPedagio == null) {
			this.botaoExcluirPedagio =
					new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							IconesFactory.Botoes.EXCLUIR);
			this.botaoExcluirPedagio.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoExcluirPedagio.addActionListener(e -> excluirPedagiosSelecionados());
		}
		return this.botaoExcluirPedagio;
	}

	/**
	 * Confirm, collect the selected toll rows as objects, remove them from the data source, then
	 * refresh and clear.
	 */
	public void excluirPedagiosSelecionados() {
		final int resultado = MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));

		// 2 = cancelado
		if (resultado == 2) {
			return;
		}

		// An empty selection skips removal but still refreshes and clears the fields.
		final int[] linhas = getTablePedagios().getSelectedRows();

		if (linhas.length > 0) {
			final List<CartaCorrecaoConhecimentoPedagio> objetosSelecionados =
					new ArrayList<>();

			for (final int pos : linhas) {
				objetosSelecionados.add(getTablePedagios().getFonteDados().get(pos));
			}

			for (final CartaCorrecaoConhecimentoPedagio objeto : objetosSelecionados) {
				getTablePedagios().getFonteDados().remove(objeto);
			}
		}
		getTablePedagios().fireTableDataChanged();
		limparCamposPedagio();
	}

	/**
	 * Clears the receipt number and the chosen original toll, and returns focus to the combo.
	 */
	public void limparCamposPedagio() {
		getEditNumeroComprovantePedagio().setValor(null);
		getComboPedagioConhecimento().setValor(null);
		getComboPedagioConhecimento().requestFocus();
	}

	public UnicoButton getBotaoGravarPedagio() {
		if (this.botaoGravarPedagio == null) {
			this.botaoGravarPedagio =
					new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			this.botaoGravarPedagio.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoGravarPedagio.addActionListener(e -> gravarPedagio());
		}

		return this.botaoGravarPedagio;
	}

	/**
	 * Saves a toll correction: a chosen original toll, a non-blank receipt number, and no row yet
	 * for that original id.
	 */
	public void gravarPedagio() {
		if (Util.longNullOuZero(getComboPedagioConhecimento().getValorLong())) {
			this.getComboPedagioConhecimento().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

		// A null value or a value of only spaces counts as missing.
		if (getEditNumeroComprovantePedagio().getValor() == null ||
				getEditNumeroComprovantePedagio().getValorString().trim().equals("")) {
			this.getEditNumeroComprovantePedagio().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

		// Rejects a second correction for the same original toll id.
		for(final CartaCorrecaoConhecimentoPedagio pedagio : getTablePedagios().getFonteDados()) {
			if(pedagio.getIdPedagioOriginal().equals(getComboPedagioConhecimento().getValorLong())) {
				this.getComboPedagioConhecimento().requestFocus();
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			}
		}

		final CartaCorrecaoConhecimentoPedagio conhecimentoPedagio = new CartaCorrecaoConhecimentoPedagio();
		conhecimentoPedagio.setNumeroComprovante(getEditNumeroComprovantePedagio().getValorString());
		conhecimentoPedagio.setIdPedagioOriginal(getComboPedagioConhecimento().getValorLong());
		// The row carries the original toll entity from ConhecimentoTransportePedagioRN along with
		// its id.
		conhecimentoPedagio.setPedagioOriginal(ConhecimentoTransportePedagioRN.getInstance().
				buscarPorId(getComboPedagioConhecimento().getValorLong()));

		// Added through the model, then the table is refreshed and the entry fields are cleared.
		getTablePedagios().getModelo().add(conhecimentoPedagio);

		getTablePedagios().fireTableDataChanged();
		limparCamposPedagio();
	}

	public UnicoButton getBotaoIncluirPedagio() {
		if (this.botaoIncluirPedagio == null) {
			this.botaoIncluirPedagio =
					new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							IconesFactory.Botoes.INCLUIR);
			this.botaoIncluirPedagio.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoIncluirPedagio.addActionListener(e -> limparCamposPedagio());
		}

		return this.botaoIncluirPedagio;
	}

	public UnicoAutoCompletionComboBox getComboPedagioConhecimento() {
		if (this.comboPedagioConhecimento == null) {
			// Toll options are loaded per document id through ConhecimentoTransportePedagioRN.
			this.comboPedagioConhecimento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			this.comboPedagioConhecimento.setCarregarComboboxListener(() ->
					ConhecimentoTransportePedagioRN.getInstance().
							getComboPorIdConhecimento(conhecimentoTransporte.getId()));
		}

		return this.comboPedagioConhecimento;
	}

	/**
	 * Reads the CT-e version from the current branch parameters in the global Contexto on each
	 * call. The layout therefore follows the branch context at the time each panel is first built.
	 */
	private boolean isVersao2() {
		return VersaoCte.V2.equals(Contexto.getInstance().getFilial().getParametroCTE().getVersao());
	}
}
