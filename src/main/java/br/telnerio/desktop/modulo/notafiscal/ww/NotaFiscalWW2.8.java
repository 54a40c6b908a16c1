package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.licenca.LicencaView;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaDanfeSimplificadaView;
import br.telnerio.desktop.modulo.notafiscal.nfe.InutilizacaoNfeWW;
import br.telnerio.desktop.modulo.notafiscal.nfse.JanelaInutilizacaoNfse;
import br.telnerio.desktop.modulo.notafiscal.nfse.JanelaProcessoNfseUnico;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NotaFiscalWW2 extends JanelaTrabalharCom<NotaFiscalRN> {
	private final TipoNotaFiscal tipoDocumento;
	private final String tituloTransacao;
	private boolean incluir;
	private Usuario usuario;
	
	private UnicoButton btnImportar;
	private UnicoButton btnTransmitir;
	private UnicoMenuItem btnInutilizarNumeracaoNfse;
	private UnicoMenuItem btnConsultarInutilizacoes;
	private UnicoMenuItem btnConsultarNfe;
	private UnicoMenuItem btnValidarXmlNfe;
	
	private Long idTransacaoFinanceira;
	private boolean mei;
	public UnicoMenuItem getBtnInutilizarNumeracaoNfse() {
		if (btnInutilizarNumeracaoNfse == null) {
			btnInutilizarNumeracaoNfse = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnInutilizarNumeracaoNfse.setNomeAcao(XorStringDecoderA.decode(""));
			btnInutilizarNumeracaoNfse.addActionListener(evento -> {
				JanelaInutilizacaoNfse nfse = new JanelaInutilizacaoNfse();
				nfse.setVisible(true);
				if (nfse.isOk()) {
					Serie serie = nfse.getSerie();
					String numeroInutilizacao = nfse.getNumeroInutilizacao();
					JanelaProcessoNfseUnico unico = new JanelaProcessoNfseUnico(
							numeroInutilizacao, 
							serie.getModelo(),
							serie.getCodigo()
					);
					unico.doProcesso();
					unico.setVisible(true);
					atualizaTabela();
				}
			});
		}
		return btnInutilizarNumeracaoNfse;
	}
	
	private void inutilizarNumeracao() throws UnicoMensagemUsuarioException {
		NotaFiscal notaFiscalSelecionada = getNotaFiscalSelecionada();
		if (!notaFiscalSelecionada.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId())
				|| !notaFiscalSelecionada.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		if(!notaFiscalSelecionada.getStatus().getTipoAcaoExcluirNotaFiscal().equals(TipoAcaoExcluir.EXCLUIR)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")+notaFiscalSelecionada.getStatus().getDescricao()+ XorStringDecoderA.decode(""));
		}

		InutilizarNumeracaoNfeManagerView inutilizarNumeracaoNfeView = new InutilizarNumeracaoNfeManagerView();
		inutilizarNumeracaoNfeView.inutilizar(notaFiscalSelecionada);
		
		atualizaTabela();
	}

	public UnicoMenuItem getBtnConsultarInutilizacoes() {
		if (btnConsultarInutilizacoes == null) {
			btnConsultarInutilizacoes = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnConsultarInutilizacoes.setNomeAcao(XorStringDecoderA.decode(""));
			btnConsultarInutilizacoes.addActionListener(evento -> {
				try {
					TrabalharComFrame.addDocument(new InutilizacaoNfeWW());
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnConsultarInutilizacoes;
	}

	public UnicoMenuItem getBtnConsultarNfe() {
		if (btnConsultarNfe == null) {
			btnConsultarNfe = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnConsultarNfe.setNomeAcao(XorStringDecoderA.decode(""));
			btnConsultarNfe.addActionListener(evento -> {
				if ((isNfe() && (isNotaEmitida()))) {
					try {
						consultarSituacao();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				} else {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			});
		}
		return btnConsultarNfe;
	}

	private void consultarSituacao() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			if (isNfeAutorizada()) {
				String chaveNfe = getNotaFiscalSelecionada().getChaveNfe();
				NfeManagerView.getInstance().consultaNFeNoSiteSefaz(chaveNfe);
			} else {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
	}
	
	public UnicoMenuItem getBtnValidarXmlNfe() {
		if (btnValidarXmlNfe == null) {
			btnValidarXmlNfe = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnValidarXmlNfe.setNomeAcao(XorStringDecoderA.decode(""));
			btnValidarXmlNfe.addActionListener(evento -> {
				if ((isNfe() && (isNotaEmitida()))) {
					try {
						validarXML();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				} else {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			});
		}
		return btnValidarXmlNfe;
	}

	private void validarXML() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada() && (isPermiteGeracaoNFe())) {
			NfeManagerView.getInstance().validarXML(getIDNotafiscalSelecionada());
		}
	}
	
	public UnicoButton getBtnTransmitir() {
		if (btnTransmitir == null) {
			btnTransmitir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.NFE);
			btnTransmitir.setNomeAcao(XorStringDecoderA.decode(""));
			btnTransmitir.addActionListener(evento -> {
				try {
					transmitirNFe();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
			btnTransmitir.setVisible(!(isNotaEntrada() && LicencaManager.getInstance().isStart()));

			if (btnTransmitir.isVisible()) {
				this.configuraTeclaAtalho(KeyEvent.VK_F9, btnTransmitir.getActionPerformed());
			}
		}
		return btnTransmitir;
	}

	private void transmitirNFe() throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VERIFICA_NOTAS_PENDENTES_TRANSMISSAO)) {
			if (isNfe()) {
				if (NotaFiscalTransmissao.existeNotaFiscalNaoTransmitida()) {
					return;
				}
			}
		}

		LicencaView.getInstance().chamarVerificacaoLicencaWS();

		if (isNfse()) {
			if (ModeloNfse.UNICO.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse()) ||
					ModeloNfse.NFSE_NACIONAL.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())) {
				if(LicencaManager.getInstance().isNfse()){
					transmitirNFSeUnico(false);
					return;
				}
			}
		}else {
			transmitirNFe3();
		}
	}

	private void transmitirNFe3() throws UnicoMensagemUsuarioException {
		List ids;
		if (getTablePanel().getGridControler().isUsarCheckbox()) {
			ids = getTablePanel().getIdsSelecionados("");
		} else {
			ids = Collections.singletonList(getIDNotafiscalSelecionada());
		}

		if (!Util.listNullOrEmpty(ids)) {
			NotaFiscalRN.getInstance().validarTransmissaoNFe(ids);

			NotaFiscalTransmissao.transmitirNFe3(ids);

			atualizaTabela();
		}
	}

	private void transmitirNFSeUnico(boolean regerarXml) throws UnicoMensagemUsuarioException {
		List ids = null;
		if (getTablePanel().getGridControler().isUsarCheckbox()) {
			ids = getTablePanel().getIdsSelecionados("");
		}

		if (Util.listNullOrEmpty(ids)) {
			ids = Collections.singletonList(getIDNotafiscalSelecionada());
		}

		if (!Util.listNullOrEmpty(ids)) {
			NotaFiscalRN.getInstance().validarTransmissaoNFse(ids, regerarXml);

			NotaFiscalTransmissao.transmitirNFSeUnico(ids);

			atualizaTabela();
		}
	}

	public UnicoButton getBtnImportar() {
		if (btnImportar == null) {
			btnImportar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
			btnImportar.setNomeAcao(XorStringDecoderA.decode(""));
			btnImportar.addActionListener(evento -> {
				try {
					verificarRegistroDemonstracao(10);
					TrabalharComFrame.addDocument(new ImportarParaNotaWW(this.getId()));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
			btnImportar.setVisible(!(isNotaEntrada() && LicencaManager.getInstance().isStart()));

			if (btnImportar.isVisible()) {
				this.configuraTeclaAtalho(KeyEvent.VK_F8, btnImportar.getActionPerformed());
			}
		}
		return btnImportar;
	}

	private boolean incidenciaTributariaSpedNaoValida() throws UnicoMensagemUsuarioException {
		return isNotaSaida()
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getFilial(),
				166
		) && (
				FilialRN.getInstance().buscaIncidenciaTributariaMatriz(Contexto.getInstance().getSessao()) == null
		);
	}

	private Long getIDNotafiscalSelecionada() {
		return getValorFromLinhaSelecionadaLong("");
	}

	private NotaFiscal getNotaFiscalSelecionada() throws UnicoMensagemUsuarioException {
		Long idNotafiscalSelecionada = getIDNotafiscalSelecionada();
		if (Util.longNullOuZero(idNotafiscalSelecionada)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotafiscalSelecionada);

		if (notaFiscal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		return notaFiscal;
	}

	private boolean isNotaEmitida() {
		return NotaFiscalRN.getInstance().isNotaEmitida(getIDNotafiscalSelecionada());
	}

	private boolean isNotaEntrada() {
		return tipoDocumento.equals(TipoNotaFiscal.ENTRADA);
	}

	private boolean isNotaSaida() {
		return tipoDocumento.equals(TipoNotaFiscal.SAIDA);
	}

	private boolean isNotaTransferencia(){
		return NotaFiscalRN.getInstance().isNotaFiscalTransferencia(getIDNotafiscalSelecionada());
	}

	private boolean isNfeAutorizada() {
		return NotaFiscalRN.getInstance().isNfeAutorizada(getIDNotafiscalSelecionada());
	}

	private boolean isNfeContingencia(){
		return NotaFiscalRN.getInstance().isNfeContingencia(getIDNotafiscalSelecionada());
	}

	private boolean isNfse() {
		return isNfse(getIDNotafiscalSelecionada());
	}

	private boolean isNfse(Long idNotaFiscal) {
		return NotaFiscalRN.getInstance().isNfse(idNotaFiscal);
	}

	private boolean isNfe() {
		return isNfe(getIDNotafiscalSelecionada());
	}

	private boolean isNfe(Long idNotaFiscal) {
		return NotaFiscalRN.getInstance().isNfe(idNotaFiscal);
	}

	private boolean isPermiteGeracaoNFe() {
		return NotaFiscalRN.getInstance().isPermiteGeracaoNFe(getIDNotafiscalSelecionada());
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		boolean notaTransferencia = false;

		if (!incluir) {
			notaTransferencia = isNotaTransferencia();
		}

		NotaFiscalTransacao2 nft = new NotaFiscalTransacao2(getId(), tituloTransacao, tipoDocumento, notaTransferencia, mei, idTransacaoFinanceira) {
			@Override
			public void transmitirNotaFiscal(Long idNotaFiscal) {
				super.transmitirNotaFiscal(idNotaFiscal);

				NotaFiscalWW2.this.atualizaTabela();
			}
		};

		return nft;
	}

	@Override
	public void liberarJanela() {
		super.liberarJanela();
		NfeManagerView.getInstance().destroiInstanciaNfe3();
		NfseManagerView.getInstance().destroiInstanciaNfseNacional();
	}

	private boolean isAcessoCliente() {
		boolean acessoCliente = false;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO)) {
			if ((getUsuario().getTipoAcesso()) != null && (getUsuario().getTipoAcesso() == TipoAcesso.CLIENTE)) {
				acessoCliente = true;
			}
		}
		return acessoCliente;
	}

	public Usuario getUsuario() {
		if (usuario == null) {
			usuario = Contexto.getInstance().getUsuario();
		}
		return usuario;
	}

	private void adicionarImpressaoDanfe() {
		addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
			@Override
			public String getDescricao() {
				return XorStringDecoderA.decode("");
			}

			@Override
			public String getIcone() {
				return null;
			}

			@Override
			public void imprimir() throws UnicoMensagemUsuarioException {
				imprimirDanfe();
			}
		});
	}

	private void adicionarImpressaoContrato() {
		addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
			@Override
			public String getDescricao() {
				return XorStringDecoderA.decode("");
			}

			@Override
			public String getIcone() {
				return null;
			}

			@Override
			public void imprimir() throws UnicoMensagemUsuarioException {
				imprimirContrato();
			}
		});
	}

	private void adicionarImpressaoEtiquetaDanfeSimplificada() {
		if (isNotaEntrada()) {
			return;
		}

		addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
			@Override
			public String getDescricao() {
				return XorStringDecoderA.decode("");
			}

			@Override
			public String getIcone() {
				return null;
			}

			@Override
			public void imprimir() {
				List<Long> selecionados = getTablePanel().getIdsSelecionados("");
				Long idSelecionado;

				if (Util.collectionNullOrEmpty(selecionados)) {
					idSelecionado = getIDNotafiscalSelecionada();

					if (idSelecionado != null) {
						selecionados = Collections.singletonList(idSelecionado);
					}
				}

				if (!Util.collectionNullOrEmpty(selecionados)) {
					EmissaoEtiquetaDanfeSimplificadaView parametros = new EmissaoEtiquetaDanfeSimplificadaView();
					parametros.imprimir(selecionados);
				}
			}
		});
	}
}
