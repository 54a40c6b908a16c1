package br.telnerio.commons.domain.regranegocio;

/**
 * Base das regras de negócio que não estão ligadas a uma tabela (cálculos,
 * geradores, processos): obtidas pelo {@link PoolRegraNegocio} como as demais.
 */
public abstract class AbstractRegraNegocioSimplificada {

	protected AbstractRegraNegocioSimplificada() {
	}
}
