/*
 * Business rules for EDI records over EDICommonDAO. gravar saves the header through the base class
 * and then synchronises its items through EDIItemRN. getGrid defines the register's grid columns.
 * Instances come from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.EDICommonDAO;
import br.telnerio.commons.domain.pojo.edi.EDI;
import br.telnerio.commons.modulo.edi.regranegocio.EDIItemRN;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class EDICommonRN extends AbstractRegraNegocio<EDI, EDICommonDAO> {

	public EDICommonRN() {
		super(new EDICommonDAO());
	}

	public EDICommonRN(EDICommonDAO dao) {
		super(dao);
	}

	public static EDICommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EDICommonRN.class);
	}

	/** Grava o EDI com os itens da tela (EDITransacao): os retirados da tela são excluídos. */
	@Override
	public Long gravar(int tipo, EDI edi, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The header is saved first, so edi.getId() is already set when the lambdas below run.
		Long id = super.gravar(tipo, edi, sessao);
		// Any tipo other than 2 also saves items. gravarDetalhes gets the items on the screen, a
		// supplier that reads the stored items of this EDI for comparison, and a setter that links
		// each item to the EDI id.
		if (tipo != 2) {
			EDIItemRN.getInstance().gravarDetalhes(sessao, edi.getItens(), () -> EDIItemRN.getInstance().buscaListaPorEDI(edi.getId()), item -> item.setIdEDI(edi.getId()));
		}
		return id;
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		// Three columns are handed to GridControler in the order of the add calls, the first built
		// with 0 and false.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
