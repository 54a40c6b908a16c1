/*
 * Static checks for whether a branch must transmit Bloco X data. isFilialAptaBlocoX is the gate
 * every other check passes through. The obligation checks then compare today's date from
 * DataHoraFactory with the branch's Z reduction and stock start dates, and stock also requires the
 * branch's transmit-stock flag. A null branch gives false or null throughout.
 */
package br.telnerio.commons.modulo.pdv.blocox;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Credenciamento da filial no Bloco X (transmissão das reduções Z e do estoque do PAF-ECF ao fisco estadual).
 * As datas de início da obrigação vêm do cadastro da filial; a filial só é apta quando é da unidade federada
 * que exige o Bloco X.
 */
public final class CredenciamentoBlocoX {

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private CredenciamentoBlocoX() {
	}

	/**
	 * Filial da unidade federada que exige o Bloco X.
	 *
	 * @param filial             - filial a verificar
	 * @param exigeDataObrigacao - quando verdadeiro, a filial também precisa ter a data de início da obrigação
	 *                             das reduções Z informada
	 */
	public static boolean isFilialAptaBlocoX(Filial filial, boolean exigeDataObrigacao) {
		if (filial == null || Util.stringNullOrEmpty(filial.getEstado())) {
			return false;
		}
		// The state is trimmed and compared ignoring case, so surrounding spaces or lower case
		// still match.
		if (!filial.getEstado().trim().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			return false;
		}
		// With exigeDataObrigacao false the Z reduction start date is not required.
		return !exigeDataObrigacao || filial.getDataInicioReducaoZBlocox() != null;
	}

	/**
	 * Filial apta que já passou do início da obrigação das reduções Z ou do estoque.
	 */
	public static boolean isFilialObrigadaTransmitirBlocoX(Filial filial) {
		// Passes false, so no start date is required for aptness; a branch with no dates still
		// ends false because each obligation check needs a non-null start.
		return isFilialAptaBlocoX(filial, false) && (isDataObrigacaoReducaoZ(filial) || isDataObrigacaoEstoque(filial));
	}

	public static LocalDate getDataObrigacaoReducaoZ(Filial filial) {
		return filial == null ? null : filial.getDataInicioReducaoZBlocox();
	}

	public static LocalDate getDataObrigacaoEstoque(Filial filial) {
		return filial == null ? null : filial.getDataInicioEstoqueBlocox();
	}

	public static boolean isTransmiteEstoque(Filial filial) {
		return filial != null && filial.isTransmitirestoqueblocox();
	}

	/**
	 * A obrigação de transmitir as reduções Z já começou para a filial.
	 */
	public static boolean isDataObrigacaoReducaoZ(Filial filial) {
		return isFilialAptaBlocoX(filial, false) && isObrigacaoIniciada(getDataObrigacaoReducaoZ(filial));
	}

	/**
	 * A filial transmite o estoque e a obrigação já começou.
	 */
	public static boolean isDataObrigacaoEstoque(Filial filial) {
		return isFilialAptaBlocoX(filial, false) && isTransmiteEstoque(filial) && isObrigacaoIniciada(getDataObrigacaoEstoque(filial));
	}

	private static boolean isObrigacaoIniciada(LocalDate inicio) {
		// True from the start day onward: a start of today counts as begun, a start of tomorrow
		// does not, and a null start never does.
		return inicio != null && !DataHoraFactory.getData().isBefore(inicio);
	}
}
