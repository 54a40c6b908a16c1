/*
 * Looks for the latest operation of this PDV that was left in progress and recovers it. A MAX
 * query selects the highest operation id matching a configured string and int. That operation is
 * loaded, or, when it is an RPS, the NFCe just before it if that NFCe is still in progress. An
 * in-progress operation is logged, then either settled in the database or placed in a new
 * OperacaoContexto on PdvControl.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.Util.AtualizadorBuildPdv;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;

public class VerificaOperacaoInterrompida {

	private final PdvControl pdvControl = PdvControl.getPdvControl();
	
	public Boolean getStatus() {

		// Stays null when no in-progress operation is found or when an already settled NFCe is
		// closed; otherwise it becomes true or false.
		Boolean diferencaProtelter = null;
		
		String pdv = pdvControl.getConfiguracao().getString(ImpressoraChequeFactory.decodeXor("")); 
		int numero = pdvControl.getConfiguracao().getInt(AtualizadorBuildPdv.decodeString(""));
		
		USelect select = new USelect(ImpressoraChequeFactory.decodeXor(""));
		select.add(new Referencia(AtualizadorBuildPdv.decodeString("")));
		select.add(new Referencia(ImpressoraChequeFactory.decodeXor("")));
		select.add(new Referencia(AtualizadorBuildPdv.decodeString("")));
		select.add(new Condicao(ImpressoraChequeFactory.decodeXor(""), Operador.IGUAL, pdv));
		select.add(new Condicao(AtualizadorBuildPdv.decodeString(""), Operador.IGUAL, numero));
		// The MAX aggregate gives one result row, so a single next() reads it.
		select.add(new ColunaSQL(Funcao.MAX, ImpressoraChequeFactory.decodeXor(""), AtualizadorBuildPdv.decodeString("")));
	
		Sql sqlLeitura = new Sql(select);
		sqlLeitura.executaQuery();
		sqlLeitura.next();
		Long idOperacao = sqlLeitura.getLong(ImpressoraChequeFactory.decodeXor(""));
		sqlLeitura.close();
		
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
		
		if (operacao != null) {
			if (operacao.getTipo() == TipoOperacao.RPS) {
				// Relies on the NFCe id coming directly before the RPS: for RPS 501 it checks
				// operation 500.
				Operacao nfce = OperacaoRN.getInstance().buscarPorId(idOperacao - 1);
				if (nfce != null && nfce.isNfce() && nfce.getReplicacao() == StatusReplicacao.OPERACAO_EM_ANDAMENTO) {
					// Para tratar o caso de ja existir uma operacao RPS apos a operacao NFCe 
					// que acabou de ser interrompida.
					operacao = nfce;
				}
			}
			// Verifica se a ultima operacao ficou com status em andamento
			if (operacao.getReplicacao() == StatusReplicacao.OPERACAO_EM_ANDAMENTO) {
				//Detectada operacao interrompida
				
				pdvControl.getLog().escreve("", AtualizadorBuildPdv.decodeString(""));
				pdvControl.getLog().escreve("", ImpressoraChequeFactory.decodeXor("") + operacao.getId());
				pdvControl.getLog().escreve("", AtualizadorBuildPdv.decodeString("") + operacao.getTipo());
				pdvControl.getLog().escreve("", ImpressoraChequeFactory.decodeXor("") + operacao.getFilial());
				pdvControl.getLog().escreve("", AtualizadorBuildPdv.decodeString("") + operacao.getData());
				pdvControl.getLog().escreve("", ImpressoraChequeFactory.decodeXor("") + operacao.getPdv());
				pdvControl.getLog().escreve("", AtualizadorBuildPdv.decodeString("") + operacao.getSequencia());
				pdvControl.getLog().escreve("", ImpressoraChequeFactory.decodeXor("") + operacao.getUsuario());
				pdvControl.getLog().escreve("", AtualizadorBuildPdv.decodeString("") + operacao.getCoo());
				pdvControl.getLog().escreve("", ImpressoraChequeFactory.decodeXor("") + operacao.getNumeroNfce());
				
				// NFC-e/SAT operations are judged by their document status; the other branch
				// compares against the fiscal printer.
				if (pdvControl.isNfceOuSat()) {
					if (operacao.getStatusNfce() == StatusNfce.AUTORIZADA || (operacao.getStatusNfce() == StatusNfce.CANCELADA && !Util.stringNullOrEmpty(operacao.getNumeroProtocoloNfce()))) {
						// An authorized document, or a cancelled one with a protocol, needs no
						// recovery. Local operations become OPERACAO_REPLICADA, others
						// REPLICAR_OPERACAO, and null is returned without setting a context.
						operacao.setReplicacao(operacao.isOperacaoLocal() ? StatusReplicacao.OPERACAO_REPLICADA : StatusReplicacao.REPLICAR_OPERACAO);
						
						try {
							OperacaoRN.getInstance().alterar(operacao, pdvControl.getSessao());
							return diferencaProtelter;
						} catch (UnicoMensagemUsuarioException e) {
							// A failure to save the new status is rethrown as UnicoException.
							throw new UnicoException(AtualizadorBuildPdv.decodeString(""), e);
						}
					}
					
					// True only for a sale by the current user, dated today, with net value zero;
					// a net value of 10.00 makes it false.
					diferencaProtelter =  operacao.getUsuario().equals(pdvControl.getUsuario().getCodigo()) &&
					   						operacao.getData().compareTo(DataHoraFactory.getData()) == 0 &&
									   		operacao.getTipo() == TipoOperacao.VENDA &&
					   						operacao.getValorLiquido().compareTo(BigDecimal.ZERO) == 0;
				} else {
			    	// Compara o COO do banco de dados com o da impressora fiscal.
			    	int coo = pdvControl.getImpressoraFiscal().getCOO(0);
			    	
			    	// Adds one more condition: the stored COO must equal the printer's current
			    	// COO.
			    	diferencaProtelter = operacao.getUsuario().equals(pdvControl.getUsuario().getCodigo()) &&
									   		operacao.getData().compareTo(DataHoraFactory.getData()) == 0 &&
									   		operacao.getCoo().compareTo(coo) == 0 &&
									   		operacao.getTipo() == TipoOperacao.VENDA &&
									   		operacao.getValorLiquido().compareTo(BigDecimal.ZERO) == 0;
				}
				
				// Define o contexto com a operacao interrompida recuperada.
				
				OperacaoContexto contexto = new OperacaoContexto();
				contexto.setOperacao(operacao);
				
				// The context is set whether the flag is true or false, so callers can resume the
				// recovered operation either way.
				pdvControl.setOperacaoContexto(contexto);
			}
		}
		
		return diferencaProtelter;
	}
}
