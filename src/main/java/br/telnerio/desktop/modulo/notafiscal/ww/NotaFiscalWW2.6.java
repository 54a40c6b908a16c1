package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.ConhecimentoEntradaNota;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusCartaCorrecao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.conhecimento.ww.ConhecimentoTransporteWW;
import br.telnerio.desktop.modulo.notafiscal.nfse.JanelaProcessoNfseUnico;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

public class NotaFiscalWW2 extends JanelaTrabalharCom<NotaFiscalRN> {

	private UnicoMenuItem btnEnviarEmailNfe;

	private UnicoMenuItem btnSalvarXml;

	private UnicoMenuItem btnSalvarXmlNfse;

	private UnicoMenuItem btnConsultarDocumentosDestinados;

	private UnicoMenuItem btnConhecimentosRelacionados;

	private UnicoMenuItem btnAtualizaStatusNfse;

	private UnicoMenuItem btnImprimirNfse;
	
	private UnicoMenuItem btnImportarRetornoNfse;
	
	private UnicoMenuItem btnRetransmitirNfse;

	private UnicoMenuItem btnImportarAIDFs;

	private UnicoSplitButton btnMenuNFe;


	public UnicoMenuItem getBtnImprimirNfse() {

		if (btnImprimirNfse == null) {
			btnImprimirNfse = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			btnImprimirNfse.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			btnImprimirNfse.addActionListener(evento -> {
				try {
					imprimirDanfe();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnImprimirNfse;
	}
	public UnicoMenuItem getBtnImportarRetornoNfse() {

		if (btnImportarRetornoNfse == null) {
			btnImportarRetornoNfse = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			btnImportarRetornoNfse.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			btnImportarRetornoNfse.addActionListener(evento -> {
				try {
					importarRetornoNfse();
					atualizaTabela();
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), 
							XorStringDecoderA.decryptWithFixedKey(""));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnImportarRetornoNfse;
	}

	public UnicoMenuItem getBtnImportarAIDFs() {

		if (btnImportarAIDFs == null) {
			btnImportarAIDFs = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			btnImportarAIDFs.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			btnImportarAIDFs.addActionListener(evento -> {
				try {
					importarAIDFs();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnImportarAIDFs;
	}


	public UnicoMenuItem getBtnRetransmitirNfse() {

		if (btnRetransmitirNfse == null) {
			btnRetransmitirNfse = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			btnRetransmitirNfse.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			btnRetransmitirNfse.addActionListener(evento -> {
				try {
					if (!LicencaManager.getInstance().isNfse()) {
						return;
					}
					transmitirNFSeUnico(true);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnRetransmitirNfse;
	}

	private void importarRetornoNfse() throws UnicoMensagemUsuarioException {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(
				XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		chooser.setMultiSelectionEnabled(true);
		chooser.setAcceptAllFileFilterUsed(false);
		int retorno = chooser.showOpenDialog(null);
		if (retorno == JFileChooser.APPROVE_OPTION) {
			File[] arquivosSelecionados = chooser.getSelectedFiles();
			JanelaProcessoNfseUnico processoNfseUnico = new JanelaProcessoNfseUnico(arquivosSelecionados);
			processoNfseUnico.doProcesso();
			processoNfseUnico.setVisible(true);
			atualizaTabela();
		}
	}


	private void importarAIDFs() throws UnicoMensagemUsuarioException {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		int retorno = chooser.showOpenDialog(null);
		if (retorno == JFileChooser.APPROVE_OPTION) {
			File arquivoSelecionado = chooser.getSelectedFile();
			JanelaProcessoNfseUnico processoNfseUnico = new JanelaProcessoNfseUnico(arquivoSelecionado);
			processoNfseUnico.doProcesso();
			processoNfseUnico.setVisible(true);
			atualizaTabela();
		}
	}

	public UnicoMenuItem getBtnAtualizaStatusNfse() {

		if (btnAtualizaStatusNfse == null) {
			btnAtualizaStatusNfse = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			btnAtualizaStatusNfse.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			btnAtualizaStatusNfse.addActionListener(evento -> {
				try {
					atualizarStatusNfse();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}

			});
		}

		return btnAtualizaStatusNfse;
	}

	public UnicoSplitButton getBtnMenuNFe() {

		if (this.btnMenuNFe == null) {
			this.btnMenuNFe = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
			this.btnMenuNFe.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
			this.btnMenuNFe.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));

			this.btnMenuNFe.add(getBtnCartaCorrecao());
			this.btnMenuNFe.add(getBtnImpressaoCartaCorrecao());
			this.btnMenuNFe.add(getBtnImprimirDanfe());
			this.btnMenuNFe.add(getBtnPreVisualizarDanfe());
			this.btnMenuNFe.add(getBtnAtualizarStatus());
			this.btnMenuNFe.add(getBtnInutilizarNumeracao());
			this.btnMenuNFe.add(getBtnConsultarInutilizacoes());
			this.btnMenuNFe.add(getBtnConsultarNfe());
			this.btnMenuNFe.add(getBtnTransmitirEpec());
			this.btnMenuNFe.add(getBtnValidarXmlNfe());
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENVIO_NFES_POR_SELECAO)) {
				this.btnMenuNFe.add(getBtnEnviarEmailSelecao());
			}
			
			this.btnMenuNFe.add(getBtnEnviarEmailNfe());
			this.btnMenuNFe.add(getBtnEnviarWhatsApp());
			this.btnMenuNFe.add(getBtnSalvarXml());
			
			if (!LicencaManager.getInstance().isNfeGestao(Contexto.getInstance().getFilial().getCnpj())) {
				this.btnMenuNFe.add(getBtnConsultarDocumentosDestinados());
			}
			
			if (ModuloManager.getInstance().isAtivo(Modulo.CONHECIMENTO_TRANSPORTE_ENTRADA) && isNotaEntrada()) {
				this.btnMenuNFe.add(getBtnConhecimentosRelacionados());
			}
			this.btnMenuNFe.setVisible(!isNotaEntrada() || !LicencaManager.getInstance().isStart());
		}

		return this.btnMenuNFe;
	}

	public UnicoMenuItem getBtnConhecimentosRelacionados() {

		if (this.btnConhecimentosRelacionados == null) {
			this.btnConhecimentosRelacionados = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnConhecimentosRelacionados.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnConhecimentosRelacionados.addActionListener(evento -> {
				if (isLinhaSelecionada()) {
					try {
						buscarConhecimentosRelacionados();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return this.btnConhecimentosRelacionados;
	}

	private void buscarConhecimentosRelacionados() throws UnicoMensagemUsuarioException {
		NotaFiscal notaFiscal = getNotaFiscalSelecionada();
		ConhecimentoEntradaNota cte = new ConhecimentoEntradaNota();
		cte.setIdNotaFiscal(notaFiscal.getId());
		cte.setEmissaoEntrada(notaFiscal.getEmissao());
		cte.setModelo(notaFiscal.getSerie());
		cte.setSerie(notaFiscal.getModelo());
		cte.setIdClienteFornecedor(notaFiscal.getIdEntidade());
		cte.setNomeClienteFornecedor(notaFiscal.getRazaoSocial());
		cte.setNumeroNotaFiscal(notaFiscal.getNumeroNotaFiscal());
		cte.setValor(notaFiscal.getValorTotalNota());
		TrabalharComFrame.addDocument(new ConhecimentoTransporteWW(XorStringDecoderA.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal(),
				cte));
	}

	public UnicoMenuItem getBtnConsultarDocumentosDestinados() {

		if (this.btnConsultarDocumentosDestinados == null) {
			this.btnConsultarDocumentosDestinados = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnConsultarDocumentosDestinados.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnConsultarDocumentosDestinados.addActionListener(evento -> {
				try {
					TrabalharComFrame.addDocument(new ConsultaDocumentosDestinadosWW(getId()));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return this.btnConsultarDocumentosDestinados;
	}

	public UnicoMenuItem getBtnSalvarXml() {

		if (this.btnSalvarXml == null) {
			this.btnSalvarXml = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnSalvarXml.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnSalvarXml.addActionListener(evento -> {
				try {
					salvarXmlNfeEmDisco();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return this.btnSalvarXml;
	}
	
	public UnicoMenuItem getBtnSalvarXmlNfse() {

		if (this.btnSalvarXmlNfse == null) {
			this.btnSalvarXmlNfse = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnSalvarXmlNfse.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnSalvarXmlNfse.addActionListener(evento -> {
				try {
					salvarXmlNfeEmDisco();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return this.btnSalvarXmlNfse;
	}

	private void salvarXmlNfeEmDisco() throws UnicoMensagemUsuarioException {
		
		List<Long> ids = null;
		
		if (this.getTablePanel().getGridControler().isUsarCheckbox()) {
			ids = this.getTablePanel().getIdsSelecionados("");
		} 
		if (Util.listNullOrEmpty(ids)) {
			ids = Collections.singletonList(getIDNotafiscalSelecionada());
		}

		NotaFiscal notaFiscal;
		if (!Util.listNullOrEmpty(ids)) {
			Map<String, InputStream> files = new HashMap<String, InputStream>();
			
			String nomeDiretorioPadrao = XorStringDecoderA.decryptWithFixedKey("");
			
			for (Long id : ids) {
				notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(id);
				if (notaFiscal != null) {
					NotaFiscalRN.getInstance().validarSePermiteSalvarXmlEmDisco(notaFiscal);
					if (notaFiscal.getArquivoXmlAutorizada() != null) {
						String tipoDoc = "";
						String identificador = "";
						if (ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId().equals(notaFiscal.getSerie())) {
							tipoDoc = XorStringDecoderA.decryptWithFixedKey("");
							identificador = notaFiscal.getChaveNfe();
						}else if (NotaFiscalRN.getInstance().isNfse(notaFiscal)) {
							tipoDoc=	XorStringDecoderA.decryptWithFixedKey("");
							identificador = (Util.stringNullOrEmpty(notaFiscal.getNumeroNfse())) ? notaFiscal.getNumeroNotaFiscal() : notaFiscal.getNumeroNfse();
							nomeDiretorioPadrao = XorStringDecoderA.decryptWithFixedKey("");
						}
						files.put(XorStringDecoderA.decryptWithFixedKey("") + identificador
								+ tipoDoc + XorStringDecoderA.decryptWithFixedKey(""),
								new ByteArrayInputStream(notaFiscal.getArquivoXmlAutorizada()));
						// Adiciona o XML de cancelamento
						if (notaFiscal.getArquivoXmlCancelada() != null) {
							files.put(XorStringDecoderA.decryptWithFixedKey("")
									+ identificador + tipoDoc + XorStringDecoderA.decryptWithFixedKey(""),
									new ByteArrayInputStream(notaFiscal.getArquivoXmlCancelada()));
						}
						List<CartaCorrecao> lista = CartaCorrecaoRN.getInstance().buscarListaPorIdNotaFiscal(notaFiscal.getId());
						for (CartaCorrecao carta : lista) {
							if (carta.getStatus().equals(StatusCartaCorrecao.AUTORIZADA)) {
								files.put(XorStringDecoderA.decryptWithFixedKey("")
										+ identificador + tipoDoc + XorStringDecoderA.decryptWithFixedKey("")
										+ Util.zeroEsquerda(carta.getSequencia(), 3)
										+ XorStringDecoderA.decryptWithFixedKey(""), new ByteArrayInputStream(carta.getArquivoTransmitido()));
							}
						}
					} else if (notaFiscal.getArquivoXmlNotaOriginal() != null) {
						files.put(XorStringDecoderA.decryptWithFixedKey("") + notaFiscal.getChaveNfe()
								+ XorStringDecoderA.decryptWithFixedKey(""), new ByteArrayInputStream(notaFiscal.getArquivoXmlNotaOriginal()));
					} else {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			}
			if (files.size() > 0) {
				UtilDesktop.salvarInputStreamEmDisco(files, false, nomeDiretorioPadrao);
			}
		} else {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	
	public UnicoMenuItem getBtnEnviarEmailNfe() {

		if (this.btnEnviarEmailNfe == null) {
			this.btnEnviarEmailNfe = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnEnviarEmailNfe.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnEnviarEmailNfe.addActionListener(evento -> {
				try {
					enviarNotificacao(TipoNotificacao.EMAIL);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return this.btnEnviarEmailNfe;
	}
	
	
}
