package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Objeto;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.LocalAtendimento;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoGarantia;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldObjeto;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderA;

@SuppressWarnings({ "unchecked", "rawtypes", "serial", "unused" })
public class OrdemServicoView extends UnicoFormPanel<OrdemServico> {

	private UnicoComboBox comboLocalAtendimento;
	private UnicoAutoCompletionComboBox comboPrioridade;
	private UnicoEntidadeTableComboBox comboTecnico;
	private UnicoComboBox comboTipoGarantia;
	private UnicoAutoCompletionComboBox comboTipoProblema;
	private UnicoDateTimeField txtAbertura;
	private UnicoDateTimeField txtAgendamento;
	private UnicoTextField txtCaracteristicaItem;
	private UnicoDateField txtDataCompra;
	private UnicoDateTimeField txtDataHoraEntrada;
	private UnicoDateTimeField txtDataHoraSaida;
	private UnicoPromptTextFieldObjeto txtObjeto;
	private UnicoTextField txtDescricaoItem;
	private UnicoTextField txtDeslocamento;
	private UnicoNumberField txtDocumento;
	private final ConfiguracaoOrdemServico configuracaoOrdemServico;

	private Long idEntidadeAnterior;

	private Long idObjetoAnterior;

	public void atualizarNaturezaDeOperacao(final Entidade entidade) throws UnicoMensagemUsuarioException {

		final Estado estado = EstadoRN.getInstance().buscarPorId(
				entidade.getEndereco().getIdEstado());
		String codigoEstado = "";
		if (estado != null) {
			codigoEstado = estado.getCodigo();
		}

		getOrdemServicoViewItemProduto().getComboNaturezaOperacao().setGridControler(
				NaturezaOperacaoRN.getInstance().getGridCFOP(
						Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null,
						codigoEstado, 0));

		getOrdemServicoViewItemServico().getComboNaturezaOperacao().setGridControler(
				NaturezaOperacaoRN.getInstance().getGridCFOP(
						Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null,
						codigoEstado, 0));

		getOrdemServicoViewItemProduto().limparCampos();
		getOrdemServicoViewItemServico().limparCampos();
		getOrdemServicoViewItemProduto().atualizarCfop();
		getOrdemServicoViewItemServico().atualizarCfop();
	}

	private boolean isTrocouCliente() {
		return this.verificaTrocouValor(getTxtCliente().getValor(), idEntidadeAnterior);
	}

	private boolean isTrocouObjeto() {
		return this.verificaTrocouValor(
				getTxtObjeto().getValor() == null ? null : getTxtObjeto().getValor().getId(),
				idObjetoAnterior);
	}

	private boolean verificaTrocouValor(final Long idAtual, final Long idAnterior) {
		// caso o anterior esteja null e ele trocar o valor entao sera marcado como true o
		// trocou
		if (idAtual != null && idAnterior == null) {
			return true;
		}
		// caso encontre um valor null, o anterior nao, ai deve marcar como verdadeiro
		else if (idAnterior != null && idAtual == null) {
			return true;
		}
		// caso ele encontre o valor que trocou entao trocou == true
		else if (idAtual != null && !idAtual.equals(idAnterior)) {
			return true;
		} else {
			return false;
		}
	}

	private UnicoComboBox getComboLocalAtendimento() {
		if (comboLocalAtendimento == null) {
			comboLocalAtendimento = new UnicoEnumComboBox<>(LocalAtendimento.class,
					XorStringDecoderA.decryptWithFixedKey(""));
			comboLocalAtendimento.setValorDefault(0);
			comboLocalAtendimento.setValor(LocalAtendimento.BALCAO);
		}
		return comboLocalAtendimento;
	}

