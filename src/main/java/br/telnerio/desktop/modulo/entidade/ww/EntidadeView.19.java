package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoHistorico;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

	private UnicoDateField editDataAtualLiberacaoEspecialInicial;

	private UnicoButton botaoEfetuarLiberacaoCreditoEspecial;

	private UnicoAutoCompletionComboBox comboFormaPgmto;

	private UnicoAutoCompletionComboBox comboFormaPgmtoEspecial;

	private UnicoTable<LimiteCreditoFormaPgmto> tabelaLimiteCreditoFormaPgmto;

	public UnicoButton getBotaoEfetuarLiberacaoCreditoEspecial() {
		if (botaoEfetuarLiberacaoCreditoEspecial == null) {
			botaoEfetuarLiberacaoCreditoEspecial = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoEfetuarLiberacaoCreditoEspecial.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					addLiberacaoLimiteCredito(true);
				}
			});
		}
		return botaoEfetuarLiberacaoCreditoEspecial;
	}

	private UnicoAutoCompletionComboBox getComboFormaPgmto() {
		if (comboFormaPgmto == null) {
			comboFormaPgmto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboFormaPgmto.setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN.getInstance().getComboPorIntegracao(Contexto.getInstance().getSessao(), TipoIntegracaoFinanceiro.RECEBER));
			comboFormaPgmto.setObrigatorio(true);
			comboFormaPgmto.setValidaComponenteAoGravar(false);
		}
		return comboFormaPgmto;
	}

	private UnicoAutoCompletionComboBox getComboFormaPgmtoEspecial() {
		if (comboFormaPgmtoEspecial == null) {
			comboFormaPgmtoEspecial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboFormaPgmtoEspecial.setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN.getInstance().getComboPorIntegracao(Contexto.getInstance().getSessao(), TipoIntegracaoFinanceiro.RECEBER));
			comboFormaPgmtoEspecial.setObrigatorio(true);
			comboFormaPgmtoEspecial.setValidaComponenteAoGravar(false);
		}
		return comboFormaPgmtoEspecial;
	}

	public UnicoTable<LimiteCreditoFormaPgmto> getTabelaLimiteCreditoFormaPgmto() {
		if (tabelaLimiteCreditoFormaPgmto == null) {
			tabelaLimiteCreditoFormaPgmto = new UnicoTable<>(getColunasLimiteFormaPgmto());
			tabelaLimiteCreditoFormaPgmto.getTableHeader().setReorderingAllowed(false);

		}
		return tabelaLimiteCreditoFormaPgmto;
	}

	private List<UnicoTableModelTwoColuna> getColunasLimiteFormaPgmto() {
		LocalDateCellRenderer localDateCellRenderer = new LocalDateCellRenderer("");
		BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 35));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 12, bigDecimalCellRenderer));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 33, bigDecimalCellRenderer));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 20, localDateCellRenderer));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 20, localDateCellRenderer));
		return lista;
	}

	private List<UnicoTableModelTwoColuna> getColunasHistoricoLimiteFormaPgmto(boolean liberacaoEspecia) {
		BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		if (liberacaoEspecia) {
			lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		}
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalCellRenderer));
		if (liberacaoEspecia) {
			lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, bigDecimalCellRenderer));
		}
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, bigDecimalCellRenderer));
		if (!liberacaoEspecia) {
			lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		}
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalCellRenderer));
		return lista;
	}

	private void addLiberacaoLimiteFormPgmto(boolean liberacaoEspecial) {
		boolean inserirPgmto = false;
		LimiteCreditoFormaPgmto pgmto = null;
		List<LimiteCreditoFormaPgmto> dadosFormaPgmto = getTabelaLimiteCreditoFormaPgmto().getFonteDados();
		Long idFormaPgmto = liberacaoEspecial ? getComboFormaPgmtoEspecial().getValorLong() : getComboFormaPgmto().getValorLong();
		String textoFormaPgmto = liberacaoEspecial ? getComboFormaPgmtoEspecial().getTextoSelecionado() : getComboFormaPgmto().getTextoSelecionado();
		Optional<LimiteCreditoFormaPgmto> opcional;
		if (!Util.listNullOrEmpty(dadosFormaPgmto)) {
			opcional = dadosFormaPgmto.stream().filter(limiteFormaPgamto -> limiteFormaPgamto.getIdFormaPgmto().equals(idFormaPgmto)).findFirst();
			if (opcional.isPresent()) {
				pgmto = opcional.get();
			}
		}
		if (pgmto == null) {
			pgmto = new LimiteCreditoFormaPgmto();
			inserirPgmto = true;
		}
		pgmto.setDataInclusao(DataHoraFactory.getData());

		if (liberacaoEspecial) {
			pgmto.setValorLimiteCreditoEspecial(getEditValorLimiteCreditoPretendidoEspecial().getValor());
			pgmto.setDataLiberacaoEspecialInicial(getEditDataLiberacaoEspecialInicial().getLocalDate());
			pgmto.setDataLiberacaoEspecialFinal(getEditDataLiberacaoEspecialFinal().getLocalDate());
		} else {
			pgmto.setValorLimiteCredito(getEditValorLimiteCreditoPretendido().getValor());
		}
		pgmto.setFormaPgmto(textoFormaPgmto);
		pgmto.setIdFormaPgmto(idFormaPgmto);
		pgmto.setLiberacaoEspecial(liberacaoEspecial);
		pgmto.setIdUsuarioResponsavel(Contexto.getInstance().getUsuario().getId());

		if (inserirPgmto) {
			getTabelaLimiteCreditoFormaPgmto().getFonteDados().add(pgmto);
		}

		getTabelaLimiteCreditoFormaPgmto().fireTableDataChanged();
	}

	public void addLiberacaoLimiteCredito(boolean liberacaoEspecial) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
			if (liberacaoEspecial) {
				getComboFormaPgmtoEspecial().validar();
			} else {
				getComboFormaPgmto().validar();
			}
			if (!getComboFormaPgmtoEspecial().isValido() || !getComboFormaPgmto().isValido()) {
				UtilDesktop.setFocoNoComponente(!getComboFormaPgmtoEspecial().isValido() ? getComboFormaPgmtoEspecial() : getComboFormaPgmto());
				return;
			}
		}
		if (liberacaoEspecial) {
			if (getEditValorLimiteCreditoPretendidoEspecial().getValor().compareTo(Contexto.getInstance().getUsuario().getValorLimiteCredito()) == 1) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditValorLimiteCreditoPretendidoEspecial().grabFocus();
				return;
			}
			LocalDate localDateInicial = getEditDataLiberacaoEspecialInicial().getLocalDate();
			LocalDate localDateFinal = getEditDataLiberacaoEspecialFinal().getLocalDate();
			if (localDateInicial == null) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditDataLiberacaoEspecialInicial().grabFocus();
				return;
			}
			if (localDateFinal == null) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditDataLiberacaoEspecialFinal().grabFocus();
				return;
			}
			if (localDateInicial.compareTo(localDateFinal) > 0) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditDataLiberacaoEspecialInicial().grabFocus();
				return;
			}
		} else if (getEditValorLimiteCreditoPretendido().getValor().compareTo(Contexto.getInstance().getUsuario().getValorLimiteCredito()) == 1) {

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) || !TipoPessoa.FISICA.equals(getComboTipoPessoa().getSelectedItem())
					|| PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 599) <= 0) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditValorLimiteCreditoPretendido().grabFocus();
				return;
			}

		}
		if (!liberarLimiteCreditoPorDependente(liberacaoEspecial)) {
			return;
		}
		Boolean historicoNovo = false;
		if (liberacaoEspecial && !Util.longNullOuZero(getComboFormaPgmtoEspecial().getValorLong()) || !Util.longNullOuZero(getComboFormaPgmto().getValorLong())) {
			addLiberacaoLimiteFormPgmto(liberacaoEspecial);
			limparCamposLimiteCreditoHistorico();
			return;
		}
		LimiteCreditoHistorico historico = null;
		List<LimiteCreditoHistorico> fonteDados = getTableLimiteCreditoHistorico().getFonteDados();
		if (fonteDados != null && fonteDados.size() > 0) {
			historico = fonteDados.get(0);

		}
		if (historico == null || historico.getId() != null && !historico.getId().equals(0L)) {
			historico = new LimiteCreditoHistorico();
			historicoNovo = true;
		}
		historico.setDataInclusao(DataHoraFactory.getData());
		if (liberacaoEspecial) {
			historico.setValorLimiteCreditoEspecial(getEditValorLimiteCreditoPretendidoEspecial().getValor());
		} else {
			historico.setValorLimiteCredito(getEditValorLimiteCreditoPretendido().getValor());
		}
		historico.setLiberacaoEspecial(liberacaoEspecial);
		historico.setDataLiberacaoEspecialInicial(getEditDataLiberacaoEspecialInicial().getLocalDate());
		historico.setDataLiberacaoEspecialFinal(getEditDataLiberacaoEspecialFinal().getLocalDate());
		historico.setIdUsuarioResponsavel(Contexto.getInstance().getUsuario().getId());
		historico.setUsuarioResponsavel(Contexto.getInstance().getUsuario().getNome());

		List<LimiteCreditoHistorico> listaHistorico = new ArrayList<LimiteCreditoHistorico>();
		if (historicoNovo) {
			listaHistorico.add(historico);
		}
		if (fonteDados != null) {
			listaHistorico.addAll(fonteDados);
		}

		if (liberacaoEspecial) {
			getEditValorLimiteCreditoEspecialAtual().setValor(getEditValorLimiteCreditoPretendidoEspecial().getValor());
			getEditDataAtualLiberacaoEspecialInicial().setValor(getEditDataLiberacaoEspecialInicial().getLocalDate());
			getEditDataAtualLiberacaoEspecialFinal().setValor(getEditDataLiberacaoEspecialFinal().getLocalDate());

		} else {
			getEditValorLimiteCreditoAtual().setValor(getEditValorLimiteCreditoPretendido().getValor());
		}
		getTableLimiteCreditoHistorico().setFonteDados(listaHistorico);
		getTableLimiteCreditoHistorico().fireTableDataChanged();
		limparCamposLimiteCreditoHistorico();
	}

}
