/*
 * Business rule for the exceptions applied while processing bank return files. It finds the one
 * exception that matches a bank code, layout type, occurrence code and reason code, and gives the
 * cadastro its grid layout.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ExcecaoProcessamentoRetornoCommonDAO;
import br.telnerio.commons.domain.pojo.cobrancaescritural.ExcecaoProcessamentoRetorno;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ExcecaoProcessamentoRetornoCommonRN extends AbstractRegraNegocio<ExcecaoProcessamentoRetorno, ExcecaoProcessamentoRetornoCommonDAO> {

	public ExcecaoProcessamentoRetornoCommonRN() {
		super(new ExcecaoProcessamentoRetornoCommonDAO());
	}

	public ExcecaoProcessamentoRetornoCommonRN(ExcecaoProcessamentoRetornoCommonDAO dao) {
		super(dao);
	}

	public static ExcecaoProcessamentoRetornoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ExcecaoProcessamentoRetornoCommonRN.class);
	}

	public ExcecaoProcessamentoRetorno buscarExcecaoPor(String codigoBanco, String layoutTipo, String codigoOcorrencia, String codigoMotivo) {
		// All four keys go to the DAO unchanged; what a null or blank key matches is left to its
		// query.
		return getDao().buscarExcecaoPor(codigoBanco, layoutTipo, codigoOcorrencia, codigoMotivo);
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// A first column of width 0 followed by widths 50 and 200, the same layout the other
		// cadastros here use.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		// A new column list and controller are built on each call, with this rule passed along
		// with the session.
		return new GridControler<>(sessao, this, colunas);
	}
}