	private UnicoAutoCompletionComboBox getComboPrioridade() {
		if (comboPrioridade == null) {
			comboPrioridade = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 39);
		}
		return comboPrioridade;
	}

	private UnicoEntidadeTableComboBox getComboTecnico() {
		if (comboTecnico == null) {
			comboTecnico = new UnicoEntidadeTableComboBox(TipoEntidade.TECNICO);
			comboTecnico.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return comboTecnico;
	}

	private UnicoComboBox getComboTipoGarantia() {
		if (comboTipoGarantia == null) {
			comboTipoGarantia = new UnicoEnumComboBox<>(TipoGarantia.class,
					XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoGarantia.setValorDefault(0);
			comboTipoGarantia.setEnabled(getChkGarantia().isSelected());
		}
		return comboTipoGarantia;
	}

	private UnicoAutoCompletionComboBox getComboTipoProblema() {
		if (comboTipoProblema == null) {
			comboTipoProblema = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 40);
		}
		return comboTipoProblema;
	}

	UnicoDateTimeField getTxtAbertura() {
		if (txtAbertura == null) {
			txtAbertura = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			txtAbertura.setObrigatorio(true);
			txtAbertura.setValorDefault(DataHoraFactory.getDataHora());
			txtAbertura.setLimpaValorDefault(true);
			txtAbertura.addValidador((campo, valor) -> {
				if (valor != null && !valor.isEmpty()) {
					LocalDateTime localDateTime = OrdemServicoView.this.getTxtAgendamento()
							.getLocalDateTime();
					// agendamento anterior a data/hora de abertura
					if (localDateTime != null
							&& localDateTime.compareTo(txtAbertura.getLocalDateTime()) < 0) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			});
		}
		return txtAbertura;
	}

	private UnicoDateTimeField getTxtAgendamento() {
		if (txtAgendamento == null) {
			txtAgendamento = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			txtAgendamento.addValidador((campo, valor) -> {
				if (valor != null && !valor.isEmpty()) {
					LocalDateTime dataHoraAbertura = OrdemServicoView.this.getTxtAbertura()
							.getLocalDateTime();
					LocalDateTime dataHoraAgendamento = txtAgendamento
							.getLocalDateTime();
					if (dataHoraAbertura != null && dataHoraAgendamento != null
							&& dataHoraAbertura.compareTo(dataHoraAgendamento) > 0) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			});
		}
		return txtAgendamento;
	}

	private UnicoTextField getTxtCaracteristicaItem() {
		if (txtCaracteristicaItem == null) {
			txtCaracteristicaItem = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCaracteristicaItem;
	}

	private UnicoDateField getTxtDataCompra() {
		if (txtDataCompra == null) {
			txtDataCompra = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataCompra.setEnabled(getChkGarantia().isSelected());
		}
		return txtDataCompra;
	}

	UnicoDateTimeField getTxtDataHoraEntrada() {
		if (txtDataHoraEntrada == null) {
			txtDataHoraEntrada = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataHoraEntrada.setValorDefault(DataHoraFactory.getData());
			txtDataHoraEntrada.addValidador((campo, valor) -> {
				LocalDateTime entrada = OrdemServicoView.this.getTxtDataHoraEntrada().getLocalDateTime();
				LocalDateTime saida = getTxtDataHoraSaida().getLocalDateTime();
				if (entrada != null && saida != null && entrada.compareTo(saida) > 0) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return txtDataHoraEntrada;
	}

	private UnicoDateTimeField getTxtDataHoraSaida() {
		if (txtDataHoraSaida == null) {
			txtDataHoraSaida = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataHoraSaida.addValidador((campo, valor) -> {
				LocalDateTime entrada = getTxtDataHoraEntrada().getLocalDateTime();
				LocalDateTime saida = getTxtDataHoraSaida().getLocalDateTime();
				if (entrada != null && saida != null && saida.compareTo(entrada) < 0) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return txtDataHoraSaida;
	}

	private UnicoTextField getTxtDescricaoItem() {
		if (txtDescricaoItem == null) {
			txtDescricaoItem = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtDescricaoItem;
	}

	private UnicoPromptTextFieldObjeto getTxtObjeto() {
		if (txtObjeto == null) {
			txtObjeto = new UnicoPromptTextFieldObjeto();
			txtObjeto.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(final FocusEvent evento) {
					if (OrdemServicoView.this.getTxtObjeto().isValorRetornadoDePrompt()) {
						return;
					} else if (OrdemServicoView.this.getTxtObjeto().getValor() != null) {
						idObjetoAnterior = OrdemServicoView.this.getTxtObjeto().getValor().getId();
					} else {
						idObjetoAnterior = null;
					}
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					final Objeto objeto = OrdemServicoView.this.getTxtObjeto().getValor();
					if (objeto != null && isTrocouObjeto()) {
						carregarDadosObjeto(objeto);
						if (OrdemServicoView.this.getTxtObjeto().isValorRetornadoDePrompt()) {
							idObjetoAnterior = OrdemServicoView.this.getTxtObjeto().getValor().getId();
						}
					} else if (objeto == null && isTrocouObjeto()) {
						getTxtDetalheObjeto().setValor("");
					}
				}
			});
		}
		return txtObjeto;
	}

	private void carregarDadosObjeto(final Objeto objeto) {
		if (objeto != null) {
			final StringBuilder detalhes = new StringBuilder();
			if (!Util.stringNullOrEmpty(objeto.getDescricao())) {
				if (TipoConfiguracaoOrdemServico.VEICULO.equals(configuracaoOrdemServico.getTipo())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getDescricao()).append(XorStringDecoderA.decryptWithFixedKey(""));
				} else {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getDescricao()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
			if (TipoConfiguracaoOrdemServico.VEICULO.equals(configuracaoOrdemServico.getTipo())) {
				if (!Util.stringNullOrEmpty(objeto.getMarca())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getMarca()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(objeto.getModelo())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getModelo()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
				if (objeto.getAnoFabricacao() > 0) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getAnoFabricacao()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(objeto.getPlaca())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getPlaca()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(objeto.getRenavam())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getRenavam()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
			} else {
				if (!Util.stringNullOrEmpty(objeto.getNumeroFabricacao())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getNumeroFabricacao()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
			final Extras extras = ExtrasRN.getInstance().buscarPorNomeTabela(
					XorStringDecoderA.decryptWithFixedKey(""));
			if (extras != null) {
				for (int i = 1; i <= 10; i++) {
					final String camposExtraTitulo = (String) BeanUtil.get(extras,
							XorStringDecoderA.decryptWithFixedKey("") + i);
					if (!Util.stringNullOrEmpty(camposExtraTitulo)
							&& !camposExtraTitulo.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
						final String camposExtraValor = (String) BeanUtil.get(objeto, new StringBuilder(XorStringDecoderA.decryptWithFixedKey("")).append(i).toString());
						if (!Util.stringNullOrEmpty(camposExtraValor)) {
							detalhes.append(camposExtraTitulo).append(XorStringDecoderA.decryptWithFixedKey("")).append(camposExtraValor).append(XorStringDecoderA.decryptWithFixedKey(""));
						}
					}
				}
			}
			if (detalhes.length() > 0) {
				this.getTxtDetalheObjeto().setValor(detalhes.toString());
			}

			if (configuracaoOrdemServico.isPedirPrimeiroObjeto() && objeto.getIdEntidade() != null) {
				getTxtCliente().atualizaDadosCombo();
				getTxtCliente().setValor(objeto.getIdEntidade());
			}
		}
	}

	private UnicoTextField getTxtDeslocamento() {
		if (txtDeslocamento == null) {
			txtDeslocamento = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtDeslocamento;
	}

	public UnicoNumberField getTxtDocumento() {
		if (txtDocumento == null) {
			txtDocumento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtDocumento.setValorDefault((BigDecimal) null);
			txtDocumento.setEnabled(false);
		}
		return txtDocumento;
	}

}
