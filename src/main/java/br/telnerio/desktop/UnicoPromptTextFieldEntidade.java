/*
 * Entity lookup field whose prompt is filtered by the entity types given to the constructor and
 * whose handling of inactive records follows a chosen mode. Each change of mode or of the specific
 * entity id rebuilds the prompt controller from the session, that id, the types and a computed
 * inactive-selection flag. A validator registered at construction checks sale permission or
 * inactive selection.
 */
package br.telnerio.desktop;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * TextField com Prompt para Entidade.
 * 
 */
public class UnicoPromptTextFieldEntidade extends UnicoPromptTextField<Entidade, EntidadeCommonRN> {

	private boolean verificarClienteBloqueado;
	
	private List<TipoEntidade> tiposEntidade;
	
	/**
	 * Starts as PERMITIR, and setComportamentoComponenteInativo calls equals on it, so it must not
	 * be set to null there.
	 */
	private ComportamentoComponenteRegistroInativo comportamentoComponenteRegistroInativo = ComportamentoComponenteRegistroInativo.PERMITIR; 
	
	/**
	 * Stays null unless setIdEntidade is called, and is forwarded unchanged to the prompt.
	 */
	private Long idEntidadeEspecifica;

	public UnicoPromptTextFieldEntidade(TipoEntidade... tiposEntidade) {
		super(14,
				XorStringDecoderA.decryptWithFixedKey(""));
		// This is a fixed-size list backed by the varargs array, and with no arguments it is
		// empty, so no type branch applies.
		this.tiposEntidade = Arrays.asList(tiposEntidade);
		// This must follow the list assignment, because the prompt call at the end reads
		// tiposEntidade.
		setComportamentoComponenteInativo(comportamentoComponenteRegistroInativo);
		addValidador(((componente, valorAnterior) -> validarEntidade()));
	}

	/**
	 * @param verificarClienteBloqueado
	 *            the verificarClienteBloqueado to set
	 */
	public void setVerificarClienteBloqueado(boolean verificarClienteBloqueado) {
		this.verificarClienteBloqueado = verificarClienteBloqueado;
	}

	/**
	 * @return the verificarClienteBloqueado
	 */
	public boolean isVerificarClienteBloqueado() {
		return verificarClienteBloqueado;
	}
	
	/**
	 * Define a entidade específica repassada ao prompt e reconfigura o componente.
	 * @param idEntidade
	 */
	public void setIdEntidade(Long idEntidade) {
		this.idEntidadeEspecifica = idEntidade;
		setComportamentoComponenteInativo(comportamentoComponenteRegistroInativo);
	}
	
	/**
	 * A CLIENTE field always gets the sale-permission check, whatever the mode. Other fields get
	 * the inactive check only when the mode is null or is not PERMITIR.
	 */
	private void validarEntidade() throws UnicoMensagemUsuarioException {
		if (nonNull(tiposEntidade) && tiposEntidade.contains(TipoEntidade.CLIENTE)) {
			EntidadeCommonRN.getInstance().permiteVender(Contexto.getInstance().getSessao(), getValor(), verificarClienteBloqueado, verificarClienteBloqueado);
		} else if (isNull(comportamentoComponenteRegistroInativo) || !comportamentoComponenteRegistroInativo.equals(ComportamentoComponenteRegistroInativo.PERMITIR)) {
			EntidadeCommonRN.getInstance().permiteSelecionarEntidadeInativa(Contexto.getInstance().getSessao(), getValor());
		}
	}
	
	/**
	 * 0 maps to NAO_PERMITIR and 1 to VALIDAR_AO_GRAVAR, and any other number, such as 2 or -1,
	 * falls through to PERMITIR.
	 */
	public void configurarComportamentoInativo(int comportamentoInativo){
		if (comportamentoInativo == 0){
			setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		} else if (comportamentoInativo == 1){
			setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR);
		} else {
			setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.PERMITIR);
		}
	}
	
	/**
	 * PERMITIR always lets the prompt show inactive records. Otherwise the first type found, in
	 * the order CLIENTE, FORNECEDOR, REPRESENTANTE, reads its branch property to decide, and with
	 * none found the flag stays false.
	 */
	public void setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo comportamentoComponenteInativo) {
		this.comportamentoComponenteRegistroInativo = comportamentoComponenteInativo;
		boolean selecionarInativo = false;
		if (comportamentoComponenteRegistroInativo.equals(ComportamentoComponenteRegistroInativo.PERMITIR)){
			selecionarInativo = true;
		} else {
			boolean cliente = nonNull(tiposEntidade) && tiposEntidade.contains(TipoEntidade.CLIENTE);
	 	    boolean fornecedor = nonNull(tiposEntidade) && tiposEntidade.contains(TipoEntidade.FORNECEDOR);
	 	    boolean representante = nonNull(tiposEntidade) && tiposEntidade.contains(TipoEntidade.REPRESENTANTE);
	 	    
	 	    if (cliente){
	 	    	selecionarInativo = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 171);
	 	    } else if (fornecedor){
	 	    	selecionarInativo = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 407);
	 	    } else if (representante){
	 	    	selecionarInativo = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 309);
	 	    } 	
	 	    
	 	   // Under VALIDAR_AO_GRAVAR a denied property still shows inactive records, but a
	 	   // validator is added that rejects an inactive value with a message containing its name.
	 	   // For example, a FORNECEDOR field with property 407 false gets the flag set to true
	 	   // plus this validator.
	 	   if (!selecionarInativo && comportamentoComponenteRegistroInativo.equals(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR)){
	 		  selecionarInativo = true;
	 		  addValidador(((componente , valorAnterior) -> {
					Entidade entidade = null;
					if (nonNull(entidade = getValor()) && entidade.isInativo()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey("")
								, new StringBuilder()
								.append(XorStringDecoderA.decryptWithFixedKey(""))
								.append(entidade.getNome())
								.append(XorStringDecoderA.decryptWithFixedKey("")).toString()
								);
					}
				}));
		 	} 
		}
		setPromptControler(EntidadeCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao(), idEntidadeEspecifica, selecionarInativo, tiposEntidade.toArray(new TipoEntidade[tiposEntidade.size()])));
	}
}
