/*
 * Checks the cash closing for a PDV user who has just logged in, and then hands over to
 * RegistraUsuarioAcao. executa first gives the user a placeholder closing. When closing control is
 * off and today's operations for this user lack a closing, it asks the operator to confirm and
 * links those operations to a newly created movement. It then asks the closing client for the
 * login's closing, sending the UUID of the user's last unconferred bleed if there is one, and
 * validates the returned user registration and closing. A failure leads either to LoginAcao or,
 * after a supervisor approves, to RegistraUsuarioAcao.
 */
package Sistema.Control;

import Sistema.Model.UsuarioPdv;
import Sistema.RN.Fechamento.ValidaFechamento;
import Sistema.RN.Fechamento.ValidaRegistroUsuario;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.LoginUtil;
import Sistema.RN.ValidaConfiguracoes;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;

import java.time.LocalDate;
import java.util.UUID;

import evdemex.dto.pdv.RegistroUsuarioResponse;
import evdemex.dto.pdv.fechamento.FechamentoPdvRequest;
import evdemex.dto.pdv.fechamento.FechamentoPdvResponse;

public class RegistraFechamentoCaixaAcao extends AbstractAcao {

	/**
	 * The user being logged in; this action sets its closing, session UUID and failure flag, then
	 * passes it on to RegistraUsuarioAcao.
	 */
	private UsuarioPdv usuario;

	public RegistraFechamentoCaixaAcao(UsuarioPdv usuario) {
		this.usuario = usuario;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("", getClass().getSimpleName());

		// Set before any early return, so the user always carries a closing, at worst the
		// placeholder with id -1.
		usuario.setFechamento(getDummyFechamento());

		// False means the operator declined and LoginAcao has already been started, so nothing
		// else may run.
		if (!isConverteuOperacoesSemFechamento()) {
			return;
		}

		FechamentoPdvResponse fechamentoLogin = getFechamentoLogin();

		// Null means the request failed and getFechamentoLogin has already started the next
		// action.
		if (fechamentoLogin == null) {
			return;
		}

		validarFechamento(fechamentoLogin);
	}

	/**
	 * On UnicoMensagemUsuarioException a non-null supervisorOuPergunta result counts as approval:
	 * the event is recorded, the failure flag is set and login goes on without a server closing.
	 * Otherwise it returns to LoginAcao. Both paths return null, so executa stops.
	 */
	private FechamentoPdvResponse getFechamentoLogin() {
		try {
			return getPC().getClientFechamento().getFechamentoLogin(getRequest());
		} catch (UnicoMensagemUsuarioException e) {
			getPC().getLog().escreve("",
					DoInBackGround.decodeText(""));

			String msg = ValidaConfiguracoes.decodeText("");
			if (LoginUtil.supervisorOuPergunta(1, msg) != null) {
				new GravaEventoSistemaPdv().gravar(msg);
				usuario.setFalhouAoCarregarFechamento(true);
				getPC().executaAcao(new RegistraUsuarioAcao(usuario));
			} else {
				getPC().executaAcao(new LoginAcao());
			}

			return null;
		}
	}

	private FechamentoPdvRequest getRequest() {
		FechamentoPdvRequest request = new FechamentoPdvRequest();

		request.setIdUsuario(usuario.getId());
		request.setPdv(getPC().getNumeroPdvInt());
		request.setLocacao(getPC().getLocacaoPdv());
		request.setSessao(getPC().getSessao());
		// May be null when the latest operation is not a pending bleed by this user.
		request.setUltimoFechamento(getUltimFechamento());

		return request;
	}

