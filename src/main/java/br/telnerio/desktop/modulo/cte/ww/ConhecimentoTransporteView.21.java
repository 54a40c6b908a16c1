package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.CampoObsContribuinteCTE;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoObsContribuinte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCampoObsDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import br.telnerio.commons.modulo.cte.regranegocio.CampoObsContribuinteCTERN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

	private UnicoAutoCompletionComboBox comboNomeCampoObservacao;
	private UnicoTextField editValorCampoTexto;
	private UnicoNumberField editValorCampoNumerico;
	private UnicoButton botaoOkObservacaoContribuinte;
	private UnicoButton botaoIncluirObservacaoContribuinte;
	private UnicoButton botaoAlterarObservacaoContribuinte;
	private UnicoButton botaoExcluirObservacaoContribuinte;
	private ConhecimentoObsContribuinte observacao;
	private int indexObservacao = -1;

	public UnicoAutoCompletionComboBox getComboNomeCampoObservacao() {
		if (comboNomeCampoObservacao == null) {
			comboNomeCampoObservacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1358);
			comboNomeCampoObservacao.setRegraNegocio(CampoObsContribuinteCTERN.getInstance());
			comboNomeCampoObservacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				private Long idCampoAnterior = null;
				@Override
				public void focusGained(FocusEvent evento) {
					idCampoAnterior = comboNomeCampoObservacao.getValorLong();
					super.focusGained(evento);
				}
				@Override
				public void focusLost(FocusEvent evento) {
					Long valorLong;
					if (!Util.longNullOuZero(valorLong = comboNomeCampoObservacao.getValorLong()) && !valorLong.equals(idCampoAnterior)) {
						CampoObsContribuinteCTE cte = CampoObsContribuinteCTERN.getInstance().buscarPorId(valorLong);
						atualizarComponentesObservacaoContribuinte(cte, true);
					}
					super.focusLost(evento);
				}
			});
		}
		return comboNomeCampoObservacao;
	}

	private void atualizarComponentesObservacaoContribuinte(CampoObsContribuinteCTE campo,	boolean focar) {
		if (campo != null) {
			getEditValorCampoNumerico().setVisible(
					TipoCampoObsDocumentoFiscal.NUMERICO.equals(campo.getTipoCampo()));
			getEditValorCampoTexto().setVisible(
					TipoCampoObsDocumentoFiscal.TEXTO.equals(campo.getTipoCampo()));
			getFormObservacaoContribuinte().repack();
			if (focar) {
				if (TipoCampoObsDocumentoFiscal.NUMERICO.equals(campo.getTipoCampo())) {
					getEditValorCampoNumerico().requestFocus();
				} else {
					getEditValorCampoTexto().requestFocus();
				}
			}
		}
	}

	public UnicoTextField getEditValorCampoTexto() {
		if (editValorCampoTexto == null) {
			editValorCampoTexto = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return editValorCampoTexto;
	}

	public UnicoNumberField getEditValorCampoNumerico() {
		if (editValorCampoNumerico == null) {
			editValorCampoNumerico = new UnicoNumberField("PRECO", XorStringDecoderA.decode(""));
			editValorCampoNumerico.setVisible(false);
		}
		return editValorCampoNumerico;
	}

	public UnicoButton getBotaoOkObservacaoContribuinte() {
		if (botaoOkObservacaoContribuinte==null) {
			botaoOkObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoOkObservacaoContribuinte.addActionListener(evento-> {
				try {
					gravarObservacaoContribuinte();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
					limparCamposObservacoesContribuinte();
				}
			});
		}
		return botaoOkObservacaoContribuinte;
	}

	private void gravarObservacaoContribuinte() throws UnicoMensagemUsuarioException {

		boolean novo = false;
		if (observacao == null) {
			observacao = new ConhecimentoObsContribuinte();
			novo = true;
		}
		if (Util.longNullOuZero(getComboNomeCampoObservacao().getValorLong())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		} else if (campoObservacaoJaExiste(getComboNomeCampoObservacao().getValorLong(), indexObservacao)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		} else {
			observacao.setIdCampoObsContribuinte(getComboNomeCampoObservacao().getValorLong());
			CampoObsContribuinteCTE cte = null;
			if ((cte = CampoObsContribuinteCTERN.getInstance().buscarPorId(getComboNomeCampoObservacao().getValorLong()))!= null) {
				observacao.setCampoObs(cte);
				observacao.setNomeCampo(cte.getNomeCampo());
				if (cte.getTipoCampo().equals(TipoCampoObsDocumentoFiscal.NUMERICO)) {
					if (Util.bigDecimalNullOrZero(getEditValorCampoNumerico().getValor())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					} else {
						observacao.setValorCampo(String.valueOf(getEditValorCampoNumerico().getValor()));
					}
				} else {
					if (Util.stringNullOrEmpty(getEditValorCampoTexto().getValorString())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					} else {
						observacao.setValorCampo(getEditValorCampoTexto().getValorString());
					}
				}
			}
			if (novo) {
				getTableObservacoesContribuinte().getFonteDados().add(observacao);
			}
			getTableObservacoesContribuinte().fireTableDataChanged();
			limparCamposObservacoesContribuinte();
		}
	}

	private boolean campoObservacaoJaExiste(Long idCampo, int indice) {
		boolean achou = false;
		int index = -1;
		for (ConhecimentoObsContribuinte c : getTableObservacoesContribuinte().getFonteDados()) {
			index++;
			if (c.getIdCampoObsContribuinte().equals(idCampo)) {
				//-- estamos editando e caso seja a mesma linha da encontrada no loop, nao devemos considerar
				//-- pois sera exibida uma mensagem de erro de achado
				if (index != indice) {
					achou = true;
					break;
				}
			}
		}
		return achou;
	}

	public UnicoButton getBotaoIncluirObservacaoContribuinte() {
		if (botaoIncluirObservacaoContribuinte == null) {
			botaoIncluirObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirObservacaoContribuinte.addActionListener(
					evento -> limparCamposObservacoesContribuinte());
		}
		return botaoIncluirObservacaoContribuinte;
	}

	public UnicoButton getBotaoAlterarObservacaoContribuinte() {
		if (botaoAlterarObservacaoContribuinte == null) {
			botaoAlterarObservacaoContribuinte = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarObservacaoContribuinte.addActionListener(
					evento-> alterarObservacaoContribuinte());
		}
		return botaoAlterarObservacaoContribuinte;
	}

	public UnicoButton getBotaoExcluirObservacaoContribuinte() {
		if (botaoExcluirObservacaoContribuinte == null) {
			botaoExcluirObservacaoContribuinte = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirObservacaoContribuinte.addActionListener(
					evento-> excluirObservacoesSelecionadas());
		}
		return botaoExcluirObservacaoContribuinte;
	}

	private void limparCamposObservacoesContribuinte() {
		indexObservacao = -1;
		observacao = null;
		getComboNomeCampoObservacao().setValor(null);
		getEditValorCampoNumerico().setValor(BigDecimal.ZERO);
		getEditValorCampoTexto().setValor("");
		getFormObservacaoContribuinte().setTitulo(XorStringDecoderA.decode(""));
		getComboNomeCampoObservacao().requestFocus();
	}

	public void alterarObservacaoContribuinte() {
		getFormObservacaoContribuinte().setTitulo(XorStringDecoderA.decode(""));
		indexObservacao = getTableObservacoesContribuinte().getSelectedRow();
		if (indexObservacao >= 0) {
			observacao = getTableObservacoesContribuinte().getModelo().get(
					getTableObservacoesContribuinte().getSelectedRow());
			getComboNomeCampoObservacao().setValor(observacao.getIdCampoObsContribuinte());
			if (observacao.getCampoObs().getTipoCampo().equals(TipoCampoObsDocumentoFiscal.NUMERICO)) {
				getEditValorCampoNumerico().setValor(new BigDecimal(observacao.getValorCampo()));
			} else {
				getEditValorCampoTexto().setValor(observacao.getValorCampo());
			}
			getComboNomeCampoObservacao().requestFocus();
			atualizarComponentesObservacaoContribuinte(observacao.getCampoObs(), false);
		}
	}

	public void excluirObservacoesSelecionadas() {
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.CANCEL_OPTION) {
			return;
		}
		int[] selIndices = getTableObservacoesContribuinte().getSelectedRows();
		if (selIndices.length > 0) {
			List<ConhecimentoObsContribuinte> selecionados = new ArrayList<ConhecimentoObsContribuinte>();
			for (int linha : selIndices) {
				selecionados.add(getTableObservacoesContribuinte().getFonteDados().get(linha));
			}
			for (ConhecimentoObsContribuinte c : selecionados) {
				getTableObservacoesContribuinte().getFonteDados().remove(c);
			}
		}
		getTableObservacoesContribuinte().fireTableDataChanged();
		limparCamposObservacoesContribuinte();
	}

	private boolean isVersao2() {
		return VersaoCte.V2.equals(Contexto.getInstance().getFilial().getParametroCTE().getVersao());
	}

	private boolean isVersao4OuSuperior(){
		return VersaoCte.isVersao4OuSuperior(Contexto.getInstance().getFilial().getParametroCTE().getVersao());
	}

