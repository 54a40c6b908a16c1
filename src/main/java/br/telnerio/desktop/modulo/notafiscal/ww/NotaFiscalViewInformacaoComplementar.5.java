package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel {

	private UnicoFormPanel panelDocumentosReferenciadosCteTerceiros;

	private UnicoTable<NotaFiscalDocumentoReferenciado> tableNotaReferenciada;
	private UnicoButton botaoIncluirNota;
	private UnicoButton botaoExcluirNota;
	private UnicoButton botaoGravarNota;

	private UnicoTextField editSerieSat;
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableSat;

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

	public UnicoTable<NotaFiscalDocumentoReferenciado> getTableSat() {
		if (tableSat == null) {
			tableSat = new UnicoTable<NotaFiscalDocumentoReferenciado>(getColunasTableSat());
		}
		return tableSat;
	}
	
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

	public void limparCamposNota() {
		getTxtNumeroNotaFiscalReferenciada().setValor(null);
		getTxtModeloNotaFiscalReferenciada().setValor(null);
		getTxtSerieNotaFiscalReferenciada().setValor(null);
		getComboEntidadeNotaFiscalReferenciada().setValor(null);
		getTxtNumeroNotaFiscalReferenciada().requestFocus();
	}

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

	public void gravarNota() throws UnicoMensagemUsuarioException {

		String modeloNotaReferenciada = getTxtModeloNotaFiscalReferenciada().getValorString();
		String serieNotaRefereciada = getTxtSerieNotaFiscalReferenciada().getValorString();
		String numeroNotaReferenciada = getTxtNumeroNotaFiscalReferenciada().getText();
		Long idEntidadeNotaReferenciada = getComboEntidadeNotaFiscalReferenciada().getValor();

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

		NotaFiscalDocumentoReferenciado notaFiscalAdicionar = new NotaFiscalDocumentoReferenciado();
		notaFiscalAdicionar.setIdDocumentoReferenciado(notaFiscalReferenciada.getId());
		notaFiscalAdicionar.setNumeroDocumentoNotaFiscal(notaFiscalReferenciada);
		notaFiscalAdicionar.setOrigem(2);
		this.getTableNotaReferenciada().getModelo().add(notaFiscalAdicionar);
		getTableNotaReferenciada().fireTableDataChanged();

		limparCamposNota();

		getNotaFiscalView().gerarObservacaoNotaFiscal();
	}

	public UnicoButton getBotaoIncluirNota() {
		if (botaoIncluirNota == null) {
			botaoIncluirNota = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirNota.addActionListener(evento -> {
				limparCamposNota();
			});
		}

		return botaoIncluirNota;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableCteTerceiros() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		return list;
	}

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

}
