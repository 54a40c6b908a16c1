package br.telnerio.commons.domain.regranegocio;

import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import java.util.List;
import java.time.LocalDate;
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

public class NotaFiscalItemCommonRN extends AbstractRegraNegocio<NotaFiscalItem, NotaFiscalItemCommonDAO> {

	public NotaFiscalItemCommonRN() {
		super(new NotaFiscalItemCommonDAO());
	}

	public NotaFiscalItemCommonRN(NotaFiscalItemCommonDAO dao) {
		super(dao);
	}

	public static NotaFiscalItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemCommonRN.class);
	}

	public boolean isCST1070(NotaFiscalItem item, Filial valor2) {
		return getDao().isCST1070(item, valor2);
	}

	public boolean isBloqueiaProdutosSemSaldoInsumos(Sessao sessao, Long valor2, NaturezaOperacao noperacao, Long idProduto, BigDecimal quantidadeItemNotaImportada) {
		return getDao().isBloqueiaProdutosSemSaldoInsumos(sessao, valor2, noperacao, idProduto, quantidadeItemNotaImportada);
	}

	public NotaFiscalItem getIdLocalEstoqueParaMovimentoEstoque(Sessao sessao, TipoNotaFiscal tipoDocumento, Long valor3, Long valor4) {
		return getDao().getIdLocalEstoqueParaMovimentoEstoque(sessao, tipoDocumento, valor3, valor4);
	}

	public void excluirByIdNota(Sessao sessao, NotaFiscal nota, TipoAcaoExcluir acaoExcluir, List<NotaFiscalItem> itens) {
		getDao().excluirByIdNota(sessao, nota, acaoExcluir, itens);
	}

	public List<NotaFiscalItem> buscarListaByIdNotaFiscal(Long idNotaFiscal) {
		return getDao().buscarListaByIdNotaFiscal(idNotaFiscal);
	}

	public NotaFiscalItem getCasasDecimaisQuantidade(Long id) {
		return getDao().getCasasDecimaisQuantidade(id);
	}

	public LocalDate buscaMenorDataEmissaoNotaFiscalPorItens(List<Long> listaIdItens) {
		return getDao().buscaMenorDataEmissaoNotaFiscalPorItens(listaIdItens);
	}

	public NotaFiscalItem buscaItensParaAjuste(LocalDate valor1, LocalDate valor2, String valor3, boolean valor4, Long valor5, Long valor6) {
		return getDao().buscaItensParaAjuste(valor1, valor2, valor3, valor4, valor5, valor6);
	}

	public NotaFiscalItem buscarValorUltimaCompraComST(Long id, Filial valor2) {
		return getDao().buscarValorUltimaCompraComST(id, valor2);
	}

	public NotaFiscalItem getPromptRemessaTerceiros(Sessao sessao) {
		return getDao().getPromptRemessaTerceiros(sessao);
	}

	public boolean isExisteNotaUnidadeMedida(Long id) {
		return getDao().isExisteNotaUnidadeMedida(id);
	}

	public List<NotaFiscalItem> buscarListaValoresByIdNotaFiscal(Long idNota, String valor2, String valor3) {
		return getDao().buscarListaValoresByIdNotaFiscal(idNota, valor2, valor3);
	}
}
