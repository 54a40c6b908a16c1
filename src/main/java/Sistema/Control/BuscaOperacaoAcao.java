/*
 * Base for actions that find a previously issued sale operation and then act on it. executa
 * chooses an input action: the class given as clazzBusca, created by reflection, or otherwise one
 * picked by fiscal mode (NFC-e, SAT/MFE, or PDV/COO coupon). That input action calls back one of
 * the executaProximaAcao overloads with what it read. Both overloads are empty here, so a subclass
 * overrides the one it needs. getOperacao turns series/number or PDV/COO into an operation,
 * raising a user message when nothing is found.
 */
package Sistema.Control;

import Sistema.RN.ValidaLimiteCredito;
import Sistema.Tef.auttar.ErroAuttar;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoSatRN;

import java.lang.reflect.Constructor;

import evdemex.dto.pdv.BuscaOperacaoRequest;

public abstract class BuscaOperacaoAcao extends AbstractAcao {
	
	private Acao acaoRetorno;
	
	/**
	 * getConstructor only finds public constructors, so the class must declare a public
	 * (BuscaOperacaoAcao, Acao) constructor, as BuscaCupomAcao and BuscaNfceAcao do.
	 */
	private Class<? extends Acao> clazzBusca;
	
	protected BuscaOperacaoAcao(Acao acaoRetorno) {
		this(acaoRetorno, null);
	}
	
	protected BuscaOperacaoAcao(Acao acaoRetorno, Class<? extends Acao> clazzBusca) {
		this.acaoRetorno = acaoRetorno;
		this.clazzBusca = clazzBusca;
	}
	
	public void executaProximaAcao(BuscaOperacaoRequest request) throws UnicoMensagemUsuarioException {
		
	}
	
	
	
	@Override
	public void executa()
	{
		if (this.clazzBusca != null) {
			try {
				Constructor<? extends Acao> constructor = this.clazzBusca
						.getConstructor(new Class<?>[] { BuscaOperacaoAcao.class, Acao.class });
				getPC().executaAcao(constructor.newInstance(this, acaoRetorno));
				return;
			} catch (ReflectiveOperationException e) {
				// Reflection failures are wrapped in UnicoException rather than the user-message
				// type, so the input actions' catch blocks do not handle them.
				throw new UnicoException(ValidaLimiteCredito.decodeString(""), e);
			}
		}
		
		// NFC-e is tested before SAT/MFE, and any other mode falls back to PDV/COO entry.
		if (getPC().isNfce()){
			getPC().executaAcao(new BuscaNfceAcao(this, acaoRetorno));
		}
		else if (getPC().isSatOuMfe()) {
			getPC().executaAcao(new BuscaCfeAcao(this, acaoRetorno));
		} else {
			getPC().executaAcao(new BuscaCupomAcao(this, acaoRetorno));
		}
	}

	/**
	 * Input actions pass null for the fields they do not read: the coupon input sends null series
	 * and number, and the NFC-e input sends null PDV and COO.
	 */
	@Deprecated
	public void executaProximaAcao(String serie, String numero,
			Integer pdv, Integer coo) throws UnicoMensagemUsuarioException {
		
	}
	
	protected Operacao getOperacao(BuscaOperacaoRequest request) throws UnicoMensagemUsuarioException {
		return getOperacao(request.getSerie(), request.getNumero(), request.getPdv(), request.getCoo());
	}
	
	protected Operacao getOperacao(String serie, String numero, Integer pdv, Integer coo) throws UnicoMensagemUsuarioException {
		Operacao operacao;
		// A non-empty series selects document-number search, with NFC-e or SAT chosen by the
		// current mode. Otherwise PDV and COO are used; for example, a series of null with PDV 2
		// and COO 150 searches by PDV/COO for the current branch.
		if (!Util.stringNullOrEmpty(serie)) {
			if (getPC().isNfce()) {
				operacao = OperacaoNfceRN.getInstance().buscarPorNumeroDocumento(
						this.getFilial().getCodigo(), serie, numero , this.getFilial().getParametroNfceSat().getTipoAmbienteNfce());
			} else {
				operacao = OperacaoSatRN.getInstance().buscarPorNumero(this.getFilial().getCodigo(), serie, numero);
			}
		} else {
			operacao = OperacaoRN.getInstance().getObjetoPorPdvCooFilial(pdv, coo, this.getFilial().getCodigo());
		}
		
		if (operacao == null) {
			throw new UnicoMensagemUsuarioException(ErroAuttar.unscrambleText(""), ValidaLimiteCredito.decodeString(""));
		}
		
		// The found operation goes through carregarOperacao before it is returned.
		OperacaoRN.getInstance().carregarOperacao(operacao);
		
		return operacao;
	}
	
	public Acao getAcaoRetorno() {
		return acaoRetorno;
	}
	
}
