/*
 * Describes external resource files, each with a file name, a server folder and two switches;
 * getAtivos returns the ones whose ativo flag is set.
 */
package br.telnerio.commons.domain.pojo.enuns.importacao;

import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoArquivoRecursoExterno implements AbstractEnum<Integer> {

	/**
	 * The flags are ativo then atualizarInicializacao: BENEFICIO_FISCAL has both false,
	 * BENEFICIO_FISCAL2 is active but has atualizarInicializacao false, and IBPT, NCM and CEST set
	 * both; file names and folders all come from XorStringDecoderA.decode.
	 */
	IBPT(0, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true, true),
	NCM(1, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true, true),
	BENEFICIO_FISCAL2(2, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true, false),
	BENEFICIO_FISCAL(3, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false),
	CEST(4, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true, true);

	private final Integer id;
	private final String descricao;
	private final String nomeArquivo;
	private final String pastaServidor;
	private final boolean ativo;
	private final boolean atualizarInicializacao;

	private TipoArquivoRecursoExterno(Integer id, String nomeArquivo, String pastaServidor, boolean ativo, boolean atualizarInicializacao) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.nomeArquivo = nomeArquivo;
		this.pastaServidor = pastaServidor;
		this.ativo = ativo;
		this.atualizarInicializacao = atualizarInicializacao;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public String getPastaServidor() {
		return pastaServidor;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public boolean isAtualizarInicializacao() {
		return atualizarInicializacao;
	}

	/**
	 * Builds a new list in declaration order on each call, filtered only by ativo, giving IBPT,
	 * NCM, BENEFICIO_FISCAL2 and CEST; atualizarInicializacao is not consulted here.
	 */
	public static List<TipoArquivoRecursoExterno> getAtivos() {
		List<TipoArquivoRecursoExterno> lista = new ArrayList<>();
		for (TipoArquivoRecursoExterno tipo : values()) {
			if (tipo.ativo) {
				lista.add(tipo);
			}
		}
		return lista;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
