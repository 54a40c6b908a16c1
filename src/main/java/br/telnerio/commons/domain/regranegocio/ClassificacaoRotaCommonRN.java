/*
 * Business rule for route classifications that wraps a ClassificacaoRotaCommonDAO, either created
 * by the no-argument constructor or passed in, and callers normally reach the shared instance
 * through PoolRegraNegocio's getInstance; its only behaviour of its own is building the select
 * behind the combo controller.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ClassificacaoRotaCommonDAO;
import br.telnerio.commons.domain.pojo.expedicao.ClassificacaoRota;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import unnamed.XorStringDecoderB;

public class ClassificacaoRotaCommonRN extends AbstractRegraNegocio<ClassificacaoRota, ClassificacaoRotaCommonDAO> {

	public ClassificacaoRotaCommonRN() {
		super(new ClassificacaoRotaCommonDAO());
	}

	public ClassificacaoRotaCommonRN(ClassificacaoRotaCommonDAO dao) {
		super(dao);
	}

	public static ClassificacaoRotaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ClassificacaoRotaCommonRN.class);
	}

	/** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// The select is built over the table the base rule reports, the two columns are added in
		// the order the combo receives them, and the Ordem added last sorts the rows.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return new UnicoComboboxControler(select);
	}
}