	/**
	 * Reads only the newest row, because of the ordering and limit 1. It returns that row's UUID
	 * only if the row is a SANGRIA with a positive closing flag, is not conferred, and has the
	 * same user code. For example, flag 1, conferred 0 and the same code give the UUID, while
	 * conferred 1 gives null.
	 */
	private UUID getUltimFechamento() {
		UUID uuidFechamento = null;

		USelect select = new USelect(DoInBackGround.decodeText(""));
		select.add(new Referencia(ValidaConfiguracoes.decodeText("")));
		select.add(new ColunaSQL(DoInBackGround.decodeText("")));
		select.add(new ColunaSQL(ValidaConfiguracoes.decodeText("")));
		select.add(new ColunaSQL(DoInBackGround.decodeText("")));
		select.add(new ColunaSQL(ValidaConfiguracoes.decodeText("")));
		select.add(new ColunaSQL(DoInBackGround.decodeText("")));

		select.add(new Ordem(ValidaConfiguracoes.decodeText(""), true));
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			TipoOperacao operacao = EnumUtils.getPorId(TipoOperacao.class,
				sql.getInt(DoInBackGround.decodeText("")));
			boolean temFechamento = sql.getInt(ValidaConfiguracoes.decodeText("")) > 0;
			boolean conferido = sql.getInt(DoInBackGround.decodeText("")) > 0;
			String codigoUsuario = sql.getString(ValidaConfiguracoes.decodeText(""));

			if (operacao == TipoOperacao.SANGRIA && temFechamento && !conferido
					&& codigoUsuario.equals(usuario.getCodigo())) {
				uuidFechamento = UUID.fromString(sql.getString(DoInBackGround.decodeText("")));

			}

		}
		// Closed whether or not a row was found.
		sql.close();
		return uuidFechamento;
	}

	/**
	 * Stops after logging if ValidaRegistroUsuario rejects the registration. With a closing, the
	 * user gets the closing and session UUID and is set on PdvControl before ValidaFechamento
	 * runs, so a rejected closing still leaves that user set. Without a closing it only logs. Both
	 * bleed checks then run, followed by RegistraUsuarioAcao.
	 */
	private void validarFechamento(FechamentoPdvResponse response) {
		FechamentoPdv fechamento = response.getFechamento();
		RegistroUsuarioResponse registroUsuario = response.getRegistroUsuario();

		logarRegistroUsuario(registroUsuario);

		if (!new ValidaRegistroUsuario().validar(registroUsuario)) {
			return;
		}

		if (fechamento != null) {
			usuario.setFechamento(fechamento);
			usuario.setUuidSessao(registroUsuario.getUuidSessao());

			getPC().setUsuario(usuario);

			if (!new ValidaFechamento().validar(fechamento)) {
				return;
			}

		} else {
			getPC().getLog().escreve("",
					ValidaConfiguracoes.decodeText(""));

		}

		getPC().getLog().escreve("", DoInBackGround.decodeText(""),
				response.isSangriaNaoReplicada());
		getPC().getLog().escreve("", ValidaConfiguracoes.decodeText(""),
				response.isFaltaProcessarSangria());

		// The two checks are independent, so both supervisor prompts can appear one after the
		// other.
		solicitarSupervisorSeSangriaNaoReplicou(response);
		solicitarSupervisorSeSangriaNaoFoiProcessada(response);

		getPC().executaAcao(new RegistraUsuarioAcao(usuario));
	}

	private void solicitarSupervisorSeSangriaNaoReplicou(FechamentoPdvResponse response) {
		if (response.isSangriaNaoReplicada()) {
			LoginUtil.supervisorOuAvisaEnquanto(1,
				DoInBackGround.decodeText(""));
		}
	}

	private void solicitarSupervisorSeSangriaNaoFoiProcessada(FechamentoPdvResponse response) {
		if (response.isFaltaProcessarSangria()) {
			LoginUtil.supervisorOuAvisaEnquanto(1,
				ValidaConfiguracoes.decodeText(""));
		}
	}

	private FechamentoPdv getDummyFechamento() {
		FechamentoPdv fechamento = new FechamentoPdv();
		fechamento.setId(-1L);
		fechamento.setCodigo("");
		return fechamento;
	}

	private void logarRegistroUsuario(RegistroUsuarioResponse registroUsuario) {
		getPC().getLog().escreve("",
				DoInBackGround.decodeText(""));
		getPC().getLog().escreve("", ValidaConfiguracoes.decodeText(""),
				registroUsuario.getUuidSessao());
	}

	/**
	 * Returns true without changes when closing control is active or there is nothing to convert.
	 * If the operator declines the confirmation, it starts LoginAcao and returns false. If the
	 * operator accepts, it creates a movement and runs the native update inside one
	 * UnicoTransacao.persistir call.
	 */
	private boolean isConverteuOperacoesSemFechamento() throws UnicoMensagemUsuarioException {
		// Read once, so the existence check and the update use the same date.
		LocalDate hoje = DataHoraFactory.getData();

		if (getPC().fechamentoPdvAtivo() || !existeOperacaoParaConverter(hoje)) {
			return true;
		}

		if (!getPC().confirma(DoInBackGround.decodeText(""),
			"", ValidaConfiguracoes.decodeText(""), false)) {

			/* sai do PDV */
			getPC().executaAcao(new LoginAcao());
			return false;
		}

		UnicoTransacao.persistir(() -> {
			FechamentoPdv fechamento = FechamentoPdvCommonRN.getInstance().criarMovimento(getPC().getSessao(), usuario.getId(), getPC().getNumeroPdvInt(),
					DataHoraFactory.getDataHora());
			// The i++ positions 1 to 4 must follow the parameter order of the native statement:
			// movement id, branch code, user code, date.
			int i = 1;
			SqlNativo sql = new SqlNativo(ValidaConfiguracoes.decodeText(""));
			sql.setLong(i++, fechamento.getId());
			sql.setString(i++, getFilial().getCodigo());
			sql.setString(i++, usuario.getCodigo());
			sql.setDate(i++, hoje);
			sql.executaUpdate();
			sql.close();
		});
		
		return true;
	}

	/**
	 * True if at least one row matches this branch, user and date, and also has a marker that is
	 * null, 0 or -1 in one of the grouped columns. Limit 1 is enough because only existence
	 * matters.
	 */
	private boolean existeOperacaoParaConverter(LocalDate hoje) {
		USelect select = new USelect(DoInBackGround.decodeText(""));
		select.add(new ColunaSQL(ValidaConfiguracoes.decodeText("")));

		select.add(new Referencia(DoInBackGround.decodeText("")));
		select.add(new Referencia(ValidaConfiguracoes.decodeText("")));
		select.add(new Referencia(DoInBackGround.decodeText("")));
		select.add(new Referencia(ValidaConfiguracoes.decodeText("")));

		select.add(new Condicao(DoInBackGround.decodeText(""), Operador.IGUAL, getPC().getSessao().getCodigoFilial()));
		select.add(new Condicao(ValidaConfiguracoes.decodeText(""), Operador.IGUAL, usuario.getCodigo()));
		select.add(new Condicao(DoInBackGround.decodeText(""), Operador.IGUAL, hoje));

		// The explicit AND and the parentheses keep the four OR alternatives together, so they
		// cannot widen the branch, user and date filters.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(ValidaConfiguracoes.decodeText(""), Operador.IS_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(DoInBackGround.decodeText(""), Operador.IGUAL, 0));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(ValidaConfiguracoes.decodeText(""), Operador.IGUAL, 0));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(DoInBackGround.decodeText(""), Operador.IGUAL, -1));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();
		boolean existeOperacao = sql.next();
		sql.close();

		return existeOperacao;
	}

}