// IBS/CBS
	private UnicoEnumComboBox<CSTIbsCbs> comboCstIbsCbs;
	private UnicoPromptTextFieldClassificacaoTributariaIbsCbs editClassificacaoTributaria;
	private UnicoNumberField editBaseCalculoIbsCbs;
	private UnicoNumberField aliquotaIbsUf;
	private UnicoNumberField editReducaoAliquotaIbsUf;
	private UnicoNumberField editAliquotaEfetivaIbsUf;
	private UnicoNumberField editValorIbsUf;
	private UnicoNumberField editAliquotaIbsMun;
	private UnicoNumberField editReducaoAliquotaIbsMun;
	private UnicoNumberField editAliquotaEfetivaIbsMun;
	private UnicoNumberField editValorIbsMun;
	private UnicoNumberField editValorIbs;
	private UnicoNumberField editAliquotaCbs;
	private UnicoNumberField editReducaoAliquotaCbs;
	private UnicoNumberField editAliquotaEfetivaCbs;
	private UnicoNumberField editValorCbs;

	public UnicoEnumComboBox<CSTIbsCbs> getComboCstIbsCbs() {
		if (comboCstIbsCbs == null) {
			comboCstIbsCbs = new UnicoEnumComboBox<>(CSTIbsCbs.class, "");
			comboCstIbsCbs.setEnabled(false);
		}
		return comboCstIbsCbs;
	}
	
	public UnicoPromptTextFieldClassificacaoTributariaIbsCbs getEditClassificacaoTributaria() {
		if (editClassificacaoTributaria == null) {
			editClassificacaoTributaria = new UnicoPromptTextFieldClassificacaoTributariaIbsCbs();
			editClassificacaoTributaria.setEnabled(false);
		}
		return editClassificacaoTributaria;
	}
	
	public UnicoNumberField getEditBaseCalculoIbsCbs() {
		if (editBaseCalculoIbsCbs == null) {
			editBaseCalculoIbsCbs = new UnicoNumberField("PRECO", "");
			editBaseCalculoIbsCbs.setEnabled(false);
		}
		return editBaseCalculoIbsCbs;
	}
	
	public UnicoNumberField getAliquotaIbsUf() {
		if (aliquotaIbsUf == null) {
			aliquotaIbsUf = new UnicoNumberField("PRECO", "");
			aliquotaIbsUf.setEnabled(false);
		}
		return aliquotaIbsUf;
	}
	
	public UnicoNumberField getEditReducaoAliquotaIbsUf() {
		if (editReducaoAliquotaIbsUf == null) {
			editReducaoAliquotaIbsUf = new UnicoNumberField("PRECO", "");
			editReducaoAliquotaIbsUf.setEnabled(false);
		}
		return editReducaoAliquotaIbsUf;
	}
	
	public UnicoNumberField getEditAliquotaEfetivaIbsUf() {
		if (editAliquotaEfetivaIbsUf == null) {
			editAliquotaEfetivaIbsUf = new UnicoNumberField("PRECO", "");
			editAliquotaEfetivaIbsUf.setEnabled(false);
		}
		return editAliquotaEfetivaIbsUf;
	}
	
	public UnicoNumberField getEditValorIbsUf() {
		if (editValorIbsUf == null) {
			editValorIbsUf = new UnicoNumberField("PRECO", "");
			editValorIbsUf.setEnabled(false);
		}
		return editValorIbsUf;
	}
	
	public UnicoNumberField getEditAliquotaIbsMun() {
		if (editAliquotaIbsMun == null) {
			editAliquotaIbsMun = new UnicoNumberField("PRECO", "");
			editAliquotaIbsMun.setEnabled(false);
		}
		return editAliquotaIbsMun;
	}
	
	public UnicoNumberField getEditReducaoAliquotaIbsMun() {
		if (editReducaoAliquotaIbsMun == null) {
			editReducaoAliquotaIbsMun = new UnicoNumberField("PRECO", "");
			editReducaoAliquotaIbsMun.setEnabled(false);
		}
		return editReducaoAliquotaIbsMun;
	}
	
	public UnicoNumberField getEditAliquotaEfetivaIbsMun() {
		if (editAliquotaEfetivaIbsMun == null) {
			editAliquotaEfetivaIbsMun = new UnicoNumberField("PRECO", "");
			editAliquotaEfetivaIbsMun.setEnabled(false);
		}
		return editAliquotaEfetivaIbsMun;
	}
	
	public UnicoNumberField getEditValorIbsMun() {
		if (editValorIbsMun == null) {
			editValorIbsMun = new UnicoNumberField("PRECO", "");
			editValorIbsMun.setEnabled(false);
		}
		return editValorIbsMun;
	}
	
	public UnicoNumberField getEditValorIbs() {
		if (editValorIbs == null) {
			editValorIbs = new UnicoNumberField("PRECO", "");
			editValorIbs.setEnabled(false);
		}
		return editValorIbs;
	}
	
	public UnicoNumberField getEditAliquotaCbs() {
		if (editAliquotaCbs == null) {
			editAliquotaCbs = new UnicoNumberField("PRECO", "");
			editAliquotaCbs.setEnabled(false);
		}
		return editAliquotaCbs;
	}
	
	public UnicoNumberField getEditReducaoAliquotaCbs() {
		if (editReducaoAliquotaCbs == null) {
			editReducaoAliquotaCbs = new UnicoNumberField("PRECO", "");
			editReducaoAliquotaCbs.setEnabled(false);
		}
		return editReducaoAliquotaCbs;
	}
	
	public UnicoNumberField getEditAliquotaEfetivaCbs() {
		if (editAliquotaEfetivaCbs == null) {
			editAliquotaEfetivaCbs = new UnicoNumberField("PRECO", "");
			editAliquotaEfetivaCbs.setEnabled(false);
		}
		return editAliquotaEfetivaCbs;
	}
	
	public UnicoNumberField getEditValorCbs() {
		if (editValorCbs == null) {
			editValorCbs = new UnicoNumberField("PRECO", "");
			editValorCbs.setEnabled(false);
		}
		return editValorCbs;
	}
}
