/*
 * The constructor passes 14 and a fixed label to the base lookup field, then installs
 * ProducaoOperacaoRN's prompt controller for the current session's Sessao, which drives the search
 * grid for ProducaoOperacao records.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOperacao;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOperacaoRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

/**
 * Representa o campo Texto e o prompt conjuntamente de Operacao de Producao.
 */
public class UnicoPromptTextFieldProducaoOperacao extends UnicoPromptTextField<ProducaoOperacao, ProducaoOperacaoRN> {

	public UnicoPromptTextFieldProducaoOperacao() {
		super(14, XorStringDecoderA.decode(""));
		this.setPromptControler(ProducaoOperacaoRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
