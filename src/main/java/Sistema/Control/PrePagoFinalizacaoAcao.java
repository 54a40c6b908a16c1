/*
 * Checks a prepaid customer before the sale is closed. It makes sure a customer is identified,
 * rejects a pending prepaid operation not yet confirmed on the server, and reads the balance. It
 * then limits the payment to what the balance covers and stores the remaining balance on the
 * customer. On success control passes to the next finalization action. On failure the message is
 * shown, and a customer attached only for this check is cleared.
 */
package Sistema.Control;

import Sistema.Model.FinalizadorPdv;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.Cliente;

/**
 * Acao de validar o cliente pré-pago para fechamento da venda
 *
 */
public class PrePagoFinalizacaoAcao implements Acao
{
	private final PdvControl pdvControl;
	private final OperacaoContexto operacaoContexto;
	/**
	 * Set only by the one-argument constructor; the no-arg form leaves it null.
	 */
	private FinalizadorPdv finalizador;


	public PrePagoFinalizacaoAcao()
	{
		this.pdvControl = PdvControl.getPdvControl();
		this.operacaoContexto = this.pdvControl.getOperacaoContexto();
	}


	/**
	 * Contrutor para validar o limite
	 *
	 * @param finalizador
	 */
	public PrePagoFinalizacaoAcao(FinalizadorPdv finalizador)
	{
		this();
		this.finalizador = finalizador;
	}


	/**
	 * Intentionally empty: the controller is taken from the `PdvControl` singleton in the
	 * constructor instead.
	 */
	@Override
	public void setaPdvControl(PdvControl PC)
	{
	}


	@Override
	public void executa()
	{
		try
		{
			_executa();
		}
		catch (UnicoMensagemUsuarioException e)
		{
			// The customer is cleared only when all of these hold: they were not identified at
			// sale start, no payment identified them, and the operation is not a receipt. A
			// customer chosen just for this prepaid check does not stay on the sale.
			alerta(e.getMessage());
			// limpa o cliente que nao foi identificado no inicio da venda nem por pagamento
			if (!this.operacaoContexto.isClienteIdentificadoInicioVenda() &&
					this.operacaoContexto.getTotalizadores().getQtdPagamentosIdentificaCliente() == 0 &&
					this.operacaoContexto.getOperacao().getTipo() != TipoOperacao.RECEBIMENTO)
				this.operacaoContexto.limparCliente();
		}
	}


