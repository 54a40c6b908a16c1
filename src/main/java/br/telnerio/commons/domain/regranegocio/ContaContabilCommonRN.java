/*
 * Business rules for ContaContabil records that mostly hand queries straight to
 * ContaContabilCommonDAO, with extra steps around saving, changing and deleting. Saving stamps the
 * company of the session's branch on the account for every operation code except 2. Changing first
 * passes the account to ContaContabilAlteracaoCommonRN.gravarAlteracoes, and deleting first
 * removes that class's records for the account id. Queries that receive a branch id turn it into
 * the branch's company id through FilialCommonRN before they reach the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ContaContabilCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;

import java.time.LocalDate;
import java.util.List;

public class ContaContabilCommonRN extends AbstractRegraNegocio<ContaContabil, ContaContabilCommonDAO> {

	public ContaContabilCommonRN() {
		super(new ContaContabilCommonDAO());
	}

	public ContaContabilCommonRN(ContaContabilCommonDAO dao) {
		super(dao);
	}

	/**
	 * Returns the copy kept by PoolRegraNegocio; the constructor that takes a DAO lets a caller
	 * supply its own data access instead.
	 */
	public static ContaContabilCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContaContabilCommonRN.class);
	}

	@Override
	public Long gravar(int operacao, ContaContabil contaContabil, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Every code other than 2 overwrites idEmpresa with the company of sessao's branch,
		// whatever the object carried. With code 2 the object reaches the superclass unchanged,
		// and sessao's branch is not read.
		if (operacao != 2) {
			contaContabil.setIdEmpresa(sessao.getFilial().getIdEmpresa());
		}
		return super.gravar(operacao, contaContabil, sessao);
	}

	@Override
	public void alterar(ContaContabil contaContabil, Sessao sessao) throws UnicoMensagemUsuarioException {
		// gravarAlteracoes runs before super.alterar and receives the incoming account; if it
		// throws, the account itself is not updated.
		ContaContabilAlteracaoCommonRN.getInstance().gravarAlteracoes(sessao, contaContabil);
		super.alterar(contaContabil, sessao);
	}

	@Override
	public void excluir(ContaContabil contaContabil, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The dependent change records are removed by account id before the account itself; an
		// exception there stops the account delete.
		ContaContabilAlteracaoCommonRN.getInstance().excluirPorContaContabil(sessao, contaContabil.getId());
		super.excluir(contaContabil, sessao);
	}

	public ContaContabil buscarContaPorCodigoReduzido(Sessao sessao, LocalDate data, String valor3, Filial valor4) {
		return getDao().buscarContaPorCodigoReduzido(sessao, data, valor3, valor4);
	}

	/** O ECD passa o id da filial; as contas guardam o id da empresa da filial. */
	public List<ContaContabil> buscaContaPorExercicioContabil(Long idFilial, Long idExercicio) {
		// The DAO here takes the exercise id first and the company id second, the reverse of
		// buscaContaContabilAnalitica.
		return getDao().buscaContaPorExercicioContabil(idExercicio, FilialCommonRN.getInstance().buscarPorId(idFilial).getIdEmpresa());
	}

	public ContaContabil buscaContaAglutinadora(Long idContaPai) {
		return getDao().buscaContaAglutinadora(idContaPai);
	}

	public List<ContaContabil> buscaContaContabilAnalitica(Long idFilial, Long idExercicio) {
		// Resolves the branch to its company the same way as buscaContaPorExercicioContabil, but
		// this DAO call takes the company id before the exercise id.
		return getDao().buscaContaContabilAnalitica(FilialCommonRN.getInstance().buscarPorId(idFilial).getIdEmpresa(), idExercicio);
	}

	public ContaContabil buscaContaContabil(Sessao sessao, String codigoExtensoContaPaiImportacao, Long idExercicioContabil) {
		return getDao().buscaContaContabil(sessao, codigoExtensoContaPaiImportacao, idExercicioContabil);
	}

	public ContaContabil buscaContaContabilPorExtensoReduzido(Sessao sessao, String codigoExtenso, String codigoReduzido, Long id) {
		return getDao().buscaContaContabilPorExtensoReduzido(sessao, codigoExtenso, codigoReduzido, id);
	}

	public String getMascaraExercicioContabil(int numberNivel, ConfiguracaoContabilidade confConta) {
		return getDao().getMascaraExercicioContabil(numberNivel, confConta);
	}

	public List<ContaContabil> buscaContaPorContaPai(Long id) {
		return getDao().buscaContaPorContaPai(id);
	}

	public List<ContaContabil> buscaContaPorExercicioContabilENivel(Sessao sessao, Long idExercicioContabil, int posicao) {
		return getDao().buscaContaPorExercicioContabilENivel(sessao, idExercicioContabil, posicao);
	}
}
