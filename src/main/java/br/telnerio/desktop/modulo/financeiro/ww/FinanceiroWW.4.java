package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.TipoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoPagamento;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroOrigemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoCobrancaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class FinanceiroWW extends JanelaTrabalharCom<FinanceiroDadoRN> {

	private TipoFinanceiro tipoFinanceiro;

	private void calcularDiasVencidosTitulo() {
		getTablePanel().addUnicoTableListener(0, new UnicoTableListener() {
			
			@Override
			public void inicioCarga() {
				
			}
			
			@Override
			public void finalCarga() {
				
			}
			
			@Override
			public void carregaLinha(int row, Map<String, Object> linha) {
				linha.put(XorStringDecoderA.decode(""), 0);
				String status = (String) linha.get(XorStringDecoderA.decode(""));
				LocalDate dataPagamento = DataHoraFactory.date2LocalDate((Date) linha.get(XorStringDecoderA.decode("")));
				LocalDate vencimento = DataHoraFactory.date2LocalDate((Date) linha.get(XorStringDecoderA.decode("")));

				// Unpaid or open titles are counted up to today
				if (dataPagamento == null 
						|| status.equals(StatusDocumentoFinanceiro.ABERTO.getId())) {
					dataPagamento = DataHoraFactory.getData();
				}

				int diasVencidos = Util.getDiferencaEmDias(vencimento, dataPagamento);

				if (diasVencidos > 0) {
					linha.put(XorStringDecoderA.decode(""), diasVencidos);
				}
			}
		});
	}

	private void alterarCobranca() throws UnicoMensagemUsuarioException {
		int totalDocumentos = 0;
		int quantidadeDocumentosQuitados = 0;
		Long idTipoCobranca = null;
		List<FinanceiroDado> listaDocumentosSelecionados;
		List<Long> listaTiposDocumentosFinanceiroPermitidos = new ArrayList<Long>();

		for (FinanceiroDado financeiroDado : listaDocumentosSelecionados = getListaDocumentosSelecionados(false,
				false)) {
			totalDocumentos++;

			if (StatusDocumentoFinanceiro.QUITADO.getId().equals(financeiroDado.getStatus())
					|| StatusDocumentoFinanceiro.SUBSTITUIDO.getId().equals(financeiroDado.getStatus())) {
				quantidadeDocumentosQuitados++;
			}

			listaTiposDocumentosFinanceiroPermitidos.add(financeiroDado.getTipoDocumento().getId());
		}

		if (totalDocumentos == 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

		UnicoComboBox comboTipoCobranca = new UnicoComboBox("");
		UnicoAutoCompletionComboBox contaCorrete = new UnicoAutoCompletionComboBox("", null);
		contaCorrete.setRegraNegocio(ContaCorrenteRN.getInstance());
		contaCorrete.setEnabled(quantidadeDocumentosQuitados > 0);

		JPanel panelComboTipoCobranca = new JPanel(new GridLayout(4, 1));
		panelComboTipoCobranca.add(new JLabel(XorStringDecoderA.decode("")));
		panelComboTipoCobranca.add(comboTipoCobranca);
		panelComboTipoCobranca.add(new JLabel(XorStringDecoderA.decode("")));
		panelComboTipoCobranca.add(contaCorrete);

		for (TipoCobranca tipoCobranca : TipoCobrancaRN.getInstance().buscarLista()) {
			if (listaTiposDocumentosFinanceiroPermitidos.contains(tipoCobranca.getIdTipoDocumentoFinanceiro())) {
				comboTipoCobranca.addItem(tipoCobranca);

				if (Util.longNullOuZero(idTipoCobranca)) {
					idTipoCobranca = tipoCobranca.getId();
				}
			}
		}

		TipoCobranca tipoCobrancaInicial;
		if (idTipoCobranca != null && (tipoCobrancaInicial = TipoCobrancaRN.getInstance().buscarPorId(idTipoCobranca)) != null) {
			comboTipoCobranca.setSelectedItem(tipoCobrancaInicial);
		}

		int resposta = JOptionPane.showConfirmDialog(null, panelComboTipoCobranca, XorStringDecoderA.decode(""),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		if (resposta == JOptionPane.YES_OPTION) {
			TipoCobranca tipoCobranca = (TipoCobranca) comboTipoCobranca.getSelectedItem();
			Long idContaCorrente = (Long) contaCorrete.getValor();

			if (tipoCobranca == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			} else if (idContaCorrente == null && quantidadeDocumentosQuitados > 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}

			ContaCorrente cc = ContaCorrenteRN.getInstance().buscarPorId(idContaCorrente);

			try {
				ConnectionSql.inicioTransacao();

				for (FinanceiroDado fd : listaDocumentosSelecionados) {
					if (StatusDocumentoFinanceiro.QUITADO.getId().equals(fd.getStatus())) {
						FinanceiroDadoRN.getInstance().alterarTipoCobranca(Contexto.getInstance().getSessao(), fd,
								tipoCobranca, cc);
					} else {
						FinanceiroDadoRN.getInstance().alterarApenasTipoCobranca(Contexto.getInstance().getSessao(), fd,
								tipoCobranca.getId());
					}
				}

				ConnectionSql.commit();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			} finally {
				atualizaTabela();
			}
		}
	}

	private void alterarContaContabil() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados;

		if (!Util.listNullOrEmpty(listaDocumentosSelecionados = getListaDocumentosSelecionados(false, false))) {
			JanelaEscolhaPlanoContas janela = new JanelaEscolhaPlanoContas(null, tipoFinanceiro);
			janela.setVisible(true);

			if (janela.isOk()) {
				FinanceiroDadoRN.getInstance().alterarPlanoContas(Contexto.getInstance().getSessao(),
						listaDocumentosSelecionados, janela.getEditPlanoContas().getValor());
				atualizaTabela();
			}
		}
	}

	private void zerarNossoNumero() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados = getListaDocumentosSelecionados(false, false);

		if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {
			FinanceiroDadoRN.getInstance().zerarNossoNumero(Contexto.getInstance().getSessao(),
					listaDocumentosSelecionados);
		}
	}

	private void alterarDadosCartao() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados;

		if (!Util.listNullOrEmpty(listaDocumentosSelecionados = getListaDocumentosSelecionados(false, false))) {
			for (FinanceiroDado financeiroDado : listaDocumentosSelecionados) {
				if (!TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.equals(financeiroDado.getTipoDocumento().getAcao())
						&& !TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.equals(financeiroDado.getTipoDocumento().getAcao())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
			}

			JanelaAlterarDadosCartao janela = new JanelaAlterarDadosCartao(listaDocumentosSelecionados);
			janela.setVisible(true);
		}
	}

	private List<FinanceiroDado> getListaDocumentosSelecionados() {
		return getListaDocumentosSelecionados(true, true);
	}

	private List<FinanceiroDado> getListaDocumentosSelecionados(boolean aberto, boolean ignorarDataBase) {
		String erro = null;

		List<FinanceiroDado> listaDocumentosSelecionados = new ArrayList<FinanceiroDado>();

		for (LinkedHashMap<String, Object> linha : getTablePanel().getLinhasMarcadas()) {
			FinanceiroDado fd;

			if ((fd = FinanceiroDadoRN.getInstance().buscarPorId((Long) linha.get(""))) != null) {
				if (ignorarDataBase) {
					fd.setPagamento(DataHoraFactory.getData());
					fd.setBaixa(DataHoraFactory.getData());
					fd.setValorPago(BigDecimal.ZERO);
					fd.setIdUsuario(Contexto.getInstance().getUsuario().getId());
				}

				ajustaCamposNulos(fd);

				listaDocumentosSelecionados.add(fd);
			}
		}

		if (aberto) {
			for (int i = 0; i < listaDocumentosSelecionados.size(); i++) {
				FinanceiroDado financeiroDado = listaDocumentosSelecionados.get(i);

				if (!financeiroDado.getStatus().equals(StatusDocumentoFinanceiro.ABERTO.getId())) {
					erro = XorStringDecoderA.decode("");
				}
			}

			if (listaDocumentosSelecionados.isEmpty()) {
				erro = XorStringDecoderA.decode("");
			}

			if (erro != null) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), erro);
				listaDocumentosSelecionados = null;
			}
		}

		return listaDocumentosSelecionados;
	}

	private void ajustaCamposNulos(FinanceiroDado dado) {
		if (dado.getIdCodigoContabil() == null) {
			dado.setIdCodigoContabil(0L);
		}

		if (dado.getIdRepresentante() == null) {
			dado.setIdRepresentante(0L);
		}

		if (dado.getIdRepresentante2() == null) {
			dado.setIdRepresentante2(0L);
		}

		if (dado.getIdEntidade() == null) {
			dado.setIdEntidade(0L);
		}
	}

	private void pagamentoOnline() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados;
		List<ContaCorrente> contas;

		if ((listaDocumentosSelecionados = getListaDocumentosSelecionados()) != null
				&& !Util.listNullOrEmpty(contas = ContaCorrenteRN.getInstance()
						.buscarContas(Contexto.getInstance().getSessao(), true))) {
			ContaCorrente conta = null;

			if (contas.size() == 1) {
				if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {
					conta = contas.get(0);
				}
			} else {
				UnicoComboBox comboContas = new UnicoComboBox("");

				for (ContaCorrente contaCorrente : contas) {
					comboContas.addItem(contaCorrente);
				}

				JPanel panelComboTipoCobranca = new JPanel(new GridLayout(2, 1));
				panelComboTipoCobranca.add(new JLabel(XorStringDecoderA.decode("")));
				panelComboTipoCobranca.add(comboContas);

				if (JOptionPane.showConfirmDialog(null, panelComboTipoCobranca, XorStringDecoderA.decode(""),
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.YES_OPTION) {
					conta = (ContaCorrente) comboContas.getSelectedItem();
				}
			}

			if (conta != null) {
				BancoOnlineRetorno bancoOnlineRetorno;

				if ((bancoOnlineRetorno = FinanceiroDadoRN.getInstance().pagarBoletosViaAPI(
						Contexto.getInstance().getSessao(), conta, listaDocumentosSelecionados)) != null
						&& !Util.listNullOrEmpty(bancoOnlineRetorno.getPagamentos())) {

					StringBuilder msg = new StringBuilder();

					for (BancoOnlineRetornoPagamento pagamento : bancoOnlineRetorno.getPagamentos()) {
						msg.append(pagamento.getNumeroDocumento()).append(XorStringDecoderA.decode(""))
								.append(pagamento.getMensagem());
					}

					JanelaMensagemComDetalhe.showMensagemAtencao(XorStringDecoderA.decode(""), msg.toString(), false,
							XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}

				atualizaTabela();
			}
		}
	}

	private void baixar() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados;

		if ((listaDocumentosSelecionados = getListaDocumentosSelecionados()) != null) {
			NegociacaoFinanceiroOrigemRN.getInstance()
					.validaFinanceiroJaNegociado(listaDocumentosSelecionados);
			
			Long idCodigoContabil = listaDocumentosSelecionados.get(0).getIdCodigoContabil();
			Long idRepresentante = listaDocumentosSelecionados.get(0).getIdRepresentante();
			Long idRepresentante2 = listaDocumentosSelecionados.get(0).getIdRepresentante2();
			Long idEntidade = listaDocumentosSelecionados.get(0).getIdEntidade();
			Long idFilial = listaDocumentosSelecionados.get(0).getIdFilial();
			
			boolean isNaoPermiteAlterarContaContabil = !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					476);
			
			boolean contasContabeisIguais = listaDocumentosSelecionados.stream()
					.allMatch(item -> idCodigoContabil.equals(item.getIdCodigoContabil()));
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) && isNaoPermiteAlterarContaContabil && !contasContabeisIguais) {
				if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			boolean filiaisSaoIguais = listaDocumentosSelecionados.stream()
					.allMatch(item -> idFilial.equals(item.getIdFilial()));
			
			boolean entidadesIguais = listaDocumentosSelecionados.stream()
					.allMatch(item -> idEntidade.equals(item.getIdEntidade()));
			
			boolean representantesIguais = listaDocumentosSelecionados.stream()
					.allMatch(item -> idRepresentante.equals(item.getIdRepresentante()));
			
			boolean representantes2Iguais = listaDocumentosSelecionados.stream()
					.allMatch(item -> idRepresentante2.equals(item.getIdRepresentante2()));
			
			boolean repentantesIguais = representantesIguais;
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
				repentantesIguais = representantesIguais && representantes2Iguais;
			}
			
			String janelaID = (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");
			String titulo = TipoFinanceiro.RECEBER.equals(tipoFinanceiro) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
		
			titulo += XorStringDecoderA.decode("");
						
			TrabalharComFrame.addDocument(
					new FinanceiroBaixaParcelasTransacao(
						getId(),
						janelaID,
						tipoFinanceiro,
						listaDocumentosSelecionados,
						titulo,
						!contasContabeisIguais,
						!repentantesIguais,
						!entidadesIguais,
						!filiaisSaoIguais));
		}
	}
}
