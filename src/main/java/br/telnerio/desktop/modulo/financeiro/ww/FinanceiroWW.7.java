package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLegenda;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCarga;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;

import unnamed.XorStringDecoderA;

public class FinanceiroWW extends JanelaTrabalharCom<FinanceiroDadoRN> {

	private static int EMISSAO = 0;
	private static int PAGAMENTO = 1;
	private static int VENCIMENTO = 2;
	private static int REFERENCIA = 3;
	private static int ABERTOS = 1;
	private static int QUITADOS = 2;
	private static int SUBSTITUIDOS = 3;
	private static int BAIXADOS = 4;
	private static int CANCELADOS = 5;

	private TipoFinanceiro tipoFinanceiro;

	private UnicoPromptTextFieldEntidade txtEntidade;
	private UnicoTextField txtNomeEntidade;
	private UnicoEnumComboBox<TipoFiltro> comboFiltros;
	private UnicoEnumComboBox<TipoPeriodoFiltro> comboPeriodoFiltro;
	private ComboStatusFiltro comboStatusFiltro;
	private UnicoDateField dataInicialFiltro;
	private UnicoDateField dataFinalFiltro;
	private UnicoPromptTextFieldCarga unicoPromptTextFieldCarga;
	private UnicoEnumComboBox<StatusCobrancaOnline> comboStatusCobrancaOnline;
	private UnicoTextField txtNomeCarga;
	private UnicoButton btnFiltrar;
	private UnicoButton btnLimparFitro;

	private UnicoLabel labelValorSelecionado;
	private UnicoLabel labelValorJurosSelecionado;
	private UnicoLabel labelValorMultaSelecionado;
	private UnicoLabel labelValorLiquidoSelecionado;

	private boolean carregaGridSemDados = false;

