/*
 * Both methods read a per-filial integer setting from PdvConfGlobalRN by the session's filial id,
 * and turn it into a flag or an enum.
 */
package evdemex.servidor.facade.gourmet;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.EnumFormaBloqueioEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;

import unnamed.XorStringDecoderB;

/**
 * Configurações de controle de estoque usadas pelos terminais móveis do gourmet (bloqueio de venda sem saldo e
 * o saldo que vale para o bloqueio).
 */
public class EstoqueMobileUtil {

	public boolean isBloqueiaEstoqueNegativo(Sessao sessao) {
		// Only the value 1 blocks; the default 0 and any other number mean no blocking.
		return PdvConfGlobalRN.getInstance().getInt(XorStringDecoderB.decode(""), 0, sessao.getIdFilial()) == 1;
	}

	public EnumFormaBloqueioEstoque getEnumFormaBloqueioEstoque(Sessao sessao) {
		// An unset setting defaults to the id of POR_SALDO_PREVISTO, and an id matching no
		// constant falls back to the same value, so this never returns null.
		int id = PdvConfGlobalRN.getInstance().getInt(XorStringDecoderB.decode(""),
				EnumFormaBloqueioEstoque.POR_SALDO_PREVISTO.getId(), sessao.getIdFilial());
		EnumFormaBloqueioEstoque forma = EnumUtils.getPorId(EnumFormaBloqueioEstoque.class, id);
		return forma == null ? EnumFormaBloqueioEstoque.POR_SALDO_PREVISTO : forma;
	}
}
