/*
 * Dialog that records a discount or surcharge against a list of financial documents, for a given
 * TipoFinanceiro and TipoEventoFinanceiro. Building the title also stores the rateio origin and
 * the financial type in static fields, which the plano de contas and centro de custo panel reads
 * when it is first created. Each input component is built on demand by its getter. The panel's
 * base value follows the amount field each time that field loses focus with a changed value.
 * gravarObjeto checks the amount and the date, checks the user's discount limit for RECEBER
 * discounts, then writes the entry inside one transaction.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.domain.pojo.financeiro.ColunaValorFinanceiroLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.PainelPlanoContasCentroCustoRateio;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaDescontoAcrescimoFinanceiro extends UnicoDialog
{

	private UnicoDateField editData;
	private UnicoNumberField editValor;
	private UnicoTextField editObservacao;

	private UnicoComboBox cmbTipoDesconto;

	private PainelPlanoContasCentroCustoRateio panelPlanoContasDescontoAcrescimo;

	/**
	 * Static, because getTitulo must fill it before the instance exists; each new dialog
	 * overwrites the value that earlier dialogs also read.
	 */
	private static OrigemRateioCentroCusto origemRateioCentroCusto;

	/**
	 * Set together with the rateio origin in getTitulo and read both by the panel's default
	 * lookups and by gravarObjeto; shared by every instance of this class.
	 */
	private static TipoFinanceiro tipoFinanceiro;

	/**
	 * Documents the entry is written against; their ids and summed values are also the basis of
	 * the discount percentage check.
	 */
	private final List<FinanceiroDado> listaDocumentos;

	private final TipoEventoFinanceiro tipoLancamento;

	/**
	 * Highest total discount percentage already authorised during this dialog's life; starting at
	 * zero means the first total above the user's limit always asks for authorisation.
	 */
	private BigDecimal percentualDescontoLiberado = BigDecimal.ZERO;

	public JanelaDescontoAcrescimoFinanceiro(TipoFinanceiro tipoFinanceiro, TipoEventoFinanceiro tipoEvento, List<FinanceiroDado> listaDadosFinanceros)
	{
		// getTitulo runs inside the super call, before instance fields can be assigned, so it
		// stores origin and type in the static fields as a side effect.
		super(getTitulo(tipoEvento, tipoFinanceiro));
		setDefaultCloseOperation(UnicoDialog.DO_NOTHING_ON_CLOSE);

		this.tipoLancamento = tipoEvento;
		this.listaDocumentos = listaDadosFinanceros;
	}

	private static String getTitulo(TipoEventoFinanceiro tipoEvento, TipoFinanceiro tipoFinanceiro)
	{
		// ACRESCIMO selects the surcharge origin; every other event, DESCONTO included, selects
		// the discount origin.
		origemRateioCentroCusto = TipoEventoFinanceiro.ACRESCIMO.equals(tipoEvento) ? OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_ACRESCIMO
				: OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_DESCONTO;
		JanelaDescontoAcrescimoFinanceiro.tipoFinanceiro = tipoFinanceiro;
		return tipoEvento.getDescricao();
	}

	@Override
	protected JPanel criarContentPanel()
	{
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditData(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValor(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCmbTipoDesconto(), 16, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditObservacao(), 50, false, true);

		UnicoFormPanel panelGeral = new UnicoFormPanel<>();
		panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		// This getter call creates the panel, so the static fields must already be set, which the
		// constructor guarantees.
		panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPlanoContasDescontoAcrescimo(), true);
		return panelGeral;
	}

	public UnicoDateField getEditData()
	{
		if (editData == null)
		{
			editData = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			// Defaults to the current date from DataHoraFactory.
			editData.setValor(DataHoraFactory.getData());
		}
		return editData;
	}

	public UnicoTextField getEditObservacao()
	{
		if (editObservacao == null)
		{
			editObservacao = new UnicoTextField(255, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editObservacao;
	}

	public UnicoNumberField getEditValor()
	{
		if (editValor == null)
		{
			editValor = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Starts at zero, so saving an untouched field fails the null-or-zero check in
			// gravarObjeto.
			editValor.setValor(BigDecimal.ZERO);
			editValor.addFocusListener(new FocusAdapter()
			{
				private BigDecimal valorAnterior = null;

				@Override
				public void focusGained(FocusEvent ev)
				{
					super.focusGained(ev);
					// Snapshot taken on entry, so that leaving the field can tell whether the
					// amount changed.
					valorAnterior = editValor.getValor();
				}

				@Override
				public void focusLost(FocusEvent ev)
				{
					super.focusLost(ev);

					// compareTo ignores scale, so going from 10 to 10.00 counts as no change and
					// the panel's base value is not reset.
					if (valorAnterior.compareTo(editValor.getValor()) != 0)
					{
						getPanelPlanoContasDescontoAcrescimo().setValorBase(editValor.getValor());
					}
				}
			});
		}
		return editValor;
	}

	public PainelPlanoContasCentroCustoRateio getPanelPlanoContasDescontoAcrescimo()
	{
		if (panelPlanoContasDescontoAcrescimo == null)
		{
			// Default plano de contas comes from branch property 474 for RECEBER and from 475 for
			// any other type. The default centro de custo comes from property 446.
			HierarquiaPlanoContas planoContasPadrao = HierarquiaPlanoContasRN.getInstance().buscarPorId(tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
					? PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 474)
					: PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 475));

			CentroCusto centroCustoPadrao = CentroCustoRN.getInstance().buscarPorId(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
					446));

			panelPlanoContasDescontoAcrescimo = new PainelPlanoContasCentroCustoRateio(planoContasPadrao, centroCustoPadrao, origemRateioCentroCusto)
			{
				@Override
				public void redimensionarJanela()
				{
					// The panel calls this when its contents change size, and pack refits the
					// dialog around them.
					JanelaDescontoAcrescimoFinanceiro.this.pack();
				}
			};
		}
		return panelPlanoContasDescontoAcrescimo;
	}

	public LocalDate getDataLancamento()
	{
		return getEditData().getLocalDate();
	}

	public BigDecimal getValor()
	{
		return getEditValor().getValor();
	}

	public String getObservacao()
	{
		return getEditObservacao().getValorString();
	}

	public Long getIdPlanoContas()
	{
		// Id currently chosen in the panel's plano de contas combo, passed as is to the write.
		return getPanelPlanoContasDescontoAcrescimo().getComboPlanoContas().getValor();
	}

	public List<CentroCustoRateio> getRateiosCentroCusto() throws UnicoMensagemUsuarioException
	{
		return getPanelPlanoContasDescontoAcrescimo().getPainelRateio().getRateios();
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException
	{
		// Checks run in order (amount, date, discount limit), all before the transaction starts,
		// so a rejected entry never opens one.
		if (Util.bigDecimalNullOrZero(getValor()))
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		if (getDataLancamento() == null)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		// Only a discount on a RECEBER document goes through the user's percentage limit;
		// surcharges and other types skip it.
		if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER) && tipoLancamento.equals(TipoEventoFinanceiro.DESCONTO))
		{
			validaDesconto(editValor.getValor());
		}

		try
		{
			ConnectionSql.inicioTransacao();

			// Rateios are sent only while the panel's centro de custo option is active, otherwise
			// null. The last argument is the type combo's selected index, 0 or 1 for its two
			// items.
			FinanceiroDadoRN.getInstance().gravarLancamentoAcrescimoDesconto(Contexto.getInstance().getSessao(), tipoFinanceiro, listaDocumentos, tipoLancamento,
					getDataLancamento(), getValor(), getObservacao(), getIdPlanoContas(),
					getPanelPlanoContasDescontoAcrescimo().isCentroCustoAtivo() ? getRateiosCentroCusto() : null, getCmbTipoDesconto().getSelectedIndex());

			ConnectionSql.commit();
		} catch (UnicoMensagemUsuarioException e)
		{
			// A user-message failure during the write rolls back the open transaction, then is
			// rethrown so the dialog can show it.
			ConnectionSql.rollback();
			throw e;
		}
	}

	// Pede liberação quando o percentual total de desconto passa do permitido ao usuário e do já liberado
	private void validaDesconto(BigDecimal valorDesconto) throws UnicoMensagemUsuarioException
	{
		// Limit from the logged user's profile, compared as a percentage against the combined
		// discount of all listed documents.
		BigDecimal percentualDescontoPermitidoUsuario = Contexto.getInstance().getSessao().getUsuario().getPercentualDescontoRecebimento();

		// All document ids go in one query, so the discount already applied is the combined amount
		// across the whole list.
		Long[] idsFinanceiroDado = listaDocumentos.stream().map(FinanceiroDado::getId).toArray(Long[]::new);

		BigDecimal valorTotalDescontoJaAplicado = FinanceiroLancamentoRN.getInstance()
				.buscarValorPorDocumentoEColunaValor(ColunaValorFinanceiroLancamento.VALOR_DESCONTO, idsFinanceiroDado);
		// New amount plus what was already discounted. For example, 50 already applied plus 100
		// entered gives 150.
		BigDecimal valorTotalDesconto = valorTotalDescontoJaAplicado.add(valorDesconto);

		// Denominator is the sum of the document values from getValorDocumentos.
		BigDecimal percentualTotalDesconto = Util.percentual(valorTotalDesconto, getValorDocumentos());

		// Example: limit 10, total 15, liberado 0, so authorisation is requested. A retry at 15
		// asks nothing. A later 18 asks again.
		if (percentualDescontoPermitidoUsuario.compareTo(percentualTotalDesconto) < 0)
		{
			if (percentualTotalDesconto.compareTo(percentualDescontoLiberado) > 0)
			{
				Desconto.getInstance().getDescontoPermitidoBaixaFinanceiroMultiplosDocumentos(Contexto.getInstance().getSessao(), Contexto.getInstance().getUsuario(),
						percentualTotalDesconto, valorTotalDesconto, valorTotalDescontoJaAplicado);
				// Reached only when the authorisation call returns normally, so a refused request
				// leaves the previous authorised percentage unchanged.
				percentualDescontoLiberado = percentualTotalDesconto;
			}
		}
	}

	private BigDecimal getValorDocumentos()
	{
		// An empty list gives zero as the denominator.
		BigDecimal valor = BigDecimal.ZERO;
		for (FinanceiroDado f : listaDocumentos)
		{
			valor = valor.add(f.getValor());
		}

		return valor;
	}

	public UnicoComboBox getCmbTipoDesconto()
	{
		if (cmbTipoDesconto == null)
		{
			cmbTipoDesconto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			// Item order matters, because gravarObjeto sends the selected index rather than the
			// text.
			cmbTipoDesconto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			cmbTipoDesconto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cmbTipoDesconto;
	}

}
