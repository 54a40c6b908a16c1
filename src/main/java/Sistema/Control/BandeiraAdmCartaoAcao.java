/*
 * Shows a menu of the card brands linked to the card administrator on the current TEF receipt,
 * then writes the chosen brand's name, payment form and due date onto that receipt and moves to
 * the next finalization step. executa fills arrBandeiraCartao in the same order as it numbers the
 * menu options from 1, and trataRequisicaoFuncao maps the pressed option back by index, so executa
 * must run before any option is handled. Delete goes back to FinalizaAcao and control code 27
 * returns to the capture panel.
 */
package Sistema.Control;

import Sistema.Periferico.Monitoramento.Monitoramento;
import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;

import java.time.LocalDate;
import java.util.List;

public class BandeiraAdmCartaoAcao implements  Acao
{
	/**
	 * Taken from the PdvControl singleton when the object is built; setaPdvControl ignores its
	 * argument, so this instance is the one used throughout.
	 */
	private final PdvControl pdvControl = PdvControl.getPdvControl();
	private final OperacaoContexto operacaoContexto = this.pdvControl.getOperacaoContexto();
	/**
	 * Slot k holds the brand shown as option k+1. The array is sized to the full brand list, so
	 * when brands are filtered out the trailing slots stay null.
	 */
	private RelacionaBandeira[] arrBandeiraCartao;

	@Override
	public void setaPdvControl(PdvControl pdvControl)
	{
		/*Não Faz Nada*/
	}

	@Override
	public void executa()
	{
		this.pdvControl.getLog().escreve("", ComprovanteRpsFactory.decode(""));
		this.pdvControl.getPainelMenu().iniciaMenu();
		this.pdvControl.getPainelMenu().habilitaESC(Monitoramento.decodeText(""));
		this.pdvControl.getPainelMenu().habilitaDEL(ComprovanteRpsFactory.decode(""));
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.insert(0, Monitoramento.decodeText(""));
		stringBuilder.append(this.operacaoContexto.getBufferPagamento().getComprovanteTef().getNomerede());
		this.pdvControl.getPainelEntradaSaida().habilitaMensagem(stringBuilder.toString());
		final List<RelacionaBandeira> listBandeira = this.operacaoContexto.getBufferPagamento().getComprovanteTef().getAdministradoraCartao().getBandeiras();
		final int tipoDocumento = this.operacaoContexto.getBufferPagamento().getFinalizador().getTipoDocumento();
		int i = 0;
		this.arrBandeiraCartao = new RelacionaBandeira[listBandeira.size()];
		for(final RelacionaBandeira relacionaBandeira: listBandeira)
		{
			// A brand is offered when its manual type id equals the finalizer's document type, or
			// when its type is CREDITO_DEBITO, which fits any document type.
			if (relacionaBandeira.getManual().getId() == tipoDocumento || relacionaBandeira.getManual() == TipoCartaoManual.CREDITO_DEBITO)
			{
				this.arrBandeiraCartao[i] = relacionaBandeira;
				final BandeiraCartao bandeiraCartao = BandeiraCartaoRN.getInstance().buscarPorId(relacionaBandeira.getIdBandeira());
				// The counter is incremented before the option is enabled, so the first kept brand
				// is stored at index 0 and shown as option 1.
				i++;
				this.pdvControl.getPainelMenu().habilitaOpcao(i, bandeiraCartao.getNome());
			}
		}
	}

	@Override
	public void trataRequisicaoFuncao(final int func)
	{
		// func is the 1-based option number, so option 1 reads index 0 and option 3 reads index 2.
		final RelacionaBandeira relacionaBandeira = this.arrBandeiraCartao[func - 1];
		final BandeiraCartao bandeiraCartao = BandeiraCartaoRN.getInstance().buscarPorId(relacionaBandeira.getIdBandeira());
		final LocalDate dataAtual = DataHoraFactory.getData();
		this.operacaoContexto.getBufferPagamento().getComprovanteTef().setNomeBandeira(bandeiraCartao.getNome().toUpperCase());
		// Document type 3 takes payment form 3 and the brand's credit term. Every other type takes
		// form 2 and the debit term.
		if(this.operacaoContexto.getBufferPagamento().getFinalizador().getTipoDocumento() == 3)
		{
			this.operacaoContexto.getBufferPagamento().getComprovanteTef().setFormaPagamento(3);
			// The due date is today plus the term, for example a 30-day term counted from the 1st
			// gives the 31st. ajustarParaProximoDiaUtil then shifts that date, using the session.
			final LocalDate date = dataAtual.plusDays(relacionaBandeira.getPrazoVencimentoCredito());
			final LocalDate proximoDiaUtil = FinanceiroDadoRN.getInstance().ajustarParaProximoDiaUtil(date, this.pdvControl.getSessao());
			this.operacaoContexto.getBufferPagamento().getComprovanteTef().setDataPagamento(proximoDiaUtil);
		}
		else
		{
			this.operacaoContexto.getBufferPagamento().getComprovanteTef().setFormaPagamento(2);
			final LocalDate date = dataAtual.plusDays(relacionaBandeira.getPrazoVencimentoDebito());
			final LocalDate proximoDiaUtil = FinanceiroDadoRN.getInstance().ajustarParaProximoDiaUtil(date, this.pdvControl.getSessao());
			this.operacaoContexto.getBufferPagamento().getComprovanteTef().setDataPagamento(proximoDiaUtil);
		}
		// Runs only after brand, form and date are stored, so the next finalization step sees the
		// completed receipt.
		this.pdvControl.executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(this.operacaoContexto));
	}

	@Override
	public void trataEntradaDados(final String dados) 
	{
		//Não faz nada
	}

	@Override
	public void trataRequisicaoControle(final int req) throws UnicoMensagemUsuarioException
	{
		if(req == this.pdvControl.getTeclaDelete())
		{
			this.pdvControl.executaAcao(new FinalizaAcao());
		}
		if(req == 27)
		{
			this.pdvControl.retomaPainelCaptura();
		}
	}
}