	/**
	 * With no customer yet, it runs `ClienteAcao` with this action as the return, so the check
	 * repeats once a customer is identified.
	 */
	private void _executa() throws UnicoMensagemUsuarioException
	{
		this.pdvControl.getLog().escreve("", TravaAcao.IIiIiiiIIIII(""));

		// se o cliente NAO foi informado
		if (!this.operacaoContexto.isClienteIdentificado())
			this.pdvControl.executaAcao(new ClienteAcao(true, this, true));
		else
		{
			//Verifica se existe operacao TIPO_RECEBIMENTO PRE_PAGO ate ser replicada
			if (existeOperacaoPrePagoParaReplicar(this.operacaoContexto.getClienteIdentificado().getCodigo()))
				throw new UnicoMensagemUsuarioException(LibCashProxy.IIiIiiiIIIII(""), TravaAcao.IIiIiiiIIIII(""));

			// recupera o cliente
			Cliente cliente = this.operacaoContexto.getClienteIdentificado();
			BigDecimal saldo;
			
			// A null balance from the entity client means the balance could not be read, and it is
			// reported as an error.
			if((saldo = this.pdvControl.getClientEntidade().getSaldoPrePago(cliente.getCodigo())) == null)
				throw new UnicoMensagemUsuarioException(LibCashProxy.IIiIiiiIIIII(""), TravaAcao.IIiIiiiIIIII(""));

			//Se o saldo for menor ou igual a zero
			if(saldo.compareTo(BigDecimal.ZERO) <= 0)
				throw new UnicoMensagemUsuarioException(LibCashProxy.IIiIiiiIIIII(""), TravaAcao.IIiIiiiIIIII(""));

			//Novo limite 
			BigDecimal novoLimite = saldo.subtract(this.operacaoContexto.getTotalizadores().getValorSaldoOuEntrada());

			// Example: balance 20 and amount due 30 give -10, which is clamped to 0, so the stored
			// remaining balance is never negative.
			if(novoLimite.compareTo(BigDecimal.ZERO) < 0)
				novoLimite = BigDecimal.ZERO;
			
			// Balance above the amount due, for example 100 against 30: the payment is 30, the
			// remainder is 70, and the receipt lines are attached. A balance equal to or below the
			// amount due goes to the else branch and pays the whole balance, leaving 0.
			if (saldo.compareTo(this.operacaoContexto.getTotalizadores().getValorSaldoOuEntrada()) > 0)                
			{
				this.operacaoContexto.getBufferPagamento().setValor(this.operacaoContexto.getTotalizadores().getValorSaldoOuEntrada());
				
				//Imprimir comprovante se houver troco
				if(novoLimite.compareTo(BigDecimal.ZERO) > 0)
				{	
					//Imprime comprovante conforme o tipo de impressao do finalizador
					if(finalizador.getTipoImpressao() != 2)
					{							
						List<String> mens = new ArrayList<>();
						mens.add(LibCashProxy.IIiIiiiIIIII(""));
						mens.add(TravaAcao.IIiIiiiIIIII(""));
						mens.add(LibCashProxy.IIiIiiiIIIII("") + cliente.getCodigo() + TravaAcao.IIiIiiiIIIII("") + cliente.getNome());
						mens.add(LibCashProxy.IIiIiiiIIIII(""));
						mens.add(TravaAcao.IIiIiiiIIIII("") + Util.formataNumero(novoLimite, LibCashProxy.IIiIiiiIIIII(""), 15));
	
						mens.add(TravaAcao.IIiIiiiIIIII(""));	
	
						this.operacaoContexto.getBufferPagamento().setComprovante(mens);
					}
				}
			}			
			else
				this.operacaoContexto.getBufferPagamento().setValor(saldo);

			// Updates the balance on the in-memory customer object to the amount left after this
			// payment.
			cliente.setSaldoPrePago(novoLimite);

			this.pdvControl.executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(this.operacaoContexto));
		}
	}

	/**
	 * Leaves only ESC on the menu, which `trataRequisicaoControle` maps back to `FinalizaAcao`.
	 */
	private void alerta(String mensagem)
	{
		this.pdvControl.getPainelMenu().iniciaMenu();
		this.pdvControl.getPainelMenu().habilitaESC(LibCashProxy.IIiIiiiIIIII(""));
		this.pdvControl.getPainelEntradaSaida().habilitaMensagemErro(mensagem);
	}


	@Override
	public void trataRequisicaoFuncao(int funcao)
	{

	}


	@Override
	public void trataEntradaDados(String entradaDados)
	{
	}


	@Override
	public void trataRequisicaoControle(int controle)
	{
		if (controle == KeyEvent.VK_ESCAPE)
			this.pdvControl.executaAcao(new FinalizaAcao());
	}

	/**
	 * Outside network mode it returns false without querying. Otherwise it counts this customer's
	 * local operations whose replication status is not confirmed on the server and that match,
	 * inside parentheses, a column equal to 13 or the prepaid operation type.
	 */
	private boolean existeOperacaoPrePagoParaReplicar(String codigoCliente)
	{

		if (!this.pdvControl.isModoOperacaoRede())
			return false;

		USelect select = new USelect(TravaAcao.IIiIiiiIIIII(""));
		select.add(new ColunaSQL(Funcao.COUNT, LibCashProxy.IIiIiiiIIIII(""), TravaAcao.IIiIiiiIIIII("")));
		select.add(new Referencia(LibCashProxy.IIiIiiiIIIII(""), TravaAcao.IIiIiiiIIIII(""), LibCashProxy.IIiIiiiIIIII("")));
		select.add(new Referencia(TravaAcao.IIiIiiiIIIII(""), LibCashProxy.IIiIiiiIIIII(""), TravaAcao.IIiIiiiIIIII("")));
		select.add(new Referencia(LibCashProxy.IIiIiiiIIIII(""), TravaAcao.IIiIiiiIIIII(""), LibCashProxy.IIiIiiiIIIII("")));
		select.add(new Referencia(TravaAcao.IIiIiiiIIIII(""), LibCashProxy.IIiIiiiIIIII(""), TravaAcao.IIiIiiiIIIII("")));
		select.add(new Condicao(LibCashProxy.IIiIiiiIIIII(""), Operador.IGUAL, codigoCliente));
		select.add(new Condicao(TravaAcao.IIiIiiiIIIII(""), Operador.DIFERENTE, StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR.getId().intValue()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(LibCashProxy.IIiIiiiIIIII(""), Operador.IGUAL, 13));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(TravaAcao.IIiIiiiIIIII(""), Operador.IGUAL, TipoOperacao.PRE_PAGO.getId().intValue()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		int total = 0;

		Sql sql = new Sql(select);
		sql.executaQuery();
		// A count query yields a single row, so one `next` positions it for reading the total.
		sql.next();

		total = sql.getInt(LibCashProxy.IIiIiiiIIIII(""));

		sql.close();

		return total > 0;

	}

}
