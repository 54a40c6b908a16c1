package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.conciliacaorecebimento.IntegracaoConciliacaoRecebimento;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeBiometria;
import br.telnerio.commons.domain.pojo.EntidadeCondicaoPagamento;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.entidade.EntidadeContatoCotacaoGrupo;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoWhatsapp;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCategoriaCliente;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.cadastros.ww.RegistroBiometriaView;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

	private UnicoEnumComboBox<TipoWhatsapp> comboTipoWhatsapp;
	private UnicoMaskField txtWhatsApp;
	private UnicoPromptTextFieldCategoriaCliente txtCategoriaCliente;
	private UnicoAutoCompletionComboBox comboTipoOperadoraNaConciliadora;
	private UnicoButton btnAtualizarOperadoraConciliadora;

	private EntidadeCondicaoPagamento condicaoPagamento;

	private EntidadeContato contato;

	private UnicoButton btnIncluirCondicao;

	private UnicoButton btnAlterarCondicao;

	private UnicoButton btnExcluirCondicao;

	private UnicoButton btnGravarCondicao;

	private RegistroBiometriaView<EntidadeBiometria> biometriaView;
	private UnicoTextField txtNumeroApolice;
	private UnicoTextField txtNumeroAverbacao;
	private UnicoTable<EntidadeContatoCotacaoGrupo> tableGrupoProdutoContatoCotacao;
	private UnicoHierarquiaComponente comboHierarquia;
	private UnicoButton botaoIncluirGrupo;
	private UnicoButton botaoOkGrupo;
	private UnicoCheckBoxListComboBox<HierarquiaGrupoProduto> comboGrupoProduto;

	private List<UnicoTableModelTwoColuna> getColunasTableCondicao() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(4);
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		                                         ""));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		                                         XorStringDecoderA.decryptWithFixedKey("")));
		return colunas;
	}

	private void limparCamposCondicoes() {
		condicaoPagamento = null;
		getCbxCondicoes().setValor((CondicaoPagamento) null);
		getCbxCondicoes().requestFocus();
	}

	private void alterarCondicao() {
		int linha = getTableCondicoes().getSelectedRow();
		if (linha > -1) {
			linha = getTableCondicoes().getSortedRowAt(linha);
			condicaoPagamento = getTableCondicaoModel().get(linha);
			getCbxCondicoes().setValor(condicaoPagamento.getIdCondicaoPagamento());
			getCbxCondicoes().requestFocus();
		}
	}

	private void excluirCondicao() {
		int linha = getTableCondicoes().getSelectedRow();
		if (linha > -1) {
			linha = getTableCondicoes().getSortedRowAt(linha);
			getTableCondicaoModel().remove(linha);
			getTableCondicaoModel().fireTableDataChanged();
		}
	}

	private void gravarCondicao() throws UnicoMensagemUsuarioException {
		final CondicaoPagamento condicao = getCbxCondicoes().getValor();
		if (condicao == null) {
			getCbxCondicoes().requestFocus();
			return;
		}

		if (condicao.isInativo()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
			                                        XorStringDecoderA.decryptWithFixedKey(""));
		}

		if (EscopoCondicaoPagamento.COMPRA.equals(condicao.getEscopo())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
			                                        XorStringDecoderA.decryptWithFixedKey(""));
		}

		boolean alteracao = true;
		if (condicaoPagamento == null) {
			alteracao = false;
			condicaoPagamento = new EntidadeCondicaoPagamento();
		}
		condicaoPagamento.setIdCondicaoPagamento(condicao.getId());
		condicaoPagamento.setCodigoCondicao(condicao.getCodigo());
		condicaoPagamento.setDescricaoCondicao(condicao.getDescricao());
		if (!alteracao) {
			getTableCondicaoModel().add(condicaoPagamento);
		}
		getTableCondicaoModel().fireTableDataChanged();
		limparCamposCondicoes();
	}

	private UnicoButton getBtnIncluirCondicao() {
		if (btnIncluirCondicao == null) {
			btnIncluirCondicao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                                     IconesFactory.Botoes.INCLUIR);
			btnIncluirCondicao.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnIncluirCondicao.setVerticalTextPosition(SwingConstants.BOTTOM);
			btnIncluirCondicao.setHorizontalTextPosition(SwingConstants.CENTER);
			btnIncluirCondicao.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnIncluirCondicao.addActionListener(evento -> limparCamposCondicoes());
		}
		return btnIncluirCondicao;
	}

	private UnicoButton getBtnAlterarCondicao() {
		if (btnAlterarCondicao == null) {
			btnAlterarCondicao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                                     IconesFactory.Botoes.ALTERAR);
			btnAlterarCondicao.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnAlterarCondicao.setVerticalTextPosition(SwingConstants.BOTTOM);
			btnAlterarCondicao.setHorizontalTextPosition(SwingConstants.CENTER);
			btnAlterarCondicao.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnAlterarCondicao.addActionListener(evento -> alterarCondicao());
		}
		return btnAlterarCondicao;
	}

	private UnicoButton getBtnExcluirCondicao() {
		if (btnExcluirCondicao == null) {
			btnExcluirCondicao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                                     IconesFactory.Botoes.EXCLUIR);
			btnExcluirCondicao.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnExcluirCondicao.setVerticalTextPosition(SwingConstants.BOTTOM);
			btnExcluirCondicao.setHorizontalTextPosition(SwingConstants.CENTER);
			btnExcluirCondicao.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnExcluirCondicao.addActionListener(evento -> excluirCondicao());
		}
		return btnExcluirCondicao;
	}

	private UnicoButton getBtnGravarCondicao() {
		if (btnGravarCondicao == null) {
			btnGravarCondicao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                                    IconesFactory.Botoes.GRAVAR);
			btnGravarCondicao.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnGravarCondicao.addActionListener(evento -> {
				try {
					gravarCondicao();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnGravarCondicao;
	}

	private boolean isBtnInserirHistoricoEnabled() {
		if (getBtnIncluirHistorico().isVisible() && getBtnIncluirHistorico().isEnabled()) {
			return true;
		}
		return false;
	}

	private boolean isBtnAlterarHistoricoEnabled() {
		if (getBtnAlterarHistorico().isVisible() && getBtnAlterarHistorico().isEnabled()) {
			return true;
		}
		return false;
	}

	public UnicoMaskField getTxtWhatsApp() {
		if (txtWhatsApp == null) {
			txtWhatsApp = new UnicoMaskField(TipoMascara.TELEFONE.getId(),
			                                 XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtWhatsApp;
	}

	public UnicoPromptTextFieldCategoriaCliente getTxtCategoriaCliente() {
		if (txtCategoriaCliente == null) {
			txtCategoriaCliente = new UnicoPromptTextFieldCategoriaCliente();
		}
		return txtCategoriaCliente;
	}

	public UnicoAutoCompletionComboBox getComboTipoOperadoraNaConciliadora() {
		if (comboTipoOperadoraNaConciliadora == null) {
			comboTipoOperadoraNaConciliadora = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), null);
			comboTipoOperadoraNaConciliadora.setCarregarComboboxListener(() -> {
				try {
					final IntegracaoConciliacaoRecebimento integracaoConciliacaoRecebimento;
					integracaoConciliacaoRecebimento = new IntegracaoConciliacaoRecebimento(
							Contexto.getInstance().getSessao());
					return integracaoConciliacaoRecebimento.getComboOperadora();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
				return null;
			});
		}
		return comboTipoOperadoraNaConciliadora;
	}

	public UnicoButton getBtnAtualizarOperadoraConciliadora() {
		if (btnAtualizarOperadoraConciliadora == null) {
			btnAtualizarOperadoraConciliadora = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.CONFIG);
			btnAtualizarOperadoraConciliadora.addActionListener(evento -> {
				try {
					new IntegracaoConciliacaoRecebimento(
							Contexto.getInstance().getSessao()).atualizarOperadoras(
							Contexto.getInstance().getSessao(), null, true);
					getComboTipoOperadoraNaConciliadora().atualizaDados();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
				this.repackAllForms();
			});
		}
		return btnAtualizarOperadoraConciliadora;
	}

	private boolean isMercos() {
		return ConfiguracaoEcommerceCommonRN.getInstance()
				.existeConfiguracaoPorTipo(TipoIntegracaoEcommerce.MERCOS);
	}

	public RegistroBiometriaView<EntidadeBiometria> getBiometriaView() {
		if (biometriaView == null) {
			biometriaView = new RegistroBiometriaView<>(EntidadeBiometria::new);
		}
		return biometriaView;
	}

	public UnicoEnumComboBox<TipoWhatsapp> getComboTipoWhatsapp() {
		if (comboTipoWhatsapp == null) {
			comboTipoWhatsapp = new UnicoEnumComboBox<>(TipoWhatsapp.class,
			                                            XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoWhatsapp.setValorDefault(TipoWhatsapp.DIGITOS_8);
		}
		comboTipoWhatsapp.addItemListener(evento -> {
			if (evento.getStateChange() == ItemEvent.SELECTED) {
				TipoMascara tipoMascara = TipoWhatsapp.DIGITOS_8.getId().equals(
						comboTipoWhatsapp.getValor().getId())
				                          ? TipoMascara.TELEFONE : TipoMascara.TELEFONE_9_DIGITOS;
				if (!tipoMascara.getId().equalsIgnoreCase(getTxtWhatsApp().getFormato())) {
					getTxtWhatsApp().setMascara(tipoMascara.getId());
					getTxtWhatsApp().setDica(
							new StringBuilder().insert(0,
							                           XorStringDecoderA.decryptWithFixedKey(""))
									.append(tipoMascara.equals(TipoMascara.TELEFONE)
									        ? XorStringDecoderA.decryptWithFixedKey("")
									        : XorStringDecoderA.decryptWithFixedKey(""))
									.append(XorStringDecoderA.decryptWithFixedKey(""))
									.toString());
				}
			}
		});
		return comboTipoWhatsapp;
	}

	private UnicoTextField getTxtNumeroApolice() {
		if (txtNumeroApolice == null) {
			txtNumeroApolice = new UnicoTextField(20,
			                                      XorStringDecoderA.decryptWithFixedKey(""));
			txtNumeroApolice.setComportamentoDigitacao(2);
		}
		return txtNumeroApolice;
	}

	private UnicoTextField getTxtNumeroAverbacao() {
		if (txtNumeroAverbacao == null) {
			txtNumeroAverbacao = new UnicoTextField(5000,
			                                        XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNumeroAverbacao;
	}

	private boolean isMobileVendasAtivo() {
		if (ModuloManager.getInstance().isAtivo(Modulo.R2D2REST)
				&& LicencaManager.getInstance().isUniMobileVendas()) {
			return true;
		}
		return false;
	}

	public UnicoTable<EntidadeContatoCotacaoGrupo> getTableGrupoProdutoContatoCotacao() {
		if (tableGrupoProdutoContatoCotacao == null) {
			tableGrupoProdutoContatoCotacao = new UnicoTable<>(
					getColunasGrupoProdutoContatoCotacao());
			tableGrupoProdutoContatoCotacao.setEnabled(false);
		}
		return tableGrupoProdutoContatoCotacao;
	}

	public List<UnicoTableModelTwoColuna> getColunasGrupoProdutoContatoCotacao() {
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		                                         XorStringDecoderA.decryptWithFixedKey("")));
		return colunas;
	}

	public UnicoHierarquiaComponente getComboHierarquia() {
		if (comboHierarquia == null) {
			comboHierarquia = new UnicoHierarquiaComponente("",
			                                                9,
			                                                HierarquiaGrupoProdutoRN.getInstance());
			comboHierarquia.setSelecionaApenasUltimoNivel(false);
		}
		return comboHierarquia;
	}

	public UnicoCheckBoxListComboBox<HierarquiaGrupoProduto> getComboGrupoProduto() {
		if (comboGrupoProduto == null) {
			comboGrupoProduto = new UnicoCheckBoxListComboBox<>(
					XorStringDecoderA.decryptWithFixedKey(""), null);
			comboGrupoProduto.setRegraNegocio(HierarquiaGrupoProdutoRN.getInstance());
			comboGrupoProduto.setEnabled(false);
		}
		return comboGrupoProduto;
	}

	public UnicoButton getBotaoIncluirGrupo() {
		if (botaoIncluirGrupo == null) {
			botaoIncluirGrupo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                                    XorStringDecoderA.decryptWithFixedKey(""),
			                                    IconesFactory.Botoes.INCLUIR);
			botaoIncluirGrupo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirGrupo.addActionListener(evento -> {
				getComboHierarquia().setValor(null);
				getComboHierarquia().requestFocus();
			});
		}
		return botaoIncluirGrupo;
	}

	public UnicoButton getBotaoOkGrupo() {
		if (botaoOkGrupo == null) {
			botaoOkGrupo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                               XorStringDecoderA.decryptWithFixedKey(""),
			                               IconesFactory.Botoes.GRAVAR);
			botaoOkGrupo.addActionListener(evento -> {
				try {
					gravaGrupoContato();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoOkGrupo;
	}

	private void gravaGrupoContato() throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(getComboHierarquia().getValor())) {
			getComboHierarquia().requestFocus();
			return;
		}
		final Hierarquia hierarquia;
		hierarquia = HierarquiaGrupoProdutoRN.getInstance()
				.buscarPorId(getComboHierarquia().getValor());
		if (hierarquia == null) {
			return;
		}

		boolean existeHierarquia = getTableGrupoProdutoContatoCotacao().getFonteDados().stream()
		                                                                .anyMatch(item -> item
				                                                                .getIdHierarquia()
				                                                                .equals(hierarquia.id));
		if (existeHierarquia) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
			                                        new StringBuilder().insert(0,
			                                                                   XorStringDecoderA.decryptWithFixedKey(
					                                                                   ""))
					                                        .append(hierarquia.getNome())
					                                        .append(XorStringDecoderA.decryptWithFixedKey(
							                                        ""))
					                                        .toString());
		}

		final EntidadeContatoCotacaoGrupo grupo;
		grupo = new EntidadeContatoCotacaoGrupo(contato != null
		                                        ? contato.getId() : null, hierarquia.getId(),
		                                        hierarquia.getNome());
		getTableGrupoProdutoContatoCotacao().adicionar(grupo);
		getComboHierarquia().setValor(null);
	}

}
