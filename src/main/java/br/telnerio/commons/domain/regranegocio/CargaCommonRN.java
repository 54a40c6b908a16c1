/*
 * Business rule for loads (Carga), which saves a load, its documents and their items together
 * through CargaDocumentoCommonRN and CargaItemCommonRN. On exclusion gravar deletes the children
 * before the load row. Otherwise it saves the load first, then removes the items of dropped
 * documents, then saves the documents, and finally each document's items; each step reads ids set
 * by the step before. The class also builds the lookup prompt and the grid.
 */
package br.telnerio.commons.domain.regranegocio;

import unnamed.XorStringDecoderB;

import java.util.List;

import java.util.ArrayList;
import java.util.Set;
import java.util.stream.Collectors;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;

import br.telnerio.commons.core.sql.usql.Operador;

import br.telnerio.commons.core.sql.usql.Condicao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

import br.telnerio.commons.core.prompt.PromptControler;

import br.telnerio.commons.core.GridControler;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CargaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;

public class CargaCommonRN extends AbstractRegraNegocio<Carga, CargaCommonDAO> {

	public CargaCommonRN() {
		super(new CargaCommonDAO());
	}

	public CargaCommonRN(CargaCommonDAO dao) {
		super(dao);
	}

	public static CargaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CargaCommonRN.class);
	}

	/**
	 * Grava a carga (a inclusão recebe o próximo código) com os seus documentos e os itens de cada documento (CargaTransacao):
	 * os documentos e itens retirados da carga, ou todos na exclusão, são excluídos.
	 */
	@Override
	public Long gravar(int tipo, Carga carga, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Only an inclusion with an empty code gets a generated code; a code already typed is
		// kept.
		if (tipo == 0 && Util.stringNullOrEmpty(carga.getCodigo())) {
			carga.setCodigo(getCodigoUnico(sessao));
		} else if (tipo == 2) {
			// Exclusion goes bottom-up: first the items of each stored document, then the
			// documents, and only then does super.gravar remove the load itself.
			for (CargaDocumento documento : CargaDocumentoCommonRN.getInstance().buscarListaPorIdCarga(carga.getId())) {
				CargaItemCommonRN.getInstance().excluirListaPorIdCargaDocumento(sessao, documento.getId());
			}
			CargaDocumentoCommonRN.getInstance().getDao().excluirListaPorIdCarga(sessao, carga.getId());
		}
		Long id = super.gravar(tipo, carga, sessao);
		if (tipo != 2 && carga.getDocumentos() != null) {
			// Example: stored documents are 10, 11 and 12, and the screen keeps 10 and 12 plus a
			// new one with no id, giving {10, 12, null}; the loop below deletes only the items of
			// 11.
			Set<Long> ids = carga.getDocumentos().stream().map(CargaDocumento::getId).collect(Collectors.toSet());
			for (CargaDocumento anterior : CargaDocumentoCommonRN.getInstance().buscarListaPorIdCarga(carga.getId())) {
				if (!ids.contains(anterior.getId())) {
					CargaItemCommonRN.getInstance().excluirListaPorIdCargaDocumento(sessao, anterior.getId());
				}
			}
			// The supplier returns the stored documents of the load, and the lambda links each
			// document to the load id, which must already be set after super.gravar.
			CargaDocumentoCommonRN.getInstance().gravarDetalhes(sessao, carga.getDocumentos(),
					() -> CargaDocumentoCommonRN.getInstance().buscarListaPorIdCarga(carga.getId()), documento -> documento.setIdCarga(carga.getId()));
			for (CargaDocumento documento : carga.getDocumentos()) {
				// This runs after the documents are saved, so a new document already has the id
				// its items are linked to.
				CargaItemCommonRN.getInstance().gravarDetalhes(sessao, documento.getItens(),
						() -> CargaItemCommonRN.getInstance().buscarListaPorIdCargaDocumento(documento.getId()), item -> {
							item.setIdCarga(carga.getId());
							item.setIdCargaDocumento(documento.getId());
						});
			}
		}
		return id;
	}

	/**
	 * Lookup prompt: a three-column grid (zero-width first, then 80 and 300 wide) plus two columns
	 * handed to PromptControler beside it.
	 */
	public PromptControler<Carga, CargaCommonRN> getGridPrompt(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
		GridControler<CargaCommonRN> grid = new GridControler<>(sessao, this, colunas);
		return new PromptControler<>(grid, new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		// Display order: a zero-width empty-labelled column, then two shown columns 50 and 200
		// wide.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
