package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.ParametroNFSE;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsContribuinte;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsFisco;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringDecoder;

public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel {
	private final NotaFiscalView2 notaFiscalView;
	private UnicoButton botaoIncluirObsFisco;
	private UnicoButton botaoGravarObsFisco;
	private int idxObsFisco = -1;
	private TransmissorNfseLocal instanceNfse;
	private UnicoFormPanel panelObservacoes;
	private UnicoFormPanel panelObservacoesContribuinte;
	private UnicoForm formObservacaoContribuinte;
	private UnicoTableBotoesPanel tablePanelObservacoesContribuinte;
	private UnicoTable<NotaFiscalObsContribuinte> tableObservacoesContribuinte;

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

	public void habilitarCamposSped(ModeloNotaFiscal modelo) {

		if (!getNotaFiscalView().isNotaSped()) {
			return;
		}

		if (modelo != null && getNotaFiscalView().getTransacao().isTranscaoEditavel()) {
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
			
			if(!ModeloNotaFiscal.NFCOM.equals(modelo)) {
				getComboFaturamentoNFCom().marcarValido();
				getComboFinalidadeNFCom().marcarValido();
			}
			
		}
	}

	public void atualizaCamposImportacao(boolean importacao) {
		
		if(importacao) {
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
		getNotaFiscalView().getPanelInformacoesComplementares().getFormInformacoesDI()
				.setEnabled(importacao && getNotaFiscalView().getTransacao().isTranscaoEditavel());
		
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
	
	public void atualizaCamposNfse(Long idSerie, Entidade entidade) {
		Serie serie = CacheSistema.getInstance().getSerie(idSerie);

		if (serie != null && serie.isNotaFiscalServico()) {
			
			getFormLocalPrestacaoServico().setVisible(true);
			
			try {
				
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
				
				if(getNotaFiscalView().isTransacaoNaoEditavel()) {
					return;

				}
				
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

	public void atualizaCamposExportacao(boolean exportacao) {
		getComboEstadoSaidaPais().setObrigatorio(exportacao);
		getTxtLocalSaidaPais().setObrigatorio(exportacao);
	}

	public void habilitaChaveAcesso() {
		if (!getNotaFiscalView().isTransacaoNaoEditavel()) {
			if (getNotaFiscalView().isDocumentoEletronicoDeTerceiros()
					&& !getNotaFiscalView().isEmissaoPropria()) {
				
				getEditChaveNfeEntrada().setEnabled(true);
				getEditChaveNfeEntrada().setObrigatorio(ModuloManager.getInstance().isAtivo(Modulo.SPED_FISCAL)
						&& PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 217));
			} else if (getNotaFiscalView().isEmissaoPropria()) {
				getEditChaveNfeEntrada().setEnabled(false);
				getEditChaveNfeEntrada().setValor("");
				getEditChaveNfeEntrada().setObrigatorio(false);
				getEditChaveNfeEntrada().marcarValido();
			} else {
				getEditChaveNfeEntrada().setObrigatorio(false);
				getEditChaveNfeEntrada().marcarValido();
			}
		}
	}

	private boolean isNotaSef() {
		return getNotaFiscalView().isNotaSped()
				&& Contexto.getInstance().getFilial().getEstado().equals(StringDecoder.decode(""));
	}

	public TransmissorNfseLocal getInstanceNfse() throws UnicoMensagemUsuarioException {
		ParametroNFSE parametroNFSE = Contexto.getInstance().getFilial().getParametroNFSE();
		
		if(instanceNfse == null && parametroNFSE != null && parametroNFSE.getProvedorUnicoNfse() != null) {
			instanceNfse = new TransmissorNfseLocal(Contexto.getInstance().getFilial(), null, false);
		}

		return instanceNfse;
	}

	public UnicoFormPanel getPanelObservacoes() {
		if (panelObservacoes == null) {
			panelObservacoes = new UnicoFormPanel<>(StringDecoder.decode(""), StringDecoder.decode(""));
			panelObservacoes.add(StringDecoder.decode(""), getPanelObsFisco(), true);
			panelObservacoes.addNovaTab(StringDecoder.decode(""), StringDecoder.decode(""));
			panelObservacoes.add(StringDecoder.decode(""), getPanelObservacoesContribuinte(), true);
		}
		return panelObservacoes;
	}

	public UnicoFormPanel getPanelObservacoesContribuinte() {
		if (panelObservacoesContribuinte == null) {
			panelObservacoesContribuinte = new UnicoFormPanel<>();
			panelObservacoesContribuinte.add(StringDecoder.decode(""), getFormObservacaoContribuinte(), true);
			panelObservacoesContribuinte.add(StringDecoder.decode(""), getTablePanelObservacoesContribuinte(), true);
		}
		return panelObservacoesContribuinte;
	}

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

	public UnicoTable<NotaFiscalObsContribuinte> getTableObservacoesContribuinte() {
		if (tableObservacoesContribuinte == null) {
			tableObservacoesContribuinte = new UnicoTable<NotaFiscalObsContribuinte>(getColunasObservacoesContribuinte());
			tableObservacoesContribuinte.setPreferredScrollableViewportSize(new Dimension(500, 150));
			tableObservacoesContribuinte.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					super.mouseClicked(evento);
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
	
}
