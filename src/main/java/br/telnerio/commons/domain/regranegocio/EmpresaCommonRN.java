/*
 * Business rule for Empresa records. The existence checks and the id list pass straight to
 * EmpresaCommonDAO, and incluirEmpresaFilial creates the first company on demand from a filial's
 * data. It checks isPossuiEmpresaCadastrada first, so a call made after a company exists does
 * nothing. getCombo builds the select that the screens' combos load.
 */
package br.telnerio.commons.domain.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import java.util.List;
import br.telnerio.commons.domain.dao.EmpresaCommonDAO;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;

public class EmpresaCommonRN extends AbstractRegraNegocio<Empresa, EmpresaCommonDAO> {

	public EmpresaCommonRN() {
		super(new EmpresaCommonDAO());
	}

	public EmpresaCommonRN(EmpresaCommonDAO dao) {
		super(dao);
	}

	public static EmpresaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EmpresaCommonRN.class);
	}

	public boolean isHabilitarEmpresaNoSistema() {
		return getDao().isHabilitarEmpresaNoSistema();
	}

	public boolean isPossuiEmpresaCadastrada() {
		return getDao().isPossuiEmpresaCadastrada();
	}

	public List<Long> getIdsEmpresas() {
		return getDao().getIdsEmpresas();
	}

	/** Sem empresa cadastrada, cria a empresa da filial da sessão (sem sessão, da matriz) e liga as filiais a ela. */
	public void incluirEmpresaFilial(Sessao sessao) throws UnicoMensagemUsuarioException {
		// With a null session, the matriz found by FilialCommonRN takes the place of the logged
		// filial.
		Filial filial = sessao != null ? sessao.getFilial() : FilialCommonRN.getInstance().buscaMatriz();
		// Returns without error when no filial is found or a company already exists, so calling it
		// again after the first company changes nothing.
		if (filial == null || isPossuiEmpresaCadastrada()) {
			return;
		}
		Empresa empresa = new Empresa();
		empresa.setRazaoSocial(filial.getRazaoSocial());
		// The first company always gets codigo 1, since this path only runs while no company is
		// registered.
		empresa.setCodigo(1L);
		// incluir returns the generated id, which both the native SQL command and the in-memory
		// filial need; sessao may be null at this point.
		Long idEmpresa = incluir(empresa, sessao);
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idEmpresa);
		// Sets the id on the filial object itself as well, so code holding this filial sees the
		// new company without reloading it.
		filial.setIdEmpresa(idEmpresa);
	}

	/** Instalacao nova: a empresa padrao nasce da filial da sessao (a mesma regra de {@link #incluirEmpresaFilial(Sessao)}). */
	public void incluirEmpresaPadrao(Sessao sessao) throws UnicoMensagemUsuarioException {
		incluirEmpresaFilial(sessao);
	}

	/** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// The select is built on this rule's own table (getTabela), so it follows whatever table
		// the DAO maps.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return new UnicoComboboxControler(select);
	}
}
