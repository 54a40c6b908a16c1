package br.telnerio.commons.domain.regranegocio;

import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.Filial;
import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import java.util.List;
import java.time.LocalDate;
import br.telnerio.commons.domain.dao.PedidoItemCommonDAO;
import br.telnerio.commons.domain.pojo.PedidoItem;

public class PedidoItemCommonRN extends AbstractRegraNegocio<PedidoItem, PedidoItemCommonDAO> {

	public PedidoItemCommonRN() {
		super(new PedidoItemCommonDAO());
	}

	public PedidoItemCommonRN(PedidoItemCommonDAO dao) {
		super(dao);
	}

	public static PedidoItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoItemCommonRN.class);
	}

	public List<PedidoItem> buscarListaPorIdFaturamento(Long idDav) {
		return getDao().buscarListaPorIdFaturamento(idDav);
	}

	public BigDecimal buscarBaseDescontoDosItens(List itens, Filial filialAdicionar) {
		return getDao().buscarBaseDescontoDosItens(itens, filialAdicionar);
	}

	public PedidoItem buscarDadosEntregaRetiradaPedidos(Long valor1, Long valor2, TipoRetiradaEntregaItem valor3, LocalDateTime valor4, LocalDateTime valor5, Long valor6, Long[] valor7, Long valor8, String valor9, Long valor10, String valor11, Long valor12, LocalDate valor13, LocalDate valor14) {
		return getDao().buscarDadosEntregaRetiradaPedidos(valor1, valor2, valor3, valor4, valor5, valor6, valor7, valor8, valor9, valor10, valor11, valor12, valor13, valor14);
	}

	public PedidoItem buscarPorIds(Long[] valor1) {
		return getDao().buscarPorIds(valor1);
	}
}
