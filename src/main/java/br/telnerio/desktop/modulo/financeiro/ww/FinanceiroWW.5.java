package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.StatusExclusaoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoSaidaBoleto;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroOrigemRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.cobrancaescritural.ww.GerarArquivoRemessa;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaMalaDireta;
import br.telnerio.desktop.modulo.financeiro.impressao.FinanceiroImpressaoDesktop;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class FinanceiroWW extends JanelaTrabalharCom<FinanceiroDadoRN> {

	private TipoFinanceiro tipoFinanceiro;

	private UnicoButton btnBaixar;

	private UnicoButton btnPagamentoOnline;

	private void imprimirCarnePagamento() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados();
		validarEntidade(listaDocumentos);
		if (listaDocumentos != null)
			FinanceiroImpressaoDesktop.getInstance().imprimirCarnePagamento(listaDocumentos);
	}

	private void validarEntidade(List<FinanceiroDado> listaDocumentos) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(listaDocumentos)) {
			Long idEntidade = listaDocumentos.get(0).getIdEntidade();
			if (!listaDocumentos.stream().allMatch(rs -> idEntidade.equals(rs.getIdEntidade()))) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA
						.decode("") + (tipoFinanceiro.equals(TipoFinanceiro.PAGAR) ?
							XorStringDecoderA.decode("") :
							XorStringDecoderA.decode("")));
			}
		}
	}

	private void imprimirContrato() {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados();
		if (!Util.listNullOrEmpty(listaDocumentos))
			FinanceiroImpressaoDesktop.getInstance().imprimirContrato(listaDocumentos);
	}

	private void imprimirParcelamento() {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados();
		if (!Util.listNullOrEmpty(listaDocumentos))
			FinanceiroImpressaoDesktop.getInstance().imprimirParcelamento(listaDocumentos);
	}

	private List<FinanceiroDado> getListaDocumentosParaGerarBoletoRemessaBancaria() {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados(false, true);
		if (listaDocumentos != null) {
			List<FinanceiroDado> remover = new ArrayList<>();
			for (FinanceiroDado documento : listaDocumentos) {
				if (!documento.getTipoDocumento().isPermiteGerarBoleto()
						|| !documento.getTipoDocumento().getAcao().equals(TipoAcaoFinanceiro.RECEBER)) {
					remover.add(documento);
				}
			}
			for (FinanceiroDado documento : remover)
				listaDocumentos.remove(documento);
			if (Util.listNullOrEmpty(listaDocumentos)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
				return null;
			}
			if (!Util.listNullOrEmpty(remover))
				MensagemSistema.showMensagemAtencao(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
		}
		return listaDocumentos;
	}

	private void gerarBoleto() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosParaGerarBoletoRemessaBancaria();
		if (listaDocumentos != null) {
			GerarArquivoRemessa remessa = new GerarArquivoRemessa();
			remessa.getView().carregarListaDocumentos(listaDocumentos);
			TrabalharComFrame.addDocument(remessa);
		}
	}

	private void imprimir2ViaBoleto() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosParaGerarBoletoRemessaBancaria();

		if (listaDocumentos != null) {
			Long idContaGeraBoleto = listaDocumentos.get(0).getIdContaGeraBoleto();
			Long idCarteiraGeradaUBoleto = listaDocumentos.get(0).getIdCarteiraGeradaUBoleto();
			InstrucaoCobranca instrucaoCobranca = InstrucaoCobranca
					.getPorId(listaDocumentos.get(0).getInstrucaoCobrancaBoleto());
			Integer diasInstrucaoCobrancaBoleto = listaDocumentos.get(0).getDiasInstrucaoCobrancaBoleto();
			String observacaoBoleto = listaDocumentos.get(0).getObservacaoBoleto();
			// Emite direto apenas quando todos os documentos compartilham os mesmos dados de boleto
			boolean gerar = false;
			if ((!Util.longNullOuZero(idContaGeraBoleto) && !Util.longNullOuZero(idCarteiraGeradaUBoleto))
					&& instrucaoCobranca != null && diasInstrucaoCobrancaBoleto != null) {
				gerar = true;
				for (FinanceiroDado documento : listaDocumentos) {
					if (!(idContaGeraBoleto.equals(documento.getIdContaGeraBoleto())
							&& idCarteiraGeradaUBoleto.equals(documento.getIdCarteiraGeradaUBoleto())
							&& observacaoBoleto.equals(documento.getObservacaoBoleto())
							&& instrucaoCobranca.getId().equals(documento.getInstrucaoCobrancaBoleto())
							&& diasInstrucaoCobrancaBoleto.equals(documento.getDiasInstrucaoCobrancaBoleto()))) {
						gerar = false;
						break;
					}
				}
			}

			if (gerar) {
				List<Long> id = listaDocumentos.stream().map(documento -> documento.getId()).collect(Collectors.toList());
				List<FinanceiroDado> documentosRemessa = FinanceiroDadoRN.getInstance()
						.buscarDocumentosParaRemessa(Contexto.getInstance().getSessao(), id);
				CobrancaEscrituralTransacao.getInstance().geraUboleto(Contexto.getInstance().getSessao(),
						documentosRemessa, idContaGeraBoleto, idCarteiraGeradaUBoleto, false, true, false,
						TipoSaidaBoleto.IMPRESSORA, observacaoBoleto, null, null,
						PropriedadeRN.getInstance().getPropriedadeBigDecimal(
								Contexto.getInstance().getFilial(), 592),
						instrucaoCobranca, diasInstrucaoCobrancaBoleto);
			} else {
				GerarArquivoRemessa remessa = new GerarArquivoRemessa();
				remessa.getView().carregarListaDocumentos(listaDocumentos);
				TrabalharComFrame.addDocument(remessa);
			}
		}
	}

	private boolean isEnviaBoletos() {
		boolean ret = true;
		Long idContaCorrente = getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode(""));
		if(!ContaCorrenteRN.getInstance().isContaCorrenteImprimeBoleto(idContaCorrente)) {
			ret = false;
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return ret;
	}

	private void imprimirDuplicata() throws UnicoMensagemUsuarioException {
		Sessao sessao = Contexto.getInstance().getSessao();
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados();
		if (listaDocumentos != null) {
			List<Long> ids = Util.getListaId(listaDocumentos);
			ImprimirModeloConfigurado.imprimir(sessao, TipoModelo.DUPLICATA, ids.toArray(new Long[ids.size()]));
		}
	}

	private void imprimirEtiquetaMalaDireta() throws UnicoMensagemUsuarioException {
		Map<Long, Entidade> mapEntidades = new HashMap<>();
		int totalLinhas = getTablePanel().getTable().getRowCount();
		for (int linha = 0; linha < totalLinhas; linha++) {
			Long id = (Long) getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), linha);
			if (!mapEntidades.containsKey(id))
				mapEntidades.put(id, EntidadeRN.getInstance().buscarPorId(id));
		}
		EmissaoEtiquetaMalaDireta janela = (EmissaoEtiquetaMalaDireta) TrabalharComFrame.getJanela("");
		if (janela == null) {
			janela = new EmissaoEtiquetaMalaDireta();
			TrabalharComFrame.addDocument(janela);
		}
		janela.addEntidades(new ArrayList<>(mapEntidades.values()));
		TrabalharComFrame.activeDocument("");
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new FinanceiroTransacao(getId(), XorStringDecoderA.decode("") + tipoFinanceiro.getDescricao(), tipoFinanceiro,
				isApenasVisualizar());
	}

	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			FinanceiroDado financeiro = FinanceiroDadoRN.getInstance().buscarPorId(
					getValorFromLinhaSelecionadaLong(""));
			if (financeiro != null) {
				List<FinanceiroDado> lista = new ArrayList<>();
				lista.add(financeiro);
				NegociacaoFinanceiroOrigemRN.getInstance().validaFinanceiroJaNegociado(lista);
			}
			super.alterar();
		}
	}

	private List<FinanceiroDado> getDocumentosMarcadosOUselecionados() {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados(false, false);
		if (listaDocumentos == null || listaDocumentos.isEmpty()) {
			listaDocumentos = new ArrayList<>();
			if (isLinhaSelecionada()) {
				Long idFinanceiro = getValorFromLinhaSelecionadaLong("");
				if (idFinanceiro != null) {
					FinanceiroDado selecionado = FinanceiroDadoRN.getInstance().buscarPorId(idFinanceiro);
					if (selecionado != null)
						listaDocumentos.add(selecionado);
				}
			}
		}
		return listaDocumentos;
	}

	private List<FinanceiroDado> validaDocumentosParaExlusao(List<FinanceiroDado> listaDocumentos,
			boolean excluiDocumentosRecorrentes) throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> dadosParaExcluir = new ArrayList<>();
		for (FinanceiroDado dados : listaDocumentos) {
			StatusExclusaoEventoFinanceiro status = FinanceiroDadoRN.getInstance().verificaSePodeExcluir(
					Contexto.getInstance().getSessao(), dados, excluiDocumentosRecorrentes);
			if (processarStatusExclusao(status))
				dadosParaExcluir.add(dados);
		}
		return dadosParaExcluir;
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentos = getDocumentosMarcadosOUselecionados();
		if (!Util.listNullOrEmpty(listaDocumentos)) {
			NegociacaoFinanceiroOrigemRN.getInstance().validaFinanceiroJaNegociado(listaDocumentos);
			boolean excluiDocumentosRecorrentes = false;
			int opcao = -1;
			// opcao 2 cancela a exclusão; opcao 1 inclui os documentos recorrentes
			if (FinanceiroDadoRN.getInstance().isPossuiDocumentoRecorrenteSelecionado(listaDocumentos)) {
				opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""), new String[] {
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode("") });
			} else {
				opcao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("")) == 0 ? 0 : 2;
			}
			if (opcao != 2) {
				excluiDocumentosRecorrentes = opcao == 1 ? true : false;
				List<FinanceiroDado> dadosParaExcluir = validaDocumentosParaExlusao(listaDocumentos,
						excluiDocumentosRecorrentes);
				if (!dadosParaExcluir.isEmpty()) {
					ConnectionSql.inicioTransacao();
					FinanceiroDadoRN.getInstance().excluirDocumentos(Contexto.getInstance().getSessao(),
							dadosParaExcluir, opcao);
					ConnectionSql.commit();
				}
				atualizaTabela();
			}
		}
	}

	public boolean processarStatusExclusao(StatusExclusaoEventoFinanceiro status) {
		switch (status.getTipoMensagem()) {
		case NEGACAO:
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), status.getMensagem());
			return false;

		case QUESTIONAMENTO:
			if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
					status.getMensagem()) == 0) {
				return true;
			} else {
				return false;
			}

		case NENHUMA:
			return true;

		default:
			return true;
		}
	}

	private UnicoButton getBtnBaixar() {
		if (btnBaixar == null) {
			btnBaixar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR_SUBGRUPO);
			btnBaixar.setNomeAcao(XorStringDecoderA.decode(""));
			btnBaixar.setText(XorStringDecoderA.decode(""));
			btnBaixar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						baixar();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return btnBaixar;
	}

	public UnicoButton getBtnPagamentoOnline() {
		if (btnPagamentoOnline == null) {
			btnPagamentoOnline = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR_SUBGRUPO);
			btnPagamentoOnline.setNomeAcao(XorStringDecoderA.decode(""));
			btnPagamentoOnline.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						pagamentoOnline();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return btnPagamentoOnline;
	}

}
