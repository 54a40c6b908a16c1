package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoIncentivoImposto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoIncentivado;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.EnquadramentoIPIRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao>
{
	/*
	 * Paineis Tabelas
	 */

	private UnicoFormPanel<?> tabEstados;

	/*
	 * Comboboxes
	 */
	private UnicoTableComboBox comboEnquadramentoIPIEntrada;
	private UnicoTableComboBox comboEnquadramentoIPISaida;

	private UnicoButton btnIncluirImpostoIncentivado;
	private UnicoButton btnAlterarImpostoIncentivado;
	private UnicoButton btnExcluirImpostoIncentivado;
	private NaturezaOperacaoIncentivoImposto impostoIncentivado;

	private UnicoComboBox comboCstIcmsImpostoIncentivado;

	private List<UnicoTableModelTwoColuna> getColunasImpostoIncentivados()
	{
		List<UnicoTableModelTwoColuna> colunasEstados = new ArrayList<UnicoTableModelTwoColuna>();
		colunasEstados.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
		colunasEstados.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
		colunasEstados.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
		colunasEstados.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
		return colunasEstados;
	}

	public UnicoButton getBtnIncluirImpostoIncentivado()
	{
		if (btnIncluirImpostoIncentivado == null)
		{
			btnIncluirImpostoIncentivado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			btnIncluirImpostoIncentivado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnIncluirImpostoIncentivado.addActionListener(ac -> limparCamposImpostosIncentivados());
		}
		return btnIncluirImpostoIncentivado;
	}

	public UnicoButton getBtnAlterarImpostoIncentivado()
	{
		if (btnAlterarImpostoIncentivado == null)
		{
			btnAlterarImpostoIncentivado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			btnAlterarImpostoIncentivado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnAlterarImpostoIncentivado.addActionListener(ac -> alterarImpostoIncentivado());
		}
		return btnAlterarImpostoIncentivado;
	}

	private void alterarImpostoIncentivado()
	{
		impostoIncentivado = getTableImpostoIncentivado().getObjetoSelecionado();
		if (impostoIncentivado != null)
		{
			atualizarComboCstImpostoIncentivado(impostoIncentivado.getTipoImposto());
			atualizarMotivoIncentivoImpostos(impostoIncentivado.getCst(), impostoIncentivado.getTipoImposto());
			atualizarMotivoSuframa(MotivoDesoneracaoIcms.SUFRAMA.equals(impostoIncentivado.getMotivoDesoneracaoIcms())
					|| MotivoDesoneracaoPisCofins.SUFRAMA.equals(impostoIncentivado.getMotivoDesoneracaoPisCofins()));

			getComboTipoImpostoIncentivado().setValor(impostoIncentivado.getTipoImposto());
			if (TipoImpostoIncentivado.ICMS.equals(impostoIncentivado.getTipoImposto()))
			{
				getComboCstIcmsImpostoIncentivado().setValor(impostoIncentivado.getCst());
				getComboCstPisCofinsImpostoIncentivado().setValor(null);
			}
			else
			{
				getComboCstPisCofinsImpostoIncentivado().setValor(impostoIncentivado.getCst());
				getComboCstIcmsImpostoIncentivado().setValor(null);
			}

			getFormImpostosIncentivados().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			getComboIncentivoFiscalImpostoIncentivado().setValor(impostoIncentivado.getIdIncentivoFiscal());
			getComboEstadoImpostoIncentivado().setValor(impostoIncentivado.getIdEstado());
			getComboMotivoDesoneracaoIcms().setValor(impostoIncentivado.getMotivoDesoneracaoIcms());
			getComboMotivoDesoneracaoPisCofins().setValor(impostoIncentivado.getMotivoDesoneracaoPisCofins());
			getComboTipoImpostoIncentivado().requestFocus();
		}
	}

	private void atualizarMotivoIncentivoImpostos(Object selectItem, TipoImpostoIncentivado tipoImpostoIncentivado)
	{
		if (TipoImpostoIncentivado.ICMS.equals(tipoImpostoIncentivado))
		{
			getComboMotivoDesoneracaoIcms().removeAllItems();
			getComboMotivoDesoneracaoIcms().insertItemAt(null, 0);
			getComboMotivoDesoneracaoIcms().setValor(null);
			if (selectItem != null)
			{
				selectItem = EnumUtils.getPorId(CstICMS.class, selectItem);
				if (selectItem != null)
				{
					for (MotivoDesoneracaoIcms motivo : MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST((CstICMS) selectItem))
					{
						getComboMotivoDesoneracaoIcms().addItem(motivo);
					}
				}
			}
		}
	}

	private void atualizarComboCstImpostoIncentivado(TipoImpostoIncentivado tipoImpostoIncentivado)
	{
		if (tipoImpostoIncentivado != null)
		{
			getComboCstIcmsImpostoIncentivado().setValor(null);
			getComboCstPisCofinsImpostoIncentivado().setValor(null);
			getComboMotivoDesoneracaoIcms().setValor(null);
			getComboMotivoDesoneracaoIcms().removeAllItems();
			getComboMotivoDesoneracaoPisCofins().setValor(null);

			boolean apresentarComboIcms = tipoImpostoIncentivado.equals(TipoImpostoIncentivado.ICMS);
			boolean apresentarComboPisCofins = tipoImpostoIncentivado.equals(TipoImpostoIncentivado.PIS)
					|| tipoImpostoIncentivado.equals(TipoImpostoIncentivado.COFINS);

			getComboMotivoDesoneracaoIcms().setVisible(apresentarComboIcms);
			getComboMotivoDesoneracaoPisCofins().setVisible(apresentarComboPisCofins);
			getComboCstIcmsImpostoIncentivado().setVisible(apresentarComboIcms);
			getComboCstPisCofinsImpostoIncentivado().setVisible(apresentarComboPisCofins);
			getFormImpostosIncentivados().repack();
		}
	}

	public UnicoButton getBtnExcluirImpostoIncentivado()
	{
		if (btnExcluirImpostoIncentivado == null)
		{
			btnExcluirImpostoIncentivado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.EXCLUIR);
			btnExcluirImpostoIncentivado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnExcluirImpostoIncentivado.addActionListener(ac -> excluirImpostoIncentivado());
		}
		return btnExcluirImpostoIncentivado;
	}

	public UnicoTableComboBox getComboEnquadramentoIPIEntrada()
	{
		if (comboEnquadramentoIPIEntrada == null)
		{
			comboEnquadramentoIPIEntrada = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000047);
			comboEnquadramentoIPIEntrada.setColunaPesquisa(1);
			comboEnquadramentoIPIEntrada.setRegraNegocio(EnquadramentoIPIRN.getInstance());
			comboEnquadramentoIPIEntrada.addValidador((c, o) -> EnquadramentoIPIRN.getInstance().validarEnquadramentoCSTIPI((CstIPI) getComboCstIPIEntrada().getSelectedItem(),
					getComboEnquadramentoIPIEntrada().getValorLong()));
		}
		return comboEnquadramentoIPIEntrada;
	}

	public UnicoTableComboBox getComboEnquadramentoIPISaida()
	{
		if (comboEnquadramentoIPISaida == null)
		{
			comboEnquadramentoIPISaida = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000047);
			comboEnquadramentoIPISaida.setColunaPesquisa(1);
			comboEnquadramentoIPISaida.setRegraNegocio(EnquadramentoIPIRN.getInstance());
			comboEnquadramentoIPISaida.addValidador((c, o) -> EnquadramentoIPIRN.getInstance().validarEnquadramentoCSTIPI((CstIPI) getComboCstIPISaida().getSelectedItem(),
					getComboEnquadramentoIPISaida().getValorLong()));
		}
		return comboEnquadramentoIPISaida;
	}

	private void excluirImpostoIncentivado()
	{
		getTableImpostoIncentivado().excluirItemSelecionado();
	}

	private static boolean utilizaOperacaFiscal()
	{
		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)
				|| PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747);
	}

	private boolean isFinanceiroControlaSaldoDevolucao()
	{
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO);
	}

	private void configurarComboNaturezaperacao(UnicoTableComboBox combo)
	{
		combo.setGridControler(NaturezaOperacaoRN.getInstance().getGridCombo(Contexto.getInstance().getSessao()));
		if (NaturezaOperacaoCommonRN.getInstance().isUtilizarCampoTributacaoEspecial(Contexto.getInstance().getSessao()))
		{
			// Com tributacao especial a pesquisa inclui tambem a terceira coluna.
			combo.setColunaPesquisa(3);
			combo.setSearchColumnIndices(1, 2, 3);
		}
		else
		{
			combo.setColunaPesquisa(2);
			combo.setSearchColumnIndices(1, 2);
		}
	}

	public UnicoFormPanel<?> getTabEstados()
	{
		if (tabEstados == null)
		{
			tabEstados = new UnicoFormPanel<>();
			tabEstados.add(XorStringDecoderA.decryptWithFixedKey(""), getFormEstado(), true);
			tabEstados.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTableEstado(), true);
		}
		return tabEstados;
	}
}
