/*
 * Describes each NFS-e provider as a bundle of capabilities: stub class, certificate use, the
 * linked ProvedorDisponivel, NFS-e without a final consumer, return type, inutilizacao, AIDF file,
 * ISS rounding and own printing. Callers read these getters instead of branching on the constant.
 * in tests membership in any group of providers.
 */
package br.telnerio.commons.domain.pojo.enuns.nfse;

import java.math.RoundingMode;
import java.util.Arrays;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.ProvedorDisponivel;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ProvedorUnicoNfse implements AbstractEnum<Integer> {

	/**
	 * PUBLICA passes, in order: id 0, stub class, certificate, ProvedorDisponivel.PUBLICA, NFS-e
	 * without final consumer, OFF_LINE return, no inutilizacao, AIDF file, HALF_EVEN rounding and
	 * own printing.
	 */
	PUBLICA(0, true, true, ProvedorDisponivel.PUBLICA, true, TipoRetornoProvedorNfse.OFF_LINE, false, true, RoundingMode.HALF_EVEN, true);

	private final Integer id;
	private final String descricao;
	private final boolean possuiClasseStub;
	private final boolean usaCertificado;
	private final ProvedorDisponivel provedor;
	private final boolean permiteNFSeSemConsumidorFinal;
	private final TipoRetornoProvedorNfse tipoRetorno;
	private final boolean possuiInutilizacao;
	private final boolean possuiArquivoAIDF;
	/**
	 * HALF_EVEN rounds a tie to the even neighbour. At two places an ISS of 12.345 becomes 12.34,
	 * and 12.355 becomes 12.36.
	 */
	private final RoundingMode roundingMode;
	private final boolean possuiImpressaoPropria;

	private ProvedorUnicoNfse(Integer id, boolean possuiClasseStub, boolean usaCertificado, ProvedorDisponivel provedor, boolean permiteNFSeSemConsumidorFinal, TipoRetornoProvedorNfse tipoRetorno, boolean possuiInutilizacao, boolean possuiArquivoAIDF, RoundingMode roundingMode, boolean possuiImpressaoPropria) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.possuiClasseStub = possuiClasseStub;
		this.usaCertificado = usaCertificado;
		this.provedor = provedor;
		this.permiteNFSeSemConsumidorFinal = permiteNFSeSemConsumidorFinal;
		this.tipoRetorno = tipoRetorno;
		this.possuiInutilizacao = possuiInutilizacao;
		this.possuiArquivoAIDF = possuiArquivoAIDF;
		this.roundingMode = roundingMode;
		this.possuiImpressaoPropria = possuiImpressaoPropria;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPossuiClasseStub() {
		return possuiClasseStub;
	}

	public boolean isUsaCertificado() {
		return usaCertificado;
	}

	public ProvedorDisponivel getProvedor() {
		return provedor;
	}

	public boolean isPermiteNFSeSemConsumidorFinal() {
		return permiteNFSeSemConsumidorFinal;
	}

	public TipoRetornoProvedorNfse getTipoRetorno() {
		return tipoRetorno;
	}

	public boolean isPossuiInutilizacao() {
		return possuiInutilizacao;
	}

	public boolean isPossuiArquivoAIDF() {
		return possuiArquivoAIDF;
	}

	/**
	 * Varargs membership test through List.contains. With no arguments the list is empty and the
	 * result is false. A null array throws NullPointerException from Arrays.asList.
	 */
	public boolean in(ProvedorUnicoNfse... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/** Arredondamento que o provedor aplica ao valor do ISS. */
	public RoundingMode getRoundingMode() {
		return roundingMode;
	}

	/** A prefeitura do provedor emite a propria impressao da NFS-e. */
	public boolean isPossuiImpressaoPropria() {
		return possuiImpressaoPropria;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
