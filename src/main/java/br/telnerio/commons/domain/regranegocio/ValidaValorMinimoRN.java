package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import java.math.BigDecimal;
import unnamed.XorStringDecoderB;

public class ValidaValorMinimoRN extends AbstractRegraNegocioSimplificada {

	public static ValidaValorMinimoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ValidaValorMinimoRN.class);
	}

	/**
	 * Confere se nenhum item do documento está abaixo do preço mínimo de venda sem a liberação de um supervisor.
	 */
	public boolean isValorMinimoAtingido(int tipo, AbstractFaturamento<?> documento) throws UnicoMensagemUsuarioException {
		if (tipo == 2 || documento == null || documento.getItens() == null) {
			return true;
		}
		for (Object objeto : documento.getItens()) {
			AbstractFaturamentoItem item = (AbstractFaturamentoItem) objeto;
			BigDecimal minimo = item.getPrecoMinimoVenda();
			if (minimo == null || minimo.signum() <= 0 || item.getPrecoUnitario() == null || item.getIdSupervisorVenda() != null) {
				continue;
			}
			if (item.getPrecoUnitario().compareTo(minimo) < 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getProduto());
			}
		}
		return true;
	}
}
