/*
 * Work-with window listing production orders through OrdemProducaoRN. It opens an
 * OrdemProducaoTransacao for editing and has two extra action buttons. Both buttons take the id
 * from the selected row and ask a yes/no question. They then call the rule with the session from
 * Contexto, reload the table, and pass any UnicoMensagemUsuarioException to
 * UnicoTratamentoExcecao.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.producao.regranegocio.OrdemProducaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.StringDecoder;

public class OrdemProducaoWW extends JanelaTrabalharCom<OrdemProducaoRN> 
{
	public static final long serialVersionUID = 8722240168969621951L;

	private UnicoButton botaoCancelarSaldoOP;
	private UnicoButton botaoEncerrarOP;
	
	public OrdemProducaoWW()
	{
		super( null, StringDecoder.decode("") );
		setRegraNegocio(OrdemProducaoRN.getInstance());
		setColunaDescricao(StringDecoder.decode(""));
		montaJanela();
		addButtonAcao(getBotaoCancelarSaldoOP());
		addButtonAcao(getBotaoEncerrarOP());
	}

	/**
	 * Each call builds a new transaction and passes this window's id to it.
	 */
	protected JanelaTransacao criaTransacaoFilha()
	{
		return new OrdemProducaoTransacao( getId(), StringDecoder.decode("") );
	}
	/**
	 * A null or zero row id does nothing. An answer of 0 counts as yes. After the balance is
	 * cancelled, a second question offers to also end the order. The table is reloaded whichever
	 * way that question is answered, but not when a rule call throws.
	 */
	public UnicoButton getBotaoCancelarSaldoOP() 
	{
		if (botaoCancelarSaldoOP == null) {
			botaoCancelarSaldoOP = new UnicoButton(StringDecoder.decode(""),StringDecoder.decode(""), IconesFactory.Botoes.CANCELAR);
			botaoCancelarSaldoOP.setNomeAcao(StringDecoder.decode(""));
			botaoCancelarSaldoOP.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento)
				{
					Long idOP;
					if ((idOP = getValorFromLinhaSelecionadaLong("")) != null && idOP != 0l)
					{
						if (MensagemSistema.showMensagemPerguntaYESNO( StringDecoder.decode("") , StringDecoder.decode("") ) == 0)
						{
							try
							{
								OrdemProducaoRN.getInstance().cancelarSaldoOrdemProducao(Contexto.getInstance().getSessao(), idOP);
								if (MensagemSistema.showMensagemPerguntaYESNO( StringDecoder.decode("") , StringDecoder.decode("") ) == 0)
								{
									OrdemProducaoRN.getInstance().terminarOrdemProducao(Contexto.getInstance().getSessao(), idOP);
								}
								atualizaTabela();
							}
							catch (UnicoMensagemUsuarioException e)
							{
								UnicoTratamentoExcecao.tratarErro(e);
							}
						}
					}				
				}
			});
		}
		return botaoCancelarSaldoOP;		
	}
	
	/**
	 * Uses the same guards as the cancel button, but only ends the order and reloads the table. A
	 * failure is reported and leaves the table as it was.
	 */
	public UnicoButton getBotaoEncerrarOP() 
	{
		if (botaoEncerrarOP == null) 
		{
			botaoEncerrarOP = new UnicoButton(StringDecoder.decode(""),StringDecoder.decode(""), IconesFactory.Botoes.OPERACOES);
			botaoEncerrarOP.setNomeAcao(StringDecoder.decode(""));
			botaoEncerrarOP.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento)
				{
					Long idOP;
					if ((idOP = getValorFromLinhaSelecionadaLong("")) != null && idOP != 0l)
					{
						if (MensagemSistema.showMensagemPerguntaYESNO( StringDecoder.decode("") , StringDecoder.decode("") ) == 0)
						{
							try
							{
								OrdemProducaoRN.getInstance().terminarOrdemProducao(Contexto.getInstance().getSessao(), idOP);
								atualizaTabela();
							}
							catch (UnicoMensagemUsuarioException e)
							{
								UnicoTratamentoExcecao.tratarErro(e);
							}
						}
					}				
				}
			});
		}
		return botaoEncerrarOP;		
	}
}
