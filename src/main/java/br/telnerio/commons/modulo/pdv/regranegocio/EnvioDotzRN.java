/*
 * Business rules for the loyalty-point submission record kept for each sale operation, served
 * through one shared instance that wraps an EnvioDotzDAO. getGrid builds the listing of records
 * that still need sending or have failed. The alterar* methods each reload the stored record by
 * id, overwrite a fixed set of fields and save it through the inherited alterar with the caller's
 * session, so fields a method does not set keep their stored values. Status moves between ENVIAR,
 * ENVIADO, EXCECAO and ERRO through these methods. registrarEnvioLayout and
 * buscarFiliaisEnvioLayout tie records to a layout batch created by EnvioLayoutDotzRN.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.IUnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.JsonWrapped;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioDotz;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.EnvioDotz;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.dao.EnvioDotzDAO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EnvioDotzRN extends AbstractRegraNegocio<EnvioDotz, EnvioDotzDAO> {
	/**
	 * Created eagerly when the class loads. The constructor is public, so other instances can
	 * exist, and the synchronized methods below only serialize calls made on the same instance,
	 * such as those that go through getInstance.
	 */
	private static final EnvioDotzRN instance = new EnvioDotzRN();

	public static EnvioDotzRN getInstance() {
		return instance;
	}

	public EnvioDotzRN() {
		super(new EnvioDotzDAO());
	}

	@Override
	public GridControler<EnvioDotzRN> getGrid(Sessao sessao) {
		List<ColunaSQL> list = new ArrayList<ColunaSQL>();
		list.add(new ColunaSQL(""));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		list.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		list.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 96, true,
				new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 50, true,
				new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "",
				96, true, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 120, true,
				new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100,
				true));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 130,
				true));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100,
				true));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80,
				true));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100,
				true));
		list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 600,
				true));

		GridControler<EnvioDotzRN> grid = new GridControler<EnvioDotzRN>(sessao, this, list,
				XorStringDecoderB.decryptWithFixedKey(""));
		// Rows are limited to the branch id of the current session, so each session sees only its
		// own branch.
		grid.addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getIdFilial()));
		grid.addCondicao(
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));
		// The status filter accepts only the ids of ENVIAR, EXCECAO and ERRO, so records marked
		// ENVIADO drop out of the listing.
		grid.addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
				StatusEnvioDotz.ENVIAR.getId(), StatusEnvioDotz.EXCECAO.getId(), StatusEnvioDotz.ERRO.getId()));
		grid.addOrdem(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		grid.addOrdem(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		return grid;
	}

	public EnvioDotz buscarPorIdOperacao(Long idOperacao) {
		return getDao().buscarPorIdOperacao(idOperacao);
	}

	/**
	 * Copies only the payload fields (JSON, receipt, points, amounts, item count, card and payment
	 * data) from the caller's object onto the stored copy. Status, error fields and dates are left
	 * as stored, so a caller cannot change them through this method. The id of envioDotz must
	 * belong to an existing record.
	 */
	public synchronized void alterarDadosEnvio(Sessao sessao, EnvioDotz envioDotz) throws UnicoMensagemUsuarioException {
		EnvioDotz dados_banco = buscarPorId(envioDotz.getId());

		dados_banco.setJsonEnvio(envioDotz.getJsonEnvio());
		dados_banco.setComprovanteFiscal(envioDotz.getComprovanteFiscal());
		dados_banco.setDotzGanhos(envioDotz.getDotzGanhos());
		dados_banco.setDotzResgatados(envioDotz.getDotzResgatados());
		dados_banco.setValorResgatado(envioDotz.getValorResgatado());
		dados_banco.setQuantidadeTotalItens(envioDotz.getQuantidadeTotalItens());
		dados_banco.setBinCartao(envioDotz.getBinCartao());
		dados_banco.setMetodoPagamento(envioDotz.getMetodoPagamento());
		dados_banco.setCreditoDebito(envioDotz.getCreditoDebito());

		alterar(dados_banco, sessao);
	}

	public synchronized void alterarEnvioConcluido(Sessao sessao, Long idEnvioDotz, String jsonRetorno)
			throws UnicoMensagemUsuarioException {
		// The clock is read once, so the date and the timestamp set below always agree, even near
		// midnight.
		LocalDateTime dataHora = DataHoraFactory.getDataHora();

		EnvioDotz envioDotz = buscarPorId(idEnvioDotz);

		envioDotz.setCodigoErro("");
		envioDotz.setExcecao("");
		envioDotz.setGeracao("");
		envioDotz.setMensagemExcecao("");
		envioDotz.setDataEnvio(dataHora.toLocalDate());
		envioDotz.setDataHoraEnvio(dataHora);
		// A record flagged for cancellation goes back to ENVIAR instead of ENVIADO, so it stays in
		// the grid's pending filter and is picked up again. For example, isCancelar true gives
		// ENVIAR and false gives ENVIADO.
		envioDotz.setStatus(envioDotz.isCancelar() ? StatusEnvioDotz.ENVIAR : StatusEnvioDotz.ENVIADO);
		envioDotz.setJsonRetorno(new JsonWrapped(jsonRetorno));

		alterar(envioDotz, sessao);
	}

	/**
	 * Clears the error fields, stamps the cancellation date and time from one clock read and
	 * always sets ENVIADO. The send date and the stored response are left untouched.
	 */
	public synchronized void alterarCancelamentoConcluido(Sessao sessao, Long idEnvioDotz)
			throws UnicoMensagemUsuarioException {
		LocalDateTime dataHora = DataHoraFactory.getDataHora();

		EnvioDotz envioDotz = buscarPorId(idEnvioDotz);

		envioDotz.setCodigoErro("");
		envioDotz.setExcecao("");
		envioDotz.setGeracao("");
		envioDotz.setMensagemExcecao("");
		envioDotz.setDataCancelamento(dataHora.toLocalDate());
		envioDotz.setDataHoraCancelamento(dataHora);
		envioDotz.setStatus(StatusEnvioDotz.ENVIADO);

		alterar(envioDotz, sessao);
	}

	/**
	 * For a failed HTTP exchange: the status becomes EXCECAO, the error code and stack trace are
	 * cleared and the message is kept. Unlike the other methods, geracao is left as stored.
	 */
	public synchronized void alterarErroHttp(Sessao sessao, Long idEnvioDotz, String mensagem)
			throws UnicoMensagemUsuarioException {
		EnvioDotz envioDotz = buscarPorId(idEnvioDotz);

		envioDotz.setCodigoErro("");
		envioDotz.setExcecao("");
		envioDotz.setMensagemExcecao(mensagem);
		envioDotz.setStatus(StatusEnvioDotz.EXCECAO);

		alterar(envioDotz, sessao);
	}

	/**
	 * Same as alterarErroHttp except that the status becomes ERRO.
	 */
	public synchronized void alterarErroInterno(Sessao sessao, Long idEnvioDotz, String mensagem)
			throws UnicoMensagemUsuarioException {
		EnvioDotz envioDotz = buscarPorId(idEnvioDotz);

		envioDotz.setCodigoErro("");
		envioDotz.setExcecao("");
		envioDotz.setMensagemExcecao(mensagem);
		envioDotz.setStatus(StatusEnvioDotz.ERRO);

		alterar(envioDotz, sessao);
	}

	public synchronized void alterarErroInterno(Sessao sessao, Long idEnvioDotz, Throwable exception)
			throws UnicoMensagemUsuarioException {
		// Reads the Implementation-Version from the manifest of the package that holds
		// PendenciaProcessamentoRN. This value is null when the classes are not loaded from a jar
		// that declares it.
		String geracao = PendenciaProcessamentoRN.class.getPackage().getImplementationVersion();
		String mensagem = exception.getMessage();
		String codigo_erro = null;
		// For an IUnicoException, the stored code and message come from its own accessors, and the
		// message excludes the code. For any other exception the code stays null and the message
		// is getMessage(), which may itself be null.
		if (exception instanceof IUnicoException) {
			IUnicoException _exception = (IUnicoException) exception;
			codigo_erro = _exception.getCodigoErro();
			mensagem = _exception.getMensagemSemCodigoDeErro();
		}

		EnvioDotz envioDotz = buscarPorId(idEnvioDotz);

		envioDotz.setCodigoErro(codigo_erro);
		envioDotz.setExcecao(Util.getStackTrace(exception));
		envioDotz.setMensagemExcecao(mensagem);
		envioDotz.setGeracao(geracao);
		envioDotz.setStatus(StatusEnvioDotz.ERRO);

		alterar(envioDotz, sessao);
	}

	public synchronized void registrarEnvioLayout(Long idLayout, LocalDate data) {
		getDao().registrarEnvioLayout(idLayout, data);
	}

	/**
	 * The DAO returns branch ids, and each id is loaded separately through FilialRN, which costs
	 * one lookup per id. The result keeps the DAO's order, and a repeated id yields a repeated
	 * Filial.
	 */
	public List<Filial> buscarFiliaisEnvioLayout(Long idMalote) {
		List<Long> idsFiliais = getDao().buscarFiliaisEnvioLayout(idMalote);
		List<Filial> filiais = new ArrayList<Filial>(idsFiliais.size());
		for (Long idFilial : idsFiliais) {
			Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
			filiais.add(filial);
		}
		return filiais;
	}
}
