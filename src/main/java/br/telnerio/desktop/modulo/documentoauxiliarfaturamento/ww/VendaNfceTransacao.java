/*
 * Screen transaction for NFC-e sales, built on the shared billing transaction with its own view
 * and business rules. Besides the normal save it offers a save-and-transmit button, which sets a
 * flag and starts the inherited save check. After a successful save the flag triggers NFC-e
 * authorisation for the saved sale, and a failed save clears it. In mode 0 a temporary sale stored
 * for the current session is reloaded when the window opens and deleted after saving or closing.
 * getObjeto adds the document type, a timestamp that depends on the mode, and the merged financial
 * documents to the sale.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoProcessoTransmissaoNfce;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporario;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceTemporarioItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceTemporarioRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoButton;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class VendaNfceTransacao extends AbstractFaturamentoTransacao<VendaNfceView, VendaNfce, VendaNfceItem> {

	/**
	 * Created lazily by its getter. The constructor's call creates it and registers its listener
	 * and shortcut.
	 */
	private UnicoButton btnGravarTransmitir;
	/**
	 * Set by the button's listener, read in sairDepoisGravar and cleared only in
	 * tratarExcecaoAoGravar.
	 */
	private boolean transmitirAoGravar = false;

	public VendaNfceTransacao(String sistema, String titulo) {
		super(sistema, titulo);

		// Must come before the next lines, which read the form panel to wire the import listener.
		setFormPanel(new VendaNfceView());
		setRegraNegocio(VendaNfceRN.getInstance());

		getBotaoImportar().addActionListener(getFormPanel().getFormProdutos().getListenerImportacao());
		this.addButtonAcao(getBtnGravarTransmitir(), 4);
	}

	@Override
	public void setIdBinding(Object ids) throws UnicoMensagemUsuarioException {
		super.setIdBinding(ids);
		// Save-and-transmit is only available while the transaction is editable.
		getBtnGravarTransmitir().setEnabled(isTranscaoEditavel());

		// Outside mode 0 the sale may already be linked to an NFC-e. A null or zero id skips the
		// lookup, and a missing Operacao leaves the number and series fields untouched.
		if (this.getModo() != 0) {
			VendaNfce venda = this.getObjeto();

			if (venda != null && !Util.longNullOuZero(venda.getIdNfce())) {
				Operacao operacao = OperacaoRN.getInstance().buscarPorId(venda.getIdNfce());

				if (operacao != null) {
					getFormPanel().getEditNumeroNfce().setValor(operacao.getNumeroNfce());
					getFormPanel().getEditSerieNfce().setValor(operacao.getSerieNfce());
				}
			}
		}
	}

	@Override
	protected void eventoAoAbrirJanela() throws UnicoMensagemUsuarioException {
		super.eventoAoAbrirJanela();

		// Only a new entry (mode 0) restores the in-progress temporary sale of the current
		// session.
		if (this.getModo() == 0) {
			VendaNfceTemporario vendNfceTmp = VendaNfceTemporarioRN.getInstance()
					.buscarVendaNfceTemporario(Contexto.getInstance().getSessao());

			if (vendNfceTmp != null) {
				getFormPanel().carregaVendaNfceTemporario(vendNfceTmp);
			}
		}
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// Stock and detailed financial checks run for modes 0, 1 and 7 before the superclass
		// checks. Other modes get only the superclass checks.
		if (this.getModo() == 1 || this.getModo() == 0
				|| this.getModo() == 7) {
			this.validarEstoque();
			this.validarFinanceiroDetalhado();
		}

		super.verificaGravar();
	};

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();
		// Clearing here keeps the next mode-0 open from reloading a sale that is already saved.
		limparTemporario();
	}

	@Override
	public void fechar() throws UnicoMensagemUsuarioException {
		super.fechar();
		limparTemporario();
	}

	public void limparTemporario() throws UnicoMensagemUsuarioException {
		if (this.getModo() == 0) {

			VendaNfceTemporario vendNfceTmp = VendaNfceTemporarioRN.getInstance()
					.buscarVendaNfceTemporario(Contexto.getInstance().getSessao());

			if (vendNfceTmp != null) {
				// Items are deleted by the header's id before the header itself is deleted.
				VendaNfceTemporarioItemRN.getInstance().excluiListaPorIdVendaNfceTemporario(Contexto.getInstance().getSessao(),
						vendNfceTmp.getId());
				VendaNfceTemporarioRN.getInstance().excluir(vendNfceTmp, Contexto.getInstance().getSessao());
			}
		}
	}

	@Override
	protected VendaNfce getObjeto() throws UnicoMensagemUsuarioException {
		VendaNfce venda = super.getObjeto();
		venda.setTipodocumento(TipoDocumentoDAV.VENDA_NFCE);
		venda.setTituloDav(TipoDocumentoDAV.VENDA_NFCE.getDescricao().toUpperCase());

		// Modes 0 and 7 stamp the inclusion date, and mode 1 stamps the alteration date.
		if (this.getModo() == 0) {
			venda.setDataInclusao(DataHoraFactory.getDataHora());
		}
		if (this.getModo() == 1) {
			venda.setDataAlteracao(DataHoraFactory.getDataHora());
		}
		if (this.getModo() == 7) {
			venda.setDataInclusao(DataHoraFactory.getDataHora());
		}

		// Financial data is attached only while the transaction is editable.
		if (this.isTranscaoEditavel()) {
			Finalizador finalizador = FinalizadorRN.getInstance()
					.buscarPorId(getFormPanel().getFormFinanceiroDetalhado().getComboFinalizador().getValorLong());
			if (finalizador != null) {
				// The finalizer's back-office document type is turned into a Long. With no
				// finalizer found, the field is not set.
				venda.setIdTipoDocumentoFinanceiro(Long.valueOf(finalizador.getTipoDocumentoRetaguarda()));
			}

			// With any integration other than NENHUM, the table rows, the POS cash documents and
			// the POS credit documents are merged into one list in that order. Null or empty
			// sources are skipped, so the list can end up empty.
			if (!this.getFormPanel().getFormFinanceiroDetalhado().getIntegracaoCFOP()
					.equals(TipoIntegracaoFinanceiro.NENHUM)) {
				List listaDocumentoFinanceiro = new ArrayList<>();
				if (!Util.listNullOrEmpty(getFormPanel().getFormFinanceiroDetalhado().getTableFinanceiro().getFonteDados())) {
					listaDocumentoFinanceiro.addAll(getFormPanel().getFormFinanceiroDetalhado().getTableFinanceiro().getFonteDados());
				}

				if (!Util.listNullOrEmpty(getFormPanel().getFormFinanceiroDetalhado().getListaDocumentosPOSAVista())) {
					listaDocumentoFinanceiro.addAll(getFormPanel().getFormFinanceiroDetalhado().getListaDocumentosPOSAVista());
				}
				
				if (!Util.listNullOrEmpty(getFormPanel().getFormFinanceiroDetalhado().getListaDocumentosPOSAPrazo())) {
					listaDocumentoFinanceiro.addAll(getFormPanel().getFormFinanceiroDetalhado().getListaDocumentosPOSAPrazo());
				}

				venda.setDocumentosFinanceiros(listaDocumentoFinanceiro);
				venda.setValorTotalFinanceiro(getFormPanel().getFormFinanceiroDetalhado().getTotalFinanceiro());
			}
		}

		return venda;
	}

	@Override
	protected void sairDepoisGravar() {
		if (transmitirAoGravar) {
			// Runs only after a successful save, using the id of the object just saved.
			transmitir(getObjetoGravado().getId());
		}

		super.sairDepoisGravar();
	}

	private void transmitir(Long idVenda) {
		// The sale is reloaded and authorised only if it still has no NFC-e id, so a sale that is
		// already linked is not sent again. The process runs before the window is shown.
		if (Util.longNullOuZero(VendaNfceRN.getInstance().buscarPorId(idVenda).getIdNfce())) {

			JanelaProcessoNFCe janelaProcesso = new JanelaProcessoNFCe(Contexto.getInstance().getSessao(),
					TipoProcessoTransmissaoNfce.AUTORIZAR, idVenda);

			janelaProcesso.doProcesso();
			janelaProcesso.setVisible(true);
		}
	}

	@Override
	protected void tratarExcecaoAoGravar() {
		super.tratarExcecaoAoGravar();
		// Stops a failed save-and-transmit from triggering transmission on a later plain save.
		transmitirAoGravar = false;
	};

	@Override
	protected void configurarBotaoGravar() {
		super.configurarBotaoGravar();

		getBtnGravarTransmitir().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent evento) {
				// Hovering moves focus to the button.
				getBtnGravarTransmitir().requestFocus();
				super.mouseEntered(evento);
			}
		});
	}

	public UnicoButton getBtnGravarTransmitir() {
		if (btnGravarTransmitir == null) {
			btnGravarTransmitir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.NFE);

			btnGravarTransmitir.addActionListener(evento -> {
				// Set before the save check starts, so sairDepoisGravar sees it once the save
				// succeeds.
				transmitirAoGravar = true;
				chamarVerificaGravar();
			});

			// Binds a keyboard shortcut to the button's action.
			configuraTeclaAtalho(121, 128, btnGravarTransmitir.getActionPerformed());
		}
		return btnGravarTransmitir;
	}
}
