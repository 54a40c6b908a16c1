/*
 * Consolidates documents that share the same identifying fields into one 1900 line of block 1. The
 * identifying strings are fixed at construction; each somaValorReceita call adds one document's
 * revenue and counts it, and getLayout writes the totals between the key fields.
 */
package br.telnerio.commons.sped.contribuicoes.bloco1;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco1PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "1900", descricao = "")
public class Registro1900 extends RegistroSped implements RegistroBloco1PisCofins {

	public static final long serialVersionUID = 3951365517461228260L;

	private final String cnpj;
	private final String modelo;
	private final String serie;
	private final String subSerie;
	private final String situacao;
	private final String cstPis;
	private final String cstCofins;
	private final String cfop;
	private final String conta;
	private BigDecimal valorReceita;
	private int quantidadeDocumentos;

	/**
	 * All nine key fields are stored as given, without null checks, and cannot change afterwards.
	 */
	public Registro1900(String cnpj, String modelo, String serie, String subSerie, String situacao, String cstPis, String cstCofins, String cfop, String conta) {
		this.cnpj = cnpj;
		this.modelo = modelo;
		this.serie = serie;
		this.subSerie = subSerie;
		this.situacao = situacao;
		this.cstPis = cstPis;
		this.cstCofins = cstCofins;
		this.cfop = cfop;
		this.conta = conta;
	}

	public BigDecimal getValorReceita() {
		return valorReceita;
	}

	public void setValorReceita(BigDecimal valorReceita) {
		this.valorReceita = valorReceita;
	}

	/** Soma a receita de mais um documento consolidado neste registro. */
	public void somaValorReceita(BigDecimal valor) {
		// The counter rises even when the value is null, so calls with 100, null and 50 leave
		// revenue 150 and a count of 3.
		quantidadeDocumentos++;
		if (valor != null) {
			this.valorReceita = this.valorReceita == null ? valor : this.valorReceita.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, cnpj);
		appendString(sb, modelo);
		appendString(sb, serie);
		appendString(sb, subSerie);
		appendString(sb, situacao);
		// A record with no revenue added prints zero instead of a blank amount.
		appendNumero(sb, getValorReceita() != null ? getValorReceita() : BigDecimal.ZERO, 2);
		appendString(sb, quantidadeDocumentos);
		appendString(sb, cstPis);
		appendString(sb, cstCofins);
		appendString(sb, cfop);
		// Empty column between the CFOP and the account.
		appendString(sb, "");
		appendString(sb, conta);
		appendFim(sb);
		return sb.toString();
	}
}