	private UnicoEnumComboBox<TipoPeriodoFiltro> getComboPeriodoFiltro() {
		if (comboPeriodoFiltro == null) {
			comboPeriodoFiltro = new UnicoEnumComboBox<TipoPeriodoFiltro>(TipoPeriodoFiltro.class, "");

			comboPeriodoFiltro.setSelectedItem(TipoPeriodoFiltro.VENCIMENTO);

			if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro))
				comboPeriodoFiltro.removeItem(TipoPeriodoFiltro.ENTRADA);
		}
		return comboPeriodoFiltro;
	}

	private ComboStatusFiltro getComboStatusFiltro() {
		if (comboStatusFiltro == null) {
			comboStatusFiltro = new ComboStatusFiltro("");
			comboStatusFiltro.setSelectedItem(TipoFiltro.ABERTOS);
		}
		return comboStatusFiltro;
	}

	private UnicoDateField getDataInicialFiltro() {
		if (dataInicialFiltro == null) {
			dataInicialFiltro = new UnicoDateField("");
		}
		return dataInicialFiltro;
	}

	private UnicoDateField getDataFinalFiltro() {
		if (dataFinalFiltro == null) {
			dataFinalFiltro = new UnicoDateField("");
		}
		return dataFinalFiltro;
	}

	private UnicoPromptTextFieldCarga getUnicoPromptTextFieldCarga() {
		if (unicoPromptTextFieldCarga == null) {
			unicoPromptTextFieldCarga = new UnicoPromptTextFieldCarga();
			unicoPromptTextFieldCarga.setPreferredSize(new Dimension(80, 20));
		}
		return unicoPromptTextFieldCarga;
	}

	private UnicoTextField getTxtNomeCarga() {
		if (txtNomeCarga == null) {
			txtNomeCarga = getUnicoPromptTextFieldCarga().getTextDisplay();
			txtNomeCarga.setEnabled(false);
			txtNomeCarga.setPreferredSize(new Dimension(120, 20));
		}
		return txtNomeCarga;
	}

	private UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			btnFiltrar.addActionListener(evento -> {
				filtrarDocumentos();
			});
		}
		return btnFiltrar;
	}

	private UnicoButton getBtnLimparFiltro() {
		if (btnLimparFitro == null) {
			btnLimparFitro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			btnLimparFitro.addActionListener(evento -> {
				carregaFiltro(TipoFiltro.ABERTOS);
				getComboStatusFiltro().setSelectedItem(TipoFiltro.ABERTOS);
				getDataInicialFiltro().setValor(null);
				getDataFinalFiltro().setValor(null);
				getUnicoPromptTextFieldCarga().setValor("");
				getComboStatusCobrancaOnline().setValor(null);

				getTablePanel().limparFiltro();
			});
		}
		return btnLimparFitro;
	}

	private UnicoPromptTextFieldEntidade getTxtEntidade() {
		if (txtEntidade == null) {

			if (tipoFinanceiro.equals(TipoFinanceiro.PAGAR))
				txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
			else
				txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);

			if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() <= 1280) {
				txtEntidade.setPreferredSize(new Dimension(65, 20));
			} else {
				txtEntidade.setPreferredSize(new Dimension(135, 20));
			}

			txtEntidade.addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);

					if (txtEntidade.getValor() != null)
						getBtnFiltrar().requestFocus();
				}
			});
		}

		return txtEntidade;
	}

	private UnicoTextField getTxtNomeEntidade() {
		if (txtNomeEntidade == null) {
			txtNomeEntidade = getTxtEntidade().getTextDisplay();
			txtNomeEntidade.setEnabled(false);

			if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() <= 1280) {
				txtNomeEntidade.setPreferredSize(new Dimension(150, 20));
			} else {
				txtNomeEntidade.setPreferredSize(new Dimension(220, 20));
			}
		}
		return txtNomeEntidade;
	}

	private UnicoEnumComboBox<TipoFiltro> getComboFiltros() {
		if (comboFiltros == null) {
			comboFiltros = new UnicoEnumComboBox<TipoFiltro>(TipoFiltro.class, "");
			comboFiltros.setSelectedItem(TipoFiltro.ABERTOS);
			comboFiltros.setPreferredSize(new Dimension(80, 20));
			comboFiltros.addItemListener(evento -> {
				TipoFiltro valor = comboFiltros.getValor();

				if (evento.getStateChange() == ItemEvent.SELECTED) {
					carregaFiltro(valor);
				}
			});
		}
		return comboFiltros;
	}
	
	private void filtrarDocumentos() {

		LocalDate dataInicial = dataInicialFiltro.getLocalDate();
		LocalDate dataFinal = dataFinalFiltro.getLocalDate();

		List<Condicao> condicoes = new ArrayList<Condicao>();

		if (comboStatusFiltro.getSelectedIndex() == ABERTOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					StatusDocumentoFinanceiro.ABERTO.getId()));

		} else if (comboStatusFiltro.getSelectedIndex() == QUITADOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					StatusDocumentoFinanceiro.QUITADO.getId()));

		} else if (comboStatusFiltro.getSelectedIndex() == SUBSTITUIDOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));

		} else if (comboStatusFiltro.getSelectedIndex() == BAIXADOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					StatusDocumentoFinanceiro.BAIXADO.getId()));

		} else if (comboStatusFiltro.getSelectedIndex() == CANCELADOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					StatusDocumentoFinanceiro.CANCELADO.getId()));
		}

		if (carregaGridSemDados && getTxtEntidade().getValor() != null) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					getTxtEntidade().getValor().getId()));
		}

		if (comboPeriodoFiltro.getSelectedIndex() == PAGAMENTO) {

			if (dataInicial != null || dataFinal != null) {
				if (dataInicial != null) {
					condicoes.add(
							new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
				}

				if (dataFinal != null) {
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
				}
			}

		} else {
			String campo = null;

			if (comboPeriodoFiltro.getSelectedIndex() == EMISSAO)
				campo = XorStringDecoderA.decode("");
			else if (comboPeriodoFiltro.getSelectedIndex() == VENCIMENTO)
				campo = XorStringDecoderA.decode("");
			else if (comboPeriodoFiltro.getSelectedIndex() == REFERENCIA)
				campo = XorStringDecoderA.decode("");
			else if (TipoPeriodoFiltro.ENTRADA.getId().equals(comboPeriodoFiltro.getSelectedIndex()))
				campo = XorStringDecoderA.decode("");

			if (dataInicial != null)
				condicoes.add(new Condicao(campo, Operador.MAIOR_IGUAL_QUE, dataInicial));

			if (dataFinal != null)
				condicoes.add(new Condicao(campo, Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		if (isFiltrarContasPorFilialCorrente()) {
			condicoes.add(
					new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, Contexto.getInstance().getFilial().getId()));
		}

		if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER)) {
			if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
				Carga carga = getUnicoPromptTextFieldCarga().getValor();
				if (carga != null) {
					List<Long> idsFinanceiros = CargaRN.getInstance().getIdsDocumentosFinanceiroCarga(carga.getId());
					Long valores[] = !Util.listNullOrEmpty(idsFinanceiros)
							? (Long[]) idsFinanceiros.toArray(new Long[0])
							: new Long[] { 0l };
					condicoes.add(new Condicao("", Operador.CONTIDO_EM, valores));
				}
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)
					&& getComboStatusCobrancaOnline().getSelectedItem() != null) {
				condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
						((StatusCobrancaOnline) getComboStatusCobrancaOnline().getSelectedItem()).getId().intValue()));
			}
		}

		getTablePanel().getGridControler().setCondicoes(condicoes);
		getTablePanel().atualizaTabela();
	}

	private void filtroDataAtual() {
		if (isFiltrarContasDataAtual(true)) {
			LocalDate data = DataHoraFactory.getData();
			dataInicialFiltro.setValor(data);
			dataFinalFiltro.setValor(data);
			getComboStatusFiltro().setSelectedItem(TipoFiltro.ABERTOS);
			getTablePanel().getGridControler().limparCondicoes();
			getTablePanel().getGridControler().addCondicao(
					new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, data));
			filtrarDocumentos();
			atualizaTabela();
		} else {
			carregaFiltro(TipoFiltro.ABERTOS);
		}
	}

	private void montarLegendas() {
		addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.YELLOW.getCor(), XorStringDecoderA.decode("")));
		addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.RED.getCor(), XorStringDecoderA.decode("")));
		addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.GREEN.getCor(), XorStringDecoderA.decode("")));
	}

	private void montarBarraFerramentas() {
		
		if (carregaGridSemDados) {
			if (tipoFinanceiro.equals(TipoFinanceiro.PAGAR))
				addComponenteCabecalho(new JLabel(""));
			else
				addComponenteCabecalho(new JLabel(""));
			addComponenteCabecalho(getTxtEntidade());
			addComponenteCabecalho(getTxtNomeEntidade());
		}
		
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getComboFiltros());
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getComboStatusFiltro());
		addComponenteCabecalho(getComboPeriodoFiltro());
		addComponenteCabecalho(getDataInicialFiltro());
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getDataFinalFiltro());
		if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
				&& ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
			addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
			addComponenteCabecalho(getUnicoPromptTextFieldCarga());
			addComponenteCabecalho(getTxtNomeCarga());
		}

		if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
				&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)) {
			addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
			addComponenteCabecalho(getComboStatusCobrancaOnline());
		}
		addComponenteCabecalho(getBtnFiltrar());
		addComponenteCabecalho(getBtnLimparFiltro());
	}

	public UnicoEnumComboBox<StatusCobrancaOnline> getComboStatusCobrancaOnline() {
		if (comboStatusCobrancaOnline == null) {
			comboStatusCobrancaOnline = new UnicoEnumComboBox<StatusCobrancaOnline>(StatusCobrancaOnline.class, true,
					XorStringDecoderA.decode(""));
		}
		return comboStatusCobrancaOnline;
	}

	private UnicoLabel getLabelValorJurosSelecionado() {
		if (labelValorJurosSelecionado == null) {
			labelValorJurosSelecionado = new UnicoLabel(XorStringDecoderA.decode(""));
			labelValorJurosSelecionado.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
			labelValorJurosSelecionado.setComplementaTextoComSufixoForm(false);
		}
		return labelValorJurosSelecionado;
	}

	private UnicoLabel getLabelValorMultaSelecionado() {
		if (labelValorMultaSelecionado == null) {
			labelValorMultaSelecionado = new UnicoLabel(XorStringDecoderA.decode(""));
			labelValorMultaSelecionado.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
			labelValorMultaSelecionado.setComplementaTextoComSufixoForm(false);
		}
		return labelValorMultaSelecionado;
	}

	private UnicoLabel getLabelValorLiquidoSelecionado() {
		if (labelValorLiquidoSelecionado == null) {
			labelValorLiquidoSelecionado = new UnicoLabel(XorStringDecoderA.decode(""));
			labelValorLiquidoSelecionado.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
			labelValorLiquidoSelecionado.setComplementaTextoComSufixoForm(false);
		}
		return labelValorLiquidoSelecionado;
	}

	private UnicoLabel getLabelValorSelecionado() {
		if (labelValorSelecionado == null) {
			labelValorSelecionado = new UnicoLabel(XorStringDecoderA.decode(""));
			labelValorSelecionado.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
			labelValorSelecionado.setComplementaTextoComSufixoForm(false);
		}
		return labelValorSelecionado;
	}

	@Override
	public void atualizaTabela() {
		super.atualizaTabela();
		atualizaTotalSelecionado();
	}
}
