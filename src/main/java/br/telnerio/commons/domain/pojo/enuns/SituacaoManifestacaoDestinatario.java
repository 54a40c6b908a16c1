/*
 * Enum of recipient manifestation states for an NF-e. Each state ties an id to a display colour, a
 * log description, a flag for whether a justification is required, and the TipoEventoNFE it
 * corresponds to. buscarEventos and buscarPorTipoEvento translate between states and events, both
 * scanning values() in declaration order. toString returns the decoded descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum SituacaoManifestacaoDestinatario implements AbstractEnum<Integer> {

	/**
	 * Only the first four states map to an event. SEM_MANIFESTACAO and MANIFESTADO_ANTERIORMENTE
	 * pass null, so both lookups skip them. Only NAO_REALIZADA asks for a justification, and every
	 * constant passes null for tipoLogAcaoUsuario, so getTipoLogAcaoUsuario returns null.
	 */
	CONFIRMADA(0, false, UnicoPaletaCor.GREEN, XorStringDecoderA.decode(""), null, TipoEventoNFE.CONFIRMACAO_OPERACAO),
	CIENCIA(1, false, UnicoPaletaCor.YELLOW, XorStringDecoderA.decode(""), null, TipoEventoNFE.CIENCIA_OPERACAO),
	DESCONHECIDA(2, false, UnicoPaletaCor.RED, XorStringDecoderA.decode(""), null, TipoEventoNFE.DESCONHECIMENTO_OPERACAO),
	NAO_REALIZADA(3, true, UnicoPaletaCor.ORANGE, XorStringDecoderA.decode(""), null, TipoEventoNFE.OPERACAO_NAO_REALIZADA),
	SEM_MANIFESTACAO(4, false, UnicoPaletaCor.WHITE, XorStringDecoderA.decode(""), null, null),
	MANIFESTADO_ANTERIORMENTE(5, false, UnicoPaletaCor.GRAY, XorStringDecoderA.decode(""), null, null);

	private final Integer id;
	private final String descricao;
	private final boolean pedirJustificativa;
	private final UnicoPaletaCor paleta;
	private final String descricaoAcaoLog;
	private final TipoLogAcaoUsuario tipoLogAcaoUsuario;
	private final TipoEventoNFE tipoEvento;

	private SituacaoManifestacaoDestinatario(Integer id, boolean pedirJustificativa, UnicoPaletaCor paleta, String descricaoAcaoLog, TipoLogAcaoUsuario tipoLogAcaoUsuario, TipoEventoNFE tipoEvento) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.pedirJustificativa = pedirJustificativa;
		this.paleta = paleta;
		this.descricaoAcaoLog = descricaoAcaoLog;
		this.tipoLogAcaoUsuario = tipoLogAcaoUsuario;
		this.tipoEvento = tipoEvento;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPedirJustificativa() {
		return pedirJustificativa;
	}

	public UnicoPaletaCor getPaleta() {
		return paleta;
	}

	public String getDescricaoAcaoLog() {
		return descricaoAcaoLog;
	}

	public TipoLogAcaoUsuario getTipoLogAcaoUsuario() {
		return tipoLogAcaoUsuario;
	}

	public TipoEventoNFE getTipoEvento() {
		return tipoEvento;
	}

	/**
	 * Builds a new mutable list on each call, in declaration order: CONFIRMACAO_OPERACAO,
	 * CIENCIA_OPERACAO, DESCONHECIMENTO_OPERACAO and OPERACAO_NAO_REALIZADA.
	 */
	public static List<TipoEventoNFE> buscarEventos() {
		List<TipoEventoNFE> lista = new ArrayList<>();
		for (SituacaoManifestacaoDestinatario situacao : values()) {
			if (situacao.tipoEvento != null) {
				lista.add(situacao.tipoEvento);
			}
		}
		return lista;
	}

	/**
	 * Returns the first state whose event equals the argument; for example, CIENCIA_OPERACAO gives
	 * CIENCIA. A null argument, or an event no state maps to, yields null, so callers must check
	 * the result.
	 */
	public static SituacaoManifestacaoDestinatario buscarPorTipoEvento(TipoEventoNFE tipoEvento) {
		for (SituacaoManifestacaoDestinatario situacao : values()) {
			if (situacao.tipoEvento != null && situacao.tipoEvento.equals(tipoEvento)) {
				return situacao;
			}
		}
		return null;
	}

	public boolean isOperacaoDesconhecidaNaoRealizada() {
		return Arrays.asList(DESCONHECIDA, NAO_REALIZADA).contains(this);
	}

	/**
	 * Returns the same field as getTipoEvento.
	 */
	public TipoEventoNFE getTipoEventoNFE() {
		return tipoEvento;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
