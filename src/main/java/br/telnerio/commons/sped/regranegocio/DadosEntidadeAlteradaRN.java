/*
 * Keeps a history of participant field changes. verificaAlteracoesEntidade reloads the stored
 * participant and compares each tracked field with the incoming one. For each difference it
 * inserts one record holding the old value and today's date. buscarListaPorEntidade reads those
 * records back for a participant and date range. Country and city are compared through their
 * codes, looked up via their rules.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.DadosEntidadeAlterada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.DadosEntidadeAlteradaDAO;
import java.util.List;
import java.time.LocalDate;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.PaisCommonRN;
import br.telnerio.commons.sped.fiscal.TipoColunaEntidade;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class DadosEntidadeAlteradaRN extends AbstractRegraNegocio<DadosEntidadeAlterada, DadosEntidadeAlteradaDAO> {

	private static DadosEntidadeAlteradaRN instance;

	public DadosEntidadeAlteradaRN() {
		super(new DadosEntidadeAlteradaDAO());
	}

	public static DadosEntidadeAlteradaRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(DadosEntidadeAlteradaRN.class);
		}
		return instance;
	}

	public List<DadosEntidadeAlterada> buscarListaPorEntidade(Long idEntidade, LocalDate dataInicial, LocalDate dataFinal) {
		// Both date bounds are inclusive (greater-or-equal and less-or-equal), and results come in
		// the order given by the Ordem argument.
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade),
				new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
	}

	/**
	 * Compara o participante com o gravado e guarda o valor anterior de cada campo do registro 0150 alterado (registro 0175).
	 */
	public void verificaAlteracoesEntidade(Entidade entidade, Sessao sessao) throws UnicoMensagemUsuarioException {
		// A participant without an id has no stored copy to compare with, so new participants
		// record nothing.
		if (entidade == null || entidade.getId() == null) {
			return;
		}
		// The stored copy is read through buscarPorId, so this must run before the new values are
		// saved. If it runs afterwards, both sides match and nothing is recorded.
		Entidade anterior = EntidadeCommonRN.getInstance().buscarPorId(entidade.getId());
		if (anterior == null) {
			return;
		}
		String cnpjCpfAnterior = Util.apenasNumeros(anterior.getCnpjCpf());
		// The column follows the old document: more than 11 characters after apenasNumeros means
		// CNPJ. So 14 digits gives CNPJ, while 11 digits or a null result gives CPF.
		TipoColunaEntidade colunaDocumento = cnpjCpfAnterior != null && cnpjCpfAnterior.length() > 11 ? TipoColunaEntidade.CNPJ : TipoColunaEntidade.CPF;
		registraAlteracao(entidade, TipoColunaEntidade.NOME, anterior.getNome(), entidade.getNome(), sessao);
		registraAlteracao(entidade, colunaDocumento, anterior.getCnpjCpf(), entidade.getCnpjCpf(), sessao);
		registraAlteracao(entidade, TipoColunaEntidade.INSCRICAO_ESTADUAL, anterior.getInscricaoEstadual(), entidade.getInscricaoEstadual(), sessao);
		registraAlteracao(entidade, TipoColunaEntidade.INSCRICAO_SUFRAMA, anterior.getInscricaoSuframa(), entidade.getInscricaoSuframa(), sessao);
		Endereco enderecoAnterior = anterior.getEndereco();
		Endereco endereco = entidade.getEndereco();
		// Address fields are compared only when both addresses exist, so adding or removing a
		// whole address records nothing.
		if (enderecoAnterior != null && endereco != null) {
			// o 0150 informa o codigo do pais e o codigo IBGE do municipio, nao os ids internos
			registraAlteracao(entidade, TipoColunaEntidade.CODIGO_PAIS, getCodigoPais(enderecoAnterior.getIdPais()), getCodigoPais(endereco.getIdPais()), sessao);
			registraAlteracao(entidade, TipoColunaEntidade.CODIGO_MUNICIPIO, getCodigoIBGECidade(enderecoAnterior.getIdCidade()),
					getCodigoIBGECidade(endereco.getIdCidade()), sessao);
			registraAlteracao(entidade, TipoColunaEntidade.ENDERECO, enderecoAnterior.getEndereco(), endereco.getEndereco(), sessao);
			registraAlteracao(entidade, TipoColunaEntidade.NUMERO, enderecoAnterior.getNumero(), endereco.getNumero(), sessao);
			registraAlteracao(entidade, TipoColunaEntidade.COMPLEMENTO, enderecoAnterior.getComplemento(), endereco.getComplemento(), sessao);
			registraAlteracao(entidade, TipoColunaEntidade.BAIRRO, enderecoAnterior.getBairro(), endereco.getBairro(), sessao);
		}
	}

	private static Object getCodigoPais(Long idPais) {
		// A null id returns null without a lookup, and an id with no country found also returns
		// null.
		Pais pais = idPais == null ? null : PaisCommonRN.getInstance().buscarPorId(idPais);
		return pais == null ? null : pais.getCodigoIbge();
	}

	private static Object getCodigoIBGECidade(Long idCidade) {
		Cidade cidade = idCidade == null ? null : CidadeCommonRN.getInstance().buscarPorId(idCidade);
		return cidade == null ? null : cidade.getCodigoIBGE();
	}

	private void registraAlteracao(Entidade entidade, TipoColunaEntidade coluna, Object valorAnterior, Object valorNovo, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		// Null becomes an empty string and both sides are trimmed, so null, empty and blank all
		// count as equal. Old Rua A to new Rua B stores Rua A, while Rua A to Rua A with a
		// trailing space stores nothing.
		String anterior = valorAnterior == null ? "" : valorAnterior.toString().trim();
		String novo = valorNovo == null ? "" : valorNovo.toString().trim();
		if (anterior.equals(novo)) {
			return;
		}
		DadosEntidadeAlterada alteracao = new DadosEntidadeAlterada();
		alteracao.setIdEntidade(entidade.getId());
		alteracao.setTipoColunaEntidade(coluna);
		alteracao.setValorAnterior(anterior);
		alteracao.setDataAlteracao(DataHoraFactory.getData());
		// Each difference is inserted on its own; an exception here stops the remaining fields of
		// the participant.
		incluir(alteracao, sessao);
	}
}
