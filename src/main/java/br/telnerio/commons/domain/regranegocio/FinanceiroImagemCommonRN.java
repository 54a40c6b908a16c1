/*
 * Business rules for the images and files attached to financial documents. Most methods pass
 * straight to FinanceiroImagemCommonDAO, and the instance is obtained through getInstance from the
 * PoolRegraNegocio pool. The only rule written here is in gravarArquivosPorIdFinanceiro: it
 * attaches one list of files to several documents, cloning each file when there is more than one
 * document, and records each one through the inherited incluir.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.FinanceiroImagemCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;

import java.util.List;

public class FinanceiroImagemCommonRN extends AbstractRegraNegocio<FinanceiroImagem, FinanceiroImagemCommonDAO> {

	public FinanceiroImagemCommonRN() {
		super(new FinanceiroImagemCommonDAO());
	}

	/**
	 * Takes a given DAO in place of a new FinanceiroImagemCommonDAO, so another data source can be
	 * supplied.
	 */
	public FinanceiroImagemCommonRN(FinanceiroImagemCommonDAO dao) {
		super(dao);
	}

	/**
	 * Callers should use this shared instance from the pool rather than the constructors.
	 */
	public static FinanceiroImagemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FinanceiroImagemCommonRN.class);
	}

	public List<FinanceiroImagem> buscarListaPorIdFinanceiroTipoArquivo(Long id, TipoArquivoOS valor2) {
		return getDao().buscarListaPorIdFinanceiroTipoArquivo(id, valor2);
	}

	public List<FinanceiroImagem> buscarListaPorIdFinanceiro(Long idFinanceiroDado) {
		return getDao().buscarListaPorIdFinanceiro(idFinanceiroDado);
	}

	/**
	 * Deletion keyed by the financial document id and valor3; the DAO builds the actual condition.
	 */
	public void excluirPorIdFinanceiroEcaminhoOriginal(Sessao sessao, Long idLancamento, String valor3) {
		getDao().excluirPorIdFinanceiroEcaminhoOriginal(sessao, idLancamento, valor3);
	}

	public void excluirPorIdFinanceiro(Sessao sessao, Long id) {
		getDao().excluirPorIdFinanceiro(sessao, id);
	}

	/** Grava os arquivos anexos em cada documento financeiro informado, sem excluir os demais anexos; com um so documento, o proprio arquivo da tela fica gravado nele. */
	public void gravarArquivosPorIdFinanceiro(Sessao sessao, List<FinanceiroImagem> arquivos, List<Long> idsFinanceiro) throws UnicoMensagemUsuarioException {
		// A null document list records nothing; an empty one does the same, because the loop never
		// runs.
		if (idsFinanceiro == null) {
			return;
		}
		for (Long idFinanceiro : idsFinanceiro) {
			// A null file list is checked inside the loop, so every document is skipped and
			// nothing is recorded.
			if (arquivos == null) {
				continue;
			}
			for (FinanceiroImagem arquivo : arquivos) {
				// With 2 documents and 3 files, the loop records 6 rows, all of them clones. With
				// 1 document, the caller's own objects are changed and recorded, so their id and
				// idFinanceiro change in place.
				FinanceiroImagem copia = idsFinanceiro.size() == 1 ? arquivo : clonar(arquivo);
				// Clears the id so the row carries no id from the source record before it is
				// linked to this document.
				copia.setId(null);
				copia.setIdFinanceiro(idFinanceiro);
				incluir(copia, sessao);
			}
		}
	}
}
